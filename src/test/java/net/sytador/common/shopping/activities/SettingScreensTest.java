/*
 * Robolectric tests for the settings, nation selection, history and share screens. Each test
 * starts its activities with an intent and checks stored preferences, the views shown and the
 * intents that were started. waitFor runs the main looper and returns whether a condition came
 * true, because answers arrive on other threads; most callers assert its result.
 * restartInSingapore resets the service nation and rebuilds the app-wide singletons
 * (AppInitializer, ContentsManager, CurrencyDataHelper), because their static state stays from one
 * test to the next. find and layout reach tagged views and force a layout, so RecyclerView rows
 * have holders to read.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.shopping.sg.tools.LaunchApp;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings, nation selection, history and share, started by their intents against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * The Robolectric application; it is used for intents and for the preference and data
     * singletons.
     */
    private Context ctx;
    /**
     * The API base from StubApi.use(). Expected short and goods URLs are built from it.
     */
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup().get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 100 rounds of 100 ms of looper time plus 50 ms of real sleep. That
        // is about 10 s of looper time and 5 s of real time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The result is returned, not asserted, so a caller may also wait out the full time on
        // purpose.
        return condition.getAsBoolean();
    }

    private static View find(View root, Object tag) {
        // The search is depth-first and pre-order, and the first match wins. The argument's equals
        // is used, so a view with a null tag is fine, but a null tag argument would throw.
        if (tag.equals(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View root) {
        // The width is exactly 720 px and the height at most 4000 px. RecyclerView only makes
        // holders for rows that fit in a layout, so findViewHolderForAdapterPosition needs this
        // pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // The height comes from the measure pass, so the list is only as tall as its content.
        root.layout(0, 0, 720, root.getMeasuredHeight());
    }

    /** The app starts again in SG, as on a nation change (ServiceNationChanger): a test before may have left it in another. */
    private void restartInSingapore() throws InterruptedException {
        // The nation is stored before AppInitializer is cleared and rebuilt, so the new instance
        // starts from SG.
        DefaultDataManager.getInstance(ctx).setServiceNationType(ServiceNationType.SG);
        AppInitializer.clearInstance();
        // sInstance is private, so reflection sets it to null. The next use then makes a fresh
        // ContentsManager.
        ReflectionHelpers.setStaticField(ContentsManager.class, "sInstance", null); // no contents check left on its way by a test before
        AppInitializer.getInstance(ctx);
        // This singleton is also cleared, so its currency state is built again.
        CurrencyDataHelper.clearInstance();
        // The wait ends when the app info's price currency string equals the SG rates, which shows
        // the reload is done.
        assertTrue(waitFor(() -> "SGD:1,USD:0.74,MYR:3.32".equals(AppInitializer.sApplicationInfo.getPriceCurrency()))); // the rates of ContentsAppInfo
    }

    @Test
    public void settingsCurrencyChangeIsStoredAndPricesFollowIt() throws Exception {
        restartInSingapore(); // the dialog opens for SG, US, QB, IN
        SettingActivity activity = start(SettingActivity.class, new Intent());
        TextView currency = activity.findViewById(R.id.setting_currency_text);

        activity.findViewById(R.id.setting_currency_change_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.currency_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        layout(list);
        // Position 1 is MYR. layout() above is needed for this holder to exist.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // MYR (RM)
        dialog.findViewById(R.id.btn_currency_save).performClick();
        // Running the looper lets the save's posted work apply before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("MYR", currency.getText().toString());
        assertEquals("MYR", AppInitializer.sApplicationInfo.getCurrencyCode());
        // The currency change starts IntroBannerActivity.
        assertEquals(IntroBannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a price of the site (SGD) is shown in ringgit at the contents' rate
        assertEquals("RM332.00", PriceUtils.getCurrencyPrice(ctx, PriceUtils.getExchangePrice(ctx, 100.0)));

        // the choice outlives a restart, which loads the app information again
        AppInitializer.clearInstance();
        // A fresh AppInitializer loads the app info again in the background, hence the wait that
        // follows.
        AppInitializer.getInstance(ctx);
        assertTrue(waitFor(() -> "MYR".equals(AppInitializer.sApplicationInfo.getCurrencyCode())));
        assertEquals("RM332.00", PriceUtils.getCurrencyPrice(ctx, PriceUtils.getExchangePrice(ctx, 100.0)));
    }

    @Test
    public void settingsLanguageChangeIsStoredAndRestartsTheApp() throws Exception {
        restartInSingapore();
        // The controller is not kept. Only the home's presence under the settings matters here.
        Robolectric.buildActivity(ShoppingMainActivity.class, new Intent(ctx, ShoppingMainActivity.class)).setup(); // settings open over the home
        SettingActivity activity = start(SettingActivity.class, new Intent());
        activity.findViewById(R.id.setting_language_change_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.language_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 中文 (zh), the second of ContentsLanguage
        dialog.findViewById(R.id.btn_language_save).performClick();
        // The language change asks for confirmation in an alert, and its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("zh", DefaultDataManager.getInstance(ctx).getLanguageType());
        // The settings row shows the language's own name.
        assertEquals("中文", ((TextView) activity.findViewById(R.id.setting_language_text)).getText().toString());
        assertEquals(IntroBannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h4000dp") // the home's rows are laid out
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the home, loaded again, draws its lounge banner through its mask (ImageUtils), which legacy graphics can't draw
    public void settingsShipToChangeIsStoredAndTheHomeFollowsIt() throws Exception {
        LaunchApp.decodeFirstPicture(); // on the main thread, before the home's pictures decode on theirs
        restartInSingapore();
        ActivityController<ShoppingMainActivity> home = Robolectric.buildActivity(ShoppingMainActivity.class, new Intent(ctx, ShoppingMainActivity.class)).setup();
        // The supplier returns "" while the view is absent, so waitFor can poll before the grid
        // exists.
        Supplier<String> corner = () -> home.get().findViewById(R.id.top_text2) == null ? "" : ((TextView) home.get().findViewById(R.id.top_text2)).getText().toString();
        assertTrue(waitFor(() -> "Live".equals(corner.get()))); // the fifth of the server's corners for SG, in the grid's second column
        // The home is paused because the settings screen now comes in front of it.
        home.pause();
        SettingActivity activity = start(SettingActivity.class, new Intent());
        activity.findViewById(R.id.setting_ship_to_change_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.filter_recycler_view);
        layout(list);
        // Position 2, the third row. No adapter wait is made here, so the list is expected to be
        // filled when the dialog opens.
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // Malaysia, the third of the contents' ship-to nations
        dialog.findViewById(R.id.btn_filter_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first ship-to nation is stored as "MY".
        assertEquals("MY", AppUtils.getFirstShipToNation(ctx));
        assertEquals("Malaysia", ((TextView) activity.findViewById(R.id.setting_ship_to_text)).getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), next.getComponent().getClassName());
        // the home, brought back to the front, loads again: the SG-only corners give way to those for all nations
        home.newIntent(next).resume();
        assertTrue(waitFor(() -> "Best Sellers".equals(corner.get())));
    }

    @Test
    public void selectNationMovesTheAppToTheChosenNation() throws Exception {
        // An empty login key stands for a logged-out user.
        net.sytador.common.utils.managers.PreferenceLoginManager.getInstance(ctx).setLoginKeyValue(""); // logged out: no login to settle
        SelectNationActivity activity = start(SelectNationActivity.class, new Intent());
        RecyclerView nations = activity.findViewById(R.id.siteContainer);
        // At least six nations means the server's list has replaced the four local ones.
        assertTrue(waitFor(() -> nations.getAdapter().getItemCount() >= 6)); // the server's list, not the local four
        layout(nations);
        // The nation rows are found by their tag, here the nation code "MY".
        find(nations, "MY").performClick();
        activity.findViewById(R.id.btn_start_app).performClick();
        // The condition never holds, so this always runs all 100 rounds to let background work
        // finish. The false result is ignored.
        waitFor(() -> false);

        assertEquals(ServiceNationType.MY, DefaultDataManager.getInstance(ctx).getServiceNationType(ctx));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), next.getComponent().getClassName());
        // The intro is started with isAppFinish set to true.
        assertTrue(next.getBooleanExtra("isAppFinish", false));
        // Malaysia's own contents are installed: its rates, and its category map's four groups
        assertTrue(waitFor(() -> "MYR:1".equals(AppInitializer.sApplicationInfo.getPriceCurrency())));
        CategoryActivity map = start(CategoryActivity.class, new Intent());
        // After the move, the category map shows exactly four group buttons.
        assertTrue(waitFor(() -> ((ViewGroup) map.findViewById(R.id.group_btn_layout)).getChildCount() == 4));
    }

    /** Opened from Settings' Country Change, the nation selection shows its close button, which closes it. */
    @Test
    public void nationSelectionFromSettingsClosesFromItsButton() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_country_change_btn).performClick();
        // The intent settings recorded is used to start the nation screen, so it opens with
        // whatever extras settings put in.
        SelectNationActivity nation = start(SelectNationActivity.class, shadowOf(settings).getNextStartedActivity());
        View close = nation.findViewById(R.id.img_close);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the button takes its natural size. A
        // zero size would mean it is collapsed even though it is visible.
        close.measure(0, 0);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(close.getMeasuredWidth() > 0 && close.getMeasuredHeight() > 0);
        close.performClick();
        assertTrue(nation.isFinishing());
    }

    @Test
    public void historyListsPagesNewestFirstAndRestoresTheTappedOne() throws Exception {
        // The log is cleared first, so only these two pages are listed. Their times 1000 and 2000
        // fix the newest-first order.
        PageLogPreference.getInstance(ctx).clearData();
        PageLogPreference.getInstance(ctx).addData(page("qoo10://categorymap?ctg=1", "Fashion", 1000L));
        PageLogPreference.getInstance(ctx).addData(page("qoo10://searchtotal?search_str=dress", "dress", 2000L));
        HistoryActivity activity = start(HistoryActivity.class, new Intent());
        android.widget.ListView list = activity.findViewById(R.id.history_list_view);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4)); // two pages between the header and footer spacers
        // Position 1 is the first page after the header spacer, and it is the newer page (time
        // 2000), titled "dress".
        assertEquals("dress", ((PageLogData) list.getAdapter().getItem(1)).getTitle());

        layout(list);
        // Position 2 is the older page with the categorymap uri, so tapping it opens
        // CategoryActivity.
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static PageLogData page(String uri, String title, long time) {
        PageLogData data = new PageLogData();
        data.uri = uri;
        data.title = title;
        // An empty string, not null, is stored for the image path.
        data.imagePath = "";
        data.time = time;
        return data;
    }

    @Test
    public void shareAsksTheServerForAShortUrlPerChannelAndSendsIt() throws Exception {
        String data = "{\"title\":\"Floral Summer Dress\",\"url\":\"http://127.0.0.1:8080/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=610000001\"}";
        ShareActivity activity = start(ShareActivity.class, new Intent().putExtra("type", 1).putExtra("data", data));
        TextView copyUrl = activity.findViewById(R.id.copy_url_text);
        // The short URL shown is expected under the API base's "/s/" path.
        assertTrue(waitFor(() -> copyUrl.getText().toString().startsWith(api + "/s/")));
        String shortUrl = copyUrl.getText().toString();

        activity.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown short URL on the clipboard as the first item of the
        // primary clip.
        assertEquals(shortUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btnShareEtc).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The send intent sits inside the started intent's EXTRA_INTENT, as Intent.createChooser
        // places it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, one space, then a short URL under the API base. The text
        // is the assertion message if it fails.
        assertTrue(text, text.startsWith("Floral Summer Dress " + api + "/s/"));
        // The short URL for the share sheet differs from the one shown for copying.
        assertNotEquals("Floral Summer Dress " + shortUrl, text); // each channel has its own short URL
    }

    /** The web page's share info without a url is shared with its title alone. */
    @Test
    public void pageShareInfoWithoutAUrlSharesItsTitle() throws Exception {
        String data = "{\"title\":\"Floral Summer Dress\",\"url\":\"http://127.0.0.1:8080/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=610000001\"}";
        ShareActivity activity = start(ShareActivity.class, new Intent().putExtra("type", 1).putExtra("data", data));
        activity.findViewById(R.id.btnShareEtc).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // This takes the first share intent off the queue, so the next get returns the one that
        // setChangeShareData starts.
        shadowOf(activity).getNextStartedActivity();
        activity.setChangeShareData("{\"title\":\"Floral Summer Dress\"}"); // the page's answer, as ShoppingWebActivity hands it on
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no url in the data, the text is the title followed by a single space.
        assertEquals("Floral Summer Dress ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void goodsPageShareButtonOpensTheShareSheet() throws Exception {
        restartInSingapore();
        // Any "/api" is removed from the base to form the goods page URL. A base without "/api"
        // stays as it is.
        String goods = api.replace("/api", "") + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=610000001";
        ShoppingWebActivity page = start(ShoppingWebActivity.class, new Intent().putExtra("url", goods));
        android.webkit.WebView web = page.findViewById(R.id.webView);
        // Robolectric does not run page loads, so onPageFinished is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, goods); // the page has loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bottom buttons answer after 500 ms
        page.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent's data extra is JSON, and its url field must equal the page URL.
        assertEquals(goods, com.google.gson.JsonParser.parseString(share.getStringExtra("data")).getAsJsonObject().get("url").getAsString());

        ShareActivity sheet = start(ShareActivity.class, share);
        // Each of the three buttons must be GONE.
        for (int id : new int[]{R.id.btnShareLine, R.id.btnShareWhatsApp, R.id.btnShareKakao}) { // not for SG without WhatsApp
            assertEquals(View.GONE, sheet.findViewById(id).getVisibility());
        }
    }

    @Test
    public void settingsCountryRowNamesTheSiteInUse() {
        // The nation is stored before the screen is built, so the row reads US.
        DefaultDataManager.getInstance(ctx).setServiceNationType(ServiceNationType.US); // the site a US locale is offered first
        SettingActivity activity = start(SettingActivity.class, new Intent());
        assertEquals("United States", ((TextView) activity.findViewById(R.id.setting_country_text)).getText().toString());
    }

    /** Unticking the promotions box asks first, with the dialog's title and question shown. */
    @Test
    public void settingsPromotionOptOutAsksWithItsTitleAndQuestion() throws Exception {
        SettingActivity activity = start(SettingActivity.class, new Intent());
        CheckBox promo = activity.findViewById(R.id.setting_promo_push_check);
        // The box must be ticked before the tap, so that the tap unticks it.
        assertTrue(waitFor(promo::isChecked)); // the server's flags: promotions received
        promo.performClick(); // unticked: the app asks before it opts out
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both dialog texts are compared with the string resources, so the test follows the
        // resource text and does not fix the wording.
        assertEquals(ctx.getString(R.string.promotion_dialog_title), ((TextView) dialog.findViewById(R.id.txt_promotion_dialog_title)).getText().toString());
        assertEquals(ctx.getString(R.string.promotion_dialog_message), ((TextView) dialog.findViewById(R.id.txt_promotion_dialog_desc)).getText().toString());
    }
}
