// Stand-in for the device's OpenGL ES under Robolectric, which has none (GPUImage's offscreen
// render needs EGL). The renderer is not rebuilt: the device reports GLES 2, and the offscreen
// render hands back the input picture unchanged. Registered in src/test/resources/
// robolectric.properties, so it applies to the tests and to tools/start.sh only; on a phone
// GPUImage renders for real.
package standin;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
