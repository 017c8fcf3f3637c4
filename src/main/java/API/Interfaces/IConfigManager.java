/*
 * Contract for a configuration store that keeps params, global, config and per-module settings as
 * JSON objects. Single modules can be read and written by name, and the params can be saved.
 */
package API.Interfaces;

import org.json.JSONObject;

public interface IConfigManager 
{
    public void setParams(JSONObject set_params);
    public void setGlobal(JSONObject set_global);
    public void setConfig(JSONObject set_config);
    public JSONObject getParams();
    public JSONObject getGlobal();
    public JSONObject getConfig();
    public JSONObject getModules();
    public JSONObject getModule(String name);
    public void setModules(JSONObject modules);
    public void setModule(String name, JSONObject data);
    public void saveParams();
}
