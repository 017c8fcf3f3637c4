/*
 * Checks XMLHandler's default-terminal calls against the saved terminal file, and the module's
 * order queue against a real sh process. The queued orders are written to the shell's stdin, and
 * closing stdin lets the shell finish so the file can be read.
 */
package Terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The default terminal and the orders queued for a started terminal. */
class PublicCallsTest {
    @BeforeEach
    void clean() {
        Fx.clean();
    }

    @Test
    void theDefaultTerminalIsSavedInOneTag() throws Exception {
        Fx.plug();
        XMLHandler.setDefaultTermName("cmd");
        XMLHandler.setDefaultTermName("PowerShell");
        assertEquals("PowerShell", XMLHandler.findDefaultTermName());
        String xml = Files.readString(Path.of(XMLHandler.terminalPathFile));
        // With limit -1, split keeps trailing empty parts, so the part count minus one is the
        // number of <default> tags. Two calls must still leave exactly one.
        assertEquals(1, xml.split("<default>", -1).length - 1);
        // Changing the default keeps all four terminals listed.
        assertEquals(4, XMLHandler.getTermDatas().size());
    }

    @Test
    void aMalformedTerminalFileIsLeftAsItIs() throws Exception {
        Fx.plug();
        Path file = Path.of(XMLHandler.terminalPathFile);
        // A truncated document that cannot be parsed. Neither call below may rewrite it.
        Files.writeString(file, "<terminals><terminal>");
        XMLHandler.setDefaultTermName("cmd");
        XMLHandler.addTerminalPath("cmd", "cmd.exe");
        assertEquals("<terminals><terminal>", Files.readString(file));
    }

    @Test
    void queuedOrdersAreSentToTheStartedTerminal() throws Exception {
        TerminalModule module = Fx.plug();
        module.addAutoOrder("echo first > orders.txt\n");
        module.addAutoOrder("echo second >> orders.txt\n");
        Process shell = new ProcessBuilder("sh").start();
        module.performAutoOrder(shell);
        // Closing stdin ends the shell's input, so it exits after running both orders. waitFor
        // limits the wait to 10 s.
        shell.getOutputStream().close();
        shell.waitFor(10, TimeUnit.SECONDS);
        assertEquals("first\nsecond\n", Files.readString(Path.of("orders.txt")));
    }
}
