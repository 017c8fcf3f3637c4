/*
 * Plugs the terminal module and drives its grid with synthetic clicks. It checks the four default
 * cells' opacities, the context menu's hide option, and the download button's fallback where
 * browsing is unsupported. It also checks that a double-clicked linked terminal opens a window
 * running its commands in exactly one child shell. Output is read from that window's text area,
 * and comparing child processes before and after the click isolates the shell it started.
 */
package Terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import IModule.IModule_2;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Plugging, the grid, hiding unlinked terminals, a page download, launching. */
class ModuleTest {
    @BeforeEach
    void clean() {
        Fx.clean();
    }

    private static List<Double> opacities(TerminalModule module) {
        // Reads child 0 of each grid cell, the icon view, whose opacity is 1.0 for a linked
        // terminal and 0.5 for an unlinked one.
        return Fx.grid(module).getChildren().stream()
                .map(stack -> ((StackPane) stack).getChildren().get(0).getOpacity())
                .collect(Collectors.toList());
    }

    @Test
    void plugShowsEveryTerminalAndHidesTheUnlinkedOnesOnDemand() throws Exception {
        IModule_2 loader = Fx.call(TerminalLoader::new);
        assertEquals("Terminal", loader.getName());
        TerminalModule module = Fx.plug();
        assertNotNull(Fx.call(module::getIcon));
        // cmd and PowerShell are linked, PuTTY and Cygwin are faded
        assertEquals(List.of(1.0, 1.0, 0.5, 0.5), Fx.call(() -> opacities(module)));

        CheckMenuItem hide = Fx.call(() -> {
            // Right-clicks child 0 of the layout and takes the first showing context menu as the
            // module's own.
            Fx.click(module.getLayout().getChildren().get(0), MouseButton.SECONDARY, 1);
            for (Window w : Window.getWindows())
                if (w instanceof ContextMenu && w.isShowing())
                    return (CheckMenuItem) ((ContextMenu) w).getItems().get(0);
            return null;
        });
        assertEquals("Hide not linked terminals", hide.getText());
        Fx.run(() -> hide.setSelected(true));
        // With hiding on, only the two linked cells stay in the grid.
        assertEquals(List.of(1.0, 1.0), Fx.call(() -> opacities(module)));
        Fx.run(() -> hide.setSelected(false));
        // Turning it off brings all four cells back.
        assertEquals(4, Fx.call(() -> opacities(module)).size());
    }

    @Test
    void aPageDownloadSaysSoWhereTheDesktopCantBrowse() throws Exception {
        // Runs only where browsing is unsupported, the case in which the message below is
        // expected.
        assumeFalse(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        TerminalModule module = Fx.plug();
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured in an autoflushing buffer, and the finally block restores the real
        // stdout even on failure.
        System.setOut(new PrintStream(printed, true));
        try {
            Fx.run(() -> {
                StackPane cygwin = (StackPane) Fx.grid(module).getChildren().get(3);
                // Child 1 of the cell is the overlay. The first node of its first HBox is the
                // button clicked here.
                HBox buttons = (HBox) ((AnchorPane) cygwin.getChildren().get(1)).getChildren().get(0);
                Fx.click(buttons.getChildren().get(0), MouseButton.PRIMARY, 1);
            });
            Fx.waitFor(() -> printed.toString().contains("Not supported operation."));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("Not supported operation."));
    }

    @Test
    void doubleClickOnALinkedTerminalOpensItsWindowWithOneOutputLineEach() throws Exception {
        Fx.plug();
        // Links a fifth terminal to /bin/sh, which the next plug shows at grid index 4.
        XMLHandler.addTerminalPath("sh", "/bin/sh");
        TerminalModule module = Fx.plug();
        Node sh = Fx.call(() -> Fx.grid(module).getChildren().get(4));
        // The child processes that exist before the click. Filtering them out afterwards leaves
        // only the ones the double click started.
        List<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toList());
        Fx.run(() -> Fx.click(sh, MouseButton.PRIMARY, 2));
        List<ProcessHandle> shells = ProcessHandle.current().children()
                .filter(p -> !before.contains(p)).collect(Collectors.toList());
        // Takes the first showing window whose scene contains a text area.
        TextArea out = Fx.call(() -> Window.getWindows().stream().filter(Window::isShowing)
                .map(w -> (TextArea) w.getScene().lookup(".text-area"))
                .filter(Objects::nonNull).findFirst().orElseThrow());
        Stage window = (Stage) out.getScene().getWindow();
        AtomicBoolean offFxThread = new AtomicBoolean();
        // Records whether any change to the output text happens off the FX thread.
        Fx.run(() -> out.textProperty().addListener((text, old, now) -> {
            if (!Platform.isFxApplicationThread()) offFxThread.set(true);
        }));
        Fx.run(() -> {
            TextField cmd = (TextField) window.getScene().lookup(".text-field");
            cmd.setText("echo a; echo b");
            // Firing an ActionEvent on the field acts like pressing Enter.
            cmd.fireEvent(new ActionEvent());
        });
        Fx.waitFor(() -> out.getText().contains("\nb"));
        String text = Fx.call(out::getText);
        // The echoed command line is followed by one line per output, "a" then "b", with nothing
        // else after it.
        assertTrue(text.endsWith("> echo a; echo b\na\nb"), text);
        assertFalse(offFxThread.get(), "the output is shown from the FX thread");
        // The double click started exactly one new child process.
        assertEquals(1, shells.size());
        Fx.run(window::close);
        // Closing the window ends the shell: one left running fails here on the time-out.
        shells.get(0).onExit().get(10, TimeUnit.SECONDS);
    }
}
