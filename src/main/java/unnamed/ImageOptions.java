package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageOptions {

    /** Cached on disk as Glide sees fit, shown whole inside its view. */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter();
    }

    /** A cross-fade for a bitmap request. */
    public static BitmapTransitionOptions fade() {
        return BitmapTransitionOptions.withCrossFade();
    }
}
