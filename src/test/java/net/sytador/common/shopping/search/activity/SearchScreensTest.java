package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchOtherInfoResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TweetPlusInfo;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.TweetPlusQuubeViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The search screens, started by their intents against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough that the result rows are laid out, not scrolled off
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shop pictures are drawn through their masks (ImageUtils), which legacy graphics can't draw
public class SearchScreensTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        StubApi.use();
        PreferenceManager.getInstance(ctx).clearSearchKeyword();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the main looper until the window's texts pass the check (answers come on other threads); returns them. */
    static String waitFor(Activity activity, Predicate<String> check) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 100 && !check.test(texts); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = texts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    /** Like waitFor, on the texts of the result list's goods rows alone (the sections above and below name goods too). */
    static String waitForGoods(SearchTotalActivity activity, Predicate<String> check) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Supplier<String> goods = () -> {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == SearchKeywordAdapter.ITEMS) out.append(texts(list.getChildAt(i)));
            }
            return out.toString();
        };
        waitFor(activity, t -> check.test(goods.get()));
        return goods.get();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the view as a person does: on it, or on the nearest view around it that takes taps. */
    static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first shown view under root showing exactly that text. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The adapter's row notifications from now on, as "inserted 5+3", "removed 8+1" or "changed 9+1". */
    static List<String> notifications(RecyclerView.Adapter<?> adapter) {
        List<String> out = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                out.add("all changed");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                out.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                out.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                out.add("removed " + positionStart + "+" + itemCount);
            }
        });
        return out;
    }

    /** The url of the web page the last tap opened. */
    static String openedUrl() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("url");
    }

    @Test
    public void keywordSearchShowsTheServersGoodsAndSortReordersThem() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shoes"));
        String texts = waitFor(activity, t -> t.contains("Leather Loafers"));
        assertTrue(texts, texts.contains("Canvas Sneakers") && texts.indexOf("Canvas Sneakers") < texts.indexOf("Leather Loafers"));
        assertTrue(texts, !texts.contains("Floral Summer Dress"));
        assertTrue(texts, texts.contains("S$29.90")); // the sneakers' price from the server

        activity.changeGroup("sell_price_desc");
        texts = waitForGoods(activity, t -> t.contains("Canvas Sneakers") && t.indexOf("Leather Loafers") < t.indexOf("Canvas Sneakers"));
        assertTrue(texts, texts.indexOf("Leather Loafers") < texts.indexOf("Canvas Sneakers"));
    }

    /** On a phone-sized screen the sort dialog lays out all its rows; Price: Low to High orders the results by price. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sortDialogPriceLowToHighOrdersTheResultsByPrice() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        String texts = waitFor(activity, t -> t.contains("Linen Short Sleeve Shirt"));
        assertTrue(texts, texts.indexOf("Slim Fit Oxford Shirt") < texts.indexOf("Linen Short Sleeve Shirt"));

        activity.findViewById(R.id.btn_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(7, rows.getChildCount());
        rows.getChildAt(2).performClick(); // Price: Low to High
        texts = waitFor(activity, t -> t.contains("Linen Short Sleeve Shirt") && t.indexOf("Linen Short Sleeve Shirt") < t.indexOf("Slim Fit Oxford Shirt"));
        assertTrue(texts, texts.indexOf("S$7.90") < texts.indexOf("S$19.50") && texts.indexOf("S$19.50") < texts.indexOf("S$21.90"));
    }

    /** A goods row shown again for goods without an auction kind names those goods; its title's top padding is theirs alone. */
    @Test
    public void goodsRowShownAgainForGoodsWithoutAuctionKindNamesThem() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shoes"));
        waitFor(activity, t -> t.contains("Canvas Sneakers"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView title = withText(list, "Canvas Sneakers");
        ListTypeViewHolder holder = (ListTypeViewHolder) list.findContainingViewHolder(title);
        holder.bindData(goods("Suede Boots", null), "N", 0, "SG");
        assertEquals("Suede Boots", title.getText().toString());
        holder.bindData(goods("Canvas Sneakers", ""), "N", 0, "SG");
        assertEquals(0, title.getPaddingTop());
    }

    /** Goods as the server sends them, with a price; a null auction kind is one it leaves out. */
    static SytadorSearchAPIResult goods(String name, String auctionKind) {
        JsonObject json = JsonParser.parseString("{\"GD_NO\":\"610000009\",\"BASIS_TYPE\":\"\",\"SELL_PRICE\":\"39.90\",\"CAL_SELL_PRICE\":\"39.90\",\"RETAIL_PRICE\":\"49.90\"}").getAsJsonObject();
        json.addProperty("GD_NM", name);
        json.addProperty("AUCTION_KIND", auctionKind);
        return new Gson().fromJson(json, SytadorSearchAPIResult.class);
    }

    /** The quick-today filter goes into the next request's search_filters; the stand-in keeps same-nation shops only. */
    @Test
    public void quickTodayFilterNarrowsTheResults() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shoes"));
        waitFor(activity, t -> t.contains("Leather Loafers"));
        activity.onChangeQuickToday(true, false);
        String texts = waitFor(activity, t -> t.contains("Canvas Sneakers") && !t.contains("Leather Loafers"));
        assertTrue(texts, texts.contains("Canvas Sneakers") && !texts.contains("Leather Loafers"));
        activity.onChangeQuickToday(false, false);
        texts = waitFor(activity, t -> t.contains("Leather Loafers"));
        assertTrue(texts, texts.contains("Leather Loafers"));
    }

    @Test
    public void keywordWithoutGoodsShowsTheNoResultView() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "umbrella"));
        String texts = waitFor(activity, t -> t.contains("No results for \"umbrella\""));
        assertTrue(texts, texts.contains("No results for \"umbrella\""));
    }

    @Test
    public void searchInputSuggestsFromTheServerAndReturnsTheKeyword() throws Exception {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.search_input_edit)).setText("sneak");
        String texts = waitFor(activity, t -> t.contains("Canvas Sneakers"));
        assertTrue(texts, texts.contains("sneakers"));

        activity.findViewById(R.id.search_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("sneak", shadowOf(activity).getResultIntent().getStringExtra("keyword"));
    }

    /** History: newest first, a keyword searched again is not repeated, blank text is not kept. */
    @Test
    public void searchHistoryIsNewestFirstWithoutRepeats() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(ctx);
        prefs.setSearchKeyword("bag");
        prefs.setSearchKeyword("umbrella");
        prefs.setSearchKeyword("bag");
        prefs.setSearchKeyword("");
        SearchActivity activity = start(SearchActivity.class, new Intent());
        String texts = waitFor(activity, t -> t.contains("umbrella"));
        assertTrue(texts, texts.indexOf("umbrella") < texts.indexOf("bag"));
        assertEquals(texts, texts.indexOf("bag"), texts.lastIndexOf("bag"));

        activity.goSearch("  sneakers ", false);
        assertEquals("bag,umbrella,sneakers,", prefs.getSearchKeyword());
    }

    /** The filter button opens the filter panel; a keyword typed into its box narrows the results. */
    @Test
    public void filterPanelKeywordNarrowsTheResults() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitFor(activity, t -> t.contains("Slim Fit Oxford Shirt"));
        activity.findViewById(R.id.btn_filter).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SearchFilterDialog && panel.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) panel.findViewById(R.id.search_edit_view)).setText("linen");
        panel.findViewById(R.id.btn_filter_search).performClick();
        String texts = waitForGoods(activity, t -> t.contains("Linen Short Sleeve Shirt") && !t.contains("Slim Fit Oxford Shirt"));
        assertTrue(texts, texts.contains("Linen Short Sleeve Shirt") && !texts.contains("Slim Fit Oxford Shirt"));
    }

    /** Reset, then Search with nothing chosen, searches the keyword as at first: the ad plus items still show. */
    @Test
    public void filterPanelResetThenSearchIsTheFirstSearchAgain() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitFor(activity, t -> t.contains("Ad Plus Items"));
        activity.findViewById(R.id.btn_filter).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> notified = notifications(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());

        panel.findViewById(R.id.btn_filter_reset).performClick();
        panel.findViewById(R.id.btn_filter_search).performClick();
        waitFor(activity, t -> notified.contains("all changed")); // the answer's rows
        String texts = waitFor(activity, t -> t.contains("Ad Plus Items"));
        assertTrue(texts, texts.contains("Ad Plus Items"));
    }

    /** The filter panel's shipping and deal type rows show their labels from its first layout on. */
    @Test
    public void filterPanelShowsTheShippingAndDealTypes() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitFor(activity, t -> t.contains("Slim Fit Oxford Shirt"));
        activity.findViewById(R.id.btn_filter).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        String texts = texts(panel.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Free Shipping\n") && texts.contains("Group Buy\n"));
    }

    /** A search link (in-app link or QR code) opens the keyword's results. */
    @Test
    public void searchLinkShowsTheKeywordsGoods() throws Exception {
        AppUtils.startActivityWithUrl(ctx, "qoo10://searchtotal?search_str=dress");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchTotalActivity activity = start(SearchTotalActivity.class, link);
        String texts = waitFor(activity, t -> t.contains("Linen Midi Dress"));
        assertTrue(texts, texts.contains("Floral Summer Dress") && !texts.contains("Canvas Sneakers"));
    }

    /**
     * The shop with the most goods for the keyword is featured: its name, grade and stars (its
     * goods' rating of 4.64 sent as "90", four and a half stars), its goods and its banner; the row
     * and the banner open the shop, a goods picture the goods.
     */
    @Test
    public void featuredShopShowsTheKeywordsShopAndOpensItsPages() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "dress"));
        String texts = waitFor(activity, t -> t.contains("Power"));
        assertTrue(texts, texts.contains("Sunny Day Store\nPower\n"));
        assertEquals(R.drawable.img_rate05, shadowOf(((ImageView) activity.findViewById(R.id.grade_star5)).getDrawable()).getCreatedFromResId());

        tap(withText(activity.getWindow().getDecorView(), "Power"));
        assertTrue(openedUrl().endsWith("/shop/sunnyday"));
        ViewGroup goods = activity.findViewById(R.id.goods_expand_layout);
        assertEquals(5, goods.getChildCount());
        ((ViewGroup) goods.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(openedUrl().endsWith("goodscode=610000001"));
        activity.findViewById(R.id.banner_image_view).performClick();
        assertTrue(openedUrl().endsWith("/shop/sunnyday"));
    }

    /** Ad plus items are the keyword's goods, ad plus shops their shops (cards laid out in their frame, not a crash); a card's goods picture opens the goods. */
    @Test
    public void adPlusItemsAndShopsShowTheKeywordsGoodsAndShops() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "dress"));
        String texts = waitFor(activity, t -> t.contains("Ad Plus Shops"));
        assertTrue(texts, texts.contains("Ad Plus Items\nFloral Summer Dress\n"));
        assertTrue(texts, texts.contains("Ad Plus Shops\nSunny Day Store\nJurong, Singapore\n"));
        activity.findViewById(R.id.goods_img_2).performClick();
        assertTrue(openedUrl().endsWith("goodscode=610000002"));
    }

    /**
     * Tweet plus: one tweet a goods of the keyword's shops, three at first; More Tweets shows them all, reported as
     * the rows added in its place and its own row gone; a tweet opens its goods.
     */
    @Test
    public void tweetPlusShowsThreeTweetsAndMoreShowsAll() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        String texts = waitFor(activity, t -> t.contains("More Tweets"));
        assertEquals(texts, 3, texts.split("\n#", -1).length - 1);
        assertTrue(texts, texts.contains("#shirt #oxford\nSlim Fit Oxford Shirt\nUrban Man\n"));

        SearchKeywordAdapter adapter = (SearchKeywordAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        int more = adapter.getIndexOfType(SearchKeywordAdapter.TWEET_PLUS_MORE);
        List<String> notified = notifications(adapter);
        tap(withText(activity.getWindow().getDecorView(), "More Tweets"));
        assertEquals("[inserted " + more + "+5, removed " + (more + 5) + "+1]", notified.toString());
        texts = waitFor(activity, t -> t.contains("Tweet Plus") && !t.contains("More Tweets"));
        assertEquals(texts, 8, texts.split("\n#", -1).length - 1);
        tap(withText(activity.getWindow().getDecorView(), "Slim Fit Oxford Shirt"));
        assertTrue(openedUrl().endsWith("goodscode=610000005"));
    }

    /** The QB tweet row, bound once without tweets, takes its layout's size again when tweets come. */
    @Test
    public void tweetRowBoundWithoutTweetsShowsTheTweetsThatCome() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        TweetPlusQuubeViewHolder holder = new TweetPlusQuubeViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_tweet_plus_quube, content, false));
        holder.bindData(new ArrayList<>());
        ArrayList<TweetPlusInfo> tweets = new ArrayList<>();
        for (String title : new String[]{"Slim Fit Oxford Shirt", "Linen Short Sleeve Shirt"}) {
            tweets.add(new Gson().fromJson("{\"TITLE\":\"" + title + "\",\"COMMENT\":\"#shirt\"}", TweetPlusInfo.class));
        }
        holder.bindData(tweets);
        content.addView(holder.itemView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.itemView.getWidth() > 0 && holder.itemView.getHeight() > 0);
    }

    /**
     * Without location permission the nearby row offers to allow it and asks for it; once granted
     * (location on, a last fix) it lists the keyword's goods of the shops in the user's nation,
     * and a goods opens.
     */
    @Test
    public void nearbyShopsRowAsksForLocationThenShowsNearbyGoods() throws Exception {
        org.robolectric.android.controller.ActivityController<SearchTotalActivity> controller = Robolectric.buildActivity(SearchTotalActivity.class,
                new Intent(ctx, SearchTotalActivity.class).putExtra("keyword", "dress")).setup();
        SearchTotalActivity activity = controller.get();
        waitFor(activity, t -> t.contains("Allow location"));
        tap(activity.findViewById(R.id.search_nearby_shop_allow));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        giveLastFix(locations, 1.33, 103.74);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        String texts = waitFor(activity, t -> t.contains("\nJurong\n"));
        assertTrue(texts, texts.contains("Nearby Shops\nsunnyday\nJurong\nFloral Summer Dress\n") && !texts.contains("Allow location"));
        tap(withText(activity.getWindow().getDecorView(), "Jurong"));
        assertTrue(openedUrl().endsWith("goodscode=610000001"));
    }

    /** With the permission granted and a known location before the screen opens, its first answer's nearby row (type 44) lists the nearby goods. */
    @Test
    public void nearbyShopsRowListsNearbyGoodsWhenLocationIsKnownAtStart() throws Exception {
        PreferenceManager.getInstance(ctx).setDeliveryNationCd(ctx, "SG");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.android.controller.ActivityController<SearchTotalActivity> controller = Robolectric.buildActivity(SearchTotalActivity.class,
                new Intent(ctx, SearchTotalActivity.class).putExtra("keyword", "dress"));
        // the screen's LocationManager: on a device all share one service, here each keeps its own last fix
        LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        giveLastFix(locations, 1.30, 103.85);
        SearchTotalActivity activity = controller.setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Supplier<String> nearby = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == SearchKeywordAdapter.NEARBY_SHOPS) return texts(list.getChildAt(i));
            }
            return "";
        };
        waitFor(activity, t -> nearby.get().contains("Linen Midi Dress"));
        assertTrue(nearby.get(), nearby.get().contains("Nearby Shops\nsunnyday\nJurong\nFloral Summer Dress\n") && nearby.get().contains("sunnyday\nJurong\nLinen Midi Dress\n"));
    }

    /** Location on, the GPS provider on, with that last known fix. */
    private static void giveLastFix(LocationManager locations, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The related searches heading shows above the keywords; a keyword opens its own results. */
    @Test
    public void relatedSearchesHeadingShowsAndAKeywordSearchesIt() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "dress"));
        String texts = waitFor(activity, t -> t.contains("Related Searches"));
        assertTrue(texts, texts.contains("Related Searches\nfloral\nsummer\nlinen\n"));
        tap(withText(activity.getWindow().getDecorView(), "linen"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("linen", next.getStringExtra("keyword"));
    }

    /**
     * Twelve related keywords show ten and a More row; More adds the other two, reported as rows inserted before it,
     * and the More row, now the last page's spacer, as changed.
     */
    @Test
    public void relatedSearchesMoreAddsTheNextKeywords() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "dress"));
        waitFor(activity, t -> t.contains("Related Searches"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchKeywordAdapter adapter = (SearchKeywordAdapter) list.getAdapter();
        SearchOtherInfoResult other = new SearchOtherInfoResult();
        other.relatedKeywordList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) other.relatedKeywordList.add("keyword" + i);
        adapter.setSearchOtherInfoResult(other);
        adapter.updateNearByShop(); // rebuilds the rows from the new answer
        String texts = waitFor(activity, t -> t.contains("keyword10"));
        assertTrue(texts, texts.contains("Related Searches\nkeyword1\n") && !texts.contains("keyword11"));

        int more = adapter.getIndexOfType(SearchKeywordAdapter.RELATED_SEARCH_MORE);
        List<String> notified = notifications(adapter);
        list.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.search_more_button).performClick();
        assertEquals("[inserted " + more + "+2, changed " + (more + 2) + "+1]", notified.toString());
        texts = waitFor(activity, t -> t.contains("keyword12"));
        assertTrue(texts, texts.contains("keyword10\nkeyword11\nkeyword12\n"));
    }

    /** The price bar (its labels in their RelativeLayout, not a crash) steps through the found goods' prices, S$24.90 to S$32.50. */
    @Test
    public void priceBarStepsThroughTheFoundGoodsPrices() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "dress"));
        String texts = waitFor(activity, t -> t.contains("Max"));
        assertTrue(texts, texts.contains("0\n28\n33\nMax\n"));
        assertTrue(activity.findViewById(R.id.rangeSeekBar).getWidth() > 0);
    }

    /** A keyword that only partly matches shows the goods matching its other words and says so; a tap searches exact matches only. */
    @Test
    public void partlyMatchingKeywordShowsPartialMatchesUntilTurnedOff() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "velvet dress"));
        String texts = waitFor(activity, t -> t.contains("Linen Midi Dress"));
        assertTrue(texts, texts.contains("Showing partial matches"));
        tap(activity.findViewById(R.id.search_partial_match_text));
        texts = waitFor(activity, t -> t.contains("No results for \"velvet dress\""));
        assertTrue(texts, texts.contains("No results for \"velvet dress\"") && !texts.contains("Linen Midi Dress"));
    }

    /** The category filter (opened from the filter bar) lists the found goods' categories; a tap on one searches within it. */
    @Test
    public void categoryFilterTapSearchesWithinTheCategory() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "linen"));
        waitForGoods(activity, t -> t.contains("Linen Midi Dress") && t.contains("Linen Short Sleeve Shirt"));
        activity.showCategoryDialog();
        waitFor(activity, t -> t.contains("Men's Fashion"));
        tap(withText(activity.getWindow().getDecorView(), "Men's Fashion"));
        String texts = waitForGoods(activity, t -> t.contains("Linen Short Sleeve Shirt") && !t.contains("Linen Midi Dress"));
        assertTrue(texts, texts.contains("Linen Short Sleeve Shirt") && !texts.contains("Linen Midi Dress"));
    }

    /** The event banner shows only for a keyword with an event (sneakers, not shirt); its close button hides it. */
    @Test
    public void eventBannerShowsOnlyForAnEventKeywordAndCloses() throws Exception {
        SearchTotalActivity shirt = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitFor(shirt, t -> t.contains("Linen Short Sleeve Shirt"));
        assertTrue(!shirt.findViewById(R.id.mame_banner_view).isShown());
        SearchTotalActivity sneakers = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "sneakers"));
        View banner = sneakers.findViewById(R.id.mame_banner_view);
        waitFor(sneakers, t -> banner.isShown());
        assertTrue(banner.isShown());
        banner.findViewById(R.id.icon_close).performClick();
        assertTrue(!banner.isShown());
    }
}
