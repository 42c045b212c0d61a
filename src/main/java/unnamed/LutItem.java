package unnamed;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A lookup-table filter. key: the table's web address, or a name starting with NONE for no
 * filter; path: the table image (effects) or a preview (filters).
 */
public class LutItem {
    private final String key;
    private final String name;
    private final String path;
    private final boolean adjustable;
    private LockState lockState;
    private int intensity;
    private GPUImageFilter filter;

    LutItem(JSONObject json) {
        key = json.optString("key", null);
        name = json.optString("name", "");
        path = json.optString("path", null);
        adjustable = json.optBoolean("adjustable");
        lockState = json.optBoolean("locked") ? LockState.LOCKED : LockState.NONE;
        intensity = json.optInt("intensity", 50);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** Whether the intensity slider works on this item. */
    public boolean isAdjustable() {
        return adjustable;
    }

    public LockState getLockState() {
        return lockState;
    }

    public void setLockState(LockState lockState) {
        this.lockState = lockState;
    }

    /** Slider value 0..100. */
    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }
}
