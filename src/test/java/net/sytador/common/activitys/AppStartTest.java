package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingSearchKeywordActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.lounge.LoungeDataHelper;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.main.lounge.LoungeViewData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.shopping.sg.tools.LaunchApp;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The app start: launcher, intro, then the home feed loaded from the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough that the feed's rows are laid out, not scrolled off
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the lounge banner is drawn through its mask (ImageUtils), which legacy graphics can't draw
public class AppStartTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        StubApi.use();
        // as a process start does, the app is set up anew, with the test API set (Robolectric keeps the old set-up)
        AppInitializer.clearInstance();
        // and the contents manager: a contents check left on its way by the last test, on that test's queue, is never answered
        ReflectionHelpers.setStaticField(ContentsManager.class, "sInstance", null);
        AppInitializer.getInstance(ctx);
        LaunchApp.decodeFirstPicture(); // on the main thread, before the home's pictures decode on theirs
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
        // on a phone's screen its nation rows show below the language, currency and ship-to headers (their lists closed)
        SelectNationActivity select = Robolectric.buildActivity(SelectNationActivity.class, next).setup().get();
        View page = select.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        assertTrue(select.findViewById(R.id.siteContainer).getHeight() > 0);
        assertTrue(select.findViewById(R.id.expand_siteContainer).getWidth() > 0); // the toggle that shows the other nations' rows
        // Start app moves the app to the nation preselected for the en-US device, the United States, and its contents
        select.findViewById(R.id.btn_start_app).performClick();
        assertTrue(waitFor(() -> "USD:1,SGD:1.35,MYR:4.49".equals(AppInitializer.sApplicationInfo.getPriceCurrency())));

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

        // the nation's side menu contents unlock the side menu, which its button opens
        SideDrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View menu = home.findViewById(R.id.mainLeftMenu);
        assertTrue(waitFor(() -> drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED));
        home.findViewById(R.id.home_left_menu_button).performClick();
        assertTrue(waitFor(() -> {
            drawer.computeScroll(); // Robolectric doesn't draw, so the slide is stepped here
            return drawer.isDrawerOpen(menu);
        }));
        // the bottom bar's category map lists the nation's groups, and its best sellers the tabs of its contents
        home.findViewById(R.id.btnAllCategory).performClick();
        CategoryActivity map = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> texts(map.getWindow().getDecorView()).contains("\nHome & Food\n")));
        home.findViewById(R.id.btnBestSeller).performClick();
        BestSellerActivity best = Robolectric.buildActivity(BestSellerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView tabs = best.findViewById(R.id.category_btn_scroll_layout);
        assertTrue(waitFor(() -> tabs.getAdapter().getItemCount() == 5));
        // the search box holds a keyword of the contents' search box list, which the Search button searches
        String keyword = ((TextView) home.findViewById(R.id.search_input_edit)).getText().toString();
        home.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ShoppingSearchKeywordActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(keyword, search.getStringExtra("keyword"));
    }

    /** A group-buy slot of the feed (its layout holds the slot's image and price) opens the group buy on its goods. */
    @Test
    public void feedGroupBuySlotOpensGroupBuyOnItsGoods() throws Exception {
        Activity home = launch();
        View slots = row(home, 28); // below the group buy's plus rows
        assertTrue(waitFor(() -> slots.findViewById(R.id.groupbuy_sell_price2) != null && slots.findViewById(R.id.groupbuy_item_layout2).getHeight() > 0));
        while (shadowOf(home).getNextStartedActivity() != null) { }
        slots.findViewById(R.id.groupbuy_item_layout2).performClick();
        Intent groupBuy = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupBuyActivity.class.getName(), groupBuy.getComponent().getClassName());
        assertTrue(groupBuy.getStringExtra(DealsBaseActivity.SELECTED_NO_KEY).length() > 0);
    }

    /** The feed's third shopping news row, the last one shown folded, is as wide as the feed, so its title shows. */
    @Test
    public void feedLastFoldedNewsRowShowsItsTitle() throws Exception {
        Activity home = launch();
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("\nNew: Oversized Knit Top\n")));
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        TextView title = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView t = feed.getChildAt(i).findViewById(R.id.news_title);
            if (t != null && "New: Oversized Knit Top".contentEquals(t.getText())) title = t;
        }
        assertTrue(title.getWidth() > 0);
    }

    /** The feed's roulette chance opens today's sale on its goods; food express, omni shopping and gift shop (SG) open their pages and goods. */
    @Test
    public void feedDealBlocksFromTheServerOpenTheirPagesAndGoods() throws Exception {
        Activity home = launchInSingapore();
        View roulette = row(home, 39);
        assertTrue(texts(roulette).contains("\nRoulette Chance\n"));
        Intent sale = tap(home, roulette);
        assertEquals(TodaysSaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("610000014", sale.getStringExtra(DealsBaseActivity.SELECTED_NO_KEY)); // the deepest discount
        String[][] blocks = {{"40", "Food Express", "/gmkt.inc/mobile/qprime/qprimehome.aspx", "41", "goodscode="},
                {"45", "Omni Shopping", "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx", "46", "goodscode="},
                {"42", "Gift Shop", "/gmkt.inc/mobile/deal/giftshop.aspx", "43", "/gmkt.inc/mobile/deal/giftshop.aspx#g_"}};
        for (String[] block : blocks) {
            View title = row(home, Integer.parseInt(block[0]));
            assertTrue(block[1], texts(title).contains("\n" + block[1] + "\n"));
            String url = tap(home, title).getStringExtra("url");
            assertTrue(url, url.endsWith(block[2]));
            assertTrue(block[1], tap(home, row(home, Integer.parseInt(block[3]))).getStringExtra("url").contains(block[4]));
        }
    }

    /** Style today and brand avenue show their pages (the pagers have a height) under their titles, which open their pages; goods, brands and banners open theirs. */
    @Test
    public void feedStyleTodayAndBrandAvenueShowTheirPagesAndOpenThem() throws Exception {
        Activity home = launchInSingapore();
        View style = row(home, 44);
        assertTrue(style.findViewById(R.id.main_st_view_pager).getHeight() > 0);
        assertTrue(texts(style).contains("\nStyle Today\n"));
        assertTrue(tap(home, style.findViewById(R.id.main_st_title_layout)).getStringExtra("url").endsWith("/gmkt.inc/Mobile/Qstyle/Default.aspx"));
        assertTrue(tap(home, style.findViewById(R.id.item1)).getStringExtra("url").contains("goodscode="));

        View brands = row(home, 30);
        assertEquals(((View) brands.getParent()).getWidth(), brands.getWidth());
        assertTrue(brands.findViewById(R.id.viewPager).getHeight() > 0);
        assertTrue(texts(brands).contains("\nBrand Avenue\n"));
        assertTrue(tap(home, brands.findViewById(R.id.title_layout)).getStringExtra("url").endsWith("/gmkt.inc/Mobile/Search/Brand.aspx"));
        View brand = brands.findViewById(R.id.item1);
        assertTrue(tap(home, brand.findViewById(R.id.brandTitleContainer)).getStringExtra("url").contains("/brand/"));
        assertTrue(tap(home, brand).getStringExtra("url").contains("/shop/"));

        View banners = row(home, 31);
        ViewPager pager = banners.findViewById(R.id.home_brand_banner_pager);
        View next = banners.findViewById(R.id.brand_arrow_right);
        assertTrue(next.getWidth() > 0); // the arrows show, one each side
        int shown = pager.getCurrentItem();
        next.performClick();
        assertNotEquals(shown, pager.getCurrentItem());
        assertTrue(tap(home, pager.getChildAt(0)).getStringExtra("url").contains("/brand/"));
    }

    /** The shopping tweets' title opens their time line, a tweet its goods, and More shows five more tweets. */
    @Test
    public void feedTweetsOpenTheirPagesAndMoreShowsMore() throws Exception {
        Activity home = launchInSingapore();
        View title = row(home, 22);
        assertTrue(texts(title).contains("\nShopping Tweets\n"));
        assertTrue(tap(home, title).getStringExtra("url").endsWith("/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx?type=tweet"));
        assertTrue(tap(home, row(home, 23)).getStringExtra("url").contains("goodscode="));
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        assertEquals(5, rows(feed, 23));
        View more = row(home, 24).findViewById(R.id.btnMore);
        assertTrue(more.getHeight() > 0);
        more.performClick();
        assertEquals(10, rows(feed, 23));
    }

    /** Qoobo's best sellers under their title open their goods and shops; box sale's title and goods open the box sale and the goods. */
    @Test
    public void feedQooboBestSellersAndBoxSaleOpenTheirGoods() throws Exception {
        Activity home = launchInSingapore();
        assertTrue(texts(row(home, 32)).contains("\nQoobo Best Sellers\n"));
        View best = row(home, 34);
        assertTrue(tap(home, best).getStringExtra("url").contains("banner_no=1845690"));
        View shop = best.findViewById(R.id.shop_container);
        assertTrue(shop.getHeight() > 0);
        assertTrue(tap(home, shop).getStringExtra("url").contains("/shop/"));

        View boxSale = row(home, 47);
        TextView boxTitle = boxSale.findViewById(R.id.best_seller_title);
        assertTrue(boxTitle.getWidth() > 0);
        assertTrue(tap(home, boxTitle).getStringExtra("url").contains("/gmkt.inc/Deal/TodaysSale.aspx"));
        RecyclerView goods = boxSale.findViewById(R.id.best_seller_recycler_view);
        assertTrue(waitFor(() -> goods.getChildCount() > 0));
        assertTrue(tap(home, goods.getChildAt(0)).getStringExtra("url").contains("goodscode="));
    }

    /** The home of Singapore, whose gates show every section: a test before may have moved the run's nation (statics) to the US. */
    private Activity launchInSingapore() throws InterruptedException {
        DefaultDataManager.getInstance(ctx).setServiceNationType(ServiceNationType.SG);
        AppInitializer.clearInstance();
        AppInitializer.getInstance(ctx);
        CurrencyDataHelper.clearInstance();
        assertTrue(waitFor(() -> "SGD:1,USD:0.74,MYR:3.32".equals(AppInitializer.sApplicationInfo.getPriceCurrency())));
        return launch();
    }

    /** The feed's first row of that view type, once the server's answers hold it, scrolled on screen. */
    private static View row(Activity home, int viewType) throws InterruptedException {
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        assertTrue(String.valueOf(viewType), waitFor(() -> position(feed, viewType) >= 0));
        assertTrue(String.valueOf(viewType), waitFor(() -> {
            feed.scrollToPosition(position(feed, viewType));
            return feed.findViewHolderForAdapterPosition(position(feed, viewType)) != null;
        }));
        return feed.findViewHolderForAdapterPosition(position(feed, viewType)).itemView;
    }

    private static int position(RecyclerView feed, int viewType) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) if (feed.getAdapter().getItemViewType(i) == viewType) return i;
        return -1;
    }

    /** Scrolls the feed to the first row of the type; false while it has none. */
    private static boolean scrollTo(RecyclerView feed, int viewType) {
        int at = feed.getAdapter() == null ? -1 : position(feed, viewType);
        if (at >= 0) feed.scrollToPosition(at);
        return at >= 0;
    }

    private static int rows(RecyclerView feed, int viewType) {
        int count = 0;
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) if (feed.getAdapter().getItemViewType(i) == viewType) count++;
        return count;
    }

    /** Taps the view and returns what it started. */
    private static Intent tap(Activity home, View view) {
        while (opened(home) != null) { }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return opened(home);
    }

    /** The row of the home's feed that holds a view with that id (and, when given, that text), or null. */
    private static View row(Activity home, int id, String text) {
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            View v = feed.getChildAt(i).findViewById(id);
            if (v != null && (text == null || texts(feed.getChildAt(i)).contains("\n" + text + "\n"))) return feed.getChildAt(i);
        }
        return null;
    }

    /** The page opened last (a link opens in a new task, from the application). */
    private static Intent opened(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The main banners come from the server's newer banner contents: a banner opens its link, the page counter
     * (from 5 banners) expands them into rows and the footer's fold control folds them.
     */
    @Test
    public void feedMainBannersOpenTheirLinksExpandFromTheCounterAndFoldFromTheFooter() throws Exception {
        Activity home = launch();
        assertTrue(waitFor(() -> row(home, R.id.navi_bg, null) != null && home.findViewById(R.id.btn_open).isShown()));
        ViewPager pager = home.findViewById(R.id.home_banner_pager);
        assertTrue(tap(home, pager.getChildAt(0)).getStringExtra("url").contains("/gmkt.inc/Mobile/Event/"));
        View counter = home.findViewById(R.id.navi_bg);
        assertTrue(counter.getHeight() > 0);
        counter.performClick();
        assertTrue(waitFor(() -> row(home, R.id.image_banner_view, null) != null && row(home, R.id.btn_fold, null) != null));
        View fold = row(home, R.id.btn_fold, null).findViewById(R.id.btn_fold);
        assertTrue(fold.getHeight() > 0);
        fold.performClick();
        assertTrue(waitFor(() -> row(home, R.id.image_banner_view, null) == null));
    }

    /** The middle banner's arrows step to the next banner, which opens its link. */
    @Test
    public void feedMiddleBannerArrowStepsToTheNextBanner() throws Exception {
        Activity home = launch();
        assertTrue(waitFor(() -> row(home, R.id.arrow_right, null) != null));
        View middle = row(home, R.id.arrow_right, null);
        ViewPager pager = middle.findViewById(R.id.home_banner_pager);
        int before = pager.getCurrentItem();
        View arrow = middle.findViewById(R.id.arrow_right);
        assertTrue(arrow.getWidth() > 0);
        arrow.performClick();
        assertTrue(pager.getCurrentItem() != before);
    }

    /** The keyword row shows the contents' hot keywords and, on its second tab, the popular shops, which open their shop. */
    @Test
    public void feedKeywordRowShowsHotKeywordsAndPopularShops() throws Exception {
        Activity home = launch();
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        assertTrue(waitFor(() -> { // the row is near the feed's end
            if (feed.getAdapter() != null) feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return row(home, R.id.grid_view, "cable") != null;
        }));
        View keywords = row(home, R.id.grid_view, null);
        keywords.findViewById(R.id.popular_keyword).performClick();
        assertTrue(waitFor(() -> row(home, R.id.grid_view, "Gadget Bay") != null));
        ViewGroup grid = keywords.findViewById(R.id.grid_view);
        View shop = grid.getChildAt(0); // the first of the ranking: the shop of the most sold goods
        assertTrue(tap(home, shop).getStringExtra("url").endsWith("/shop/gadgetbay"));
    }

    /** The shopping news show their title; expanded from the header, they fold from the footer's fold control. */
    @Test
    public void feedNewsExpandFromTheHeaderAndFoldFromTheFooter() throws Exception {
        Activity home = launch();
        RecyclerView feed = home.findViewById(R.id.scroll_view); // the news sits below today's sale, whose rounds depend on the hour
        assertTrue(waitFor(() -> scrollTo(feed, 210) && row(home, R.id.btn_open, "Shopping News") != null));
        row(home, R.id.btn_open, "Shopping News").findViewById(R.id.btn_open).performClick();
        assertTrue(waitFor(() -> scrollTo(feed, 212) && row(home, R.id.text_fold, "Fold") != null));
        View fold = row(home, R.id.text_fold, "Fold").findViewById(R.id.btn_fold);
        assertTrue(fold.getHeight() > 0);
        fold.performClick();
        assertTrue(waitFor(() -> row(home, R.id.text_fold, "Fold") == null));
    }

    /** The group category row shows each group of the contents side by side, with its icon; a group opens its screen. */
    @Test
    public void feedGroupCategoryRowShowsEachGroupAndOpensIt() throws Exception {
        Activity home = launch();
        RecyclerView feed = home.findViewById(R.id.scroll_view);
        // the bundled contents' groups, or the newer ones of the server when they come before the feed is filled
        assertTrue(waitFor(() -> scrollTo(feed, 38) && row(home, R.id.main_category_title, "Digital") != null));
        RecyclerView groups = (RecyclerView) row(home, R.id.main_category_title, "Digital");
        assertEquals(groups.getAdapter().getItemCount(), groups.getChildCount());
        View last = groups.getChildAt(groups.getChildCount() - 1);
        assertTrue(last.getRight() <= groups.getWidth() && last.findViewById(R.id.main_category_image).getWidth() > 0);
        Intent group = tap(home, last);
        assertEquals(GroupCategoryActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(String.valueOf(groups.getChildCount()), group.getStringExtra("groupPosition")); // the groups are 1, 2, 3 and on
    }

    /** The home, as the nation's choice starts it anew, floats the lounge event over the bottom bar: its close button hides it, its tap opens the event page. */
    @Test
    public void loungeBannerClosesFromItsButtonAndOpensItsEventPage() throws Exception {
        LoungeView lounge = homeAfterTheNationChoice().findViewById(R.id.laougeView);
        View banner = lounge.findViewById(R.id.loungeContainer);
        View close = lounge.findViewById(R.id.btnClose);
        assertTrue(waitFor(() -> banner.isShown() && lounge.getImage().getHeight() > 0 && close.getWidth() > 0));
        close.performClick();
        assertTrue(waitFor(() -> !banner.isShown()));

        Activity home = homeAfterTheNationChoice();
        LoungeView again = home.findViewById(R.id.laougeView);
        assertTrue(waitFor(() -> again.findViewById(R.id.loungeContainer).isShown()));
        Intent page = tap(home, again.getImage());
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/gmkt.inc/Mobile/Event/Qlounge.aspx?banner_no=1"));
        assertFalse(again.findViewById(R.id.loungeContainer).isShown());
    }

    /** The home as the nation selection's Start starts it again: the lounge's shown events forgotten, the intro passed. */
    private Activity homeAfterTheNationChoice() {
        LoungeDataHelper.INSTANCE.setLoungeViewData(new LoungeViewData());
        Intent home = new Intent(ctx, IntroBannerActivity.class).putExtra(IntroBannerActivity.INTRO_PASS, true);
        return Robolectric.buildActivity(IntroBannerActivity.class, home).setup().get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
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
