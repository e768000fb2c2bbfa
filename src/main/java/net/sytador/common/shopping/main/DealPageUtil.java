package net.sytador.common.shopping.main;

import net.sytador.qlibrary.utils.UriChecker;

/**
 * The deal pages (time sale, daily deal, group buy): the section search's page type of a deal
 * page URL, and the tracking page number of a page type.
 */
public class DealPageUtil {

    public static final String TIME_SALE = "TimeSale";
    public static final String DAILY_DEAL = "DailyDeal";
    public static final String GROUP_BUY = "GroupBuy";

    /**
     * The page type of a deal page, or "" for any other page.
     */
    public static String getDealPageType(UriChecker uriChecker) {
        if (uriChecker == null) return "";
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx")) return TIME_SALE;
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx")) return DAILY_DEAL;
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx")) return GROUP_BUY;
        return "";
    }

    /**
     * The tracking page number of a page type (its name, or the code T, D, G that a deal page's
     * header sends): 2250 time sale, 2300 daily deal, 2358 group buy,
     * "" for any other.
     */
    public static String getTrackingCodeByPageType(String pageType) {
        if (TIME_SALE.equalsIgnoreCase(pageType) || "T".equalsIgnoreCase(pageType)) return "2250";
        if (DAILY_DEAL.equalsIgnoreCase(pageType) || "D".equalsIgnoreCase(pageType)) return "2300";
        if (GROUP_BUY.equalsIgnoreCase(pageType) || "G".equalsIgnoreCase(pageType)) return "2358";
        return "";
    }
}
