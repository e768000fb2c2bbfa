package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Collections;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.ShoppingSchemeBroadCastReceiver;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** qoo10:// links, from the scheme Activity through the broadcast and the launcher to the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubApi.use();
    }

    /** The first Activity of that class started since the last look. */
    private Intent started(Class<?> cls) {
        // Each intent read is consumed, matching or not, so any earlier intents of other classes
        // are dropped. The loop ends with null once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** Opens the link as the system does and returns the Activity class the app went on to. */
    private Intent open(String link, Class<?> target) {
        // `setClass` makes the VIEW intent explicit, so the scheme Activity is built with the link
        // as its data, as if the system had resolved it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeInterfaceActivity.class);
        Robolectric.buildActivity(SchemeInterfaceActivity.class, view).setup();
        // Runs the work the scheme Activity left on the main looper before the started queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intro = started(CommIntroActivity.class);
        // The link must reach the intro unchanged under the `scheme_info_param` extra.
        assertEquals(link, intro.getStringExtra("scheme_info_param"));
        Robolectric.buildActivity(CommIntroActivity.class, intro).setup();
        Intent home = started(IntroBannerActivity.class);
        // Only `create()` is called, since the link is handled in `onCreate`. The looper is then
        // idled so that work posted from there starts the target.
        Robolectric.buildActivity(IntroBannerActivity.class, home).create(); // the scheme and push actions run in onCreate
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no Activity of the target class was started. The assertNull checks in
        // the tests rely on this.
        return started(target);
    }

    @Test
    public void searchLinkOpensTheSearchWithItsKeyword() {
        Intent search = open("qoo10://search?keyword=shoes", SearchTotalActivity.class);
        assertEquals("shoes", search.getStringExtra("keyword"));
    }

    /** execute: a named screen, or a page of the current nation's site in the web screen; another nation's page asks first. */
    @Test
    public void executeLinksOpenTheirScreenOrPage() {
        assertNotNull(open("qoo10://execute?type=category", CategoryActivity.class));
        assertNotNull(open("qoo10://execute?type=Qbox", QboxActivity.class));
        String page = "https://www.example.sg/gmkt.inc/Event/Sale.aspx";
        Intent web = open("qoo10://execute?url=" + Uri.encode(page), ShoppingWebActivity.class);
        assertEquals(page, web.getStringExtra("url"));
        // The `.my` page belongs to another nation's site than the `.sg` one above, so no web
        // screen opens directly.
        assertNull(open("qoo10://execute?url=" + Uri.encode("https://www.example.my/gmkt.inc/Event/Sale.aspx"), ShoppingWebActivity.class));
    }

    @Test
    public void moveTabLinkWithoutAUrlWhileTheHomeRunsOpensNoWebScreen() {
        // A single running task whose base is the main shopping screen makes the receiver see the
        // home as running.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.baseActivity = new ComponentName(app, "net.sytador.common.shopping.activities.ShoppingMainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        // The receiver is called directly with an intent whose action is the package name and
        // whose extra holds a moveTab link with no url.
        new ShoppingSchemeBroadCastReceiver().onReceive(app, new Intent(app.getPackageName())
                .putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM, "qoo10://moveTab?index=1"));
        assertNull(started(ShoppingWebViewActivity.class));
    }

    @Test
    public void qLoginLinkOpensTheConsentScreen() {
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("stub-member-1"); // signed out, the login page comes first
        // The partner's query parameters must come through as extras of the consent screen. Two of
        // them, `appKey` and `appPkg`, are checked below.
        Intent agree = open("qoo10://qLogin?appPkg=com.example.partner&appKey=stub-partner-key&appCode=3001"
                + "&sdkVersion=1.0&appSignature=5A&callbackUri=partner", SdkLoginAgreeActivity.class);
        assertEquals("stub-partner-key", agree.getStringExtra("appKey"));
        assertEquals("com.example.partner", agree.getStringExtra("appPkg"));
    }

    @Test
    public void webSchemeOpensItsPageInTheWebScreen() {
        String page = "https://www.example.sg/gmkt.inc/Event/Sale.aspx";
        // Started directly with the page in its web extra, this Activity must hand the same url on
        // to the web screen.
        Robolectric.buildActivity(SchemeWebActivity.class, new Intent(app, SchemeWebActivity.class)
                .putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB, page)).setup();
        assertEquals(page, started(ShoppingWebActivity.class).getStringExtra("url"));
    }
}
