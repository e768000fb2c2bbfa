package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in (stubs/): Firebase Dynamic Links is not served by any registry here. This replacement
 * finds no dynamic link in any intent; only the members the app calls exist.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
