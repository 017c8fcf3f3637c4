/*
 * Workspace manager contract. It exposes the active workspace as an observable property, holds the
 * tab currently being dragged, and provides menu items and a StackPane layout.
 */
package API.Interfaces;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.StackPane;

public interface IWorkspaceManager 
{
    public SimpleObjectProperty<IWorkspace> activeWorkspaceProperty();

    public IWorkspace getActiveWorkspace();

    public void setActiveWorkspace(IWorkspace p_workspace);

    public ITab getDragTab();

    public void setDragTab(ITab dragTab);

    public List<MenuItem> getMenuItems();

    public StackPane getLayout();
}
