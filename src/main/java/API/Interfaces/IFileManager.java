/*
 * Contract for file handling in the UI. It covers dialogs that choose files, save targets or
 * folders, and opening files and folders. It also covers reading and saving text content, and
 * supplying JavaFX menu items for these actions.
 */
package API.Interfaces;

import java.io.File;
import java.util.List;

import javafx.scene.control.MenuItem;

public interface IFileManager {
	public File chooseFile();
	public File chooseSaveFile();
	public List<File> chooseMultiFile();
    public File chooseDirectory();
    public void newFile();
	public void openFile(File p_file);
	public void openFolder(File folder);
	public void openFiles(List<File> p_file);
    public String getFileContent(File p_file);
    public boolean saveFile(File p_file, String p_content, boolean p_isTemp);
	public boolean saveFileAs(File p_file, String p_content, boolean p_isTemp);
	public List<MenuItem> getMenuItems();
}
