/*
 * Workspace component contract that bundles its controller, model and JavaFX view node.
 */
package API.Interfaces;

import javafx.scene.Node;

public interface IWorkspace {
    public IWorkspaceController getController();

    public IWorkspaceModel getModel();

    public Node getView();
}
