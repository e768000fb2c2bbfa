package net.sytador.common.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests built by the app's network layer, sent to the stand-in API server through the test-API setting. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private Context ctx;
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
    }

    /**
     * Each round lets the main looper run 100 ms of queued work and gives the network threads 50
     * ms of real time. It stops after 100 rounds without failing, so the assertions that follow
     * report any answer that never came.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void myItemCountOfTheMemberIsParsedAndStored() throws Exception {
        // An open-API URL is the base address, a slash and the method name.
        assertEquals(api + "/GetMyItemCount3", VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3"));
        // A member login key is set so that the request is made for a member and the stub answers
        // with that member's counts.
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("stub-member-1");
        PreferenceManager prefs = PreferenceManager.getInstance(ctx);
        // The cart count is reset to 0 so that the 2 asserted below can only come from the answer.
        prefs.setCurrentCartCount(0);
        // Single-element arrays let the anonymous class set values that the test reads afterwards.
        boolean[] completed = {false};
        Looper[] looper = {null};
        new GetMyItemCount3(ctx) {
            @Override
            public void complete() {
                completed[0] = true;
                // The looper is recorded to show that `complete` runs on the main thread.
                looper[0] = Looper.myLooper();
            }
        }.request();
        idleUntil(() -> completed[0]);
        assertTrue(completed[0]);
        assertSame(Looper.getMainLooper(), looper[0]);
        assertEquals(2, prefs.getCurrentCartCount());
        assertEquals(3, prefs.getOrderCount());
        assertEquals(3, prefs.getQpostMessageCount());
    }

    /** An error status, an answer that is no JSON and a server that never answers all reach the app's error listener. */
    @Test
    public void failuresReachTheErrorListener() throws Exception {
        List<VolleyError> errors = new ArrayList<>();
        CommNetWorkErrorListener listener = new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                errors.add(error);
            }
        };
        // Fails the test if any of the failing requests delivers a parsed result.
        GsonResponseListener<MyItemCountData> never = new GsonResponseListener<MyItemCountData>(ctx) {
            @Override
            public void onResult(MyItemCountData result) {
                throw new AssertionError("answer delivered for a failed request");
            }
        };
        VolleyRequestHelper helper = VolleyRequestHelper.getInstance();
        // Port 0 binds a free port. The socket never accepts or answers, and try-with-resources
        // keeps it open until the errors are in.
        try (ServerSocket silent = new ServerSocket(0)) {
            GsonRequest<MyItemCountData> timeout = helper.createGsonRequest(MyItemCountData.class,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/api/GetMyItemCount3", new CommJsonObject(), never, listener);
            // A 300 ms timeout with no retries and a multiplier of 1 gives a `TimeoutError` after
            // a single attempt.
            timeout.setRetryPolicy(new DefaultRetryPolicy(300, 0, 1));
            VolleyRequestHelper.getVolleyRequestQueue().add(timeout);
            VolleyRequestHelper.getVolleyRequestQueue().add(helper.createGsonRequest(MyItemCountData.class,
                    VolleyRequestHelper.getOpenAPIFullUrl("NoSuchMethod"), new CommJsonObject(), never, listener));
            VolleyRequestHelper.getVolleyRequestQueue().add(helper.createGsonRequest(MyItemCountData.class,
                    api + "/image/not-json", new CommJsonObject(), never, listener));
            idleUntil(() -> errors.size() == 3);
        }
        // Exactly three errors are expected, one for each request.
        assertEquals(3, errors.size());
        assertTrue(errors.stream().anyMatch(e -> e instanceof TimeoutError));
        assertTrue(errors.stream().anyMatch(e -> e instanceof ServerError && e.networkResponse.statusCode == 404));
        assertTrue(errors.stream().anyMatch(e -> e instanceof ParseError));
    }
}
