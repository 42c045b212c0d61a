// Stand-in for the ad SDK's application class (the SDK itself can't be had and is not rebuilt):
// no ad network is started.
package androidx.appcompat.app;

import android.app.Application;

public class AdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
