package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.zxing.CaptureActivity;

/**
 * Page uris ("qoo10://searchtotal?search_str=bag") that screens write with getPageUri, read back
 * into the screen they name.
 */
public class PageUri {

    private PageUri() {
    }

    public static boolean isPageUri(String uri) {
        if (TextUtils.isEmpty(uri)) return false;
        String lower = uri.toLowerCase(Locale.ROOT);
        return lower.startsWith("qoo10://") || lower.startsWith("qoo10h://");
    }

    /** Starts the screen a page uri names, restored to its conditions; the home screen, with the link, for one without its own screen. */
    public static void startRestoreActivity(Context context, String uriString) {
        Intent intent = getRestoreIntent(context, uriString);
        // Null means the string is not a page uri, so nothing is started.
        if (intent == null) return;
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static Intent getRestoreIntent(Context context, String uriString) {
        if (!isPageUri(uriString)) return null;
        Uri uri = Uri.parse(uriString);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        Intent intent;
        switch (host) {
            case "category":
            case "categorymap":
                intent = new Intent(context, CategoryActivity.class);
                break;
            case "searchtotal":
                intent = new Intent(context, SearchTotalActivity.class);
                // The three search screens all receive their conditions under the same
                // "searchHistory" key.
                intent.putExtra("searchHistory", getSearchInfo(uriString));
                break;
            case "searchcategory":
                intent = new Intent(context, SearchCategoryActivity.class);
                intent.putExtra("searchHistory", getSearchInfo(uriString));
                break;
            case "searchimage":
                intent = new Intent(context, ImageSearchResultActivity.class);
                intent.putExtra("searchHistory", getSearchInfo(uriString));
                break;
            case "searchcategorygroup":
                intent = new Intent(context, GroupCategoryActivity.class);
                // The group code is passed as a string under the group-position key, and is null
                // when the uri lacks it.
                intent.putExtra(GroupCategoryActivity.KEY_GROUP_POSITION, uri.getQueryParameter("group_code"));
                intent.putExtra(GroupCategoryActivity.KEY_TITLE, uri.getQueryParameter("title"));
                break;
            case "searchsection":
                intent = new Intent(context, SectionResultActivity.class);
                // The section screen gets the whole uri rather than parsed values.
                intent.putExtra("sectionSearchInfo", uriString);
                break;
            case "todaysale":
            case "todayssale":
                intent = new Intent(context, TodaysSaleActivity.class);
                break;
            case "timesale":
                intent = new Intent(context, TimeSaleActivity.class);
                break;
            case "dailydeal":
                intent = new Intent(context, DailyDealActivity.class);
                break;
            case "groupbuy":
                intent = new Intent(context, GroupBuyActivity.class);
                break;
            case "qbox":
                intent = new Intent(context, QboxActivity.class);
                break;
            case "bestseller":
                intent = new Intent(context, BestSellerActivity.class);
                intent.putExtra("restoreInfo", uri.getQueryParameter("restoreInfo"));
                break;
            case "history":
                intent = new Intent(context, HistoryActivity.class);
                break;
            case "qrcode":
                intent = new Intent(context, CaptureActivity.class);
                break;
            default:
                intent = new Intent(context, ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing home screen forward and closes the
                // screens above it, so the link reaches that home screen instead of a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("scheme_info_param", uriString); // the home runs the link's app action (qLogin, moveTab, ...)
                break;
        }
        return intent;
    }

    /** Search conditions of a search page uri, as SearchInfo.getUri writes them. */
    public static SearchInfo getSearchInfo(String uriString) {
        // The result is never null: an empty or opaque string yields an empty SearchInfo.
        SearchInfo info = new SearchInfo();
        if (TextUtils.isEmpty(uriString)) return info;
        Uri uri = Uri.parse(uriString);
        // getQueryParameter throws on an opaque uri such as "qoo10:x", so those return the info as
        // it is.
        if (!uri.isHierarchical()) return info;
        String searchStr = uri.getQueryParameter("search_str");
        if (searchStr != null) info.setSearchInput(searchStr);
        if (searchStr != null) info.getKeywordsList().add(searchStr); // the base keyword, as SearchInfo(codes, names, keyword) keeps it
        String imageUrl = uri.getQueryParameter("imageUrl");
        if (imageUrl != null) info.setImageUrl(imageUrl);
        // The arrays SearchInfo returns are filled in place and need at least four slots. Code
        // slot 0 takes group_code; slots 1 to 3 take gdlc_cd, gdmc_cd and gdsc_cd, with names from
        // the matching _nm keys. Name slot 0 is left untouched. For example, "?gdlc_cd=100" gives
        // the codes {"", "100", "", ""}.
        String[] codes = info.getCategoryCode();
        String[] names = info.getCategoryName();
        codes[0] = valueOf(uri, "group_code");
        codes[1] = valueOf(uri, "gdlc_cd");
        codes[2] = valueOf(uri, "gdmc_cd");
        codes[3] = valueOf(uri, "gdsc_cd");
        names[1] = valueOf(uri, "gdlc_nm");
        names[2] = valueOf(uri, "gdmc_nm");
        names[3] = valueOf(uri, "gdsc_nm");
        return info;
    }

    /**
     * A missing parameter becomes "", so every category slot is overwritten even when the uri does
     * not name it.
     */
    private static String valueOf(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
