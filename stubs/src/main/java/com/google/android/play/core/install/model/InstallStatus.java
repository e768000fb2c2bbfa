package com.google.android.play.core.install.model;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;

    private InstallStatus() {
    }
}
