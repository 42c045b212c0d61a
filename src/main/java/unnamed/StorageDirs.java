package unnamed;

import android.content.Context;

import java.io.File;

public class StorageDirs {

    /** A folder of that name in the app's own files, made when missing. */
    public static File get(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
