package Terminal.DependencyManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class HttpDownloadUtility {
    /**
     * Downloads a file from a URL (http or https) into a folder
     *
     * @param fileURL  URL of the file to download
     * @param saveDir  folder where the file is saved
     * @return the saved file's name, or null if the server answers with an error status
     * @throws IOException if it can't connect or write
     */
    public static String downloadFile(String fileURL, String saveDir) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) new URL(fileURL).openConnection();
        int responseCode = httpConn.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            httpConn.disconnect();
            return null;
        }
        String path = httpConn.getURL().getPath();
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        System.out.println("Downloading " + fileURL + " to " + saveDir + File.separator + fileName);
        try (InputStream inputStream = httpConn.getInputStream()) {
            Files.copy(inputStream, Paths.get(saveDir, fileName), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            httpConn.disconnect();
        }
        return fileName;
    }
}
