/*
 * Controller contract: a settable JavaFX view node, plus read access to its model.
 */
package API.Interfaces;

import javafx.scene.Node;

public interface IBaseController
{
    Node getView();
    void setView(Node view);
    IBaseModel getModel();
}
