package net.sytador.shopping.sg.tools;

import com.android.volley.RequestQueue;

import java.io.IOException;

import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.stubs.api.StubApiServer;

import org.robolectric.RuntimeEnvironment;

/** The tests' set-up: the app's calls go to the stand-in API server (stubs/) through its test-API setting. */
public final class StubApi {

    /**
     * Starts the server, points the app at it and restarts the one Volley queue of the process, which the previous
     * test's onTerminate stopped; the requests that test left queued are dropped, not delivered to this test's screens.
     * Returns the API url.
     */
    public static String use() throws IOException {
        String api = "http://127.0.0.1:" + StubApiServer.start() + "/api";
        DefaultDataManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentTestApi(api);
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue();
        queue.cancelAll(request -> true);
        queue.start();
        return api;
    }
}
