// Stand-in for StartApp's ad SDK, which no registry serves.
package com.startapp.android.publish.splash;

public interface SplashHideListener {

    void splashHidden();
}
