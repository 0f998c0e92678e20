// Stand-in for Flurry's analytics agent (no served version has init(Context, String)): sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    /**
     * An empty body: nothing starts, where the real agent begins a session.
     */
    public static void init(Context context, String apiKey) {
    }
}
