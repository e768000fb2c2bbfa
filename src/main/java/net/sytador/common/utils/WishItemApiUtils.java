package net.sytador.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.newweb.CommWebViewHolder;

/**
 * Adds goods to or removes them from the wish list through the hidden web page, then reads the
 * wish list again and tells the caller. isWish is the goods' current state: wished goods are
 * removed, others added.
 */
public abstract class WishItemApiUtils {

    private static final String SITE_GOODS = "G";
    private static final String SITE_AUCTION = "A";

    protected abstract void onAddWishItem();

    protected abstract void onRemoveWishItem();

    public void requestAddOrRemoveWishItem(final Context context, final boolean isWish, TodayWishList.TodaysWishItem item) {
        if (item == null || TextUtils.isEmpty(item.gd_no)) return;
        String siteType = item.isAuction() ? SITE_AUCTION : SITE_GOODS;
        CommWebViewHolder.executeWishItem(item.gd_no, siteType, "N", new CommWebViewHolder.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                finish(context, isWish);
            }
        });
    }

    /** One goods of a search or category list. */
    public void requestAddOrRemoveWishItem(final Context context, final boolean isWish, SytadorSearchAPIResult item) {
        if (item == null) return;
        requestAddOrRemoveWishItem(context, isWish, new TodayWishList.TodaysWishItem(item.getGdNo(), item.getCalSellPrice(),
                item.getM4SImageUrl(), String.valueOf(item.getAuctionNo()), PriceUtils.isAuction(item) ? "Y" : "N", item.isAdultGoods() ? "Y" : "N"));
    }

    /** Several goods at once (the wish list's edit mode): their numbers go comma-separated. */
    public void requestAddOrRemoveWishItem(final Context context, final boolean isWish, List<TodayWishList.TodaysWishItem> items) {
        if (items == null || items.isEmpty()) return;
        StringBuilder codes = new StringBuilder();
        for (TodayWishList.TodaysWishItem item : items) {
            if (item == null || TextUtils.isEmpty(item.gd_no)) continue;
            if (codes.length() > 0) codes.append(',');
            codes.append(item.gd_no);
        }
        CommWebViewHolder.executeWishItem(codes.toString(), SITE_GOODS, "N", new CommWebViewHolder.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                finish(context, isWish);
            }
        });
    }

    private void finish(final Context context, final boolean wasWished) {
        CommWebViewHolder.getTodaysWishGoodsList(context, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (wasWished) onRemoveWishItem();
                else onAddWishItem();
            }
        });
    }
}
