/*
 * Builds a JavaFX panel of terminal launchers and a command menu, and keeps its state in static
 * fields shared by all instances. The constructor copies bundled resources into a local folder,
 * loads the terminal list from XMLHandler, then calls buildLayouts. fillGrid rebuilds the grid
 * from the static terminals list whenever a terminal is linked or the hide toggle changes.
 * buildLayouts must run before fillGrid, initCmdButton or hideContextMenu, because they
 * dereference gridLayout, cmdButton and contextMenu. Each TermData holds one terminal's settings,
 * builds its own tile, links an executable through a file chooser or a download, and starts the
 * process.
 */
package Terminal;

import API.ApiInterface;

import Items.Module;

import Terminal.DependencyManager.EnvironmentSetterWindows;
import Terminal.DependencyManager.HttpDownloadUtility;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class TerminalModule extends Module {
    /**
     * Shared list that fillGrid reads; each constructor call replaces it with the result of
     * XMLHandler.getTermDatas().
     */
    private static List<TermData> terminals = new LinkedList<>();
    private static StackPane layout;
    private static GridPane gridLayout;
    /**
     * Per-instance queue of text that performAutoOrder writes to a process, in the order it was
     * added.
     */
    private List<String> orderList = new LinkedList<>();
    /**
     * Relative folder name, so exported files land under the current working directory.
     */
    private static final String exportedResFolder = "exportedResources";
    /**
     * Set by the context menu check item; when true, fillGrid skips terminals whose _filePath is
     * null.
     */
    private static boolean hideNotSetTerms = false;
    private static ContextMenu contextMenu = null;
    private static MenuButton cmdButton = null;

    /**
     * Used by Utils as the owner window of its dialogs; it stays null when no API interface is
     * available.
     */
    public static Stage mainWindow = null;
    private static ApiInterface api = null;

    /**
     * Returns null when the dialog is closed without confirming, because showAndWait then gives an
     * empty Optional.
     */
    private static String askString(String title, String header, String content) {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setTitle(title);
        dialog.setHeaderText(header);
        dialog.setContentText(content);

        Optional<String> result = dialog.showAndWait();
        if (result.isPresent()) {
            return result.get();
        }
        return null;
    }

    private static boolean checkFileExist(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * No line separator is appended, so an order has to carry its own if the process reads whole
     * lines. The flush is needed because BufferedWriter holds the text otherwise, and the writer
     * is not closed, so the process's standard input stays open for later orders.
     */
    private void sendOrder(Process process, String order) {
        OutputStream outputStream = process.getOutputStream();
        BufferedWriter output = new BufferedWriter(new OutputStreamWriter(outputStream));
        try {
            output.write(order);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addAutoOrder(String order) {
        orderList.add(order);
    }

    /**
     * The list is not cleared, so a second call sends every order again.
     */
    public void performAutoOrder(Process p) {
        for (String order:orderList) {
            sendOrder(p, order);
        }
    }

    /**
     * Target is exportedResources plus separator plus the resource path, e.g. with "/" as
     * separator "tool.exe" becomes "exportedResources/tool.exe". An existing file is returned as
     * is without comparing content. The result is null when the resource is missing or the copy
     * fails.
     */
    private String exportFileFromResources(String pathInRessource) {
        String exportedFilePath = exportedResFolder+File.separator+pathInRessource;
        System.out.println("exporting: "+pathInRessource+" to "+exportedFilePath);
        File f = new File(exportedFilePath);
        if (!f.exists()) {
            System.out.println("The file doesn't exist yet");
            InputStream in = getClass().getResourceAsStream(pathInRessource);
            if (in == null) {
                System.out.println("Invalid jar file");
                return null;
            }
            // try-with-resources on the existing variable closes the resource stream on both the
            // success and the failure path.
            try (in) {
                // Files.copy fails if the parent folders are absent, so they are created first.
                Utils.createFileTreeIfDoesntExist(exportedFilePath);
                // Files.copy without options throws if the target exists; here it is only reached
                // when the file was absent.
                Files.copy(in, Paths.get(exportedFilePath));
                // Marks the copy executable so exported tools can be launched afterwards.
                f.setExecutable(true);
                return exportedFilePath;
            } catch (IOException e) {
                System.out.println("The file couldn't be copied");
                e.printStackTrace();
            }
        } else {
            System.out.println("The file already exist");
            return exportedFilePath;
        }
        return null;
    }

    /**
     * Fills the gridLayout with the terminal stacks and the command buttons, two per row.
     */
    public static void fillGrid() {
        // i counts the tiles placed and picks column i % 2, and y advances after each second tile.
        // Three visible terminals go to (0,0), (1,0) and (0,1).
        int y = 0;
        int i = 0;
        // Clearing first makes repeated calls rebuild the grid instead of appending duplicate
        // tiles.
        gridLayout.getChildren().clear();
        for (TermData term : terminals) {
            System.out.println(term._name);
            // A terminal is skipped only when it has no path and hiding is switched on.
            if (!(term._filePath == null && hideNotSetTerms)) {
                StackPane stack = term.buildStack();
                gridLayout.add(stack, i % 2, y);
                if (i % 2 == 1) {
                    y++;
                }
                i++;
            }
        }
        // Command buttons continue with the same i and y, so in the three-terminal example the
        // first button goes to (1,1).
        List<Button> commandsButtons = CommandManager.getButtons();
        for (Button button:commandsButtons) {
            gridLayout.add(button, i % 2, y);
            if (i % 2 == 1) {
                y++;
            }
            i++;
        }
    }

    public static void initCmdButton() {
        // Cleared so that repeated calls do not duplicate the menu entries.
        cmdButton.getItems().clear();
        List<ShellCommandPerformer.CommandData> commandDatas = XMLHandler.getCommandDatas();
        // One slot per command plus one for "Add a command"; a null command list gives an array of
        // length 1.
        MenuItem items[] = new MenuItem[(commandDatas != null ? commandDatas.size() : 0)+1];
        int i = 0;
        if (commandDatas != null) {
            System.out.println("size"+commandDatas.size());
            for (ShellCommandPerformer.CommandData commandData:commandDatas) {
                items[i] = new MenuItem(commandData._name);
                // Each lambda captures its own commandData, so every item runs its own command, in
                // a terminal or directly depending on _inTerminal.
                if (commandData._inTerminal) {
                    items[i].setOnAction(event -> ShellCommandPerformer.performThisInTerminal(commandData._command, commandData._shell));
                } else {
                    items[i].setOnAction(event -> ShellCommandPerformer.performThis(commandData._command, commandData._shell));
                }
                i++;
            }
        }
        System.out.println("add item to add cmd "+i);
        // i now equals the number of commands, which is the reserved last slot.
        items[i] = new MenuItem("Add a command");
        items[i].setOnAction(event -> CommandManager.showWindow());
        cmdButton.getItems().addAll(items);
    }

    private static void buildLayouts() {
        layout = new StackPane();
        gridLayout = new GridPane();

        gridLayout.setHgap(10);
        gridLayout.setVgap(10);
        gridLayout.setPadding(new Insets(10, 10, 10, 10));

        contextMenu = new ContextMenu();
        CheckMenuItem item = new CheckMenuItem("Hide not linked terminals");
        // Every toggle stores the new value and immediately rebuilds the grid.
        item.selectedProperty().addListener((observable, oldValue, newValue) -> {
            hideNotSetTerms = newValue;
            fillGrid();
        });
        contextMenu.getItems().add(item);
        contextMenu.setAutoHide(true);

        // This pane sits behind the vbox in the StackPane and receives clicks on empty space; a
        // right click shows the hide toggle, any other click closes it.
        GridPane background = new GridPane();
        background.setOnMouseClicked(event -> {
            System.out.println("layout");
            if (event.getButton() == MouseButton.SECONDARY) {
                contextMenu.show(layout, event.getScreenX(), event.getScreenY());
            } else {
                contextMenu.hide();
            }
        });
        // With picking on bounds off, clicks on empty parts of the grid and vbox fall through to
        // the background pane instead of being absorbed.
        gridLayout.setPickOnBounds(false);

        // Needs gridLayout, created just above, and the terminals list loaded by the constructor.
        fillGrid();

        HBox buttonLayout = new HBox();
        buttonLayout.setAlignment(Pos.CENTER_RIGHT);
        Button settings = new Button();
        // A relative resource name resolves against the Terminal package; the icon is simply left
        // out if it is not found.
        InputStream settingsIconStream = TerminalModule.class.getResourceAsStream("softIcons/149-cog.png");
        if (settingsIconStream != null) {
            ImageView settingsImage = new ImageView(new Image(settingsIconStream));
            settings.setGraphic(settingsImage);
        }
        settings.setOnAction(event -> SettingsManager.showSettings());

        VBox vbox = new VBox();

        cmdButton = new MenuButton();
        InputStream cmdIconStream = TerminalModule.class.getResourceAsStream("softIcons/386-terminal.png");
        if (cmdIconStream != null) {
            ImageView cmdImage = new ImageView(new Image(cmdIconStream));
            cmdButton.setGraphic(cmdImage);
        }

        // Must follow the creation of cmdButton, which initCmdButton clears and fills.
        initCmdButton();
        buttonLayout.getChildren().addAll(cmdButton, settings);

        vbox.getChildren().addAll(buttonLayout, gridLayout);
        vbox.setPickOnBounds(false);
        vbox.setAlignment(Pos.CENTER_RIGHT);
        // background is added first so it lies beneath the vbox.
        layout.getChildren().addAll(background, vbox);
    }

    /**
     * Depends on buildLayouts having created contextMenu.
     */
    public static void hideContextMenu() {
        contextMenu.hide();
    }

    /**
     * Returns true only when the API exists and received the notification; false lets the Utils
     * inform methods show their own dialog instead.
     */
    public static boolean notify(String title, String message, String state) {
        if (api != null) {
            api.notify(title, message, state);
            return true;
        }
        return false;
    }
    public TerminalModule() {
        super("Terminal");
        version = "1.0";
        api = ApiInterface.getInterface();
        if (api != null) {
            mainWindow = api.getMainWindow();
        }
        System.out.println(IconExtractor.sevenZipPath);
        System.out.println(System.getProperty("os.name"));

        // The three resource exports run before the terminals are loaded and the layouts are
        // built; each assigned path is null if its export fails.
        XMLHandler.terminalPathFile = exportFileFromResources(XMLHandler.resTerminalFilePath);
        IconExtractor.sevenZipPath = exportFileFromResources(IconExtractor.resSevenZip);
        EnvironmentSetterWindows.setEnvPath = exportFileFromResources(EnvironmentSetterWindows.resSetEnvPath);
        terminals = XMLHandler.getTermDatas();

        // Runs last because fillGrid inside it reads the terminals list set just above.
        buildLayouts();
    }

    @Override
    public StackPane getLayout() {
        return layout;
    }

    @Override
    public Image getIcon() {
        // Returns null when the icon resource is absent.
        InputStream iconStream = getClass().getResourceAsStream("terminalModuleIcon40px.png");
        if (iconStream != null) {
            return new Image(iconStream);
        }
        return null;
    }

    /**
     * It containes all data for a terminal. It give the name of the terminal, the default icon and if this icon
     * is a resource icon or an iconPath, it contains the arguments which doesn't contain the path name and it gives
     * the path name, and the download url if the user choose to not set a terminal path.
     */
    protected static class TermData {
        public String _name;
        /**
         * _resourseIcon decides whether this is read as a class resource or as a file path.
         */
        public String _defaultIcon;//relative to the resource or the path

        public boolean _resourseIcon;
        /**
         * Arguments placed after the executable path when startTerm builds the command.
         */
        public List<String> _argsNoPath;
        public String _downloadUrl;
        /**
         * When true, downloadAndSetPath saves the file into a chosen directory; when false, it
         * opens _downloadUrl in the browser.
         */
        public boolean _fileDownloadUrl;
        /**
         * null means the terminal is not linked; tiles then show at half opacity with download and
         * folder buttons.
         */
        public String _filePath;
        public boolean _isRealPath;

        TermData(String path, boolean isRealPath, String defaultIcon, boolean resourceIcon, List<String> args, String downloadUrl, boolean fileDownloadUrl, String name) {
            _filePath = path;
            _isRealPath = isRealPath;
            _argsNoPath = args;
            _name = name;
            _defaultIcon = defaultIcon;
            _resourseIcon = resourceIcon;
            _downloadUrl = downloadUrl;
            _fileDownloadUrl = fileDownloadUrl;
        }

        /**
         * Nothing happens if the user cancels the directory chooser.
         */
        public void downloadAndSetPath() {
            if (_fileDownloadUrl) {
                String dir = Utils.getDirectory("Choose a directory for the file.");
                if (dir != null) {
                    // The download runs off the JavaFX thread so the interface stays responsive;
                    // askTerminalFromThread then moves the file dialog back onto the JavaFX
                    // thread.
                    Thread th = new Thread(() -> {
                        System.out.println("inside thread : start");
                        try {
                            // The file chooser is only offered when downloadFile returns a
                            // non-null result; an IOException is reported through
                            // Utils.informError.
                            if (HttpDownloadUtility.downloadFile(_downloadUrl, dir) != null) {
                                askTerminalFromThread();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Utils.informError(e1.getMessage());
                        }
                    });
                    // A daemon thread does not keep the JVM alive if the application exits during
                    // the download.
                    th.setDaemon(true);
                    System.out.println("before starting thread");
                    th.start();
                }
            } else {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    try {
                        Desktop.getDesktop().browse(new URI(_downloadUrl));
                        System.out.println("fin de l'operation");
                    } catch (URISyntaxException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.inform("Not supported operation.");
                }
            }
        }

        /**
         * Must run on the JavaFX thread. Cancelling keeps the current path. Otherwise the path is
         * stored, saved through XMLHandler, used to extract an icon for getIcon, and the grid is
         * rebuilt.
         */
        public void askTerminal() {
            FileChooser chooser = new FileChooser();
            chooser.setTitle("Choose the terminal file");
            File selectedFile = chooser.showOpenDialog(null);
            if (selectedFile == null) {
                return;
            }
            _filePath = selectedFile.getPath();
            XMLHandler.addTerminalPath(_name, _filePath);
            try {
                // A failed icon extraction is only printed; the path stays saved.
                System.out.println("biggest icon: "+IconExtractor.extract(_filePath, this._name));
            } catch (IOException e) {
                e.printStackTrace();
            }
            fillGrid();
        }

        /*
            wait the GUI to choose the file and set it
         */
        public void askTerminalFromThread() {
            // Both this thread and the runLater task lock the same Boolean object, and the
            // one-element array lets the lambda set a flag the waiting thread can read.
            Boolean waiter = true;
            boolean[] answered = {false};
            Platform.runLater(() -> {
                synchronized(waiter) {
                    FileChooser chooser = new FileChooser();
                    chooser.setTitle("Choose the terminal file");
                    File selectedFile = chooser.showOpenDialog(null);
                    if (selectedFile != null) {
                        _filePath = selectedFile.getPath();
                    } else {
                        // Unlike askTerminal, cancelling here clears any earlier path.
                        _filePath = null;
                    }
                    answered[0] = true;
                    waiter.notify();
                }
            });
            synchronized (waiter) {
                try {
                    // The loop returns at once if the dialog was already answered before the wait,
                    // and it waits again after a spurious wakeup.
                    while (!answered[0]) {
                        waiter.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Only a chosen path is saved; fillGrid is posted to the JavaFX thread because
                // this code runs on the download thread.
                if (_filePath != null) {
                    XMLHandler.addTerminalPath(_name, _filePath);
                    Platform.runLater(() -> {
                        fillGrid();
                    });
                }
            }
        }

        public void setDefaultTermName() {
            XMLHandler.setDefaultTermName(this._name);
        }

        /**
         * Builds the command with the path first, e.g. path "/bin/bash" and args ["-i"] give
         * ["/bin/bash", "-i"]; copying the list leaves _argsNoPath unchanged. Returns null after
         * telling the user when the start fails.
         */
        public Process startTerm() {
            try {
                List<String> argsWithPath = new LinkedList<>(_argsNoPath);
                argsWithPath.add(0, _filePath);
                ProcessBuilder pb = new ProcessBuilder(argsWithPath);
                return pb.start();
            } catch (IOException e) {
                e.printStackTrace();
                Utils.inform("The specified terminal can't be launched.");
            }
            return null;
        }

        /**
         * The caller must close the returned stream. A resource name resolves against this class's
         * package, and a missing file gives null after the trace is printed.
         */
        private InputStream getDefaultIcon() {
            if (_defaultIcon == null) return null;
            if (_resourseIcon) {
                return getClass().getResourceAsStream(_defaultIcon);
            } else {
                try {
                    return new FileInputStream(_defaultIcon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        /*
            look in the icon folder for a file named like the terminal (extension ignored),
            falling back to the default icon.
         */
        public Image getIcon() {
            // An extracted icon is only looked for when the terminal is linked. ICO files go
            // through readIcoFile, other formats load from their file URI.
            String extractedIconPath;
            if (_filePath != null) {
                extractedIconPath = Utils.findFileWithThisName(IconExtractor.extractedIconsFolder, _name);
                if (extractedIconPath != null) {
                    System.out.println("extractedIconPath not null : "+extractedIconPath);
                    if (IconSizeChecker.isIco(extractedIconPath)) {
                        return IconExtractor.readIcoFile(extractedIconPath);
                    } else {
                        return new Image(new File(extractedIconPath).toURI().toString());
                    }
                }
            }
            // try-with-resources accepts a null stream and closes a real one once the Image has
            // read it.
            try (InputStream inputStream = getDefaultIcon()) {
                if (inputStream != null) {
                    return new Image(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /*
            build the node that will be placed in the grid thanks to all the attributes
         */
        public StackPane buildStack() {
            // fillGrid calls this on every rebuild, so each call creates fresh nodes and handlers.
            StackPane stack = new StackPane();
            Tooltip tooltip = new Tooltip(_name);
            // This per-tile menu is separate from the module's static contextMenu and holds only
            // "Set path".
            ContextMenu contextMenu = new ContextMenu();
            MenuItem item = new MenuItem("Set path");
            item.setOnAction(event -> askTerminal());
            contextMenu.getItems().add(item);
            Image icon = getIcon();
            if (icon != null) {
                ImageView imageView = new ImageView(icon);
                imageView.setFitWidth(80);
                imageView.setFitHeight(80);
                imageView.setSmooth(true);
                imageView.setCache(true);
                Tooltip.install(imageView, tooltip);
                if (_filePath == null) {
                    imageView.setOpacity(0.5);
                }
                stack.getChildren().add(imageView);
            } else {
                // Without an icon the tooltip is attached to the whole stack so the name still
                // shows on hover.
                Tooltip.install(stack, tooltip);
            }
            // For unlinked terminals, a white rounded strip anchored 2 pixels from the
            // bottom-right corner holds the download and folder buttons; either button is left out
            // if its icon resource is missing.
            if (_filePath == null) {
                AnchorPane pane = new AnchorPane();
                HBox hBox = new HBox(5);
                hBox.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(5), Insets.EMPTY)));
                InputStream dlIconStream = getClass().getResourceAsStream("softIcons/097-download.png");
                if (dlIconStream != null) {
                    System.out.println("dl not null");
                    ImageView dlButton = new ImageView(new Image(dlIconStream));
                    dlButton.setOnMouseClicked(event -> downloadAndSetPath());
                    Tooltip dlTip = new Tooltip("Download");
                    Tooltip.install(dlButton, dlTip);
                    hBox.getChildren().add(dlButton);
                }

                InputStream pathIconStream = getClass().getResourceAsStream("softIcons/049-folder-open.png");
                if (pathIconStream != null) {
                    System.out.println("path not null");
                    ImageView pathButton = new ImageView(new Image(pathIconStream));
                    pathButton.setOnMouseClicked(event -> askTerminal());
                    Tooltip pathTip = new Tooltip("Set Path");
                    Tooltip.install(pathButton, pathTip);
                    hBox.getChildren().add(pathButton);
                }
                pane.getChildren().add(hBox);

                AnchorPane.setBottomAnchor(hBox, 2D);
                AnchorPane.setRightAnchor(hBox, 2D);
                stack.getChildren().add(pane);
            }
            // The module menu is closed first. A right click opens this tile's menu, and any other
            // click closes it and treats a click count above one as a double click.
            stack.setOnMouseClicked(event -> {
                System.out.println("image");
                hideContextMenu();
                if (event.getButton() == MouseButton.SECONDARY) {
                    contextMenu.show(stack, event.getScreenX(), event.getScreenY());
                } else {
                    contextMenu.hide();
                    if (event.getClickCount() > 1) {
                        handleDoubleClick();
                    }
                }
            });
            return stack;
        }

        /**
         * An unlinked terminal opens the three-choice dialog of Utils.setPathWindow; a linked one
         * is handed to a new MyTerminal.
         */
        private void handleDoubleClick() {
            if (_filePath == null) {
                Utils.setPathWindow(this);
            } else {
                new MyTerminal(this);
            }
        }
    }
}
