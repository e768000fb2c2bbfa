/*
 * Robolectric tests that open each older shopping screen with an intent, let the main looper run
 * while network answers arrive, and then read the screen's views to check what it shows or which
 * screen it started. Before every test, setUp takes the application context and the API base from
 * StubApi.use(). start binds an intent to an activity class and runs that activity through setup.
 * waitUntil polls a condition and fails the test if the condition never holds. goodsNames and
 * category pull goods names and category buttons out of the view trees. Some tests store login or
 * preference values before the activity is built, so the screen finds them when it is created.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList.SytadorSearchAPIResult;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older shopping screens, started by their intents against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShoppingScreensTest {
    /**
     * The Robolectric application; it is used to bind intents and to reach the preference
     * singletons.
     */
    private Context ctx;
    /**
     * The base URL from StubApi.use(). The cart tests add page paths to it and compare the result
     * with the URL the WebView loaded.
     */
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass changes the given intent and returns that same intent, so callers can pass a
        // bare new Intent() that holds only extras. setup() takes the activity through create,
        // start and resume before get() hands it back.
        return Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup().get();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds, and each round moves the looper clock 50 ms and sleeps
        // 20 ms. That allows about 10 s of looper time and 4 s of real time before the test gives
        // up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to deliver answers, which idling the
            // looper alone cannot do.
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition that never came true
        // fails here and not in a later, less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    /** The goods names in the list, headers and footer left out. */
    private static List<String> goodsNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A screen that has not yet attached an adapter gives an empty list, and the callers'
        // waits treat that as not ready.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Adapter positions and result indexes differ, because any item that is not a
            // SytadorSearchAPIResult is skipped.
            if (adapter.getItem(i) instanceof SytadorSearchAPIResult) {
                names.add(((SytadorSearchAPIResult) adapter.getItem(i)).getGdNm());
            }
        }
        return names;
    }

    @Test
    public void keywordSearchListsTheMatchingGoodsBestSellingFirst() throws Exception {
        ListView list = start(ShoppingSearchKeywordActivity.class, new Intent().putExtra("keyword", "dress"))
                .findViewById(R.id.list_listview);
        // The wait ends at the first non-empty list, but the assertion expects all three goods.
        // The test therefore relies on the whole result arriving in one update.
        waitUntil(() -> !goodsNames(list).isEmpty());
        assertEquals(List.of("Floral Summer Dress", "Linen Midi Dress", "Silk Slip Dress"), goodsNames(list));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void largeCategoryListsItsGoods() throws Exception {
        // These extras are the same ones CategoryActivity sends for a tapped category further
        // down: gdlcCode "100000001" and groupPosition -1.
        Intent intent = new Intent().putExtra("title", "Women").putExtra("gdlcCode", "100000001").putExtra("groupPosition", -1);
        Activity screen = start(ShoppingSearchCategoryActivity.class, intent);
        ListView list = screen.findViewById(R.id.list_listview);
        waitUntil(() -> !goodsNames(list).isEmpty());
        // the screen opens with two goods a row; the list view type shows one goods a row
        screen.findViewById(R.id.viewtype_list_button).performClick();
        // the category's goods in the stand-in data, best selling first
        List<String> category = List.of("Basic Cotton T-Shirt", "Floral Summer Dress", "Oversized Knit Top", "Linen Midi Dress", "Silk Wrap Blouse", "Ruffle Sleeve Top", "Pleated Chiffon Blouse", "Silk Slip Dress");
        // The eight goods must come in exactly this order. A missing, extra or reordered item
        // fails the test.
        assertEquals(category, goodsNames(list));
    }

    @Test
    public void voucherDetailShowsTheMembersETicket() throws Exception {
        // The login key and the Base64-encoded login info JSON are stored before the activity is
        // built, so they are already in place when it is created.
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(ctx);
        login.setLoginKeyValue("stub-member-1");
        // NO_WRAP keeps the encoded text on one line with no trailing newline.
        login.setLoginInfoValue(Base64.encodeToString("{\"UserEmail\":\"member@example.com\"}".getBytes(), Base64.NO_WRAP), true);
        Activity screen = start(ShoppingVoucherDetailActivity.class, new Intent().putExtra("contrNo", 7100001));
        TextView orderNo = screen.findViewById(R.id.v_order_no_text);
        // The contract number goes in as an int extra. The wait ends when the order number text
        // ends with it, and only then is the title read.
        waitUntil(() -> orderNo.getText().toString().endsWith("7100001"));
        assertEquals("Cold Brew Coffee 12 Pack", ((TextView) screen.findViewById(R.id.v_title_text)).getText().toString());
    }

    @Test
    public void settingsShowThePushChoiceFromTheServer() throws Exception {
        // "NN" is stored before the screen starts, yet the box is expected to end up ticked. The
        // test name puts that down to the server's answer.
        PreferenceManager.getInstance(ctx).setPushSettingResult("NN");
        CheckBox promo = start(ShoppingSettingActivity.class, new Intent()).findViewById(R.id.setting_promo_push_check);
        waitUntil(promo::isChecked);
    }

    @Test
    public void cartOpensTheGivenPage() {
        String url = api + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Activity screen = start(ShoppingCartActivity.class, new Intent().putExtra("url", url));
        // Robolectric's WebView shadow records the last loadUrl call, so no page has to load and
        // no wait is needed.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void shoppingTalkOpensOnTheTalkGoodsBestSellingFirst() throws Exception {
        RecyclerView list = start(ShoppingTalkActivity.class, new Intent()).findViewById(R.id.recycler_view);
        // row 0 is the category menu, the goods follow
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and row 1
        // is expected to be laid out here.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("8,800 sold", ((TextView) first.itemView.findViewById(R.id.sold_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void shoppingTalkThemeTabShowsTheBannerThenTheCategorysThemesMostLikedFirst() throws Exception {
        // The url extra picks the theme tab.
        RecyclerView list = start(ShoppingTalkActivity.class, new Intent().putExtra("url", "qoo10://shoppingtalk?tab=theme"))
                .findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // the theme cards among the rows (menu, banners, hot topics, curator lounge, curators, themes)
        waitUntil(() -> {
            // The titles are gathered again on every poll, so a partial pass made before the rows
            // were bound is not kept.
            titles.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                // A holder is null for a row that is not laid out, which the tall h4000dp screen
                // makes less likely. Rows with no titleText view add nothing.
                TextView title = row == null ? null : row.itemView.findViewById(R.id.titleText);
                if (title != null) titles.add(title.getText().toString());
            }
            // Exactly four titles ends the wait. The expected list repeats its first title,
            // because the banner comes first and the category's themes follow.
            return titles.size() == 4;
        });
        assertEquals(List.of("Summer Dresses Under 40", "Everyday Basics", "Summer Dresses Under 40", "Knits for Cool Evenings"), titles);
    }

    @Test
    public void shoppingTalkPostTabShowsTheRecommendCountTheServerReturns() throws Exception {
        // A member key is stored before the screen starts, and the heart tap below is expected to
        // raise the count.
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("stub-member-1");
        RecyclerView list = start(ShoppingTalkActivity.class, new Intent().putExtra("url", "qoo10://shoppingtalk?tab=post"))
                .findViewById(R.id.recycler_view);
        // row 0 is the category menu, the posts follow, most recommended first
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2 && list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("My sunscreen shelf Three picks that do not feel greasy",
                ((TextView) first.itemView.findViewById(R.id.popular_text)).getText().toString());
        // parseInt throws if the like text is not plain digits, so the count must be shown as a
        // bare number.
        int before = Integer.parseInt(((TextView) first.itemView.findViewById(R.id.like_text)).getText().toString());
        first.itemView.findViewById(R.id.iconHeart).performClick();
        // The holder for position 1 is looked up again on each poll, because the update may rebind
        // or replace the earlier holder.
        waitUntil(() -> String.valueOf(before + 1).equals(((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.like_text)).getText().toString()));
    }

    @Test
    public void categoryScreenListsTheGroupsAndOpensTheTappedCategorysGoods() throws Exception {
        // groupIndex 0 is the first group.
        CategoryActivity screen = start(CategoryActivity.class, new Intent().putExtra("groupIndex", 0));
        ViewGroup rows = screen.findViewById(R.id.content_layout);
        waitUntil(() -> rows.getChildCount() > 0);
        // the bottom bar's refresh builds the rows again, in place of the shown ones
        ((ViewGroup) screen.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        // This runs the tasks the refresh click posted before the wait below starts.
        shadowOf(Looper.getMainLooper()).idle();
        // one row a group of the bundled ContentsMainCategory2; its categories' buttons get their names with their icons
        waitUntil(() -> rows.getChildCount() > 0 && category(rows, 0, 0).getText().length() > 0);
        // One row for each of the four groups.
        assertEquals(4, rows.getChildCount());
        assertEquals("Fashion", ((CategoryActivity.CategoryRowItem) rows.getChildAt(0)).groupText.getText().toString());
        Button women = category(rows, 0, 0);
        assertEquals("Women's Fashion", women.getText().toString());
        women.performClick();
        // Robolectric records started intents, and getNextStartedActivity takes the oldest one off
        // the queue.
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingSearchCategoryActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("100000001", goods.getStringExtra("gdlcCode"));
        assertEquals(-1, goods.getIntExtra("groupPosition", 0));
        // Tapping a category starts the goods list and also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    /** The category button at the given index of a group row (three a line). */
    private static Button category(ViewGroup rows, int group, int index) {
        ViewGroup lines = ((CategoryActivity.CategoryRowItem) rows.getChildAt(group)).largeIconLinear;
        return (Button) ((ViewGroup) ((ViewGroup) lines.getChildAt(index / 3)).getChildAt(index % 3)).getChildAt(0);
    }

    @Test
    public void cartButtonBringsBackTheCartOnceThePageLeftIt() throws Exception {
        String cart = api + "/gmkt.inc/Mobile/Order/Cart.aspx";
        String goods = api + "/gmkt.inc/Goods/Goods.aspx?goodscode=610000009";
        CartActivity screen = start(CartActivity.class, new Intent().putExtra("url", cart));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the bottom bar takes taps after 500 ms
        WebView web = screen.findViewById(R.id.webView);
        // Robolectric's WebView does not call client callbacks by itself. The test loads the goods
        // page and then calls shouldOverrideUrlLoading by hand, so the screen learns the page has
        // left the cart.
        web.loadUrl(goods);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, goods);
        screen.findViewById(R.id.btnCart).performClick();
        // The cart button loads the cart URL again.
        assertEquals(cart, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void selectAppListsTheLastChosenAppFirstAndOpensTheChosenOne() {
        // The full package name is needed because the managers PreferenceManager is imported under
        // the same simple name.
        net.sytador.common.utils.database.PreferenceManager prefs = net.sytador.common.utils.database.PreferenceManager.getInstance(ctx);
        prefs.setLastLoginApp("M18");
        SelectAppActivity screen = start(SelectAppActivity.class, new Intent().putExtra("url", "qoo10://main"));
        RecyclerView list = screen.findViewById(R.id.select_app_recycler_view);
        // Running the looper lets the RecyclerView bind its rows before their holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M18", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_app_name)).getText().toString());
        // The second row is tapped and then the confirm button, so "M18", stored last, sits first
        // and is not the one chosen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.select_app_button).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the url extra as its data and this app's package as its
        // target.
        assertEquals("qoo10://main", sent.getDataString());
        assertEquals(ctx.getPackageName(), sent.getPackage());
        // The chosen app, "Qoo10", is stored in place of "M18".
        assertEquals("Qoo10", prefs.getLastLoginApp());
    }
}
