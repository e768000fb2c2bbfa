/*
 * Fields hold the current category, keyword, fit filter and ship-to, and every request is built
 * from them. requestItemAPI logs the view, then serves a fresh cached GroupBuyInfo or asks for the
 * first page, and setPage resets the paging counters from that page. Each "more" method asks for
 * its list's next page number with the size the first page gave, and notifyMorePage turns the
 * answer into rows. Every request passes through request(), which tags it with this helper and
 * hands network errors to observers.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Loads the group-buy page for a category, keyword and ship-to nation, and its "more" pages.
 * Observers get, in order: "requestGroupBuyAPI" when a load starts, then the GroupBuyInfo (also
 * "showNoResultToast" when the server widened the ship-to to all nations), or a VolleyError. A
 * "more" page arrives as a list of RecyclerItems of the group-buy or the share-plus item type.
 * Pages of a category without keyword or fit filter are cached for 60 seconds.
 */
public class GroupBuyDataHelper extends Observable {

    /** The row types of GroupBuyAdapter that the "more" pages fill. */
    private static final int TYPE_SHARE_PLUS_ITEM = 5;
    /**
     * Also decides, in notifyMorePage, which flag is cleared and whether wholeItemCount grows.
     */
    private static final int TYPE_GROUP_BUY_ITEM = 8;
    /** A blank row of GroupBuyAdapter: a group-buy row cannot be bound without goods. */
    private static final int VIEW_GROUP_BUY_SECTION_LINE = 31;

    private static final long CACHE_TIME_MS = 60 * 1000L;

    private final Context mContext;
    private String currentCTG;
    /**
     * Kept non-null by its setter, as mFitItems is by setFitItems; an empty value means no filter,
     * which isCacheable requires.
     */
    private String currentKeyword = "";
    private String currentShipTo;
    private String mFitItems = "";

    /**
     * Sent as the "before" pair with each tracking log; requestItemAPI overwrites it when the
     * category changes.
     */
    private String mBeforeNo = "";
    private String mBeforeValue = "";

    /**
     * Page numbers restart at 1 in setPage and move up only when a "more" answer arrives; page
     * sizes are the first page's lengths.
     */
    private int mItemPageNo = 1;
    private int mPlusPageNo = 1;
    private int mItemPageSize = 0;
    private int mPlusPageSize = 0;
    /**
     * Group-buy items loaded so far: the first page plus each non-empty "more" page.
     */
    private int wholeItemCount = 0;
    private boolean moreVisible = false;
    private boolean plusMoreVisible = false;

    /**
     * Both maps use the key from getCacheKey and are written together, so a key with a time also
     * has its info.
     */
    private final HashMap<String, GroupBuyInfo> mCacheMap = new HashMap<>();
    private final HashMap<String, Long> mCacheTimeMap = new HashMap<>();

