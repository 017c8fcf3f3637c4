/*
 * Drives the command dialog through its real FX controls, then checks the module's menu, the files
 * the commands write, and the saved command list. Each test starts from a working directory
 * emptied by Fx.clean and plugs a module. The dialog is filled on the FX thread by create, and
 * results are read back through the menu, the files on disk or XMLHandler.
 */
package Terminal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saving commands and running them, also from the settings' test buttons. */
class CommandTest {
    /**
     * The tests compare this file byte for byte to tell whether a create was refused, and Fx.clean
     * deletes it before each test.
     */
    private static final Path CMD_LIST = Path.of("cmdList.xml");

    @BeforeEach
    void clean() {
        Fx.clean();
    }

    /**
     * Looks at every node with the button style class in the stage's scene and returns the first
     * whose text matches exactly, or null when none does.
     */
    private static Button button(Stage stage, String text) {
        for (Node node : stage.getScene().getRoot().lookupAll(".button"))
            if (text.equals(((Button) node).getText()))
                return (Button) node;
        return null;
    }

    /** Fills the "create command" dialog as a user does and presses Create. */
    private static void create(String command, String name, boolean inTerminal, String shell) throws Exception {
        // Runs on the FX thread. Text fields are taken in scene lookup order, so the first one
        // gets the command and the second one gets the name.
        Fx.run(() -> {
            CommandManager.showWindow();
            Stage dialog = Fx.stage("create command");
            List<Node> fields = List.copyOf(dialog.getScene().getRoot().lookupAll(".text-field"));
            ((TextField) fields.get(0)).setText(command);
            ((TextField) fields.get(1)).setText(name);
            ((CheckBox) dialog.getScene().getRoot().lookup(".check-box")).setSelected(inTerminal);
            ((ComboBox<String>) dialog.getScene().getRoot().lookup(".combo-box")).getSelectionModel().select(shell);
            button(dialog, "Create").fire();
        });
    }

    private static List<MenuItem> menu(TerminalModule module) throws Exception {
        // The menu button is child 0 of the HBox that is child 0 of the module's column, so any
        // change to that layout breaks this path.
        return Fx.call(() -> ((MenuButton) ((HBox) Fx.column(module).getChildren().get(0))
                .getChildren().get(0)).getItems());
    }

    @Test
    void savedCommandsJoinTheMenuAndRunWithTheirShell() throws Exception {
        TerminalModule module = Fx.plug();
        Files.deleteIfExists(Path.of("bg.txt"));
        Files.deleteIfExists(Path.of("term.txt"));
        create("echo background > bg.txt", "bg", false, "cmd");
        create("echo terminal > term.txt", "term", true, "cmd");
        List<MenuItem> items = menu(module);
        // The two saved names come first, in the order they were created, followed by the entry
        // that opens the dialog.
        assertEquals(List.of("bg", "term", "Add a command"),
                items.stream().map(MenuItem::getText).collect(Collectors.toList()));

        Fx.run(() -> items.get(0).fire());
        // This is read as soon as fire returns, so the background run is expected to be done by
        // then. The terminal run below is polled instead.
        assertEquals("background", Files.readString(Path.of("bg.txt")).trim());
        Fx.run(() -> items.get(1).fire());
        // Polls up to 200 times, 50 ms apart, for about 10 s in all. If the file never appears,
        // the read below throws.
        Fx.waitFor(() -> Files.exists(Path.of("term.txt")));
        assertEquals("terminal", Files.readString(Path.of("term.txt")).trim());
        // Asking for a terminal run with the bash shell is expected to report false.
        assertFalse(ShellCommandPerformer.performThisInTerminal("echo no", "bash"));

        XMLHandler.removeCommandData("bg");
        // Once bg is removed, only the command named term remains, now at index 0.
        assertEquals("term", XMLHandler.getCommandDatas().get(0)._name);
        assertEquals(1, XMLHandler.getCommandDatas().size());
    }

    @Test
    void anEmptyFieldOrATakenNameIsRefused() throws Exception {
        Fx.plug();
        create("echo one", "one", false, "powershell");
        // Snapshot taken after the one accepted create, to compare against below.
        byte[] saved = Files.readAllBytes(CMD_LIST);
        create("echo two", "one", false, "powershell");
        create("", "two", false, "powershell");
        // Neither the taken name nor the empty command field changed a single byte of the saved
        // list.
        assertArrayEquals(saved, Files.readAllBytes(CMD_LIST));
        // Hides the dialog left showing by the refused creates, so the next test does not find it
        // by title.
        Fx.run(() -> Fx.stage("create command").hide());
    }

    @Test
    void settingsAddCmdOpensTheCommandDialog() throws Exception {
        Fx.plug();
        Fx.run(() -> {
            // Window.getWindows lists only showing windows, so hiding a dialog left over from
            // another test makes sure the assertion below can only pass because of the settings
            // button.
            if (Fx.stage("create command") != null)
                Fx.stage("create command").hide();
            SettingsManager.showSettings();
            button(Fx.stage("Terminal module settings"), "Add cmd").fire();
        });
        assertTrue(Fx.call(() -> Fx.stage("create command").isShowing()));
    }
}
