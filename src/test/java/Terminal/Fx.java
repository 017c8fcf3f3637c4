/*
 * Shares one FX toolkit across every test class in the JVM. start launches the toolkit once and
 * hands the API a main window, while call and run pass code to the FX thread and block until it
 * returns. stage, column and grid reach into the live scene graph by title or child index. call
 * invokes start itself, so tests need no setup beyond clean.
 */
package Terminal;

import API.ApiInterface;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: starts the FX toolkit once, hands the API a main window as the host does, runs
 * code on the FX thread, and clears the runtime files of the scratch working directory.
 */
final class Fx {
    /**
     * Guarded by the synchronized start. Platform.startup throws on a second call, so this flag
     * limits it to one.
     */
    private static boolean started = false;

    static synchronized void start() throws Exception {
        if (started) return;
        // Keeps the toolkit alive when the last window closes, so later tests can still use it.
        Platform.setImplicitExit(false);
        CompletableFuture<Void> ready = new CompletableFuture<>();
        Platform.startup(() -> {
            ApiInterface.setMainWindow(new Stage());
            ready.complete(null);
        });
        // Blocks until the main window is set, so no test code reaches the API before it exists.
        ready.get(30, TimeUnit.SECONDS);
        started = true;
    }

    static <T> T call(Callable<T> code) throws Exception {
        start();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Any Throwable is moved onto the future, so get rethrows it on the test thread,
                // wrapped in an ExecutionException.
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // Fails with TimeoutException after 60 s if the FX thread never gets to the code.
        return result.get(60, TimeUnit.SECONDS);
    }

    static void run(Runnable code) throws Exception {
        call(() -> { code.run(); return null; });
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Each check runs on the FX thread. After 200 tries, 50 ms apart (about 10 s), it returns
        // without failing and leaves the test's own assertion to fail.
        for (int i = 0; i < 200 && !call(condition::getAsBoolean); i++)
            Thread.sleep(50);
    }

    static void click(Node node, MouseButton button, int count) {
        // A synthetic click at (0,0) with only the matching button marked as down and still since
        // press. Modifier keys are off and the popup trigger flag is false.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, button, count,
                false, false, false, false, button == MouseButton.PRIMARY, false,
                button == MouseButton.SECONDARY, false, false, true, null));
    }

    static Stage stage(String title) {
        // Only showing windows are listed, so a hidden stage gives null.
        for (Window w : Window.getWindows())
            if (w instanceof Stage && title.equals(((Stage) w).getTitle()))
                return (Stage) w;
        return null;
    }

    static void clean() {
        // Removes the module's runtime files from the working directory, so each test starts from
        // the module's defaults.
        Utils.removeTarget("exportedResources");
        Utils.removeTarget("terminal");
        new File("cmdList.xml").delete();
    }

    /** Plugs the module as the host does, shows its layout in a window, and returns the module. */
    static TerminalModule plug() throws Exception {
        return call(() -> {
            TerminalModule module = (TerminalModule) new TerminalLoader().plug();
            Stage window = new Stage();
            window.setScene(new Scene(module.getLayout()));
            window.show();
            return module;
        });
    }

    static VBox column(TerminalModule module) {
        // Child 1 of the module's layout. Tests reach cells and menus by position from here, so
        // reordering the layout breaks them.
        return (VBox) module.getLayout().getChildren().get(1);
    }

    static GridPane grid(TerminalModule module) {
        return (GridPane) column(module).getChildren().get(1);
    }
}
