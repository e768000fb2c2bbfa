package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * Prices of goods as shown: the sell and retail price by deal kind, converted from the site's
 * currency into the display currency at the chosen rate, and formatted the way that currency is
 * written (symbol pattern, decimals, separators; kept in preferences by
 * CommApplicationUtils.setDefaultCurrency and changeCurrencyInfo).
 */
public class PriceUtils {

    /** Which discount applies: the normal one, the time-sale one or the daily-deal one. */
    public enum GoodsType {
        normal, timesale, dailydeal
    }

    static final String KEY_CODE = "currentCurrencyCode";
    static final String KEY_SYMBOL = "currentCurrency";
    static final String KEY_POSITIVE_PATTERN = "currentCurrencyPositivePattern";
    static final String KEY_NEGATIVE_PATTERN = "currentCurrencyNegativePattern";
    static final String KEY_DECIMAL_POINT = "currentCurrencyDecimalPoint";
    static final String KEY_VIEW_POINT = "currentCurrencyViewPoint";
    static final String KEY_GROUP_SEPARATOR = "currentCurrencyGroupSeparator";
    static final String KEY_DECIMAL_SEPARATOR = "currentCurrencyDecimalSeparator";

    /** Currencies written without decimals. */
    private static final String[] ZERO_DECIMAL_CURRENCIES = {"JPY", "KRW", "IDR", "VND"};

    private PriceUtils() {
    }

    // ---------------------------------------------------------------- sell and retail prices

    /** The price before and after the discount, as QstyleUtils.getDisplayPrice gives them. */
    private static double[] prices(double retail, double sell, double discount, GoodsType type, double timeSaleDiscount) {
        switch (type) {
            case timesale:
                return new double[]{sell, Math.max(0, sell - timeSaleDiscount)};
            case dailydeal:
                return new double[]{sell, Math.max(0, sell - discount)};
            default:
                return new double[]{QstyleUtils.getDisplayPrice(retail, sell, discount, 0), QstyleUtils.getDisplayPrice(retail, sell, discount, 1)};
        }
    }

