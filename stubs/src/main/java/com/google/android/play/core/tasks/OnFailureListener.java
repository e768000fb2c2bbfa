package com.google.android.play.core.tasks;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
