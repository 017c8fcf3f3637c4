/*
 * Title controller contract: it builds its context menu, runs FXML initialization, narrows
 * getModel to a title model and exposes a menu item.
 */
package API.Interfaces;

import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;

public interface ITitleController extends IBaseController 
{
    public void initContextMenu();
    @FXML
    public void initialize();

    @Override
    public ITitleModel getModel();
    public MenuItem getMenuItem();
}
