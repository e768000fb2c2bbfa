package net.sytador.common.shopping.search.activity;

import static net.sytador.common.shopping.search.activity.SearchScreensTest.goods;
import static net.sytador.common.shopping.search.activity.SearchScreensTest.start;
import static net.sytador.common.shopping.search.activity.SearchScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter;
import net.sytador.common.shopping.search.groupholders.AdPlusItemViewHolder;
import net.sytador.common.shopping.search.searchholders.CategoryClassificationViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.CategoryBrandDrawerLayout;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The category screens, started by their intents against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough that the result rows are laid out, not scrolled off
public class CategoryScreensTest {

    @Before
    public void setUp() throws Exception {
        StubApi.use();
    }

    /** Men's Fashion > Shoes, as the category map sends it: the items tab, then the brands tab. */
    @Test
    public void categorySearchShowsTheCategorysGoodsAndBrands() throws Exception {
        SearchInfo shoes = new SearchInfo(new String[]{"1", "100000002", "200000004", ""}, new String[]{"", "Men's Fashion", "Shoes", ""});
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", shoes).putExtra("tab", "I"));
        String texts = waitFor(activity, t -> t.contains("Leather Loafers"));
        assertTrue(texts, texts.contains("Canvas Sneakers") && !texts.contains("Slim Fit Oxford Shirt"));
        assertTrue(SearchScreensTest.texts(activity.findViewById(R.id.image_class_layout)).contains("Shoes")); // its image classes

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ((SearchCategoryAdapter) list.getAdapter()).changeTab(SearchCategoryAdapter.CategoryTab.BRANDS);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the shops end the tab, below the brand avenue
        texts = waitFor(activity, t -> t.contains("Urban Man"));
        assertTrue(texts, texts.contains("Urban Man") && texts.contains("Gadget Bay") && !texts.contains("Sunny Day Store"));
    }

