/*
 * Singleton holder of the cloud config as a JSONObject; parse replaces the stored object and
 * reports success as a boolean.
 */
package device.cloudcheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控配置解析: keeps the last config that parsed as a JSON object.
 */
final class ConfigParser {
    private static final ConfigParser INSTANCE = new ConfigParser();

    private JSONObject config;

    private ConfigParser() {
    }

    static ConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the single instance, so concurrent parses replace config one at a time; on
     * JSONException false is returned and nothing is assigned.
     */
    synchronized boolean parse(String content) {
        try {
            config = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
