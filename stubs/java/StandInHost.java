import API.ApiInterface;

import IModule.IModule_2;

import Items.Module;

import Terminal.TerminalLoader;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Stand-in for the host program that loads this module: it makes the main window, hands it to
 * the API, plugs the TerminalLoader and shows the module's layout.
 */
public class StandInHost
{
    public static void main(String[] args)
    {
        Platform.startup(() -> {
            Stage mainWindow = new Stage();
            ApiInterface.setMainWindow(mainWindow);
            IModule_2 loader = new TerminalLoader();
            Module module = loader.plug();
            mainWindow.setScene(new Scene(module.getLayout(), 400, 500));
            Image icon = module.getIcon();
            if (icon != null)
                mainWindow.getIcons().add(icon);
            mainWindow.setTitle(loader.getName());
            mainWindow.show();
        });
    }
}
