/*
 * Tab contract: a title component, a replaceable content node, the owning workspace and a backing
 * file.
 */
package API.Interfaces;

import java.io.File;

import javafx.scene.Node;

public interface ITab {
    public ITitle getTitle();
    
    public Node getContent();

    public void setContent(Node p_content);

    public IWorkspace getWorkspace();

    public void setWorkspace(IWorkspace workspace);

    public File getFile();

    public void setFile(File file);


}
