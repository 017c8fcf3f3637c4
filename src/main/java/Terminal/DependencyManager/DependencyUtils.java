/*
 * Downloads a dependency from a URL into a directory obtained from Utils.getDirectory, then either
 * extracts it (zip or tar.gz) and returns the extracted path, or runs it as a program. It can also
 * ask for a folder to store in a Windows user variable. Each download method asks for a save
 * directory and calls HttpDownloadUtility.downloadFile. It stops with null or false as soon as any
 * step yields null, so callers must treat null or false as meaning nothing further was done.
 */
package Terminal.DependencyManager;

import Terminal.Utils;

import java.io.File;
import java.io.IOException;

public class DependencyUtils {
    /**
     * Prompts only when the variable is absent from this process's environment; a variable that is
     * already present returns true without asking. System.getenv reflects the environment the JVM
     * started with, so a value just written by setUserEnvVar is not seen until a new process
     * starts.
     */
    public static boolean askFolderAndSetToVarWindows(String askedFolder, String variableToSet) throws IOException {
        if (!EnvironmentSetterWindows.isThisVarSet(variableToSet)) {
            String saveDir = Utils.getDirectory("Specify the " + askedFolder + " folder.");
            if (saveDir == null) {
                return false;
            }
            System.out.println(saveDir);
            EnvironmentSetterWindows.setUserEnvVar(variableToSet, saveDir);
        }
        return true;
    }

    public static String downloadAndUnZip(String url) throws IOException {
        String saveDir = Utils.getDirectory("Choose a path to save the downloaded dependency");
        if (saveDir == null) {
            return null;
        }
        String fileName = HttpDownloadUtility.downloadFile(url, saveDir);
        if (fileName == null) {
            return null;
        }
        // The archive's full path is built from the first directory before saveDir is reused for
        // the extraction target, so the archive and its contents can be in different places.
        String filePath = saveDir + File.separator + fileName;
        saveDir = Utils.getDirectory("Choose a path to extract the downloaded dependency");
        if (saveDir == null) {
            return null;
        }
        String extractedPath = UnzipUtility.unzip(filePath, saveDir);
        if (extractedPath == null) {
            return null;
        }
        // A trailing slash is dropped, so an extracted path of /opt/tool/ is returned as
        // /opt/tool.
        if (extractedPath.endsWith("/")) {
            extractedPath = extractedPath.substring(0, extractedPath.length() - 1);
            System.out.println(extractedPath);
        }
        return extractedPath;
    }

    public static String downloadAndUnTar(String url) throws IOException {
        String saveDir = Utils.getDirectory("Choose a path to save the downloaded dependency");
        if (saveDir == null) {
            return null;
        }
        String fileName = HttpDownloadUtility.downloadFile(url, saveDir);
        if (fileName == null) {
            return null;
        }
        String filePath = saveDir + File.separator + fileName;
        saveDir = Utils.getDirectory("Choose a path to extract the downloaded dependency");
        if (saveDir == null) {
            return null;
        }
        String extractedPath = UnTarGzUtility.unTarGz(filePath, saveDir);
        if (extractedPath == null) {
            return null;
        }
        if (extractedPath.endsWith("/")) {
            extractedPath = extractedPath.substring(0, extractedPath.length() - 1);
            System.out.println(extractedPath);
        }
        return extractedPath;
    }

    public static boolean downloadAndStartAndWait(String url) throws IOException, InterruptedException {
        String saveDir = Utils.getDirectory("Choose a path to save the downloaded executable");
        if (saveDir == null) {
            return false;
        }
        String fileName = HttpDownloadUtility.downloadFile(url, saveDir);
        if (fileName == null) {
            return false;
        }
        Process p = new ProcessBuilder(saveDir + File.separator + fileName).start();
        // Blocks until the started program exits; the result is true only for exit code 0.
        return p.waitFor() == 0;
    }

    public static boolean downloadAndStart(String url) throws IOException {
        String saveDir = Utils.getDirectory("Choose a path to save the downloaded executable");
        if (saveDir == null) {
            return false;
        }
        String fileName = HttpDownloadUtility.downloadFile(url, saveDir);
        if (fileName == null) {
            return false;
        }
        // Returns true once the process is launched, without waiting for it or checking its exit
        // code.
        new ProcessBuilder(saveDir + File.separator + fileName).start();
        return true;
    }
}
