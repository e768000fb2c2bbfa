/*
 * Checks the category map screen in CategoryActivity under Robolectric by searching its view tree
 * for row texts. One test opens a chosen category and taps it, then reads the intent that starts
 * SearchCategoryActivity. The other test unfolds every category, taps two large categories and
 * records the removals that the adapter reports. Both tests poll until the bundled contents have
 * been laid out before asserting anything.
 */
package net.sytador.common.shopping.categorymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;

import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category map from the bundled contents ContentsMainCategory5. */
@RunWith(RobolectricTestRunner.class)
public class CategoryMapTest {

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given text,
     * or null if none matches; contentEquals is used because getText returns a CharSequence, which
     * may be styled rather than a String.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The chosen category opens in its group; tapping it starts the category search with its codes. */
    @Test
    public void pickingACategoryStartsItsCategorySearch() throws Exception {
        // The group and cate extras open the map on group 1 with category 200000004 as the chosen
        // one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("group", 1).putExtra("cate", "200000004");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        TextView shoes = null;
        // Polls at most 50 times: idling runs main-thread tasks that are due within 100 ms of
        // looper time, and the sleep gives work off the main thread real time to finish.
        for (int i = 0; i < 50 && shoes == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shoes = find(activity.getWindow().getDecorView(), "Shoes");
        }
        // The chosen category's large category is shown as well, so the group has opened on it.
        assertNotNull(find(activity.getWindow().getDecorView(), "Men's Fashion"));
        assertNotNull(shoes);
        shoes.performClick();

        // Taking the intent straight from the shadow needs no looper run; if nothing was started
        // it is null, and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCategoryActivity.class.getName(), started.getComponent().getClassName());
        SearchInfo info = started.getParcelableExtra("searchHistory");
        // The codes are joined by a pipe with the tapped category's code last, as the search
        // screen receives them.
        assertEquals("100000002|200000004", info.getCategoryCds());
    }

    /** After Unfold All, a tapped large category folds: its rows are reported removed and go, and the next one folds its own. */
    @Test
    public void foldingUnfoldedCategoriesRemovesTheirRows() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Here the test waits only for a large category row, since no category is chosen.
        for (int i = 0; i < 50 && find(decor, "Men's Fashion") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> removed = new ArrayList<>();
        ((RecyclerView) activity.findViewById(R.id.category_recycler)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Each removal is recorded as start+count, so one removal of 3 rows from position
                // 2 reads "2+3".
                removed.add(positionStart + "+" + itemCount);
            }
        });
        // The observer is registered before this click, so every removal from the folds is
        // recorded.
        activity.findViewById(R.id.fold_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        find(decor, "Women's Fashion").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[2+3]", removed.toString()); // All Items, Dresses, Tops
        assertNull(find(decor, "Dresses"));
        // Folding one large category leaves the rows of the other where they are.
        assertNotNull(find(decor, "Shirts"));

        find(decor, "Men's Fashion").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second fold removes 3 rows starting at 3; the positions count the rows left after
        // the first fold.
        assertEquals("[2+3, 3+3]", removed.toString());
        assertNull(find(decor, "Shirts"));
        // Once both large categories are folded again, the button's label goes back to Unfold All.
        assertEquals("Unfold All", ((TextView) activity.findViewById(R.id.fold_btn)).getText().toString());
    }
}
