package unnamed;

/**
 * A photo file: its name, path and, where known, the address of a smaller preview.
 */
public class PhotoItem {
    private final String name;
    private final String path;
    private final String thumbnail;

    public PhotoItem(String name, String path, String thumbnail) {
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The preview, or the photo itself when there is none. */
    public String getThumbnail() {
        return thumbnail != null ? thumbnail : path;
    }
}
