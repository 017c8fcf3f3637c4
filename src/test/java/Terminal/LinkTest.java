/*
 * Writes zip files with .ico entries named like resource paths and uses them as terminal
 * executables. It checks that linking stores the path, that extraction picks the largest icon, and
 * that a freshly plugged module draws it. A second plug after linking rebuilds the grid from the
 * saved data.
 */
package Terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import net.sf.image4j.codec.ico.ICOEncoder;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Linking a terminal saves its path and draws the biggest icon 7-Zip extracts from it. */
class LinkTest {
    @BeforeEach
    void clean() {
        Fx.clean();
    }

    /**
     * Encodes a blank, square ARGB image with the given side length as ICO bytes.
     */
    private static byte[] ico(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ICOEncoder.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), out);
        return out.toByteArray();
    }

    /** An archive that 7z opens, holding the given entries. */
    private static String archive(String name, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(name))) {
            // Sides grow 16, 48, 144 and so on. With two entries the larger is 48 pixels wide,
            // which is the width asserted for the drawn icon.
            int size = 16;
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(ico(size));
                size *= 3;
            }
        }
        return name;
    }

    private static Image drawn(TerminalModule module, int index) throws Exception {
        // index is the terminal's cell in the grid, and child 0 of that cell's StackPane is the
        // icon view.
        return Fx.call(() -> ((ImageView) ((StackPane) Fx.grid(module).getChildren().get(index))
                .getChildren().get(0)).getImage());
    }

    @Test
    void linkingExtractsTheBiggestIconAndRedrawsTheTerminal() throws Exception {
        Fx.plug();
        String putty = archive("putty.exe", ".rsrc/ICON/1.ico", ".rsrc/ICON/2.ico");
        XMLHandler.addTerminalPath("PuTTY", putty);
        // The icon is saved under terminal/icons, named after the terminal.
        assertEquals("terminal/icons/PuTTY.ico", IconExtractor.extract(putty, "PuTTY"));
        assertTrue(IconSizeChecker.isIco("terminal/icons/PuTTY.ico"));
        // Index 2 is the third saved terminal, the one just linked.
        assertEquals(putty, XMLHandler.getTermDatas().get(2)._filePath);

        TerminalModule module = Fx.plug();
        StackPane stack = (StackPane) Fx.call(() -> Fx.grid(module).getChildren().get(2));
        // Full opacity and no overlay children mark the cell as a linked terminal.
        assertEquals(1.0, stack.getChildren().get(0).getOpacity());
        assertFalse(stack.getChildren().size() > 1, "no Download and Set-path buttons");
        assertEquals(48, drawn(module, 2).getWidth());
    }

    @Test
    void linkingATerminalThatHasNoPathTagAddsOne() throws Exception {
        Fx.plug();
        // Replaces the file with a single terminal that has no path tag, so addTerminalPath has to
        // add one.
        Files.writeString(Path.of(XMLHandler.terminalPathFile),
                "<terminals><terminal><name>PuTTY</name></terminal></terminals>");
        XMLHandler.addTerminalPath("PuTTY", "putty.exe");
        assertEquals("putty.exe", XMLHandler.getTermDatas().get(0)._filePath);
    }

    @Test
    void aFileWithoutIconsKeepsTheDefaultIcon() throws Exception {
        Fx.plug();
        String cygwin = archive("cygwin.exe", "readme.txt");
        XMLHandler.addTerminalPath("Cygwin", cygwin);
        // With no .ico entry, extract gives null, and cell 3 keeps the 64-pixel default icon.
        assertNull(IconExtractor.extract(cygwin, "Cygwin"));
        assertEquals(64, drawn(Fx.plug(), 3).getWidth());
    }
}
