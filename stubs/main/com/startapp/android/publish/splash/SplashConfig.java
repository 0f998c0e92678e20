// Stand-in for StartApp's ad SDK, which no registry serves: the splash it configures is never drawn.
package com.startapp.android.publish.splash;

public class SplashConfig {

    public enum Theme { DEEP_BLUE }

    public enum Orientation { PORTRAIT }

    /**
     * Each setter ignores its argument and only returns this.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