    public static double calculateSellPrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return getExchangePrice(context, prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, item.getTimeSaleDiscountPrice())[1]);
    }

    public static double calculateSellPrice(Context context, MobileAppDealItem item, GoodsType type) {
        return getExchangePrice(context, prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, item.getTimeSaleDiscountPrice())[1]);
    }

    /** A QB item is priced in its own currency: the rate converts it. */
    public static double calculateSellPrice(SytadorSearchAPIResultQB item, GoodsType type, float exchangeRate) {
        return priceCuttingCurrency(prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, 0)[1] * exchangeRate, 2);
    }

    /** The crossed-out price; none (0) for an auction. */
    public static double calculateRetailPrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        if (isAuction(item)) return 0;
        return calculateRetailPriceWithoutAuctionKind(context, item, type);
    }

    public static double calculateRetailPrice(Context context, MobileAppDealItem item, GoodsType type) {
        return getExchangePrice(context, prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, item.getTimeSaleDiscountPrice())[0]);
    }

    public static double calculateRetailPriceWithoutAuctionKind(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return getExchangePrice(context, prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, item.getTimeSaleDiscountPrice())[0]);
    }

    /** A group buy is crossed out from its price before the group discount: the larger of retail and sell price. */
    public static double calculateRetailPriceInGroupBuy(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return getExchangePrice(context, Math.max(item.getRetailPrice(), item.getSellPrice()));
    }

    public static double calculateRetailPriceInGroupBuy(Context context, MobileAppDealItem item, GoodsType type) {
        return getExchangePrice(context, Math.max(item.getRetailPrice(), item.getSellPrice()));
    }

    public static double calculateRetailPriceInQuubeItem(Context context, SytadorSearchAPIResultQB item, GoodsType type, String exchangeRate) {
        double rate = QMathUtils.parseDouble(exchangeRate, 1.0);
        return priceCuttingCurrency(prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, 0)[0] * rate, 2);
    }

    /** Roulette goods sell at their roulette (time-sale) price. */
    public static double calculateRoulettePrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return calculateSellPrice(context, item, type);
    }

    public static double calculateRetailPriceRoulette(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return calculateRetailPriceWithoutAuctionKind(context, item, type);
    }

    /** The roulette price in Q-coins (the site currency, no display conversion). */
    public static double calculateRouletteQCOPrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return prices(item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), type, item.getTimeSaleDiscountPrice())[1];
    }

    /** Curator goods: the final price, else the sell price less both discounts. */
    public static double calculateMainSellPrice(Context context, String goodsFinalPrice, String calSellPrice, String calDiscountPrice, String calNormalDiscountPrice) {
        double finalPrice = QMathUtils.parseDouble(goodsFinalPrice);
        if (finalPrice <= 0) {
            finalPrice = QMathUtils.parseDouble(calSellPrice) - QMathUtils.parseDouble(calDiscountPrice) - QMathUtils.parseDouble(calNormalDiscountPrice);
        }
        return getExchangePrice(context, Math.max(0, finalPrice));
    }

    /** Tweet goods: the final price less the discount, in the display currency. */
    public static double calculateTweetGoodsFinalPrice(Context context, String goodsFinalPrice, String discountPrice) {
        double price = QMathUtils.parseDouble(goodsFinalPrice) - QMathUtils.parseDouble(discountPrice);
        return getExchangePrice(context, Math.max(0, price));
    }

    /** The bundle discount per unit in the display currency. */
    public static double calculateUnitSellPrice(Context context, String bulkSaleDiscountAmount) {
        return getExchangePrice(context, QMathUtils.parseDouble(bulkSaleDiscountAmount));
    }

    /** Share reward: the reward price, or the total reward when no price is set. */
    public static double getRewardPrice(Context context, String shareRewardPrice, String totalRewardAmount) {
        double reward = QMathUtils.parseDouble(shareRewardPrice);
        if (reward <= 0) reward = QMathUtils.parseDouble(totalRewardAmount);
        return getExchangePrice(context, reward);
    }

    // ---------------------------------------------------------------- kinds and rates

    public static boolean isAuction(SytadorSearchAPIResult item) {
        return item != null && QCellUtils.isAuctionItem(item.getAuctionKind());
    }

    /** Discount in whole percent, rounded; 0 without a retail price. */
    public static int discountRate(double retailPrice, double sellPrice) {
        if (retailPrice <= 0 || sellPrice >= retailPrice) return 0;
        return (int) Math.round((retailPrice - sellPrice) / retailPrice * 100);
    }

    /** Discount as the nation shows it (QstyleUtils.discountRateByNation: no rate under 10%; CN and M18 in tenths). */
    public static int discountRateByNation(double retailPrice, double sellPrice) {
        return QstyleUtils.discountRateByNation(net.sytador.common.CommApplication.sAppContext, retailPrice, sellPrice);
    }

    // ---------------------------------------------------------------- currency conversion

    private static double rate(Context context) {
        if (context == null) return 1.0;
        double rate = PreferenceManager.getInstance(context).getCurrencyExchangeRate();
        return rate == 0.0 ? 1.0 : rate;
    }

    /** A site-currency price in the display currency. */
    public static double getExchangePrice(Context context, double price) {
        double rate = rate(context);
        if (rate == 1.0) return price;
        return priceCuttingCurrency(price * rate, AppInitializer.sApplicationInfo.getExchangeCurrencyCode(), 1);
    }

    /** The same for a price as text (search bounds); empty stays empty. */
    public static String getExchangePrice(Context context, String price) {
        if (TextUtils.isEmpty(price)) return price;
        return getPriceWithoutDecimalPoint(getExchangePrice(context, QMathUtils.parseDouble(price)));
    }

    /** A display-currency price (a bound the user typed) back in the site currency (USD) for the API. */
    public static String getExchangePriceToUSD(Context context, String price) {
        if (TextUtils.isEmpty(price)) return price;
        double rate = rate(context);
        double value = QMathUtils.parseDouble(price) / rate;
        return getPriceWithoutDecimalPoint(priceCuttingCurrency(value, 2));
    }

    /** A site-currency amount shown in the exchange currency, e.g. "S$13.50". */
    public static String getExchangeCurrencyPrice(Context context, double price) {
        double value = priceCuttingCurrency(price * rate(context), AppInitializer.sApplicationInfo.getExchangeCurrencyCode(), 1);
        return AppInitializer.sApplicationInfo.getExchangeCurrency() + formatNumber(value, getFractionDigits(AppInitializer.sApplicationInfo.getExchangeCurrencyCode()), ',', '.');
    }

    /** Q-coins as a Q-coin amount, e.g. "1,234.5 QCO". */
    public static String getQcoPrice(double price) {
        return formatNumber(price, 2, ',', '.') + " " + qcoCode();
    }

    private static String qcoCode() {
        String code = AppInitializer.sApplicationInfo.getQCOCurrencyCode();
        return TextUtils.isEmpty(code) ? "QCO" : code;
    }

    /** Q-coins in the display currency (the coin is worth one unit of the site currency). */
    public static double qcoToSetting(String qco, boolean exchange) {
        double value = QMathUtils.parseDouble(qco);
        return exchange ? getExchangePrice(net.sytador.common.CommApplication.sAppContext, value) : value;
    }

    /** Money of the site currency in the display currency. */
    public static double targetToSetting(String money) {
        return getExchangePrice(net.sytador.common.CommApplication.sAppContext, QMathUtils.parseDouble(money));
    }

    /** Rounds to the currency's decimals (zero-decimal currencies to whole units); mode 1 rounds half up, else down. */
    public static double priceCuttingCurrency(double price, String currencyCode, int mode) {
        return round(price, getFractionDigits(currencyCode), mode == 1 ? RoundingMode.HALF_UP : RoundingMode.DOWN);
    }

    /** Rounds to the given number of decimals, half up. */
    public static double priceCuttingCurrency(double price, int digits) {
        return round(price, digits, RoundingMode.HALF_UP);
    }

    private static double round(double price, int digits, RoundingMode mode) {
        if (Double.isNaN(price) || Double.isInfinite(price)) return price;
        return new BigDecimal(Double.toString(price)).setScale(Math.max(0, digits), mode).doubleValue();
    }

    private static int getFractionDigits(String currencyCode) {
        if (currencyCode != null) {
            for (String code : ZERO_DECIMAL_CURRENCIES) {
                if (code.equalsIgnoreCase(currencyCode)) return 0;
            }
        }
        return 2;
    }

    // ---------------------------------------------------------------- formatting

    /** A display-currency price as the display currency writes it, e.g. "S$1,234.50"; the site's format until a display currency is set. */
    public static String getCurrencyPrice(Context context, double price) {
        PreferenceManager pm = PreferenceManager.getInstance(context);
        String symbol = pm.getString(KEY_SYMBOL);
        if (TextUtils.isEmpty(pm.getString(KEY_CODE)) || symbol == null) {
            return QstyleUtils.getCurrencyPrice(context, price);
        }
        int decimals = QMathUtils.parseInt(pm.getString(KEY_DECIMAL_POINT), 2);
        int viewPoint = QMathUtils.parseInt(pm.getString(KEY_VIEW_POINT), decimals);
        String group = pm.getString(KEY_GROUP_SEPARATOR);
        String decimal = pm.getString(KEY_DECIMAL_SEPARATOR);
        double value = Math.abs(price);
        if (viewPoint < 0) {
            // A negative view point rounds to tens (-1) or hundreds (-2).
            value = new BigDecimal(Double.toString(value)).setScale(viewPoint, RoundingMode.HALF_UP).doubleValue();
        }
        String number = formatNumber(value, decimals,
                TextUtils.isEmpty(group) ? ',' : group.charAt(0), TextUtils.isEmpty(decimal) ? '.' : decimal.charAt(0));
        String pattern = pm.getString(price < 0 ? KEY_NEGATIVE_PATTERN : KEY_POSITIVE_PATTERN);
        if (TextUtils.isEmpty(pattern)) pattern = price < 0 ? "-$n" : "$n";
        return pattern.replace("n", number).replace("$", symbol);
    }

    public static String getCurrencyPrice(Context context, String price) {
        return getCurrencyPrice(context, QMathUtils.parseDouble(price));
    }

    /** Display type "P" marks goods for resellers only, shown without a price. */
    public static String getCurrencyPrice(Context context, double price, String wholesaleDispType) {
        if ("P".equalsIgnoreCase(wholesaleDispType)) {
            return context.getString(R.string.reseller_only);
        }
        return getCurrencyPrice(context, price);
    }

    /** A price as whole units with grouping, e.g. "1,235"; the text itself when it is not a number. */
    public static String getPriceWithoutDecimalPoint(Context context, String price) {
        if (TextUtils.isEmpty(price)) return "";
        double value = QMathUtils.parseDouble(price, Double.NaN);
        if (Double.isNaN(value)) return price;
        return formatNumber(round(value, 0, RoundingMode.HALF_UP), 0, ',', '.');
    }

    private static String getPriceWithoutDecimalPoint(double value) {
        BigDecimal decimal = new BigDecimal(Double.toString(value)).stripTrailingZeros();
        return decimal.scale() <= 0 ? decimal.toBigInteger().toString() : decimal.toPlainString();
    }

    static String formatNumber(double value, int decimals, char groupSeparator, char decimalSeparator) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setGroupingSeparator(groupSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) pattern.append('0');
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    // ---------------------------------------------------------------- changing the currency

    /**
     * Makes code the site's currency as well as the display currency (changeExchangeCurrencyInfo)
     * on sites other than QB.
     */
    public static void changeCurrencyInfo(Context context, CurrencyDataHelper helper, String code, String unit) {
        if (TextUtils.isEmpty(code)) return;
        String symbol = TextUtils.isEmpty(unit) ? findUnit(helper, code) : unit;
        AppInitializer.sApplicationInfo.setCurrencyCode(code);
        AppInitializer.sApplicationInfo.setCurrency(symbol);
        changeExchangeCurrencyInfo(context, helper, code, symbol);
    }

    /**
     * Makes code the display currency that prices are converted into, at the helper's rate: its
     * symbol (unit, or the list's unitCode) and its way of writing are kept, and the screens are
     * told to show prices again.
     */
    public static void changeExchangeCurrencyInfo(Context context, CurrencyDataHelper helper, String code, String unit) {
        if (TextUtils.isEmpty(code)) return;
        String symbol = TextUtils.isEmpty(unit) ? findUnit(helper, code) : unit;
        int decimals = getFractionDigits(code);
        PreferenceManager pm = PreferenceManager.getInstance(context);
        pm.setString(KEY_CODE, code);
        pm.setString(KEY_SYMBOL, symbol);
        pm.setString(KEY_POSITIVE_PATTERN, "$n");
        pm.setString(KEY_NEGATIVE_PATTERN, "-$n");
        pm.setString(KEY_DECIMAL_POINT, String.valueOf(decimals));
        pm.setString(KEY_VIEW_POINT, String.valueOf(decimals));
        pm.setString(KEY_GROUP_SEPARATOR, ",");
        pm.setString(KEY_DECIMAL_SEPARATOR, decimals == 0 ? "" : ".");
        applySavedCurrencyInfo(context, helper);
        helper.notifyCurrencyChanged();
    }

    /**
     * Sets the display currency kept in preferences on the app information, at the rate the helper
     * has for it from the information's rates, rebuilt first. AppInitializer and
     * ContentsAppResourceListener call it again whenever they replace the information (restart,
     * contents loaded again), which holds only the site's own currency; QB keeps its site currency.
     */
    public static void applySavedCurrencyInfo(Context context, CurrencyDataHelper helper) {
        helper.createMap();
        PreferenceManager pm = PreferenceManager.getInstance(context);
        String code = pm.getString(KEY_CODE);
        if (TextUtils.isEmpty(code)) return;
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppInitializer.sApplicationInfo.setCurrencyCode(code);
            AppInitializer.sApplicationInfo.setCurrency(pm.getString(KEY_SYMBOL));
        }
        pm.setCurrencyExchangeRate(helper.getExchangeRate(code));
        AppInitializer.sApplicationInfo.setExchangeCurrencyCode(code);
        AppInitializer.sApplicationInfo.setExchangeCurrency(pm.getString(KEY_SYMBOL));
    }

    private static String findUnit(CurrencyDataHelper helper, String code) {
        GroupDataList list = helper.getCurrencyList();
        if (list != null) {
            for (GroupDataList.GroupDataItem item : list) {
                if (code.equalsIgnoreCase(item.getTitle())) return item.getUnitCode();
            }
        }
        return code;
    }
}
