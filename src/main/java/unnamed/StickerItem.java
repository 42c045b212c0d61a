package unnamed;

import org.json.JSONObject;

/**
 * A sticker group (key, value: a format pattern of its images' addresses numbered 1..count,
 * locked), the recent page, or one sticker (value: its image's address).
 */
public class StickerItem {
    private final String key;
    private final String value;
    private final int count;
    private final boolean recent;
    private boolean locked;

    public StickerItem(String value) {
        this(null, value, 0, false);
    }

    public StickerItem(boolean recent, String key) {
        this(key, null, 0, recent);
    }

    StickerItem(JSONObject json) {
        this(json.optString("key", null), json.optString("value", null), json.optInt("count"), false);
        locked = json.optBoolean("locked");
    }

    private StickerItem(String key, String value, int count, boolean recent) {
        this.key = key;
        this.value = value;
        this.count = count;
        this.recent = recent;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public boolean isRecent() {
        return recent;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
