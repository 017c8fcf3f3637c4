/*
 * Contract for a remote site client with a base URL, a second AWS URL and an observable token. It
 * sends requests by type, path and data map and gets JSON back.
 */
package API.Interfaces;

import java.util.Map;

import javafx.beans.property.StringProperty;

import org.json.JSONObject;

public interface ISiteManager {
    String getUrl();
    void setUrl(String url);
    String getAwsUrl();
    void setAwsUrl(String awsUrl);
    String getToken();
    StringProperty tokenProperty();
    void setToken(String token);
    JSONObject request(String requestType, String path, Map<String, Object> data);
    JSONObject requestAws(String userId, String description);
}
