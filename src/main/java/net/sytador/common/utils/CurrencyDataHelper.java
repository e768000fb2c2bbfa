/*
 * Process-wide singleton that holds two things: an upper-case currency-code-to-rate map parsed
 * from the app information, and the currency list loaded from contents. Construction rebuilds the
 * map and starts the contents load. createMap must be called again whenever the app information
 * changes, or stale rates remain. Listeners are fields on the instance; clearInstance drops them
 * along with the data, so a screen must register again after a reset.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * The currencies a nation offers (contents "ContentsCurrency": title is the currency code,
 * unitCode its symbol) and their exchange rates. The rates come from the app information's
 * priceCurrency, a JSON object or "CODE:rate" pairs, each rate in units per one unit of the
 * site's own currency.
 */
public class CurrencyDataHelper {

    public static final String CONTENTS_NAME = "ContentsCurrency";
    public static final String CONTENTS_FILE = "Contents.json";

    public interface ContentsLoadListener {
        void onContentsLoaded();
    }

    public interface ContentsLoadFinishedListener {
        void onContentsLoaded(GroupDataList groupDataList);
    }

    public interface CurrencyChangeListener {
        void onCurrencyChanged();
    }

    private static CurrencyDataHelper sInstance;

    /**
     * Keys are always stored upper-cased so lookups ignore case.
     */
    private final Map<String, Double> mRateMap = new HashMap<>();
    private GroupDataList mCurrencyList;
    private ContentsLoadListener mContentsLoadListener;
    private CurrencyChangeListener mCurrencyChangeListener;

    private CurrencyDataHelper() {
        // Rates are built first so that they can be used before the asynchronous contents load
        // finishes.
        createMap();
        getContents(null);
    }

    public static synchronized CurrencyDataHelper getInstance() {
        if (sInstance == null) sInstance = new CurrencyDataHelper();
        return sInstance;
    }

    /**
     * The next getInstance call builds a new instance, which re-parses the rates and reloads the
     * contents.
     */
    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /** The display currency of the device's country (CommApplicationUtils.setDefaultCurrency), with its rate. */
    public static void setDefaultCurrencyByLanguage() {
        Context context = CommApplication.sAppContext;
        CommApplicationUtils.setDefaultCurrency(context);
        PreferenceManager pm = PreferenceManager.getInstance(context);
        String code = pm.getString("currentCurrencyCode");
        // setDefaultCurrency must run first because it stores the currentCurrencyCode that is read
        // back here.
        pm.setCurrencyExchangeRate(getInstance().getExchangeRate(code));
    }

    /** Rebuilds the rate map from the app information's priceCurrency (PriceUtils.applySavedCurrencyInfo, whenever the information is replaced or updated). */
    public synchronized void createMap() {
        mRateMap.clear();
        // Missing application information gives an empty map, so every rate then falls back to 1.
        String priceCurrency = AppInitializer.sApplicationInfo == null ? null : AppInitializer.sApplicationInfo.getPriceCurrency();
        mRateMap.putAll(parseRates(priceCurrency));
    }

    /**
     * "usd:1.2,JPY=130" gives USD→1.2 and JPY→130. A pair that does not split into exactly two
     * parts, such as "A:1:2", is skipped, and so is a rate that cannot be parsed. Malformed JSON
     * gives an empty map because the JSONObject constructor throws before any key is read.
     */
    static Map<String, Double> parseRates(String priceCurrency) {
        Map<String, Double> rates = new HashMap<>();
        if (TextUtils.isEmpty(priceCurrency)) return rates;
        String text = priceCurrency.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    double rate = json.optDouble(key, Double.NaN);
                    // Values that are not numeric give NaN from optDouble and are dropped.
                    if (!Double.isNaN(rate)) rates.put(key.toUpperCase(), rate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rates;
        }
        for (String pair : text.split("[,;|]")) {
            String[] kv = pair.split("[:=]");
            if (kv.length == 2) {
                double rate = QMathUtils.parseDouble(kv[1], Double.NaN);
                if (!Double.isNaN(rate)) rates.put(kv[0].trim().toUpperCase(), rate);
            }
        }
        return rates;
    }

    /** Units of the currency per one unit of the site's currency; 1 when unknown. */
    public synchronized double getExchangeRate(String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) return 1.0;
        Double rate = mRateMap.get(currencyCode.toUpperCase());
        // Unknown, zero and negative rates become 1, so a division by a rate never hits zero and
        // never flips a sign.
        return rate == null || rate <= 0 ? 1.0 : rate;
    }

    /** Rate from an item's own currency to the target currency. */
    public float getExchangeRateForQuubeItem(String sourceCurrencyCode, String targetCurrencyCode) {
        // An empty source code, or a source equal to the target, needs no conversion and skips the
        // lookups.
        if (TextUtils.isEmpty(sourceCurrencyCode) || sourceCurrencyCode.equalsIgnoreCase(targetCurrencyCode)) return 1f;
        // Both rates are per site-currency unit, so their ratio converts directly between the two
        // currencies; for example, a source rate of 100 and a target rate of 0.9 give 0.009,
        // turning a price of 1000 into 9.
        return (float) (getExchangeRate(targetCurrencyCode) / getExchangeRate(sourceCurrencyCode));
    }

    public GroupDataList getCurrencyList() {
        return mCurrencyList;
    }

    public void setContentsLoadListener(ContentsLoadListener listener) {
        mContentsLoadListener = listener;
    }

    public void setCurrencyChangeListener(CurrencyChangeListener listener) {
        mCurrencyChangeListener = listener;
    }

    /** Tells the screen that prices must be shown again. */
    public void notifyCurrencyChanged() {
        if (mCurrencyChangeListener != null) mCurrencyChangeListener.onCurrencyChanged();
    }

    /** The nation's currencies; the nation's default list until its contents are there. */
    public void getContents(final ContentsLoadFinishedListener listener) {
        if (mCurrencyList == null) {
            Context con = CommApplication.sAppContext;
            // The nation's default list is used until contents arrive; with no application
            // context, the list stays null.
            if (con != null) mCurrencyList = GroupDataList.getDefaultList(DefaultDataManager.getInstance(con).getServiceNationType(con).name());
        }
        ContentsManager.getInstance().getContentsDeserializeObject(this, CONTENTS_NAME, CONTENTS_FILE, GroupDataList.class,
                new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        // A null, empty or wrongly typed result leaves the current list in place.
                        if (parsingObject instanceof GroupDataList && !((GroupDataList) parsingObject).isEmpty()) {
                            mCurrencyList = (GroupDataList) parsingObject;
                        }
                        // Earlier callbacks only refresh the list; listeners are told only once
                        // the latest contents version is reported.
                        if (!isLastVersionContents) return;
                        if (listener != null) listener.onContentsLoaded(mCurrencyList);
                        if (mContentsLoadListener != null) mContentsLoadListener.onContentsLoaded();
                    }
                });
    }
}
