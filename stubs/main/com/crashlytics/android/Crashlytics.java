// Stand-in for Crashlytics' kit, which no registry serves: reports no crash anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
