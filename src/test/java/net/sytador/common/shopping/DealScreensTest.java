package net.sytador.common.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.adapter.ChangeShipToSelectorAdapter;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter;
import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter;
import net.sytador.common.shopping.main.holders.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holders.TopMenuHolder;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.shopping.bestseller.BestSellerDataHelper;
import net.sytador.common.shopping.main.timesale.BannerPagerAdapter;
import net.sytador.common.shopping.main.timesale.TimeSaleDataHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.MainTimeSaleTimerView;
import net.sytador.common.views.TodaysDealViewHolderQuube;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The deal screens, started by their intents, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DealScreensTest {
    private Context ctx;
    private String api;
    private String shipTo;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
        shipTo = AppUtils.getFirstShipToNation(ctx);
    }

    // ---- one test a screen ----

    @Test
    public void timeSaleShowsTheServersOngoingDeals() throws Exception {
        Activity screen = start(TimeSaleActivity.class, new Intent());
        JsonArray ongoing = ask("GetShoppingAppTimeSaleAPI", "{ctg:'0',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("OnGoing");
        assertTrue(listShows(screen, R.id.recycler_view, name(ongoing, 0)));
    }

    @Test
    public void dailyDealShowsTheDealsOfTheCategoryItWasStartedFor() throws Exception {
        Activity screen = start(DailyDealActivity.class, new Intent().putExtra("category_key", "100000003"));
        JsonArray deals = ask("GetShoppingAppDailyDealAPI", "{ctg:'100000003',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("DealItems");
        assertTrue(listShows(screen, R.id.recycler_view, name(deals, 0)));
    }

    @Test
    public void groupBuyKeywordSearchShowsTheMatchingGroupBuys() throws Exception {
        Activity screen = start(GroupBuyActivity.class, new Intent().putExtra("search_keyword", "dress"));
        JsonArray found = ask("GetShoppingAppGroupBuy", "{ctg:'0',keyword:'dress',ship_to:'" + shipTo + "'}").getAsJsonArray("ItemList");
        assertTrue(listShows(screen, R.id.recycler_view, name(found, 0)));
    }

    @Test
    public void bestSellerShowsTheServersBestSellers() throws Exception {
        Activity screen = start(BestSellerActivity.class, new Intent().putExtra("groupThirtyNo", "0"));
        JsonArray best = ask("GetShoppingAppBestSellerItemAPI", "{group_code:'0',ship_to:'" + shipTo + "'}").getAsJsonArray("BestSellerItems");
        assertTrue(listShows(screen, R.id.recycler_view, name(best, 0)));
    }

    @Test
    public void todaysSaleShowsTheRunningTimeSales() throws Exception {
        Activity screen = start(TodaysSaleActivity.class, new Intent());
        JsonArray timeSale = ask("GetShoppingAppTodaysSaleItemListAPI_600", "{fit_items:''}").getAsJsonArray("TimeSale");
        assertTrue(listShows(screen, R.id.today_sale_recycler_view, name(timeSale, 0)));
    }

    @Test
    public void sectionSearchReturnsALinkThatTheResultScreenSearches() throws Exception {
        JsonArray ongoing = ask("GetShoppingAppTimeSaleAPI", "{ctg:'0',ship_to:'ALL'}").getAsJsonArray("OnGoing");
        String word = name(ongoing, 0).split(" ")[0];
        Activity search = start(SectionSearchActivity.class, new Intent().putExtra("startPage", "Time Sale").putExtra("pageType", "T"));
        ((EditText) search.findViewById(R.id.search_input_edit)).setText(word);
        assertTrue(listShows(search, R.id.recyclerView, name(ongoing, 0)));
        search.findViewById(R.id.search_button).performClick();
        String link = shadowOf(search).getResultIntent().getStringExtra("sectionSearchInfo");
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        Activity result = start(SectionResultActivity.class, new Intent().putExtra("sectionSearchInfo", link));
        assertTrue(listShows(result, R.id.section_recycler_view, name(ongoing, 0)));
    }

    /** A result screen started without a search closes at once, and is torn down without a crash. */
    @Test
    public void sectionResultWithoutASearchClosesAndIsDestroyed() {
        ActivityController<SectionResultActivity> screen = Robolectric.buildActivity(SectionResultActivity.class,
                new Intent(ctx, SectionResultActivity.class)).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    // ---- the rules under them ----

    /** "More" asks for the deals after the last one shown, and the list ends when a page comes back short or empty. */
    @Test
    public void dailyDealMorePagesFollowOnAndEnd() throws Exception {
        DailyDealActivity screen = start(DailyDealActivity.class, new Intent());
        JsonArray all = ask("GetShoppingAppDailyDealAPI", "{ctg:'0',gender:'W',ship_to:'" + shipTo + "',page_size:'100'}").getAsJsonArray("DealItems");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        DailyDealAdapter adapter = (DailyDealAdapter) list.getAdapter();
        waitFor(() -> adapter.getFirstItem() != null);
        for (int page = 0; page < 5 && adapter.isMoreVisible(); page++) {
            int before = adapter.getItemCount();
            adapter.requestMoreItems();
            waitFor(() -> adapter.getItemCount() != before);
        }
        assertFalse(adapter.isMoreVisible());
        int dealRows = 0;
        for (int p = 0; p < adapter.getItemCount(); p++) dealRows += adapter.getItemViewType(p) == 5 ? 1 : 0;
        assertEquals(all.size(), dealRows);
        assertTrue(listShows(screen, R.id.recycler_view, name(all, all.size() - 1)));
    }

    /** A language change starts the screen again before the old one is gone; the old one's teardown leaves the new one its deals. */
    @Test
    public void dailyDealStartedAgainForALanguageStillShowsItsDeals() throws Exception {
        Intent intent = new Intent(ctx, DailyDealActivity.class).putExtra("category_key", "100000003");
        JsonArray deals = ask("GetShoppingAppDailyDealAPI", "{ctg:'100000003',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("DealItems");
        ActivityController<DailyDealActivity> old = Robolectric.buildActivity(DailyDealActivity.class, intent).setup();
        assertTrue(listShows(old.get(), R.id.recycler_view, name(deals, 0)));
        old.pause();
        ActivityController<DailyDealActivity> again = Robolectric.buildActivity(DailyDealActivity.class, new Intent(intent)).create();
        started.add(again);
        old.stop().destroy();
        again.start().resume().visible();
        assertTrue(listShows(again.get(), R.id.recycler_view, name(deals, 0)));
    }

    /** A category tab asks the server for that category, and only its deals are shown. */
    @Test
    public void timeSaleCategoryTabShowsOnlyThatCategory() throws Exception {
        Activity screen = start(TimeSaleActivity.class, new Intent());
        TimeSaleDataHelper helper = TimeSaleDataHelper.Companion.getInstance(ctx);
        helper.requestItemAPI("100000004");
        JsonArray deals = ask("GetShoppingAppTimeSaleAPI", "{ctg:'100000004',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("OnGoing");
        waitFor(() -> "100000004".equals(helper.getCurrentCTG()) && helper.getItemCount() == deals.size());
        assertTrue(listShows(screen, R.id.recycler_view, deals.size() > 0 ? name(deals, 0) : ctx.getString(R.string.main_time_sale_no_item)));
    }

    /** A gender tab of the deal screens' tab row marks itself and shows that gender's deals: Men's Fashion has none for women. */
    @Test
    public void dailyDealGenderTabShowsThatGendersDeals() throws Exception {
        Activity screen = start(DailyDealActivity.class, new Intent().putExtra("category_key", "100000002"));
        JsonArray men = ask("GetShoppingAppDailyDealAPI", "{ctg:'100000002',gender:'M',ship_to:'" + shipTo + "'}").getAsJsonArray("DealItems");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, ctx.getString(R.string.bestseller_men)) != null);
        assertTrue(listShows(screen, R.id.recycler_view, ctx.getString(R.string.main_time_sale_no_item)));
        View tab = withText(list, ctx.getString(R.string.bestseller_men));
        tab.performClick();
        assertTrue(tab.isSelected());
        assertTrue(listShows(screen, R.id.recycler_view, name(men, 0)));
    }

    /** The timer shows the time left in its largest units, and at the end asks for the next round. */
    @Test
    public void timeSaleTimerCountsDownAndReloadsAtTheEnd() throws Exception {
        MainTimeSaleTimerView timer = new MainTimeSaleTimerView(ctx);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        boolean[] reloaded = {false};
        timer.setRequestTimeSaleApiListener(() -> reloaded[0] = true);
        timer.setEndTime(format.format(new Date(System.currentTimeMillis() + (3600 + 120 + 6) * 1000L)));
        timer.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01", ((TextView) timer.findViewById(R.id.time_hour)).getText().toString());
        assertEquals("02", ((TextView) timer.findViewById(R.id.time_min)).getText().toString());
        assertFalse(reloaded[0]);

        timer.setEndTime(format.format(new Date(System.currentTimeMillis() - 1000)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00", ((TextView) timer.findViewById(R.id.time_sec)).getText().toString());
        assertTrue(reloaded[0]);
        timer.stopTimer();
    }

    /** A banner pager set with one banner whose list then grows to three: it shows the first banner and tells its listener so. */
    @Test
    public void bannerPagerThatStartsLoopingShowsTheFirstBanner() {
        MainLoopViewPager pager = new MainLoopViewPager(ctx);
        List<DailyDealInfo.Banner> banners = new ArrayList<>(Collections.singletonList(new DailyDealInfo.Banner()));
        pager.setAdapter(new BannerPagerAdapter(ctx, banners) {
            @Override
            public void startWebActivity(String url) {
            }
        });
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        banners.add(new DailyDealInfo.Banner());
        banners.add(new DailyDealInfo.Banner());
        pager.getAdapter().notifyDataSetChanged();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Collections.singletonList(0), selected);
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup();
        started.add(screen);
        return screen.get();
    }

    /** Screens are left as a person leaves them, so the shared data helpers drop their observers; the nations set are undone. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : started) screen.pause().stop().destroy();
        DefaultDataManager.getInstance(ctx).setServiceNationType(null); // the preferences' holders outlive a test
        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "");
    }

    private JsonObject ask(String method, String body) throws Exception {
        return answer(method, body).getAsJsonObject();
    }

    /** The stand-in server's answer to one method, as the app would ask it. */
    private JsonElement answer(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + "/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(JsonParser.parseString(body).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private static String name(JsonArray goods, int index) {
        assertTrue("the server has no such deal", goods.size() > index);
        return goods.get(index).getAsJsonObject().get("GD_NM").getAsString();
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper (answers come on other threads) until the condition holds. */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.met());
    }

    /** True when some row of the list, as its adapter binds it, shows the text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean listShows(Activity activity, int listId, String text) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        assertNotNull(list);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(p));
                adapter.bindViewHolder(row, p);
                if (texts(row.itemView).contains(text)) return true;
            }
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

    // ---- best sellers, top menu, page history ----

    /** With ship-to SG a category that has no goods shipped from there shows its goods from all nations; a gender tab its gender's. */
    @Test
    public void bestSellerCategoryAndGenderTabsShowThatGroupsGoods() throws Exception {
        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "SG");
        BestSellerActivity screen = start(BestSellerActivity.class, new Intent().putExtra("groupThirtyNo", "0"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        JsonObject all = ask("GetShoppingAppBestSellerItemAPI", "{group_code:'0',ship_to:'SG'}");
        waitFor(() -> firstBestSeller(list).contains(name(all.getAsJsonArray("BestSellerItems"), 0)));

        RecyclerView.ViewHolder tabs = list.getAdapter().createViewHolder(list, 0); // the gender and ship-to row
        withText(tabs.itemView, ctx.getString(R.string.bestseller_men)).performClick();
        waitFor(() -> firstBestSeller(list).contains(name(all.getAsJsonArray("MaleBestSellerItems"), 0)));

        RecyclerView categories = screen.findViewById(R.id.category_btn_scroll_layout);
        waitFor(() -> withText(categories, "Beauty") != null); // the tabs side by side, each as wide as its name
        ((View) withText(categories, "Beauty").getParent()).performClick();
        JsonArray beauty = ask("GetShoppingAppBestSellerItemAPI", "{group_code:'2',ship_to:'SG'}").getAsJsonArray("BestSellerItems");
        waitFor(() -> firstBestSeller(list).contains(name(beauty, 0)));
        assertEquals(View.GONE, screen.findViewById(R.id.error_view).getVisibility());
    }

    /** The data helper reports an error with null: the screen stops loading and stays. */
    @Test
    public void bestSellerTakesTheHelpersErrorNull() throws Exception {
        BestSellerActivity screen = start(BestSellerActivity.class, new Intent());
        screen.update(BestSellerDataHelper.Companion.getInstance(ctx), null);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());
    }

    /** The ship-to dialog's list, when no nation has a display order (so no top block): all nations under All, the selected one found, with or without recent ship-tos. */
    @Test
    public void shipToListWithoutDisplayOrderListsEveryNation() {
        for (String[] recent : new String[][] {{"SG", "MY"}, {}}) {
            ChangeShipToSelectorAdapter adapter = new ChangeShipToSelectorAdapter(ctx);
            adapter.setSelectedShipTo("SG");
            adapter.setData(new ArrayList<>(List.of(new SideMenuDataList.SecondDepthData("1", "", "Singapore", "Y", "SG"),
                    new SideMenuDataList.SecondDepthData("2", "", "Malaysia", "Y", "MY"))), recent);
            assertEquals(3, adapter.getItemCount());
            assertEquals(2, adapter.getSelectedPosition());
        }
    }

    /** Each of the home's top-menu deal icons opens its screen, and the Live icon the page of a live cast. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp-xhdpi") // the home's rows are laid out
    public void homeTopMenuIconsOpenTheirScreens() throws Exception {
        ShoppingMainActivity home = start(ShoppingMainActivity.class, new Intent());
        String[][] corners = {{"Time Sale", TimeSaleActivity.class.getName()}, {"Daily Deal", DailyDealActivity.class.getName()},
                {"Group Buy", GroupBuyActivity.class.getName()}, {"Best Sellers", BestSellerActivity.class.getName()},
                {"Today's Sale", TodaysSaleActivity.class.getName()}};
        for (String[] corner : corners) {
            waitFor(() -> topMenuIcon(home.getWindow().getDecorView(), corner[0]) != null);
            topMenuIcon(home.getWindow().getDecorView(), corner[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(corner[0], corner[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        JsonArray onAir = answer("GetShoppingAppLiveCastOnAirResult_600", "{}").getAsJsonArray();
        topMenuIcon(home.getWindow().getDecorView(), "Live").performClick(); // the page of the cast on air, else of the next
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, onAir.size() > 0 ? url.equals(onAir.get(0).getAsJsonObject().get("CONNECT_URL").getAsString()) : url.startsWith(api + "/live/"));
    }

    /** A top menu of five entries shows all five, the fifth in the second row, which opens its page. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp-xhdpi") // the home's rows are laid out
    public void homeTopMenuOfFiveEntriesShowsAllFive() throws Exception {
        ShoppingMainActivity home = start(ShoppingMainActivity.class, new Intent());
        waitFor(() -> topMenuIcon(home.getWindow().getDecorView(), "Time Sale") != null);
        View row = topMenuIcon(home.getWindow().getDecorView(), "Time Sale");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        TopMenuHolder menu = (TopMenuHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
        List<MainKeyCornersData> five = new Gson().fromJson(answer("GetShoppingAppMainKeyCornersAPI_550", "{country:''}"), MainKeyCornersList.class).subList(0, 5);
        menu.bindData(five);
        for (MainKeyCornersData corner : five) {
            View icon = topMenuIcon(menu.itemView, corner.getTitle());
            assertNotNull(corner.getTitle(), icon);
            assertEquals(corner.getTitle(), View.VISIBLE, icon.getVisibility());
        }
        topMenuIcon(menu.itemView, five.get(4).getTitle()).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    /** A group-buy row bound again with two deals after three: its emptied third card opens nothing, the first its deal. */
    @Test
    public void groupBuyRowsEmptiedCardOpensNoEarlierDeal() throws Exception {
        ShoppingMainActivity home = start(ShoppingMainActivity.class, new Intent());
        MobileAppDealItems deals = new Gson().fromJson(ask("GetShoppingAppGroupBuy", "{ctg:'0',keyword:'',ship_to:'ALL'}")
                .getAsJsonArray("ItemList"), MobileAppDealItems.class);
        assertTrue("the server has three group buys", deals.size() >= 3);
        GroupBuySimpleViewHolder row = new GroupBuySimpleViewHolder(LayoutInflater.from(home).inflate(R.layout.item_main_groupbuy_simple, new FrameLayout(home), false));
        row.bind(deals.subList(0, 3));
        row.bind(deals.subList(0, 2));
        row.itemView.findViewById(R.id.groupbuy_item_layout3).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        row.itemView.findViewById(R.id.groupbuy_item_layout1).performClick();
        assertEquals(deals.get(0).getGdNo(), shadowOf(home).getNextStartedActivity().getStringExtra(DealsBaseActivity.SELECTED_NO_KEY));
    }

    /** A deal page left is written to the page history that its history button opens; a best sellers entry restores its group. */
    @Test
    public void dealPagesAreWrittenToTheHistoryAndRestored() throws Exception {
        PageLogPreference.getInstance(ctx).clearData();
        ActivityController<TimeSaleActivity> timeSale = Robolectric.buildActivity(TimeSaleActivity.class, new Intent(ctx, TimeSaleActivity.class)).setup();
        started.add(timeSale);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bottom buttons answer after 500 ms
        timeSale.get().findViewById(R.id.btnPageLog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = shadowOf(timeSale.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        timeSale.pause();
        HistoryActivity historyScreen = start(HistoryActivity.class, history);
        android.widget.ListView logged = historyScreen.findViewById(R.id.history_list_view);
        waitFor(() -> logged.getAdapter().getCount() == 3); // Time Sale between the header and footer spacers
        assertEquals(timeSale.get().getPageTitle(), ((PageLogData) logged.getAdapter().getItem(1)).getTitle());

        ActivityController<BestSellerActivity> best = Robolectric.buildActivity(BestSellerActivity.class,
                new Intent(ctx, BestSellerActivity.class).putExtra("groupThirtyNo", "3")).setup();
        started.add(best);
        best.pause();
        PageUri.startRestoreActivity(historyScreen, PageLogPreference.getInstance(ctx).getPageLogList().get(0).getUri());
        BestSellerActivity restored = start(BestSellerActivity.class, shadowOf(historyScreen).getNextStartedActivity());
        assertEquals("3", restored.getMSelectedGroupCode());
    }

    /** The texts of the first best seller: the row after the gender and ship-to row (view type 0). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String firstBestSeller(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int p = 0; p + 1 < adapter.getItemCount(); p++) {
            if (adapter.getItemViewType(p) != 0) continue;
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(p + 1));
            adapter.bindViewHolder(row, p + 1);
            return texts(row.itemView);
        }
        return "";
    }

    /** The view under root that shows the text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A top-menu icon's title: it carries its link as the tag under its own id. */
    private static View topMenuIcon(View root, String title) {
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText()) && root.getTag(root.getId()) instanceof String) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = topMenuIcon(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Today's Sale opens at its top with its header and bottom bar shown: its first row, a spacer, has a height. */
    @Test
    public void todaysSaleOpensWithItsHeaderAndBottomBarShown() throws Exception {
        Activity screen = start(TodaysSaleActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.today_sale_recycler_view);
        waitFor(() -> list.getChildCount() > 2); // the loaded rows are laid out
        assertEquals(0f, screen.findViewById(R.id.header_view).getTranslationY(), 0f);
        assertEquals(0f, screen.findViewById(R.id.bottom_view).getTranslationY(), 0f);
    }

    /** A time sale with no quantity cap, so no remaining count, shows its sold count and not sold out. */
    @Test
    public void todaysSaleTimeSaleWithoutACapIsNotSoldOut() throws Exception {
        JsonObject deal = ask("GetShoppingAppTodaysSaleItemListAPI_600", "{fit_items:''}").getAsJsonArray("TimeSale").get(0).getAsJsonObject();
        deal.remove("TIME_SALE_LIMIT_REMAIN_CNT");
        View row = LayoutInflater.from(ctx).inflate(R.layout.comm_item_todays_sale_quube, new FrameLayout(ctx), false);
        new TodaysDealViewHolderQuube(row, 0).bindData(new Gson().fromJson(deal, SytadorSearchAPIResult.class));
        assertFalse(texts(row).contains(ctx.getString(R.string.timesale_soldout)));
    }

    /** A tap on a time sale or daily deal row (its name) opens that goods page. */
    @Test
    @SuppressWarnings("unchecked")
    public void timeSaleAndDailyDealRowsOpenTheirGoods() throws Exception {
        JsonObject timeSale = ask("GetShoppingAppTimeSaleAPI", "{ctg:'0',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("OnGoing").get(0).getAsJsonObject();
        JsonObject dailyDeal = ask("GetShoppingAppDailyDealAPI", "{ctg:'0',gender:'W',ship_to:'" + shipTo + "'}").getAsJsonArray("DealItems").get(0).getAsJsonObject();
        Object[][] screens = {{TimeSaleActivity.class, timeSale}, {DailyDealActivity.class, dailyDeal}};
        for (Object[] screen : screens) {
            Activity deals = start((Class<? extends Activity>) screen[0], new Intent());
            JsonObject goods = (JsonObject) screen[1];
            RecyclerView list = deals.findViewById(R.id.recycler_view);
            waitFor(() -> withText(list, goods.get("GD_NM").getAsString()) != null);
            View row = withText(list, goods.get("GD_NM").getAsString());
            while (!row.isClickable()) row = (View) row.getParent(); // the tap goes to the view that takes it
            row.performClick();
            Intent opened = shadowOf(deals).getNextStartedActivity();
            assertTrue(opened.getStringExtra("url").endsWith("goodscode=" + goods.get("GD_NO").getAsString()));
        }
    }

    // ---- the category row, coming rounds, gender tabs, group buy and best sellers as a person sees them ----

    /** The category row scrolls sideways: its last button, Food, is brought on screen and tapped; each title has room and a picture. */
    @Test
    public void timeSaleCategoryRowScrollsToFoodWhoseTapShowsFood() throws Exception {
        TimeSaleDataHelper helper = TimeSaleDataHelper.Companion.getInstance(ctx); // the screen's (a lookup resets its category)
        Activity screen = start(TimeSaleActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.category_btn_layout) != null && withText(screen.findViewById(R.id.category_btn_layout), "Food") != null);
        ViewGroup buttons = screen.findViewById(R.id.category_btn_layout);
        waitFor(() -> buttons.getChildAt(0).findViewById(R.id.shopping_home_group_icon).getBackground() != null); // its picture is loaded
        HorizontalScrollView row = screen.findViewById(R.id.category_btn_scroll_layout);
        row.scrollTo(buttons.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView food = (TextView) withText(buttons, "Food");
        assertTrue(food.getHeight() >= food.getLineHeight());
        assertTrue("Food is on screen", food.getGlobalVisibleRect(new Rect()));
        View button = food;
        while (!button.isClickable()) button = (View) button.getParent(); // the tap goes to the view that takes it
        button.performClick();
        waitFor(() -> "100000006".equals(helper.getCurrentCTG()));
    }

    /** A coming round's goods opens when tapped; a round with nothing for the category says so (Home & Living has no time sales). */
    @Test
    public void timeSaleComingGoodsOpensAndAnEmptyRoundSaysSo() throws Exception {
        DefaultDataManager.getInstance(ctx).setServiceNationType(ServiceNationType.SG); // SG shows a coming round even when empty
        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "SG");
        JsonArray coming = ask("GetShoppingAppTimeSaleAPI", "{ctg:'0',gender:'W',ship_to:'SG'}").getAsJsonArray("UpComing1");
        Activity screen = start(TimeSaleActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        if (coming.size() > 0) { // a round later today (none after 21:00)
            String goods = name(coming, 0);
            View[] row = {null};
            waitFor(() -> (row[0] = boundRow(list, r -> r.findViewById(R.id.upcoming_item_layout) != null && texts(r).contains(goods))) != null);
            View name = withText(row[0], goods);
            while (!name.isClickable()) name = (View) name.getParent(); // the tap goes to the view that takes it
            name.performClick();
            assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").endsWith("goodscode=" + coming.get(0).getAsJsonObject().get("GD_NO").getAsString()));
        }
        TimeSaleDataHelper.Companion.getInstance(ctx).requestItemAPI("100000005");
        waitFor(() -> boundRow(list, r -> r.findViewById(R.id.no_item_view) != null && r.findViewById(R.id.no_item_view).getVisibility() == View.VISIBLE
                && texts(r.findViewById(R.id.no_item_view)).contains(ctx.getString(R.string.main_time_sale_upcoming_no_item))) != null);
    }

    /** Malaysia's deal screens have the gender tab: it reads Women and Men, and Men shows the men's deals. */
    @Test
    public void malaysiaGenderTabReadsWomenAndMenAndShowsMensDeals() throws Exception {
        DefaultDataManager.getInstance(ctx).setServiceNationType(ServiceNationType.MY);
        Activity screen = start(DailyDealActivity.class, new Intent().putExtra("category_key", "100000002"));
        JsonArray men = ask("GetShoppingAppDailyDealAPI", "{ctg:'100000002',gender:'M',ship_to:'" + AppUtils.getFirstShipToNation(ctx) + "'}").getAsJsonArray("DealItems");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, ctx.getString(R.string.bestseller_women)) != null && withText(list, ctx.getString(R.string.bestseller_men)) != null);
        assertEquals(R.id.man_text, withText(list, ctx.getString(R.string.bestseller_men)).getId());
        withText(list, ctx.getString(R.string.bestseller_men)).performClick();
        assertTrue(listShows(screen, R.id.recycler_view, name(men, 0)));
    }

    /**
     * Group Buy shows its title row, its plus section (the premier group buys) with each goods' recommend count, and the
     * promoted keyword as the search hint; with five or more share-plus goods their row ends with More, which opens them.
     */
    @Test
    public void groupBuyShowsTitlePlusSectionHintAndSharePlusMore() throws Exception {
        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "SG");
        JsonObject page = ask("GetShoppingAppGroupBuy", "{ctg:'0',keyword:'',ship_to:'SG'}");
        JsonObject plus = page.getAsJsonArray("PlusItemList").get(0).getAsJsonObject();
        Activity screen = start(GroupBuyActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> boundRow(list, r -> withText(r, ctx.getString(R.string.menu_group_buy)) != null) != null);
        waitFor(() -> boundRow(list, r -> withText(r, ctx.getString(R.string.main_group_buy_plus_title)) != null) != null);
        String plusRow = texts(boundRowWithText(list, plus.get("GD_NM").getAsString()));
        assertTrue(plusRow, plusRow.contains(plus.get("RECOMMEND_CNT").getAsString() + " "));
        EditText search = (EditText) boundRowWithId(list, R.id.groupbuy_edit_text).findViewById(R.id.groupbuy_edit_text);
        assertEquals(page.get("KeywordBanner").getAsString(), search.getHint().toString());
        assertFalse(search.getHint().toString().isEmpty());

        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "ALL"); // the shops of every nation's group buys
        Activity all = start(GroupBuyActivity.class, new Intent());
        RecyclerView allList = all.findViewById(R.id.recycler_view);
        RecyclerView sharePlus = (RecyclerView) boundRowWithId(allList, R.id.gb_share_plus_recycler_view).findViewById(R.id.gb_share_plus_recycler_view);
        int last = sharePlus.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder more = sharePlus.getAdapter().createViewHolder(sharePlus, sharePlus.getAdapter().getItemViewType(last));
        View word = withText(more.itemView, ctx.getString(R.string.more));
        assertNotNull("the share-plus row ends with More", word);
        while (!word.isClickable()) word = (View) word.getParent();
        word.performClick();
        GroupBuyAdapter adapter = (GroupBuyAdapter) allList.getAdapter();
        waitFor(() -> "11".equals(adapter.getCurrentCtg()));
    }

    /** Best Sellers opened with no group shows all groups with its All/Women/Men tabs, and the Qoobo header above its recommendations. */
    @Test
    public void bestSellerFirstOpenShowsItsTabsAndQooboHeader() throws Exception {
        BestSellerActivity screen = start(BestSellerActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View tabs = boundRowWithId(list, R.id.select_tab_gender);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.select_tab_gender).getVisibility());
        assertTrue(listShows(screen, R.id.recycler_view, ctx.getString(R.string.qoobo_bestseller)));
    }

    /** The first row of the list, as its adapter binds it, that shows the text. */
    private static View boundRowWithText(RecyclerView list, String text) throws InterruptedException {
        View[] found = {null};
        waitFor(() -> (found[0] = boundRow(list, row -> texts(row).contains(text))) != null);
        return found[0];
    }

    /** The first row of the list, as its adapter binds it, that holds a view with the id. */
    private static View boundRowWithId(RecyclerView list, int id) throws InterruptedException {
        View[] found = {null};
        waitFor(() -> (found[0] = boundRow(list, row -> row.findViewById(id) != null)) != null);
        return found[0];
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View boundRow(RecyclerView list, java.util.function.Predicate<View> wanted) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(p));
            adapter.bindViewHolder(row, p);
            if (wanted.test(row.itemView)) return row.itemView;
        }
        return null;
    }
}
