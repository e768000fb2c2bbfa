package net.sytador.common.shopping.search.activity;

import static net.sytador.common.shopping.search.activity.SearchScreensTest.start;
import static net.sytador.common.shopping.search.activity.SearchScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.views.CategoryBrandDrawerLayout;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
