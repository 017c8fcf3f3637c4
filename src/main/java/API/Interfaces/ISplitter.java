/*
 * Splitter component contract that bundles its controller, model and JavaFX view node.
 */
package API.Interfaces;

import javafx.scene.Node;

public interface ISplitter {
	public ISplitterController getController();

	public ISplitterModel getModel();
	
	public Node getView();
}
