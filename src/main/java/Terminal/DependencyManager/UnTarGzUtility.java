/*
 * Extracts a gzip-compressed tar archive into a directory and reports where its contents start.
 * unTarGz layers a file stream, a gzip decompressor and a tar reader, then hands the stream to the
 * shared extract routine. That routine writes each entry under the destination and rejects any
 * entry whose path resolves outside it.
 */
package Terminal.DependencyManager;

import Terminal.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class UnTarGzUtility {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Returns the file name (without its extension)
     */
    private static String getFileName(String pathSrcTarGz) {
        Path path = Paths.get(pathSrcTarGz);
        String filename = path.getFileName().toString();
        final int length = filename.length();
        System.out.println("getFileName 1");
        // The .tar.gz suffix is matched case-insensitively and cut as a whole (7 characters), so
        // jdk.TAR.GZ gives jdk. Otherwise only the last extension goes, so a.zip gives a, and a
        // trailing dot as in name. leaves the name unchanged.
        if (filename.toLowerCase().endsWith(".tar.gz")) {
            return filename.substring(0, length - 7);
        }
        System.out.println("getFileName 2");
        int ret = filename.lastIndexOf('.');
        if (ret != -1 && ret < length - 1) {
            return filename.substring(0, ret);
        }
        System.out.println("getFileName 3");
        return filename;
    }

    /**
     * Extracts a tar.gz file to a folder
     *
     * @param tarGzFilePath  full path of tar.gz file
     * @param destDirectory  directory (existing or not)
     * @throws IOException if there are I/O errors
     */
    public static String unTarGz(String tarGzFilePath, String destDirectory) throws IOException {
        try (TarArchiveInputStream archiveIn = new TarArchiveInputStream(
                new GzipCompressorInputStream(new FileInputStream(tarGzFilePath)))) {
            return extract(archiveIn, destDirectory);
        }
    }

    /**
     * Extracts every entry of an archive stream to a folder (tar here, zip for UnzipUtility)
     */
    static String extract(ArchiveInputStream<? extends ArchiveEntry> archiveIn, String destDirectory) throws IOException {
        ArchiveEntry entry = archiveIn.getNextEntry();
        // The first entry's name is kept to build the return value; an empty archive leaves it
        // null and the method returns null.
        String oneFile = null;
        if (entry != null){
            oneFile = entry.getName();
        }
        Path destRoot = new File(destDirectory + File.separator).getCanonicalFile().toPath();
        while (entry != null) {
            String destFile = destDirectory + File.separator + entry.getName();
            // Canonical paths resolve .. and links, and Path.startsWith compares whole elements:
            // with destination /tmp/d, an entry ../x resolves to /tmp/x and aborts the extraction
            // with an IOException.
            Path destPath = new File(destFile).getCanonicalFile().toPath();
            if (!destPath.startsWith(destRoot)) {
                archiveIn.close();
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }
            System.out.println("Extracting " + entry.getName() + " in " + destFile);

            if (entry.isDirectory()) {
                File f = new File(destFile);
                f.mkdirs();
            } else {
                byte[] data = new byte[BUFFER_SIZE];
                // Parent folders are created first, since an archive can list a file without a
                // preceding entry for its directory.
                Utils.createFileTreeIfDoesntExist(destFile);
                try (BufferedOutputStream dest = new BufferedOutputStream(
                        new FileOutputStream(destFile), BUFFER_SIZE)) {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this copies exactly one entry's bytes.
                    while ((count = archiveIn.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, count);
                    }
                }
            }
            entry = archiveIn.getNextEntry();
        }
        archiveIn.close();
        return (oneFile != null) ? destDirectory + File.separator + Utils.getRelativeRoot(oneFile) : null;
    }
}
