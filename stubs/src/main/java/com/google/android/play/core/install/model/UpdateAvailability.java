package com.google.android.play.core.install.model;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 0;
    public static final int UPDATE_AVAILABLE = 1;
    public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 2;

    private UpdateAvailability() {
    }
}
