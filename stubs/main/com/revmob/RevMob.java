// Stand-in for RevMob's ad SDK, which no registry serves: shows no ad, but logs each one asked for.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RevMob {

    /** Reports the session started on the main looper, after the caller has stored the result. */
    public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onRevMobSessionIsStarted);
        return new RevMob();
    }

    public void showFullscreen(Activity activity) {
        Log.i("RevMob", "fullscreen ad");
    }
}
