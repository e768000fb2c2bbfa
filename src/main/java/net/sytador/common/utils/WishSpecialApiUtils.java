package net.sytador.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.sytador.common.newweb.CommWebViewHolder;

/**
 * Adds a special to or removes it from the favourites through the hidden web page ("I" add,
 * "D" remove), then reads the favourites again. isWish is the special's current state.
 */
public abstract class WishSpecialApiUtils {

    protected abstract void onAddWishItem();

    protected abstract void onRemoveWishItem();

    public void requestAddOrRemoveWishItem(final Context context, final boolean isWish, String sid) {
        if (TextUtils.isEmpty(sid)) return;
        CommWebViewHolder.executeFavoriteSpecial(sid, isWish ? "D" : "I", new CommWebViewHolder.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                CommWebViewHolder.getTodaysWishSpecialList(context, null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isWish) onRemoveWishItem();
                        else onAddWishItem();
                    }
                });
            }
        });
    }
}
