/*
 * Keeps named groups of string properties in one shared instance: getInstance creates the map on
 * its first call, get returns a group's Properties or null, and put adds one key to a group,
 * creating the group when it is absent.
 */
package plugin.util.net;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NetAccessManager {

    private static final NetAccessManager me = new NetAccessManager();

    private Map<String,Properties> configMap;

    private NetAccessManager() {};

    public static NetAccessManager getInstance() {
        if(me.configMap == null) me.configMap = new HashMap<String,Properties>();
        return me;
    }

    public Properties get(String config) {
        return configMap.get(config);
    }

    public void put(String config, String key, String value) {
        Properties prop = configMap.get(config);
        if(prop == null) prop = new Properties();
        prop.put(key, value);
        configMap.put(config,prop);
    }
}
