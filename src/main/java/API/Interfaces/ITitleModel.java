/*
 * Title model contract with three JavaFX properties: the owning tab, the displayed text and an
 * active flag. Each has a getter, a setter and a property accessor, so views can bind to the
 * value.
 */
package API.Interfaces;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

public interface ITitleModel extends IBaseModel
{
    public ITab getTab();

    public SimpleObjectProperty<ITab> tabProperty();

    public void setTab(ITab p_tab);

    public String getText();

    public SimpleStringProperty textProperty();

    public void setText(String p_text);

    public boolean isActive();

    public SimpleBooleanProperty activeProperty();

    public void setActive(boolean p_active);

}
