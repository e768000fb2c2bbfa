package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app start: launcher, intro, then the home feed loaded from the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough that the feed's rows are laid out, not scrolled off
public class AppStartTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        StubApi.use();
    }

    /** Starts the launcher and returns the home it hands on to. */
    private Activity launch() {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class, launcher).setup().get();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(IntroBannerActivity.class, home).setup().get();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append('\n').append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A first start asks for the nation (the preferences are shared by the whole run, so both starts are here). */
    @Test
    public void launcherAsksForTheNationThenShowsTheHomeFeedFromTheServer() throws Exception {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(SelectNationActivity.class.getName(), next.getComponent().getClassName());

        DefaultDataManager.getInstance(ctx).appFirstInstalled();
        Activity home = launch();
        // the top menu's "Live" corner comes from the server's key corners for SG; the feed's deal section,
        // below it, shows the server's daily deals
        String feed = "";
        for (int i = 0; i < 100 && !((feed = texts(home.getWindow().getDecorView())).contains("\nLive\n") && feed.contains("\nLinen Short Sleeve Shirt\n")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(feed.contains("\nLive\n"));
        assertTrue(feed.contains("\nLinen Short Sleeve Shirt\n"));
        // the deal section's title opens its deal screen
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ((View) home.findViewById(R.id.main_deal_title).getParent()).performClick();
        assertEquals(TodaysSaleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A goods viewed today is in the right drawer that the bottom bar's viewed button opens, and opens its page. */
    @Test
    public void bottomBarOpensTodaysDrawerWithTheGoodsViewedToday() throws Exception {
        // kept as a goods page hands its today's-view list to the app
        TodayViewDataManager.getInstance(ctx).putData("{\"item_count\":\"1\",\"item_list\":[{\"gd_no\":\"412345678\",\"gd_image\":\"http://127.0.0.1/g.jpg\"}]}");
        Activity home = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bottom bar takes taps after 500 ms
        home.findViewById(R.id.btnHistory).performClick();
        TodayDrawerLayout drawer = home.findViewById(R.id.today_drawer_layout);
        View list = home.findViewById(R.id.today_list_view);
        View item = null;
        for (int i = 0; i < 50 && ((item = list.findViewById(R.id.image1_layout)) == null || !drawer.isDrawerOpen(list)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll(); // Robolectric doesn't draw, so the slide is stepped here
        }
        assertTrue(drawer.isDrawerOpen(list));
        while (shadowOf(home).getNextStartedActivity() != null) { }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").contains("goodscode=412345678"));
    }
}
