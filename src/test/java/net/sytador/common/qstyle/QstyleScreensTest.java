/*
 * Starts each QStyle screen through Robolectric with intents shaped as the app sends them. It then
 * polls the main looper while answers from the API returned by StubApi.use() arrive on other
 * threads. The helpers find text by walking the window's view tree or by reading ListView adapter
 * items. Navigation is followed by reading the next started activity from each screen's shadow.
 * The tests cover the main screen's cart count and category bar, keyword and category searches,
 * the all-list, style home, settings, the web screens, the today's pop-up and both push
 * activities.
 */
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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleHomeActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.activitys.StyleSettingActivity;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.qstyle.fragment.MainFragment;
import net.sytador.common.qstyle.views.TodaysPopupView;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.web.CommWebViewController;
import net.sytador.common.web.StyleMainJavaScriptBridge;
import net.sytador.shopping.sg.tools.StubApi;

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
    /**
     * The API address StubApi.use returns; the settings screen is expected to print it.
     */
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
    }

    /**
     * setClass fills the component of a bare intent, so callers can chain extras on new Intent();
     * setup runs create, start, resume and visible.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup().get();
    }

    /** Runs the main looper until the window shows the text (requests answer on other threads). */
    private static boolean shows(Activity activity, String text) throws InterruptedException {
        // Up to 100 rounds, each idling 100 ms of looper time, reading all window text and
        // sleeping 50 ms of real time, which is about 5 s of sleeping before it gives up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (texts(activity.getWindow().getDecorView()).contains(text)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth-first join of every TextView's text with a newline after each; buttons and edit fields
     * are TextViews too, so their labels and contents count.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The goods the list shows, in order, once it shows the named one (requests answer on other threads). */
    private static List<String> listedGoods(ListView list, String name) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Up to 200 rounds, twice the other waits. The list is rebuilt from scratch each round, so
        // the result is the adapter's order when the name first appears, or the last list seen on
        // timeout.
        for (int i = 0; i < 200 && !names.contains(name); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            names.clear();
            for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                // Only search-result items are collected, so any other item types the adapter
                // returns are left out of the names.
                if (item instanceof SearchResultDataList.SytadorSearchAPIResult) names.add(((SearchResultDataList.SytadorSearchAPIResult) item).getGdNm());
            }
        }
        return names;
    }

    @Test
    public void mainScreenStoresTheMembersCartCount() throws Exception {
        // A login key is set so the main screen asks for the member's cart. The count starts at 0
        // because the loop below waits for it to change from 0.
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("stub-member-1");
        PreferenceManager.getInstance(ctx).setCurrentCartCount(0);
        start(StyleMainActivity.class, new Intent());
        // Up to 300 rounds, the longest wait here; it stops as soon as the count is no longer 0,
        // so a count that stays 0 ends only at the limit.
        for (int i = 0; i < 300 && PreferenceManager.getInstance(ctx).getCurrentCartCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(2, PreferenceManager.getInstance(ctx).getCurrentCartCount());
    }

    @Test
    public void keywordSearchListsTheServersGoods() throws Exception {
        SearchKeywordActivity activity = start(SearchKeywordActivity.class, new Intent().putExtra("keyword", "dress"));
        assertTrue(listedGoods(activity.findViewById(R.id.list_listview), "Floral Summer Dress").contains("Floral Summer Dress"));
    }

    @Test
    public void keywordSearchIgnoresATapOnTheSortHeader() throws Exception {
        SearchKeywordActivity activity = start(SearchKeywordActivity.class, new Intent().putExtra("keyword", "dress"));
        ListView list = activity.findViewById(R.id.list_listview);
        assertTrue(listedGoods(list, "Floral Summer Dress").contains("Floral Summer Dress"));
        list.performItemClick(null, 1, 0); // the sort header, above the goods
        // getNextStartedActivity returns null when nothing was started, which is the passing case
        // here.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homePagesCategoryLinkListsTheCategorysGoodsBestSellingFirst() throws Exception {
        StyleMainActivity main = start(StyleMainActivity.class, new Intent());
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container1);
        // The home fragment's view is the CommWebViewController. Its WebView carries the bridge
        // registered as AndroidFunction, which the next line calls with a category number and name
        // as page script would.
        WebView page = ((CommWebViewController) home.getView()).getWebView();
        ((StyleMainJavaScriptBridge) shadowOf(page).getJavascriptInterface("AndroidFunction")).category("100000003", "Beauty", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not launch the started intent by itself, so the intent the main screen
        // started is taken and built by hand.
        SearchCategoryActivity category = start(SearchCategoryActivity.class, shadowOf(main).getNextStartedActivity());
        // two goods a row: the category's four goods make two rows
        assertEquals(Arrays.asList("Sunscreen SPF50", "Hydrating Face Serum"), listedGoods(category.findViewById(R.id.list_listview), "Sunscreen SPF50"));
    }

    @Test
    public void categoryBarShowsTheCategorysStylesInPlaceOfTheHomePage() throws Exception {
        StyleMainActivity main = start(StyleMainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.categoryBar)).getChildAt(1).performClick(); // "2", beauty
        assertTrue(shows(main, "Glow Skin"));
        // Picking a category swaps the containers: container2 shows the category's styles and
        // container1, the home page, is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.container2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container1).getVisibility());
    }

    @Test
    public void allListShowsTheChosenCategoryFirst() throws Exception {
        QstyleAllListActivity activity = start(QstyleAllListActivity.class, new Intent().putExtra("category", "2"));
        assertTrue(shows(activity, "Glow Skin"));
        // Checked only after Glow Skin appeared, so the list has loaded by the time Summer Picnic
        // is found missing.
        assertTrue(!texts(activity.getWindow().getDecorView()).contains("Summer Picnic"));
    }

    @Test
    public void allListFootersRegisterLinkOpensTheRegisterPage() {
        QstyleAllListActivity activity = start(QstyleAllListActivity.class, new Intent());
        View register = activity.findViewById(R.id.footer_resigter);
        // MeasureSpec value 0 is UNSPECIFIED with size 0, so a positive measured width shows the
        // link has content and is not collapsed.
        register.measure(0, 0);
        assertTrue(register.getMeasuredWidth() > 0);
        register.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the path is checked, so any host may come before the register page.
        assertTrue(web.getStringExtra("url").contains("/gmkt.inc/Mobile/Member/RegisterMember.aspx"));
    }

    @Test
    public void styleHomeShowsTheSlotsGoodsAndReturnsItsCategory() throws Exception {
        // slot_no goes in as an int while gd_no, title and index are strings, so the screen's
        // reads must match those types.
        StyleHomeActivity activity = start(StyleHomeActivity.class, new Intent().putExtra("slot_no", 1)
                .putExtra("gd_no", "610000001").putExtra("title", "Summer Picnic").putExtra("index", "1"));
        assertTrue(shows(activity, "Floral Summer Dress"));
        // finish() records the result the screen set, which the shadow then reports; index "1"
        // must come back as it was passed in.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("index"));
    }

    @Test
    public void settingsShowTheApiInUse() throws Exception {
        // The settings screen must print the address StubApi.use returned, prefixed by "API : ".
        assertTrue(shows(start(StyleSettingActivity.class, new Intent()), "API : " + api));
    }

    @Test
    public void pushedPageOpensInTheStyleWebScreen() throws Exception {
        String url = "https://www.example.sg/gmkt.inc/Mobile/Event/Funzone.aspx";
        // A pushUrl extra makes the main screen start the style web screen during setup, so the
        // intent can be read without idling the looper.
        StyleMainActivity main = start(StyleMainActivity.class, new Intent().putExtra("pushUrl", url));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(StyleWebViewActivity.class.getName(), web.getComponent().getClassName());
        StyleWebViewActivity page = Robolectric.buildActivity(StyleWebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void todaysPopupTopOpensTheTodaysPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The pop-up view is only constructed, never shown; a click on its top button is enough to
        // start the today's page from the host.
        new TodaysPopupView(host).getContentView().findViewById(R.id.btn_top).performClick();
        Intent today = shadowOf(host).getNextStartedActivity();
        assertEquals(StyleTodayActivity.class.getName(), today.getComponent().getClassName());
        StyleTodayActivity page = Robolectric.buildActivity(StyleTodayActivity.class, today).setup().get();
        // endsWith allows any host before the ViewToday path.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/gmkt.inc/Mobile/My/ViewToday.aspx"));
    }

    @Test
    public void themePushPopupConfirmOpensThePageInTheShoppingWebScreen() {
        String popup = "{\"title\":\"Weekend sale\",\"content\":\"Up to 50% off\",\"confirm_button_text\":\"Open\",\"cancel_button_text\":\"Close\"}";
        // Built directly with the extras a BS pop-up push carries, rather than going through the
        // messaging service.
        PushAlarmDialogActivityThemeTransParents dialog = start(PushAlarmDialogActivityThemeTransParents.class, new Intent()
                .putExtra("type", "BS").putExtra("pushMessage", popup).putExtra("url", "https://www.example.sg/sale"));
        dialog.findViewById(R.id.push_dialog_left_btn).performClick();
        Intent web = shadowOf(dialog).getNextStartedActivity();
        // Confirm in this themed dialog starts the shopping web screen itself and passes the push
        // url on unchanged.
        assertEquals(ShoppingWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.sg/sale", web.getStringExtra("url"));
    }

    @Test
    public void pushRelayHandsThePushedPageToTheIntro() {
        // seqNo goes in as an int here; on the intro side only the url is checked, passed on under
        // the pushUrl key.
        PushRelayActivity relay = start(PushRelayActivity.class, new Intent()
                .putExtra("url", "https://www.example.sg/sale").putExtra("seqNo", 12).putExtra("msgNo", "34"));
        Intent intro = shadowOf(relay).getNextStartedActivity();
        assertEquals(CommIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("https://www.example.sg/sale", intro.getStringExtra("pushUrl"));
        // The relay finishes itself once it has handed off to the intro.
        assertTrue(relay.isFinishing());
    }
}
