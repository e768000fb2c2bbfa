package net.sytador.common.qstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleHomeActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.activitys.StyleSettingActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stubs.api.StubApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QStyle screens, started by their intents against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class QstyleScreensTest {
    private Context ctx;
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = "http://127.0.0.1:" + StubApiServer.start() + "/api";
        DefaultDataManager.getInstance(ctx).setCurrentTestApi(api);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup().get();
    }

    /** Runs the main looper until the window shows the text (requests answer on other threads). */
    private static boolean shows(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (texts(activity.getWindow().getDecorView()).contains(text)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void mainScreenStoresTheMembersCartCount() throws Exception {
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("stub-member-1");
        PreferenceManager.getInstance(ctx).setCurrentCartCount(0);
        start(StyleMainActivity.class, new Intent());
        for (int i = 0; i < 300 && PreferenceManager.getInstance(ctx).getCurrentCartCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(2, PreferenceManager.getInstance(ctx).getCurrentCartCount());
    }

    @Test
    public void keywordSearchListsTheServersGoods() throws Exception {
        SearchKeywordActivity activity = start(SearchKeywordActivity.class, new Intent().putExtra("keyword", "dress"));
        ListView list = activity.findViewById(R.id.list_listview);
        String names = "";
        for (int i = 0; i < 200 && !names.contains("Floral Summer Dress"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof SearchResultDataList.SytadorSearchAPIResult) names += ((SearchResultDataList.SytadorSearchAPIResult) item).getGdNm();
            }
        }
        assertTrue(names.contains("Floral Summer Dress"));
    }

    @Test
    public void allListShowsTheChosenCategoryFirst() throws Exception {
        QstyleAllListActivity activity = start(QstyleAllListActivity.class, new Intent().putExtra("category", "2"));
        assertTrue(shows(activity, "Glow Skin"));
        assertTrue(!texts(activity.getWindow().getDecorView()).contains("Summer Picnic"));
    }

    @Test
    public void styleHomeShowsTheSlotsGoodsAndReturnsItsCategory() throws Exception {
        StyleHomeActivity activity = start(StyleHomeActivity.class, new Intent().putExtra("slot_no", 1)
                .putExtra("gd_no", "610000001").putExtra("title", "Summer Picnic").putExtra("index", "1"));
        assertTrue(shows(activity, "Floral Summer Dress"));
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("index"));
    }

    @Test
    public void settingsShowTheApiInUse() throws Exception {
        assertTrue(shows(start(StyleSettingActivity.class, new Intent()), "API : " + api));
    }
}
