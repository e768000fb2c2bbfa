/*
 * Robolectric tests that walk from the settings screen into the developer menu and its test-API
 * and test-site screens, then check what each choice leaves behind. That means the values stored
 * in the DefaultDataManager preferences, the full URLs VolleyRequestHelper builds from them, and
 * the API key in AppInitializer.sApplicationInfo. Each screen is reached by taking the Intent the
 * previous screen recorded and running it through start().
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.push.SytadorPushServiceRegister.PushServiceType;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.shopping.sg.tools.StubApi;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hidden developer menu and its test-API and test-site screens. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {
    /**
     * The application of the current test, which every screen here is built on.
     */
    private Context ctx;
    /**
     * The preference store the screens write to, read back directly by the assertions.
     */
    private DefaultDataManager prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = DefaultDataManager.getInstance(ctx);
    }

    /**
     * Turns a recorded Intent into a live Activity by loading the class named in its component and
     * running create, start and resume with that same Intent. The Intent must name a component, or
     * getComponent() returns null and the call fails. T comes from the assignment, so a mismatched
     * variable type fails with a ClassCastException there.
     */
    private <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void developerModeSetsTheTestApiTheNetworkUses() throws Exception {
        SettingActivity settings = start(new Intent(ctx, SettingActivity.class));
        // The title is tapped eleven times before the assertion checks that developer mode has
        // been switched on.
        for (int i = 0; i < 11; i++) settings.findViewById(R.id.title_textview).performClick();
        assertTrue(prefs.isDeveloperMode());
        settings.findViewById(R.id.setting_developer_mode).performClick();
        // getNextStartedActivity takes the Intent the developer-mode tap recorded, so this builds
        // the screen the app itself asked to open.
        DeveloperModeActivity developer = start(shadowOf(settings).getNextStartedActivity());
        developer.findViewById(R.id.test_api_change_btn).performClick();
        TestApiChangeActivity testApi = start(shadowOf(developer).getNextStartedActivity());

        ((EditText) testApi.findViewById(R.id.test_url_edit)).setText("  http://127.0.0.1:9/api \n");
        // Selecting the Test radio before saving is what makes the app switch to the test key
        // asserted below.
        testApi.findViewById(R.id.test_api_btn).performClick();
        testApi.findViewById(R.id.test_change_btn).performClick();
        // The saved URL has the leading spaces and the trailing space and newline of the typed
        // text removed.
        assertEquals("http://127.0.0.1:9/api", prefs.getCurrentTestApi());
        // The full URL is the saved base, a slash and the method name.
        assertEquals("http://127.0.0.1:9/api/GetMyItemCount3", VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3"));
        assertEquals(AppInitializer.sApplicationInfo.getTestApiKey(), AppInitializer.sApplicationInfo.getApiKey());
        assertTrue(testApi.isFinishing());

        // the Real and Test radios are one choice: opened again on Test, Real takes the real key back
        testApi = start(new Intent(ctx, TestApiChangeActivity.class));
        // A fresh screen is opened, so it starts from the choice saved above.
        testApi.findViewById(R.id.real_api_btn).performClick();
        testApi.findViewById(R.id.test_change_btn).performClick();
        assertEquals(AppInitializer.sApplicationInfo.getRealApiKey(), AppInitializer.sApplicationInfo.getApiKey());
    }

    @Test
    public void emptyTestApiAndSiteResetToTheAppsOwnAndASchemeIsAdded() throws Exception {
        // A test API is stored first, so the blank entry below has something to clear.
        prefs.setCurrentTestApi("http://127.0.0.1:9/api");
        TestApiChangeActivity testApi = start(new Intent(ctx, TestApiChangeActivity.class));
        ((EditText) testApi.findViewById(R.id.test_url_edit)).setText(" ");
        // A single space counts as empty once trimmed.
        testApi.findViewById(R.id.test_change_btn).performClick();
        assertEquals("", prefs.getCurrentTestApi());
        assertEquals(AppInitializer.sApplicationInfo.getOpenApiUrl(), ShadowToast.getTextOfLatestToast());
        assertEquals(AppInitializer.sApplicationInfo.getOpenApiUrl() + "/X", VolleyRequestHelper.getOpenAPIFullUrl("X"));

        TestUrlChangeActivity testUrl = start(new Intent(ctx, TestUrlChangeActivity.class));
        ((EditText) testUrl.findViewById(R.id.test_url_edit)).setText(" m.shop.test ");
        testUrl.findViewById(R.id.test_change_btn).performClick();
        assertEquals("http://m.shop.test", prefs.getCurrentTestUrl());

        // the web pages opened next have the test site as their base: the bottom bar's My page, here from the history
        HistoryActivity history = start(new Intent(ctx, HistoryActivity.class));
        // Idling a full second gets past the 500 ms window in which the bottom bar ignores taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bottom bar takes taps after 500 ms
        history.findViewById(R.id.btnOrder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // after the history's own bar closes
        // The My page URL is the saved test site followed by the page path, so it proves later
        // pages use the test site as their base.
        assertEquals("http://m.shop.test/gmkt.inc/Mobile/My/Default.aspx", shadowOf(history).getNextStartedActivity().getStringExtra("url"));

        testUrl = start(new Intent(ctx, TestUrlChangeActivity.class));
        // Reopening the screen fills the field with the saved test site.
        assertEquals("http://m.shop.test", ((EditText) testUrl.findViewById(R.id.test_url_edit)).getText().toString());
        ((EditText) testUrl.findViewById(R.id.test_url_edit)).setText("");
        testUrl.findViewById(R.id.test_change_btn).performClick();
        assertEquals("", prefs.getCurrentTestUrl());
        // Clearing the test site shows the app's own web site URL in the toast.
        assertEquals(AppInitializer.sApplicationInfo.getWebSiteUrl(), ShadowToast.getTextOfLatestToast());
    }

    /** The login info and push info API entries show their words; one shows the login info, the other reports the push id. */
    @Test
    public void loginInfoAndPushInfoApiEntriesDoTheirJobs() throws Exception {
        // StubApi.use() is called before the developer screen starts, since the push info call
        // below is answered by its server.
        StubApi.use();
        prefs.setPushServiceType(PushServiceType.JPUSH); // FCM's token needs Google's service
        prefs.setJPushRegKey("jpush-1");
        DeveloperModeActivity developer = start(new Intent(ctx, DeveloperModeActivity.class));
        View loginInfo = developer.findViewById(R.id.setting_login_info), pushInfoApi = developer.findViewById(R.id.pushinfo_api_call);
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each view takes its
        // natural size. A width above zero shows the entry has text to draw.
        loginInfo.measure(0, 0);
        pushInfoApi.measure(0, 0);
        assertTrue(loginInfo.getMeasuredWidth() > 0 && pushInfoApi.getMeasuredWidth() > 0);

        loginInfo.performClick();
        // The login info dialog lists the push registration key set above, under its push type.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contents_info_text)).getText().toString().contains("[JPUSH RegKey] : \njpush-1"));

        pushInfoApi.performClick();
        // Waits for the push info answer for up to 100 rounds, each advancing the main looper by
        // 100 ms and sleeping 50 ms of real time so background work can finish. It stops as soon
        // as any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("REGISTERED", ShadowToast.getTextOfLatestToast()); // the stand-in's answer to SetMobilePushInfo3
    }
}
