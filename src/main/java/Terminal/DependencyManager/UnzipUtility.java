package Terminal.DependencyManager;

import Terminal.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Extracts a zip file to a folder
     *
     * @param zipFilePath    full path of the zip file
     * @param destDirectory  directory (existing or not)
     * @throws IOException if there are I/O errors
     */
    public static String unzip(String zipFilePath, String destDirectory) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry = zipIn.getNextEntry();
        String oneFile = null;
        if (entry != null) {
            oneFile = entry.getName();
        }
        Path destRoot = new File(destDirectory + File.separator).getCanonicalFile().toPath();
        while (entry != null) {
            String destFile = destDirectory + File.separator + entry.getName();
            Path destPath = new File(destFile).getCanonicalFile().toPath();
            if (!destPath.startsWith(destRoot)) {
                zipIn.close();
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }
            System.out.println("Extracting " + entry.getName() + " in " + destFile);

            if (entry.isDirectory()) {
                File f = new File(destFile);
                f.mkdirs();
            } else {
                byte[] data = new byte[BUFFER_SIZE];
                Utils.createFileTreeIfDoesntExist(destFile);
                BufferedOutputStream dest = new BufferedOutputStream(
                        new FileOutputStream(destFile), BUFFER_SIZE);
                int count;
                while ((count = zipIn.read(data, 0, BUFFER_SIZE)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.close();
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
        return (oneFile != null) ? destDirectory + File.separator + Utils.getRelativeRoot(oneFile) : null;
    }
}
