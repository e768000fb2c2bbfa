package com.google.android.play.core.install;

/**
 * Stand-in (stubs/): Play Core in-app update is not served by any registry here. This replacement
 * answers "no update available", so the app's update flow never starts; only the members the app
 * calls exist.
 *
 * The state of an update download.
 */
public class InstallState {

    private final int installStatus;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    public InstallState(int installStatus, long bytesDownloaded, long totalBytesToDownload) {
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int installStatus() {
        return installStatus;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
