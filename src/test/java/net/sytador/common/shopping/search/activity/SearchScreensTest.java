package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.search.SearchFilterDialog;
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

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void keywordSearchShowsTheServersGoodsAndSortReordersThem() throws Exception {
        SearchTotalActivity activity = start(SearchTotalActivity.class, new Intent().putExtra("keyword", "shoes"));
        String texts = waitFor(activity, t -> t.contains("Leather Loafers"));
        assertTrue(texts, texts.contains("Canvas Sneakers") && texts.indexOf("Canvas Sneakers") < texts.indexOf("Leather Loafers"));
        assertTrue(texts, !texts.contains("Floral Summer Dress"));
        assertTrue(texts, texts.contains("S$29.90")); // the sneakers' price from the server

        activity.changeGroup("sell_price_desc");
        texts = waitFor(activity, t -> t.contains("Canvas Sneakers") && t.indexOf("Leather Loafers") < t.indexOf("Canvas Sneakers"));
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
        String texts = waitFor(activity, t -> t.contains("Linen Short Sleeve Shirt") && !t.contains("Slim Fit Oxford Shirt"));
        assertTrue(texts, texts.contains("Linen Short Sleeve Shirt") && !texts.contains("Slim Fit Oxford Shirt"));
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
}
