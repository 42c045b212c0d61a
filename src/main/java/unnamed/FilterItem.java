/*
 * Icon, name and filter class are fixed at construction. Only the slider value changes, through
 * setProgress.
 */
package unnamed;

/**
 * One basic adjustment: its icon, name, GPUImage filter class and slider value (50: unchanged).
 */
public class FilterItem {
    private final int iconRes;
    private final String name;
    private final Class<?> filterClass;
    /**
     * Starts at 50; setProgress stores any value as given.
     */
    private int progress = 50;

    public FilterItem(int iconRes, String name, Class<?> filterClass) {
        this.iconRes = iconRes;
        this.name = name;
        this.filterClass = filterClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public Class<?> getFilterClass() {
        return filterClass;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
