package Terminal;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class Utils {
    /*
        Open a 'confirm' dialog and wait the answer.
        If the answer is 'ok' return true, false otherwise.
        When only the content is given, the title is 'Lantern' and the header is 'Terminal module'.
     */
    public static boolean askConfirm(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.initOwner(TerminalModule.mainWindow);
        Optional<ButtonType> result = alert.showAndWait();
        return result.isPresent() && result.get() == ButtonType.OK;
    }
    public static boolean askConfirm(String content) {
        return askConfirm("Lantern", "Terminal module", content);
    }

    /*
        This is the window which pop up when the user try to double click an icon
        that is not associated with any file. It gives 3 options and will do the operation
        that the user ask.
     */
    public static void setPathWindow(TerminalModule.TermData term) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Lantern");
        alert.setHeaderText("This terminal is not linked with Lantern");
        alert.setContentText("Do you want to download it, or you already did and want to link it ?");

        ButtonType buttonDownloadIt = new ButtonType("Download it");
        ButtonType buttonLinkIt = new ButtonType("Link it");
        ButtonType buttonCancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(buttonDownloadIt, buttonLinkIt, buttonCancel);
        alert.initOwner(TerminalModule.mainWindow);
        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent()){
            if (result.get() == buttonDownloadIt){
                term.downloadAndSetPath();
            } else if (result.get() == buttonLinkIt) {
                term.askTerminal();
            }
        }
    }

    /*
        Open the system directory chooser. Wait the user to choose its directory and
        return this directory path, or null if none was chosen.
     */
    public static String getDirectory(String title) {
        DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle(title);
        File selectedDirectory = chooser.showDialog(TerminalModule.mainWindow);

        if (selectedDirectory != null) {
            return selectedDirectory.getPath() ;
        }
        return null;
    }

    /*
        Open the system file chooser. Wait the user to choose its file and
        return this file path.
     */
    public static String getFile() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open File");

        File file = fileChooser.showOpenDialog(null);
        if (file == null) {
            return null;
        }
        return file.getPath();
    }

    /*
        This method takes a String which represents a path. It creates all direcotres that
        you specify in this path, and must correspond to a directory.
     */
    public static File createDirTreeIfDoesntExist(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            return dir;
        } else {
            if (dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }

    /*
        The same as createDirTreeIfDoesntExist except that it create the tree without the
        last element at the end of the path
     */
    public static File createFileTreeIfDoesntExist(String filePath) {
        Path p = Paths.get(filePath);
        File dir = new File(p.getParent().toString());
        if (dir.exists()) {
            return dir;
        } else {
            if (dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Remove the directory tree or file designated by the given {@link File},
     * including all child files and directories.
     */
    private static void removeTarget(File file) {
        final File[] contents = file.listFiles();
        if (contents != null) {
            for (final File f : contents) {
                removeTarget(f);
            }
        }
        file.delete();
    }

    /*
        Remove the directory tree or file designated by the path,
        including all child files and directories.
     */
    public static void removeTarget(String path) {
        final File file = new File(path);
        removeTarget(file);
    }

    /*
        Method which will extract the file extension.
        For example for "C:\dbh\badher\file.c" will return the string "c"
     */
    public static String getFileExtension(String filePath){
        String extension ="";
        int ret = filePath.lastIndexOf('.');
        if ((ret > 0) && (ret+1 != filePath.length())) {
            extension = filePath.substring(ret+1);
        }
        return extension;
    }

    /*
        Method which will strip the extension from the file path.
        For example for "file.c" will return the string "file"
     */
    public static String getFileNameWithoutExtension(String filePath){
        String name ="";
        int ret = filePath.lastIndexOf('.');
        if ((ret > 0) && (ret+1 != filePath.length())) {
            name = filePath.substring(0, ret);
        } else {
            return filePath;
        }
        return name;
    }

    /*
        List all the files contained in the given directory and return
        the first path in this directory whose name is the same as the given
        name in parameter. The extension of the file is not taking account.
        E.g Consider that 'name' is 'file' and the list contains 'file.xml'.
        The returned value of the method is the path of the file 'file.xml' in the given
        directory
     */
    public static String findFileWithThisName(String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return null;
        File contents[] = dir.listFiles();
        for (File f:contents) {
            String n = getFileNameWithoutExtension(f.getName());
            if (n.equals(name)) {
                return f.getPath();
            }
        }
        return null;
    }

    /*
        Open an information dialog with the error style and the title 'Lantern'
        without waiting it to be closed by the user
     */
    public static void informError(String message) {
        Platform.runLater(()-> {
            if (TerminalModule.notify("Oops", message, "error")){
                return;
            }
            Alert dialog = new Alert(Alert.AlertType.ERROR, message, ButtonType.OK);
            dialog.setHeaderText("Oops");
            dialog.setTitle("Lantern");
            dialog.initOwner(TerminalModule.mainWindow);
            dialog.show();
        });
    }

    /*
        Open an information dialog with the error style and the title 'Lantern'
        and waiting it to be closed by the user
     */
    public static void informErrorAndWait(String message) {
        Platform.runLater(()-> {
            if (TerminalModule.notify("Oops", message, "error")){
                return;
            }
            Alert dialog = new Alert(Alert.AlertType.ERROR, message, ButtonType.OK);
            dialog.initOwner(TerminalModule.mainWindow);
            dialog.setHeaderText("Oops");
            dialog.setTitle("Lantern");
            dialog.showAndWait();
        });
    }

    /*
        Open an information dialog with the INFORMATION style and the title 'Lantern'
        without waiting it to be closed by the user
     */
    public static void inform(String message) {
        Platform.runLater(()-> {
            if (TerminalModule.notify("Oops", message, "info")){
                return;
            }
            Alert dialog = new Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK);
            dialog.setHeaderText("Oops");
            dialog.setTitle("Lantern");
            dialog.initOwner(TerminalModule.mainWindow);
            dialog.show();
        });
    }
    /*
        Open an information dialog with the INFORMATION style and the title 'Lantern'
        and waiting it to be closed by the user
     */
    public static void informAndWait(String message) {
        Platform.runLater(()-> {
            if (TerminalModule.notify("Oops", message, "info")){
                return;
            }
            Alert dialog = new Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK);
            dialog.initOwner(TerminalModule.mainWindow);
            dialog.setHeaderText("Oops");
            dialog.setTitle("Lantern");
            dialog.showAndWait();
        });
    }

    /*
        Method which will extract the top parent of the file.
        e.g for "c:\devOps\Lantern" return "c:"
     */
    public static String getRelativeRoot(String file) {
        Path path = Paths.get(file);
        Path parent;
        while ((parent = path.getParent()) != null) {
            path = parent;
        }
        System.out.println("relative root: "+path);
        return path.toString();
    }

    /*
        Dialog which will wait the user to type something and return this entry
     */
    public static String askString(String content) {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setTitle("Lantern");
        dialog.setHeaderText("");
        dialog.setContentText(content);

        Optional<String> result = dialog.showAndWait();
        if (result.isPresent()) {
            return result.get();
        }
        return null;
    }
}
