package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** The album folder in the device's public Pictures folder; it may not exist yet. */
    public static File getAlbumFolder(Context context, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }
}
