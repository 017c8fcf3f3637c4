package Terminal.DependencyManager;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class UnzipUtility {
    /**
     * Extracts a zip file to a folder
     *
     * @param zipFilePath    full path of the zip file
     * @param destDirectory  directory (existing or not)
     * @throws IOException if there are I/O errors
     */
    public static String unzip(String zipFilePath, String destDirectory) throws IOException {
        try (ZipArchiveInputStream zipIn = new ZipArchiveInputStream(new FileInputStream(zipFilePath))) {
            return UnTarGzUtility.extract(zipIn, destDirectory);
        }
    }
}
