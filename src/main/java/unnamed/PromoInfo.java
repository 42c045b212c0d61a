/*
 * Holds one promoted app read from a JSON object; each field is set once in the constructor and
 * only read afterwards. When a key is missing, title, publisher and body become empty strings,
 * while package, icon, cover, url and button become null, so callers must allow null for those.
 * always_shown becomes false.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A promoted app.
 */
public class PromoInfo {
    private final String packageName;
    private final String title;
    private final String publisher;
    private final String body;
    private final String iconUrl;
    private final String coverUrl;
    private final String actionUrl;
    private final boolean alwaysShown;
    private final String buttonText;

    /**
     * Package-private; repositories build instances from parsed JSON through PromoInfo::new.
     */
    PromoInfo(JSONObject json) {
        packageName = json.optString("package", null);
        title = json.optString("title", "");
        publisher = json.optString("publisher", "");
        body = json.optString("body", "");
        iconUrl = json.optString("icon", null);
        coverUrl = json.optString("cover", null);
        actionUrl = json.optString("url", null);
        alwaysShown = json.optBoolean("always_shown");
        // Null when absent, which the adapter turns into the install label.
        buttonText = json.optString("button", null);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /** Where Install and a row tap lead: the app's store or web page. */
    public String getActionUrl() {
        return actionUrl;
    }

    public boolean isAlwaysShown() {
        return alwaysShown;
    }

    public String getButtonText() {
        return buttonText;
    }
}
