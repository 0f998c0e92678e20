// Stand-in for RevMob's ad SDK, which no registry serves.
package com.revmob;

public interface RevMobAdsListener {

    void onRevMobSessionIsStarted();
}
