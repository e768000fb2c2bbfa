package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public interface AppUpdateManager {

    Task<AppUpdateInfo> getAppUpdateInfo();

    void registerListener(InstallStateUpdatedListener listener);

    void unregisterListener(InstallStateUpdatedListener listener);

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode);

    Task<Void> completeUpdate();
}
