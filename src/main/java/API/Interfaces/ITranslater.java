/*
 * Translation contract: look up text by span id, push a span's text into a StringProperty, and
 * change or query the language.
 */
package API.Interfaces;

import javafx.beans.property.StringProperty;

public interface ITranslater {
    public String get(String span_id);
    public void setText(String i_spanId, StringProperty return_str);
    public void changeLang(String lang);
    public void setLang(String lang);
    public String getLang();
}
