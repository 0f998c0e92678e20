// Stand-in for StartApp's ad SDK, which no registry serves: shows no ad, but logs each one asked for
// and each lifecycle call handed to it.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    /** Touches no context: the app makes this in a field initialiser, before it has one. */
    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
            AdPreferences preferences, SplashHideListener listener) {
        Log.i(TAG, "splash ad");
        // Calls the listener at once, where the real SDK calls it after its splash closes.
        listener.splashHidden();
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: exit ad");
    }
}