    @Test
    public void groupCategoryShowsTheGroupsCategories() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        String texts = waitFor(activity, t -> t.contains("Men's Fashion"));
        assertTrue(texts, texts.contains("Women's Fashion") && texts.contains("Men's Fashion") && !texts.contains("Snack"));
    }

    /** A category on the group screen opens its category search (the contents give no original name). */
    @Test
    public void groupCategoryOpensTheChosenCategory() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        waitFor(activity, t -> t.contains("Men's Fashion"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Men's Fashion", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(SearchCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The search box's brand list button opens the brand drawer with the category's brands. */
    @Test
    public void brandListButtonOpensTheBrandDrawer() throws Exception {
        SearchInfo shoes = new SearchInfo(new String[]{"1", "100000002", "200000004", ""}, new String[]{"", "Men's Fashion", "Shoes", ""});
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", shoes));
        waitFor(activity, t -> t.contains("Canvas Sneakers"));
        assertTrue(((TextView) activity.findViewById(R.id.search_box_brand_list)).getText().length() > 0); // a button a person sees
        activity.findViewById(R.id.search_box_brand_list).performClick();
        CategoryBrandDrawerLayout drawer = activity.findViewById(R.id.brand_list_menu);
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll(); // Robolectric doesn't draw, so the slide is stepped here
        }
        View brands = activity.findViewById(R.id.brand_list_view);
        waitFor(activity, t -> SearchScreensTest.texts(brands).contains("Gadget Bay"));
        String texts = SearchScreensTest.texts(brands);
        assertTrue(texts, drawer.isDrawerOpen(GravityCompat.START) && texts.contains("Urban Man") && !texts.contains("Sunny Day Store"));
    }

    /** The items tab's image classes are one row of tabs, side by side, each as wide as its name. */
    @Test
    public void imageClassesAreOneRowOfTabs() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Drinks"));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = activity.findViewById(R.id.image_class_layout);
        View first = tabs.getChildAt(0), last = tabs.getChildAt(tabs.getChildCount() - 1);
        assertTrue(tabs.getChildCount() > 1 && last.getWidth() > 0 && last.getTop() == first.getTop() && last.getLeft() >= first.getRight());
    }

    /** A shop with two goods in the category is a standard shop row on the brands tab (its strip is a list). */
    @Test
    public void brandsTabShowsAShopWithSeveralGoods() throws Exception {
        SearchInfo dresses = new SearchInfo(new String[]{"1", "100000001", "200000001", ""}, new String[]{"", "Women's Fashion", "Dresses", ""});
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", dresses));
        waitFor(activity, t -> t.contains("Linen Midi Dress"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ((SearchCategoryAdapter) list.getAdapter()).changeTab(SearchCategoryAdapter.CategoryTab.BRANDS);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String texts = waitFor(activity, t -> t.contains("Sunny Day Store"));
        assertTrue(texts, texts.contains("Sunny Day Store"));
    }

    /** The group page's specials, premium shops (each goods slot holding its picture and prices), styles and brand zone show. */
    @Test
    public void groupPageShowsSpecialsPremiumShopsStylesAndBrands() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        waitFor(activity, t -> t.contains("Men's Fashion"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchGroupAdapter adapter = (SearchGroupAdapter) list.getAdapter();
        assertTrue(row(list, adapter.getTHEME()).findViewById(R.id.group_qspecial_pager).getHeight() > 0);
        String premium = SearchScreensTest.texts(row(list, adapter.getPREMIUM_SHOP()));
        assertTrue(premium, premium.contains("Sunny Day Store") && premium.contains("S$"));
        assertTrue(SearchScreensTest.texts(row(list, adapter.getSTYLE_TODAY())).contains("S$"));
        assertTrue(SearchScreensTest.texts(row(list, adapter.getTODAYS_BRAND_STYLE())).contains("S$"));
        assertTrue(row(list, adapter.getFEATURED_BRAND()).findViewById(R.id.brand_pager).getHeight() > 0);
    }

    /** A today's deal goods shown again for goods without an auction kind names those goods; its title's top padding is theirs alone. */
    @Test
    public void todaysDealGoodsShownAgainForGoodsWithoutAuctionKindNamesThem() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        waitFor(activity, t -> t.contains("Men's Fashion"));
        AdPlusItemViewHolder holder = AdPlusItemViewHolder.newInstance(activity.findViewById(android.R.id.content), 0, new SearchListener() {});
        TextView title = holder.itemView.findViewById(net.sytador.shopping.sg.R.id.title_text);
        holder.bindData(0, goods("Canvas Sneakers", ""), "", "N", "SG");
        holder.bindData(0, goods("Suede Boots", null), "", "N", "SG");
        assertEquals("Suede Boots", title.getText().toString());
        holder.bindData(0, goods("Canvas Sneakers", ""), "", "N", "SG");
        assertEquals(0, title.getPaddingTop());
    }

    /** The group page's taps: today's deal title to Today's Sale, group buy title to Group Buy, a best seller to its goods, a major category to its search. */
    @Test
    public void groupPageTapsOpenWhatTheyName() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        waitFor(activity, t -> t.contains("Men's Fashion"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchGroupAdapter adapter = (SearchGroupAdapter) list.getAdapter();
        tap(row(list, adapter.getGROUP_TODAY_DEAL()).findViewById(R.id.title_layout));
        assertEquals(TodaysSaleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(row(list, adapter.getGROUP_BUY()).findViewById(R.id.qprime_title));
        assertEquals(GroupBuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(row(list, adapter.getGROUP_BUY()).findViewById(R.id.qprime_item_layout1));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("goodscode="));
        tap(row(list, adapter.getBEST_SELLER_ITEM()).findViewById(R.id.best_root_layout));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("goodscode="));
        View major = row(list, adapter.getMAJOR_CATEGORY_ITEM());
        tap(major.findViewById(R.id.major_item_container1));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("goodscode="));
        tap(major.findViewById(R.id.title_layout));
        assertEquals(SearchCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The group page's today's deals set again, as each new list of them is: one list listener for each deal shown, not more. */
    @Test
    public void groupTodaysDealsSetAgainKeepOneListenerPerDeal() throws Exception {
        GroupCategoryActivity activity = start(GroupCategoryActivity.class, new Intent().putExtra("title", "Fashion").putExtra("groupPosition", "1"));
        waitFor(activity, t -> t.contains("Men's Fashion"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        GroupDealPlusView deals = (GroupDealPlusView) row(list, ((SearchGroupAdapter) list.getAdapter()).getGROUP_TODAY_DEAL());
        LoopViewPager pager = deals.findViewById(R.id.group_deal_plus_pager);
        List<SytadorSearchAPIResult> shown = new ArrayList<>(((ViewPagerAdapter<SytadorSearchAPIResult>) pager.getAdapter()).getData());
        int listeners = activity.getMViewListeners().size();
        for (int i = 0; i < 3; i++) {
            deals.setDealPlusView(new ArrayList<>(shown));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(listeners, activity.getMViewListeners().size());
    }

    /** Women's Fashion, come from its group: the sub-category row lists Dresses and Tops, not the category itself; the header goes up to the group. */
    @Test
    public void categorySearchListsItsSubCategoriesAndGoesUpToItsGroup() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()));
        waitFor(activity, t -> t.contains("Dresses"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String subCategories = SearchScreensTest.texts(list.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(subCategories, subCategories.contains("Dresses") && subCategories.contains("Tops") && !subCategories.contains("Women's Fashion"));
        tap(activity.findViewById(R.id.back_btn_layout));
        assertEquals(GroupCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The category's today's deal shows each deal's discount, and its title opens Today's Sale. */
    @Test
    public void categoryTodaysDealShowsTheDiscountAndOpensTodaysSale() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()));
        String texts = waitFor(activity, t -> t.contains("%\u2193"));
        assertTrue(texts, texts.contains("39%\u2193")); // the ruffle sleeve top: S$15.90 instead of S$26.00
        tap(activity.findViewById(R.id.search_timesale_layout));
        assertEquals(TodaysSaleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A goods row, hidden for a missing goods before, shows goods that the server sends without an auction kind (it crashed). */
    @Test
    public void goodsRowShowsGoodsSentWithoutAuctionKind() throws Exception {
        SearchInfo shoes = new SearchInfo(new String[]{"1", "100000002", "200000004", ""}, new String[]{"", "Men's Fashion", "Shoes", ""});
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", shoes).putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Leather Loafers"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchItemListTypeViewHolder holder = new SearchItemListTypeViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_item_list, list, false),
                SearchCategoryAdapter.ITEMS, new SearchListener() {});
        holder.bindData(0, null, "SG");
        holder.bindData(0, goods("Suede Boots", null), "SG");
        TextView title = holder.itemView.findViewById(net.sytador.shopping.sg.R.id.title_text);
        assertTrue(holder.itemView.getVisibility() == View.VISIBLE && "Suede Boots".contentEquals(title.getText()));
    }

    /** The items tab shows the category's classifications; a property narrows the goods to those with it. */
    @Test
    public void classificationPropertyNarrowsTheGoods() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()).putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Linen Midi Dress") && t.contains("floral"));
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.category_class_item_layout).findViewsWithText(found, "floral", View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
        String goods = goodsBelow(waitFor(activity, t -> goodsBelow(t, "floral").contains("Floral Summer Dress") && !goodsBelow(t, "floral").contains("Linen Midi Dress")), "floral");
        assertTrue(goods, goods.contains("Floral Summer Dress") && !goods.contains("Linen Midi Dress"));
    }

    /** A category whose one classification has no properties: the classification row shows no titles (it crashed). */
    @Test
    public void classificationWithoutPropertiesShowsNoTitles() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()).putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Linen Midi Dress") && t.contains("floral"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CategoryClassificationViewHolder holder = (CategoryClassificationViewHolder) list.findContainingViewHolder(activity.findViewById(R.id.category_class_item_layout));
        ArrayList<CategoryClassification> none = new Gson().fromJson("[{\"CLASSIFICATION_NAME\":\"Material\",\"CLASSIFICATION_LIST\":[]}]",
                new TypeToken<ArrayList<CategoryClassification>>() {}.getType());
        holder.bindData(none, null);
        assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.category_class_filter)).getAdapter().getCount());
    }

    /** Another page navigator made black: the classification row's page dots keep their own colours. */
    @Test
    public void classificationPageDotsKeepTheirColoursWhenAnotherNavigatorTurnsBlack() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()).putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Linen Midi Dress") && t.contains("floral"));
        GalleryNavigator dots = activity.findViewById(R.id.category_class_item_navigator);
        List<Integer> colours = dotColours(dots);
        assertTrue(colours.toString(), colours.contains(Color.DKGRAY));
        GalleryNavigator black = new GalleryNavigator(activity, 2);
        black.setBlack();
        assertEquals(colours, dotColours(dots));
        assertEquals(Arrays.asList(0xE6000000, 0x66000000), dotColours(black));
    }

    /** Women's Fashion has more brands than a page: the brands tab's more row (shown as the list reaches it) brings the next page. */
    @Test
    public void brandsTabMoreRowBringsTheNextBrands() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String texts = waitFor(activity, t -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1); // a person scrolling down the tab
            return t.contains("Silk Lane");
        });
        assertTrue(texts, texts.contains("Sunny Day Store") && texts.contains("Glow Lab Beauty") && texts.contains("Petal Boutique") && texts.contains("Silk Lane"));
    }

    /** A premium shop row's top goods (its layer holds the goods' picture, name and prices) opens the goods, its seller the shop. */
    @Test
    public void premiumShopRowOpensItsTopGoodsAndTheShop() throws Exception {
        SearchInfo tops = new SearchInfo(new String[]{"1", "100000001", "200000002", ""}, new String[]{"Fashion", "Women's Fashion", "Tops", ""});
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", tops));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(activity, t -> activity.findViewById(R.id.category_shop_premium_layer) != null);
        tap(activity.findViewById(R.id.category_shop_premium_layer));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("goodscode=610000003"));
        tap(activity.findViewById(R.id.category_shop_seller_view));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("/shop/sunnyday"));
    }

    /** Keywords typed into the filter panel show there as chips; removing the last one keeps the others (it crashed). */
    @Test
    public void filterPanelRemovesTheLastKeywordChip() throws Exception {
        SearchCategoryActivity activity = start(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womensFashion()).putExtra("tab", "I"));
        waitFor(activity, t -> t.contains("Linen Midi Dress"));
        for (String keyword : new String[]{"linen", "dress"}) {
            Dialog panel = openFilterPanel(activity);
            ((EditText) panel.findViewById(R.id.search_edit_view)).setText(keyword);
            panel.findViewById(R.id.btn_filter_search).performClick();
            waitFor(activity, t -> t.contains("Linen Midi Dress"));
        }
        ViewGroup chips = openFilterPanel(activity).findViewById(R.id.history_layout);
        assertEquals("linen\ndress\n", SearchScreensTest.texts(chips));
        chips.getChildAt(1).findViewById(R.id.line_feed_item_delete_button).performClick();
        assertEquals("linen\n", SearchScreensTest.texts(chips));
    }

    private static Dialog openFilterPanel(SearchCategoryActivity activity) {
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The texts below the last one shown with that text (the goods found, below the property row). */
    private static String goodsBelow(String texts, String text) {
        return texts.substring(Math.max(0, texts.lastIndexOf(text)));
    }

    private static SearchInfo womensFashion() {
        return new SearchInfo(new String[]{"1", "100000001", "", ""}, new String[]{"Fashion", "Women's Fashion", "", ""});
    }

    /** The first row of that view type, scrolled to and laid out. */
    private static View row(RecyclerView list, int viewType) throws InterruptedException {
        int position = ((VariousViewRecyclerViewAdapter) list.getAdapter()).getIndexOfType(viewType);
        list.scrollToPosition(position);
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colours a view draws its circles in, in order. */
    private static List<Integer> dotColours(View view) {
        List<Integer> colours = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** A person's tap: only on a view that is shown and has a size. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }
}
