package net.sytador.common.shopping.qbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;

import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Qbox (my page) against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class QboxActivityTest {

    @Test
    public void qboxShowsTheMembersCountsFromTheServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        openAsMember(ctx);

        PreferenceManager prefs = PreferenceManager.getInstance(ctx);
        for (int i = 0; i < 100 && prefs.getString("QboxDeliveryCount").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // the member of stub-data.json: 3 messages, 3 coupons, one order waiting and one on delivery
        assertEquals(3, prefs.getQpostMessageCount());
        assertTrue(prefs.getString("QboxProfileCount"), prefs.getString("QboxProfileCount").startsWith("0,3,"));
        assertTrue(prefs.getString("QboxDeliveryCount"), prefs.getString("QboxDeliveryCount").startsWith("1,"));
    }

    /** A member signed in by a related app's link: Qbox shows the member's name and counts, goods viewed today among them. */
    @Test
    public void relatedAppSignInShowsTheMemberInQbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubApi.use();
        String link = "qoo10://relatedAppLogin?gmktMemberKey=stub-member-1&gmktMemberNameCode=Stub%20Member&nation=SG&moveUrl="
                + Uri.encode("qoo10://qbox");
        Robolectric.buildActivity(IntroBannerActivity.class, new Intent(app, IntroBannerActivity.class).putExtra("scheme_info_param", link)).create();
        Intent qbox = shadowOf(app).getNextStartedActivity();
        while (!QboxActivity.class.getName().equals(qbox.getComponent().getClassName())) qbox = shadowOf(app).getNextStartedActivity();
        QboxActivity activity = Robolectric.buildActivity(QboxActivity.class, qbox).setup().get();

        PreferenceManager prefs = PreferenceManager.getInstance(app);
        for (int i = 0; i < 100 && prefs.getString("QboxBadgeCount").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("Stub Member", ((TextView) activity.findViewById(R.id.qbox_profile_name)).getText().toString());
        // message, shopping, refund, today's view, ...: the member of stub-data.json viewed two goods today
        assertTrue(prefs.getString("QboxBadgeCount"), prefs.getString("QboxBadgeCount").startsWith("3,3,0,2,"));
        // the counts sit side by side: the coupons beside the messages
        RecyclerView counts = ((View) activity.findViewById(R.id.qbox_profile_name).getParent()).findViewById(R.id.qbox_recycler_view);
        for (int i = 0; i < 100 && counts.getLayoutManager().findViewByPosition(1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.qbox_coupon), ((TextView) counts.getLayoutManager().findViewByPosition(1).findViewById(R.id.qbox_profile_count_title)).getText().toString());
    }

    /** A pull to refresh of a member's Qbox: the spinner stops once the counts are back. */
    @Test
    public void pullToRefreshStopsTheSpinnerWhenTheCountsArrive() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        QboxActivity activity = openAsMember(ctx);
        PreferenceManager prefs = PreferenceManager.getInstance(ctx);
        for (int i = 0; i < 100 && prefs.getString("QboxDeliveryCount").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // what a pull does: the spinner shows and the list's refresh listener runs
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(refresh.isRefreshing());
    }

    /** The side menu opened by the header's menu button: back closes it, and Qbox stays open. */
    @Test
    public void backClosesTheSideMenuOpenedFromTheHeader() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        QboxActivity activity = openAsMember(ctx);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_root_layout);
        ((HeaderNavigationView) activity.findViewById(R.id.header_layout)).getSideMenuBtn().performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        slide(drawer);
        assertFalse(activity.isFinishing());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Signs in the member of stub-data.json against the stand-in server and opens Qbox. */
    private static QboxActivity openAsMember(Context ctx) throws Exception {
        StubApi.use();
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("stub-member-1");
        PreferenceLoginManager.getInstance(ctx).setLoginInfoValue(Base64.encodeToString(
                "{\"ProfileDspName\":\"Stub Member\",\"UserGrade\":\"1\"}".getBytes(), Base64.NO_WRAP), false);
        return Robolectric.buildActivity(QboxActivity.class, new Intent(ctx, QboxActivity.class)).setup().get();
    }

    /** Runs the drawer's slide to its end, as drawn frames would (nothing is drawn here). */
    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
