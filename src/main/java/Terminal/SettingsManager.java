/*
 * Builds and shows a small settings window with a dependency picker and buttons to install, test
 * shell commands and open the command manager. The window is created once, when the class is first
 * initialized, and showSettings only shows that same stage. Each dropdown entry pairs a label with
 * an install action, and the Install button runs the selected action and then hides the window.
 */
package Terminal;

import Terminal.DependencyManager.Dependencies.GccDependency;
import Terminal.DependencyManager.Dependencies.MavenDependency;
import Terminal.DependencyManager.Dependencies.Python3Dependency;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class SettingsManager {
    /**
     * The static initializer calls buildWindow, which assigns both stage and combo itself. combo
     * must keep having no initializer, or that initializer would run after this one and overwrite
     * the combo built here.
     */
    private static Stage stage = buildWindow();
    private static ComboBox<MyPair> combo;

    private static ObservableList<MyPair> buildDependenciesDatas() {
        var list = FXCollections.<MyPair>observableArrayList();
        list.add(new MyPair("Maven", MavenDependency::installMaven));
        list.add(new MyPair("Gcc", GccDependency::installGcc));
        list.add(new MyPair("Python 3", Python3Dependency::installPython3));
        return list;
    }

    /**
     * Does nothing when no entry is selected. Otherwise the install runs on the calling thread, so
     * the window hides only after the action returns.
     */
    private static void startSelectedInstall() {
        var pair = combo.getSelectionModel().getSelectedItem();
        if (pair == null) {
            return;
        }
        pair.getRunnable().run();
        stage.hide();
    }

    private static Stage buildWindow() {
        stage = new Stage();
        stage.setTitle("Terminal module settings");
        // TerminalModule.mainWindow is read when this class is first used, so it should already be
        // set by then.
        stage.initOwner(TerminalModule.mainWindow);

        var layout = new HBox(5.0);
        combo = new ComboBox<>();
        combo.setItems(buildDependenciesDatas());

        var installButton = new Button("Install");
        var testShellCmd = new Button("Test shell cmd");
        var testTerminalCmd = new Button("Test terminal cmd");
        var addCommand = new Button("Add cmd");
        installButton.setOnAction(event -> {
            startSelectedInstall();
        });
        testShellCmd.setOnAction(e -> {
            ShellCommandPerformer.performThis(Utils.askString("Enter the command to perform."));
        });
        testTerminalCmd.setOnAction(e -> {
            ShellCommandPerformer.performThisInTerminalPowerShell(Utils.askString("Enter the command to perform."));
        });
        addCommand.setOnAction(e -> CommandManager.showWindow());

        layout.getChildren().addAll(combo, installButton, testShellCmd, testTerminalCmd, addCommand);
        layout.setPadding(new Insets(5.0));
        stage.setScene(new Scene(layout));
        return stage;
    }

    public static void showSettings() {
        stage.show();
    }

    /**
     * toString supplies the text the ComboBox shows for each entry.
     */
    private static class MyPair {
        private String _name;
        private Runnable _runnable;

        MyPair(String name, Runnable runnable) {
            _name = name;
            _runnable = runnable;
        }

        @Override
        public String toString() {
            return _name;
        }

        public Runnable getRunnable() {
            return _runnable;
        }
    }
}
