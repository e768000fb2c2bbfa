package com.google.android.play.core.install.model;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
