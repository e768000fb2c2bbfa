/*
 * Drives MainDataPresenter against StubApi and records what it reports through an anonymous
 * subclass. Each callback that a test reads stores its data in a field, and await polls the looper
 * until that field is set. The failure test then points the API setting at an address where no
 * server answers and rebuilds the client. This checks that news and top-section failures are
 * recorded under their API names while earlier data and contents remain.
 */
package net.sytador.common.shopping.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.QooRetrofitClient;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the home presenter merges its sources (bundled contents and the API sections) and falls back when they fail. */
@RunWith(RobolectricTestRunner.class)
public class MainDataPresenterTest {
    private Context ctx;
    /**
     * Each field stays null until its callback fires, and JUnit makes a new test instance for
     * every test, so no value carries over from another test.
     */
    private ShoppingHomeDataList apiLoaded, refreshed, newsLoaded;
    /**
     * Holds the API part of the most recent onLoadError, replaced on every call.
     */
    private MainApiErrorInfo apiErrors;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        useApi(StubApi.use());
    }

    private void useApi(String api) {
        // The address is stored before the client is destroyed, so requests made after the switch
        // do not go through a client built for the earlier address.
        DefaultDataManager.getInstance(ctx).setCurrentTestApi(api);
        QooRetrofitClient.destroy();
    }

    /**
     * Four of the callbacks are ignored; the contents error info from onLoadError is ignored as
     * well.
     */
    private MainDataPresenter presenter() {
        return new MainDataPresenter(ctx) {
            public void onMainContentsUpdate(MainIntegrationContentsData data) { }
            public void onContentsDataLoadComplete(ShoppingHomeDataList data) { }
            public void onMainBannerContentsUpdate(MainBannerDataList data) { }
            public void onMidBannerContentsUpdate(MiddleBannerDataList data) { }
            public void onLoadCompleteTotalData(ShoppingHomeDataList data) { refreshed = data; }
            public void onApiDataLoadComplete(ShoppingHomeDataList data) { apiLoaded = data; }
            public void onApiNewsLoadComplete(ShoppingHomeDataList data, boolean focus) { newsLoaded = data; }
            public void onLoadError(MainApiErrorInfo api, MainContentsErrorInfo contents) { apiErrors = api; }
        };
    }

    /**
     * Runs at most 300 rounds of 100 ms looper time plus 20 ms real sleep, so about 6 seconds of
     * real time, then fails with "timed out" if the condition still is not met.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The keyword and news answers come after the top section in the zip; neither may replace its deals. */
    @Test
    public void topSectionKeepsItsDealsBesideKeywordsAndNews() throws Exception {
        MainDataPresenter presenter = presenter();
        presenter.requestData();
        await(() -> apiLoaded != null);
        // apiErrors is read without a null check, so onLoadError must have been called by the time
        // the first load completes.
        assertFalse(apiErrors.isErrorOccur());
        assertFalse(apiLoaded.getDailyDealItems().isEmpty());
        assertTrue(apiLoaded.hasNewsData());

        // A refresh reports through onLoadCompleteTotalData, not through onApiDataLoadComplete.
        presenter.requestDataByRefresh();
        await(() -> refreshed != null);
        assertFalse(refreshed.getDailyDealItems().isEmpty());
        assertNotNull(refreshed.getBannerDataItems());
    }

    /** With the server gone every source still answers: errors are named, contents stay, a news refresh falls back. */
    @Test
    public void failedApiCallsFallBackAndKeepWhatIsLoaded() throws Exception {
        MainDataPresenter presenter = presenter();
        presenter.requestData();
        await(() -> apiLoaded != null);

        // Port 1 on the loopback address refuses the connection, so every later call fails.
        useApi("http://127.0.0.1:1/api");
        presenter.requestNewsApiData(false);
        await(() -> newsLoaded != null);
        assertFalse(newsLoaded.hasNewsData());
        // The news fallback still carries the deals from the first load.
        assertFalse(newsLoaded.getDailyDealItems().isEmpty());
        // Failures are keyed in the error map by API name.
        assertTrue(apiErrors.getDataMap().containsKey("GetShoppingAppShoppingNewsAPI_610"));

        presenter.requestDataByRefresh();
        await(() -> refreshed != null);
        assertTrue(apiErrors.getDataMap().containsKey("GetShoppingAppMainTopSection_610"));
        // With the top section failing, the refreshed data has null or empty deals, while the
        // integration contents are still present.
        assertTrue(refreshed.getDailyDealItems() == null || refreshed.getDailyDealItems().isEmpty());
        assertTrue(refreshed.hasMainIntegrationContents());
    }
}
