package net.sytador.common.shopping.search.activity;

import static net.sytador.common.shopping.search.activity.SearchScreensTest.start;
import static net.sytador.common.shopping.search.activity.SearchScreensTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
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
}
