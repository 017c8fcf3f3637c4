/*
 * Title component contract that bundles its controller, model and JavaFX view node.
 */
package API.Interfaces;

import javafx.scene.Node;

public interface ITitle
{
	public ITitleController getController();

	public ITitleModel getModel();

	public Node getView();

}
