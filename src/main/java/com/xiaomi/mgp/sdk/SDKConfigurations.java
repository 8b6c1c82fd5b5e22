package com.xiaomi.mgp.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings, from assets/migame_sdk_config.properties: app id and key, the key pairs'
 * halves, the login, pay and share channels, the platform account server.
 */
public class SDKConfigurations {
    public static final String ASSET = "migame_sdk_config.properties";

    private Map<String, String> configMap = new HashMap<>();

    /** The settings, or null when the asset is missing or unreadable. */
    static SDKConfigurations load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            Properties properties = new Properties();
            properties.load(in);
            SDKConfigurations configurations = new SDKConfigurations();
            for (String name : properties.stringPropertyNames()) {
                configurations.configMap.put(name, properties.getProperty(name).trim());
            }
            return configurations;
        } catch (Exception e) {
            return null;
        }
    }

    /** null when absent. */
    public String getString(String key) {
        return configMap.get(key);
    }

    /** 0 when absent. */
    public int getInt(String key) {
        return (int) getLong(key);
    }

    /** 0 when absent. */
    public long getLong(String key) {
        String value = configMap.get(key);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** A comma-separated list of channel ids. */
    List<Integer> getList(String key) {
        List<Integer> list = new ArrayList<>();
        String value = configMap.get(key);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(Integer.parseInt(item.trim()));
                }
            }
        }
        return list;
    }
}
