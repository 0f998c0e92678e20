// Stand-in for StartApp's ad SDK, which no registry serves: fetches no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
