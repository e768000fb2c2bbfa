/*
 * Checks the in-app web screen and the two web hosts that carry its page bridge. The activity test
 * loads a goods URL and then drives the WebViewClient directly. An ordinary site URL stays in the
 * web view and starts nothing, while app-scheme URLs are consumed and start the matching native
 * screen, with their query turned into extras. The two bridge tests fetch the JavaScript interface
 * registered under QooJsBridge.NAME and call it as page script would. They then idle the main
 * looper so the posted work runs before the assertions.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import net.sytador.common.R;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.curation.fragment.WebFragment;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web screen: the page it loads, with the app's headers, and the links it keeps from the web view. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingWebActivityTest {

    @Test
    public void loadsItsUrlAndOpensAppLinksInTheApp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubApi.use();
        String url = "https://www.example.sg/gmkt.inc/Goods/Goods.aspx?goodscode=610000009";
        ShoppingWebActivity activity = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent(ctx, ShoppingWebActivity.class).putExtra("url", url)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        // ShadowWebView records the headers passed with loadUrl, so this shows the app added its
        // own network-state header on the first load.
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("Sytador-Network-State"));

        WebViewClient client = web.getWebViewClient();
        // false means the WebView keeps loading the page itself; the next assertion confirms no
        // activity was started for a plain site link.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.sg/gmkt.inc/Mobile/Cart.aspx"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "qoo10://categorymap")); // handled: the web view leaves it
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The return value is not checked here; the started intent shows the search_str query
        // value became the SearchInfo parcel's input, so search_str=bag gives "bag".
        client.shouldOverrideUrlLoading(webView, "qoo10://searchtotal?search_str=bag");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTotalActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("bag", ((SearchInfo) search.getParcelableExtra("searchHistory")).getSearchInput());
    }

    /** A page's call reaches the screen that takes it: the web fragment adds the goods the page put in the cart. */
    @Test
    public void pageCallReachesTheWebFragment() throws Exception {
        StubApi.use();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = WebFragment.Companion.create("https://www.example.sg/gmkt.inc/Mobile/Talk.aspx");
        // commitNow attaches the fragment synchronously, so its view and web view exist on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's scroll_view is its WebView; the bridge taken from it is then called the
        // way page script would call it.
        WebView page = fragment.getView().findViewById(R.id.scroll_view);
        ((QooJsBridge) shadowOf(page).getJavascriptInterface(QooJsBridge.NAME)).addCartCnt(2);
        // The bridge call may post its work to the main looper; idling runs it before the stored
        // cart count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceManager.getInstance(host).getCurrentCartCount());
    }

    /** A page's alert whose button is only a label, with no script: a tap on it closes the alert. */
    @Test
    public void pageAlertButtonWithOnlyALabelClosesTheAlert() throws Exception {
        StubApi.use();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view holder is built directly on a bare host activity with no pager around it, so
        // only its web view and bridge take part.
        WebPagerViewHolder pager = new WebPagerViewHolder(host, "https://www.example.sg/gmkt.inc/Mobile/Qstyle/Main.aspx");
        ((QooJsBridge) shadowOf(pager.getWebView()).getJavascriptInterface(QooJsBridge.NAME)).showAppAlert("Saved", "Back", "OK");
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowAlertDialog keeps the last dialog shown, which after the idle is the one the
        // bridge call created.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled again so that any work the click posts has run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
