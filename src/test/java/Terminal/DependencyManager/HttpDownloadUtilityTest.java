/*
 * Serves one file from an in-process HTTP server on a free loopback port. It checks that
 * downloadFile saves the exact bytes under the last path segment and returns null for a path the
 * server has no context for.
 */
package Terminal.DependencyManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A terminal's file is downloaded from its URL into the chosen folder. */
class HttpDownloadUtilityTest {
    @Test
    void savesTheFileUnderTheReturnedNameAndGivesNullOnAnErrorStatus(@TempDir Path dir) throws Exception {
        byte[] body = "MZ terminal".getBytes();
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/w64/putty.exe", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String name = HttpDownloadUtility.downloadFile(base + "/w64/putty.exe", dir.toString());
            assertEquals("putty.exe", name);
            assertArrayEquals(body, Files.readAllBytes(dir.resolve(name)));
            // No context matches /missing.exe, so the server answers 404 and downloadFile returns
            // null.
            assertNull(HttpDownloadUtility.downloadFile(base + "/missing.exe", dir.toString()));
        } finally {
            // Stops with zero delay so the test does not wait for open exchanges to finish.
            server.stop(0);
        }
    }
}
