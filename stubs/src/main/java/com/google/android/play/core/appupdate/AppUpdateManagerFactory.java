package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 */
public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Task.forResult(new AppUpdateInfo());
            }

            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }

            /**
             * No update is ever available, so no flow starts.
             */
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
                return false;
            }

            @Override
            public Task<Void> completeUpdate() {
                Task<Void> task = new Task<>();
                task.setException(new IllegalStateException("No downloaded update to install"));
                return task;
            }
        };
    }
}
