/*
 * Copies a file that Glide downloaded to the fixed path and turns byte counts into whole percents
 * for the abstract onProgress. onLoadStarted reports 0. update reports each later step.
 * onResourceReady copies the downloaded file to the path, and onLoadFailed deletes whatever is at
 * the path.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rendazo.effectapp.glitchphoto.glide.MyAppGlideModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a file that Glide downloaded (a downloadOnly request) to the target's path. Registered
 * with MyAppGlideModule.addProgressListener, it hears the download's progress in whole percents.
 */
public abstract class FileDownloadTarget<Z> extends SimpleTarget<Z> implements MyAppGlideModule.ProgressCallback {
    private final String path;

    public FileDownloadTarget(String path) {
        this.path = path;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // Only File resources are copied; any other resource type returns without writing
        // anything.
        if (!(resource instanceof File)) {
            return;
        }
        File target = new File(path);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream((File) resource);
            out = new FileOutputStream(target);
            IoUtils.copy(in, out);
        } catch (Exception e) {
            // A failed open or copy deletes the target, so no partial file stays at the path.
            target.delete();
        } finally {
            // Both streams are closed whether or not the copy worked; closeQuietly skips a stream
            // that was never opened and is still null.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        onProgress(0);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        new File(path).delete();
    }

    @Override
    public void update(long bytesRead, long expectedSize) {
        if (expectedSize > 0) {
            // The multiply happens in long before dividing, so large counts don't overflow. For
            // example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25. An unknown or zero expected
            // size reports nothing.
            onProgress((int) (bytesRead * 100 / expectedSize));
        }
    }

    @Override
    public float getPercentScale() {
        return 1f;
    }

    public abstract void onProgress(int progressPercent);
}
