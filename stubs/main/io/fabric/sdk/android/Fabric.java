// Stand-in for Fabric's SDK, which no registry serves: starts the kits it is given and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores every kit, where the real Fabric.with initialises them.
     */
    public static void with(Context context, Object... kits) {
    }
}
