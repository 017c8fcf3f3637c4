package Items;

import javafx.scene.Parent;
import javafx.scene.image.Image;

/**
 * Stand-in for the host program's Module class, which is not part of this project: a module
 * has a name, a version, a layout to show and an icon. Subclasses give the layout and the icon.
 */
public class Module
{
    protected String name;
    public String version;

    public Module(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Parent getLayout()
    {
        return null;
    }

    public Image getIcon()
    {
        return null;
    }
}
