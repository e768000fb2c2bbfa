/*
 * Traces the route to the hosts of the configured web site and open API URLs in turn on a new
 * thread, sends all traces as one report, then calls the listener on the main thread.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.network.api.API;

/**
 * Traces the path to each host the app talks to (web site and open API), reports the result,
 * and tells the listener on the main thread when all are done (the settings screen's
 * "trace path" button).
 */
public class MultiTracePath {

    private final Context mContext;

    public MultiTracePath(Context context) {
        mContext = context;
    }

    Set<String> getHosts() {
        // A LinkedHashSet keeps the URL order and traces a host only once when both URLs share it;
        // with no application info the set is empty.
        Set<String> hosts = new LinkedHashSet<>();
        if (AppInitializer.sApplicationInfo != null) {
            addHost(hosts, AppInitializer.sApplicationInfo.getWebSiteUrl());
            addHost(hosts, AppInitializer.sApplicationInfo.getOpenApiUrl());
        }
        return hosts;
    }

    private static void addHost(Set<String> hosts, String url) {
        // URLs that are empty or have no host part are skipped.
        String host = TracePath.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            hosts.add(host);
        }
    }

    public void start(final API.OnCompleteListener listener) {
        // Hosts are collected on the calling thread, before the worker starts.
        final Set<String> hosts = getHosts();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder result = new StringBuilder();
                for (String host : hosts) {
                    // Each trace blocks until it ends, so hosts are traced one after another.
                    result.append(TracePath.trace(host)).append('\n');
                }
                TracePath.report("MultiTracePath", result.toString());
                // The listener runs on the main looper after the report is sent, even if no host
                // was traced.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                }
            }
        }).start();
    }
}