    public GroupBuyDataHelper(Context context, String ctg) {
        mContext = context;
        // A null or empty category becomes "0".
        currentCTG = TextUtils.isEmpty(ctg) ? "0" : ctg;
        currentShipTo = AppUtils.getFirstShipToNation(context);
    }

    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        mBeforeNo = beforeNo;
        mBeforeValue = beforeValue;
    }

    public String getCurrentCTG() {
        return currentCTG;
    }

    public String getCurrentKeyword() {
        return currentKeyword;
    }

    public void setCurrentKeyword(String keyword) {
        currentKeyword = keyword != null ? keyword : "";
    }

    public String getCurrentShipTo() {
        return currentShipTo;
    }

    public void setCurrentShipTo(String shipTo) {
        currentShipTo = shipTo;
    }

    public void setFitItems(String fitItems) {
        mFitItems = fitItems != null ? fitItems : "";
    }

    public int getWholeItemCount() {
        return wholeItemCount;
    }

    /** True while more group-buy items can be loaded. */
    public boolean isMoreVisible() {
        return moreVisible;
    }

    /** True while more share-plus items can be loaded. */
    public boolean isPlusMoreVisible() {
        return plusMoreVisible;
    }

    public void clearCache() {
        mCacheMap.clear();
        mCacheTimeMap.clear();
    }

    public void cancelRequests() {
        // Cancels every queued request tagged with this helper in request().
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /** Reloads the current category. */
    public void requestGroupBuyAPI() {
        requestItemAPI(currentCTG);
    }

    public void requestItemAPI(String ctg) {
        // On a category change the tracking pair becomes the fixed code "2358" and the old
        // category, before currentCTG switches.
        if (!TextUtils.equals(currentCTG, ctg)) {
            mBeforeNo = "2358";
            mBeforeValue = currentCTG;
            currentCTG = ctg;
        }
        // The log is sent on every call, cache hits included.
        WriteAccessLogger.requestTrackingAPI(mContext, "2358", currentCTG, mBeforeNo, mBeforeValue, "");

        final String key = getCacheKey();
        Long cachedAt = mCacheTimeMap.get(key);
        // Stored at t, a call at t + 59 999 ms is served from the cache and one at t + 60 000 ms
        // goes to the server. A hit skips the "requestGroupBuyAPI" notice.
        if (isCacheable() && cachedAt != null && System.currentTimeMillis() - cachedAt < CACHE_TIME_MS) {
            setPage(mCacheMap.get(key));
            return;
        }

        setChanged();
        notifyObservers("requestGroupBuyAPI");

        CommJsonObject params = new CommJsonObject();
        params.insert("ctg", currentCTG);
        params.insert("keyword", currentKeyword);
        // The first page is asked with size 0; setPage takes the answer's length as the size for
        // "more" requests.
        params.insert("page_no", 1);
        params.insert("page_size", 0);
        params.insert("fit", mFitItems);
        params.insert("ship_to", currentShipTo);
        request("GetShoppingAppGroupBuy", params, new GsonResponseListener<GroupBuyInfo>(mContext) {
            @Override
            public void onResult(GroupBuyInfo info) {
                // A null answer or one with a notice reaches observers as a VolleyError and is not
                // cached.
                if (info == null || info.isExistNotice()) {
                    setChanged();
                    notifyObservers(new VolleyError("no group buy page"));
                    return;
                }
                // isCacheable is checked with the fields as they are when the answer arrives,
                // while the key was taken when the request was sent.
                if (isCacheable()) {
                    mCacheMap.put(key, info);
                    mCacheTimeMap.put(key, System.currentTimeMillis());
                }
                setPage(info);
            }
        });
    }

    /** The next page of group-buy items. */
    public void requestItemMoreAPI() {
        CommJsonObject params = new CommJsonObject();
        params.insert("ctg", currentCTG);
        params.insert("keyword", currentKeyword);
        // Stored only when an answer arrives, so after a network error the next call asks for the
        // same page again.
        final int pageNo = mItemPageNo + 1;
        params.insert("page_no", pageNo);
        params.insert("page_size", mItemPageSize);
        params.insert("fit", mFitItems);
        params.insert("ship_to", currentShipTo);
        request("GetShoppingAppGroupBuyMore", params, new GsonResponseListener<GroupBuyInfo>(mContext) {
            @Override
            public void onResult(GroupBuyInfo info) {
                mItemPageNo = pageNo;
                MobileAppDealItems items = info != null && !info.isExistNotice() ? info.itemList : null;
                // With a page size of 20, a 20-item page keeps the button and a 13-item page drops
                // it. An empty page passes this when the size is 0, but notifyMorePage then clears
                // the flag.
                moreVisible = items != null && items.size() >= mItemPageSize;
                notifyMorePage(items, TYPE_GROUP_BUY_ITEM);
            }
        });
    }

    /** The next page of share-plus items. */
    public void requestPlusItemMoreAPI() {
        // Share-plus pages are asked without the keyword and fit filter.
        CommJsonObject params = new CommJsonObject();
        params.insert("ctg", currentCTG);
        final int pageNo = mPlusPageNo + 1;
        params.insert("page_no", pageNo);
        params.insert("page_size", mPlusPageSize);
        params.insert("ship_to", currentShipTo);
        request("GetShoppingAppGroupBuyPlusMore", params, new GsonResponseListener<GroupBuyInfo>(mContext) {
            @Override
            public void onResult(GroupBuyInfo info) {
                mPlusPageNo = pageNo;
                MobileAppDealItems items = info != null && !info.isExistNotice() ? info.plusItemList : null;
                plusMoreVisible = items != null && items.size() >= mPlusPageSize;
                notifyMorePage(items, TYPE_SHARE_PLUS_ITEM);
            }
        });
    }

    private void setPage(GroupBuyInfo info) {
        mItemPageNo = 1;
        mPlusPageNo = 1;
        // A missing list counts as 0 items, which leaves its "more" flag off.
        int itemCount = info.itemList != null ? info.itemList.size() : 0;
        int plusCount = info.plusItemList != null ? info.plusItemList.size() : 0;
        // The first page's length is the page size; a full page may have a next one.
        mItemPageSize = itemCount;
        mPlusPageSize = plusCount;
        wholeItemCount = itemCount;
        moreVisible = itemCount > 0;
        plusMoreVisible = plusCount > 0;
        setChanged();
        notifyObservers(info);
    }

    private void notifyMorePage(MobileAppDealItems items, int viewType) {
        if (items == null || items.isEmpty()) {
            if (viewType == TYPE_GROUP_BUY_ITEM) moreVisible = false;
            else plusMoreVisible = false;
            // The adapter needs at least one row to place a page; an empty page only drops the
            // "more" button (a group-buy page leaves a blank row, a share-plus page an empty cell).
            ArrayList<RecyclerItems<?>> none = new ArrayList<>();
            none.add(RecyclerItems.create(viewType == TYPE_GROUP_BUY_ITEM ? VIEW_GROUP_BUY_SECTION_LINE : viewType, null));
            setChanged();
            notifyObservers(none);
            return;
        }
        ArrayList<RecyclerItems<?>> page = new ArrayList<>();
        for (MobileAppDealItem item : items) {
            page.add(RecyclerItems.create(viewType, item));
        }
        // Only group-buy items add to wholeItemCount.
        if (viewType == TYPE_GROUP_BUY_ITEM) wholeItemCount += items.size();
        setChanged();
        notifyObservers(page);
    }

    private void request(String method, CommJsonObject params, GsonResponseListener<GroupBuyInfo> listener) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl(method);
        GsonRequest<GroupBuyInfo> request = VolleyRequestHelper.getInstance().createGsonRequest(GroupBuyInfo.class, url, params, listener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private boolean isCacheable() {
        // A keyword or fit filter always sends the load to the server.
        return TextUtils.isEmpty(currentKeyword) && TextUtils.isEmpty(mFitItems);
    }

    private String getCacheKey() {
        // Category and ship-to together, so the same category for another nation is cached apart.
        return currentCTG + "_" + currentShipTo;
    }
}
