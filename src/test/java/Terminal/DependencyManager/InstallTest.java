/*
 * Builds one-entry archives in a temporary folder and runs the extraction helpers on them. It
 * checks the returned top-level folder and that an entry climbing out with .. is refused with
 * IOException. A third test points user.home at a temporary folder and calls the export helper
 * twice, to check that each rc file gets exactly one line in its own shell syntax.
 */
package Terminal.DependencyManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What installing Maven rests on: extracting its archive and exporting its variables. */
class InstallTest {
    /**
     * Content of the single archive entry, compared after trimming when read back from the
     * extracted file.
     */
    private static final byte[] MVN = "#!/bin/sh\n".getBytes();

    private static String tarGz(Path file, String entry) throws IOException {
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(new FileOutputStream(file.toFile())))) {
            TarArchiveEntry tarEntry = new TarArchiveEntry(entry);
            // The tar stream rejects writing more bytes than the entry's declared size, so the
            // size is set before the data goes in.
            tarEntry.setSize(MVN.length);
            tar.putArchiveEntry(tarEntry);
            tar.write(MVN);
            tar.closeArchiveEntry();
        }
        return file.toString();
    }

    private static String zip(Path file, String entry) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(MVN);
        }
        return file.toString();
    }

    @Test
    void tarGzIsExtractedAndAnEntryOutsideTheTargetRefused(@TempDir Path dir) throws Exception {
        String dest = dir.resolve("out").toString();
        String root = UnTarGzUtility.unTarGz(tarGz(dir.resolve("m.tar.gz"), "apache-maven/bin/mvn"), dest);
        // Extraction returns dest plus the entry's first path segment, here dest/apache-maven. The
        // expected value is joined with '/', so it holds only where that is the separator.
        assertEquals(dest + "/apache-maven", root);
        assertEquals("#!/bin/sh", Files.readString(Path.of(root, "bin", "mvn")).trim());
        // An entry named ../evil would land beside dest rather than inside it, so extraction must
        // throw.
        assertThrows(IOException.class,
                () -> UnTarGzUtility.unTarGz(tarGz(dir.resolve("e.tar.gz"), "../evil"), dest));
    }

    @Test
    void zipIsExtractedAndAnEntryOutsideTheTargetRefused(@TempDir Path dir) throws Exception {
        String dest = dir.resolve("out").toString();
        String root = UnzipUtility.unzip(zip(dir.resolve("m.zip"), "apache-maven/bin/mvn"), dest);
        assertEquals(dest + "/apache-maven", root);
        assertEquals("#!/bin/sh", Files.readString(Path.of(root, "bin", "mvn")).trim());
        assertThrows(IOException.class, () -> UnzipUtility.unzip(zip(dir.resolve("e.zip"), "../evil"), dest));
        // Besides the exception, nothing may have been written outside dest.
        assertFalse(Files.exists(dir.resolve("evil")));
    }

    @Test
    void exportsAreWrittenOnceInEachRcFile(@TempDir Path home) throws Exception {
        String userHome = System.getProperty("user.home");
        // Only .cshrc exists beforehand. The helper is expected to create .profile and append a
        // setenv line to .cshrc.
        Files.createFile(home.resolve(".cshrc"));
        // Redirects the helper's writes into the temporary folder. The finally block restores the
        // real value even if a call throws.
        System.setProperty("user.home", home.toString());
        try {
            RcModifierUnix.addExportToRcFiles("M2_HOME", "/opt/maven");
            // The repeated call must not add a second line, which the exact file contents checked
            // below confirm.
            RcModifierUnix.addExportToRcFiles("M2_HOME", "/opt/maven");
        } finally {
            System.setProperty("user.home", userHome);
        }
        assertEquals("export \"M2_HOME=/opt/maven\"\n", Files.readString(home.resolve(".profile")));
        assertEquals("setenv M2_HOME \"/opt/maven\"\n", Files.readString(home.resolve(".cshrc")));
    }
}
