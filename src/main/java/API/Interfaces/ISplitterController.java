/*
 * Splitter controller contract that adds context menu items and narrows getModel to return a
 * splitter model.
 */
package API.Interfaces;

import javafx.collections.ObservableList;
import javafx.scene.control.MenuItem;

public interface ISplitterController extends IBaseController {
    public ObservableList<MenuItem> getContextMenu();

    @Override
    public ISplitterModel getModel();
}
