package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class LookupFilterUtil {

    /**
     * A lookup filter on the table image at path (a web address or a file), or null when the
     * image can't be had. Called off the UI thread.
     */
    public static GPUImageFilter createFilter(Context context, String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        Bitmap table;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            InputStream in = null;
            try {
                in = new URL(path).openStream();
                table = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                table = null;
            } finally {
                IoUtils.closeQuietly(in);
            }
        } else {
            table = BitmapFactory.decodeFile(path);
        }
        if (table == null) {
            return null;
        }
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(table);
        return filter;
    }

    /** Slider 0..100 to intensity 0..2; lookup filters only. */
    public static void setIntensity(GPUImageFilter filter, int progress) {
        if (filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) filter).setIntensity(MathUtils.scale(progress, 0, 2f));
        }
    }

    /** Back to the full table, the slider's midpoint. */
    public static void resetIntensity(GPUImageFilter filter) {
        setIntensity(filter, 50);
    }
}
