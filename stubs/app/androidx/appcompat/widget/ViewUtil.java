// Stand-in for the ad SDK's click helper (the SDK can't be had): a plain click listener.
package androidx.appcompat.widget;

import android.view.View;

public class ViewUtil {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
