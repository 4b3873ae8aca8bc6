// Stand-in for the remote settings client (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which
// no registry serves. It keeps the called members only: a fetch reads a flat JSON object of string
// values from the URL that the system property "firebase.remoteconfig.url" names (a loopback
// stand-in server); with no such setting the fetch fails, as it does offline.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final Map<String, FirebaseRemoteConfig> INSTANCES = new ConcurrentHashMap<>();
    private final String appName;
    private volatile Map<String, FirebaseRemoteConfigValue> active = Collections.emptyMap();
    private volatile long minimumFetchIntervalInSeconds;
    private volatile long lastFetch;

    private FirebaseRemoteConfig(String appName) {
        this.appName = appName;
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app.getName(), FirebaseRemoteConfig::new);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /** Fetches the values and makes them active; false when a fetch within the interval is skipped. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        String url = System.getProperty("firebase.remoteconfig.url");
        if (url == null || url.isEmpty()) {
            result.setException(new IllegalStateException("no remote settings server for " + appName));
            return result.getTask();
        }
        if (lastFetch != 0 && System.currentTimeMillis() - lastFetch < minimumFetchIntervalInSeconds * 1000) {
            result.setResult(false);
            return result.getTask();
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, new FirebaseRemoteConfigValue(json.getString(key)));
                    }
                    active = values;
                    lastFetch = System.currentTimeMillis();
                    result.setResult(true);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                result.setException(e);
            }
        }, "remote-settings-fetch").start();
        return result.getTask();
    }

    /** The active value of the key, or "" when there is none. */
    public String getString(String key) {
        FirebaseRemoteConfigValue value = active.get(key);
        return value == null ? "" : value.asString();
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return Collections.unmodifiableMap(active);
    }
}
