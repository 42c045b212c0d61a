/*
 * Holds an update notice read from a JSON object; each field is set once in the constructor and
 * only read afterwards. When a key is missing, id, version_code and interval_ms become 0, the
 * strings become null and forced becomes false.
 */
package unnamed;

import org.json.JSONObject;

public class UpdateConfig {
    private final int configId;
    private final int versionCode;
    private final String title;
    private final String message;
    private final String updateUrl;
    private final String packageName;
    private final int intervalMs;
    private final boolean forced;

    /**
     * Package-private, so only code in this package builds one from JSON.
     */
    UpdateConfig(JSONObject json) {
        configId = json.optInt("id");
        versionCode = json.optInt("version_code");
        title = json.optString("title", null);
        message = json.optString("message", null);
        updateUrl = json.optString("url", null);
        packageName = json.optString("package", null);
        // Read as an int, so the longest interval the config can express is 2147483647 ms, about
        // 24.8 days.
        intervalMs = json.optInt("interval_ms");
        forced = json.optBoolean("forced");
    }

    public int getConfigId() {
        return configId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /** 0 when the config gives none. */
    public int getIntervalMs() {
        return intervalMs;
    }

    public boolean isForced() {
        return forced;
    }
}
