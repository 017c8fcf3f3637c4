package API;

import javafx.stage.Stage;

/**
 * Stand-in for the host program's API, which is not part of this project. The host hands it
 * its main window; notifications are printed on standard output.
 */
public class ApiInterface
{
    private static ApiInterface instance = null;
    private final Stage mainWindow;

    private ApiInterface(Stage mainWindow)
    {
        this.mainWindow = mainWindow;
    }

    /**
     * Null until the host has handed it its main window.
     */
    public static ApiInterface getInterface()
    {
        return instance;
    }

    public static void setMainWindow(Stage mainWindow)
    {
        instance = new ApiInterface(mainWindow);
    }

    public Stage getMainWindow()
    {
        return mainWindow;
    }

    public void notify(String title, String message, String state)
    {
        System.out.println("[" + state + "] " + title + ": " + message);
    }
}
