/*
 * Shows a flat list of search results as rows of two cells, so row position p uses result indexes
 * 2p and 2p+1. getView inflates a row with a left and a right gallery cell, fills each from its
 * result, and tags each cell with that result's goods number. One shared click listener reads that
 * tag, builds a goods page URL and passes it to the abstract startActivity, which subclasses
 * implement to open it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class SearchTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    /**
     * Caches both cells of an inflated row in its tag so recycled rows skip the findViewById
     * lookups.
     */
    class ShoppingHomeTwoArrayViewHolder {
        GalleryItemView itemLeft;
        GalleryItemView itemRight;
    }

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    String emptyText;
    int resId;
    int background;
    LayoutInflater inflater;

    public SearchTwoArrayAdapter(Context context, int resId, List<SytadorSearchAPIResult> objects, int backgroundResId) {
        super(context, resId, objects);
        this.resId = resId;
        this.background = backgroundResId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        emptyText = "";
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Counts rows, not results, rounding up so an odd last result still gets a row: 4 results
        // give 2 rows, and 5 give 5/2+1 = 3.
        int cntOfitem = super.getCount();
        if (cntOfitem % 2 == 0) {
            return cntOfitem / 2;
        }

        return cntOfitem / 2 + 1;
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Maps a row position to its result index; row 2 reads result 4 here and result 5 in
     * getRightItem.
     */
    private SytadorSearchAPIResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShoppingHomeTwoArrayViewHolder shoppingHomeTwoArrayViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            shoppingHomeTwoArrayViewHolder = new ShoppingHomeTwoArrayViewHolder();
            shoppingHomeTwoArrayViewHolder.itemLeft = convertView.findViewById(R.id.item_left);
            shoppingHomeTwoArrayViewHolder.itemRight = convertView.findViewById(R.id.item_right);
            // The background is applied only at inflation; recycled rows keep the one they already
            // have.
            shoppingHomeTwoArrayViewHolder.itemLeft.setBackgroundImage(background);
            shoppingHomeTwoArrayViewHolder.itemRight.setBackgroundImage(background);
            convertView.setTag(shoppingHomeTwoArrayViewHolder);
        } else {
            shoppingHomeTwoArrayViewHolder = (ShoppingHomeTwoArrayViewHolder) convertView.getTag();
        }

        if (getLeftItem(position) != null) {
            shoppingHomeTwoArrayViewHolder.itemLeft.initCell(getLeftItem(position));

            shoppingHomeTwoArrayViewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
            shoppingHomeTwoArrayViewHolder.itemLeft.setOnClickListener(imageOnClickListener);

            // The index check runs first because the last row of an odd-length list has no right
            // result. The right cell is set VISIBLE again because a recycled row may have hidden
            // it, and it is hidden with INVISIBLE rather than GONE so it keeps its layout slot.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                shoppingHomeTwoArrayViewHolder.itemRight.setVisibility(View.VISIBLE);
                shoppingHomeTwoArrayViewHolder.itemRight.initCell(getRightItem(position));
                shoppingHomeTwoArrayViewHolder.itemRight.setTag(getRightItem(position).getGdNo());
                shoppingHomeTwoArrayViewHolder.itemRight.setOnClickListener(imageOnClickListener);
            } else {
                shoppingHomeTwoArrayViewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // web site url
            String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();

            // The tag is the goods number stored on the cell in getView, so the URL opens the
            // clicked cell's goods page on the configured site over https.
            String goodsInfoUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(goodsInfoUrl);
        }
    };

    /**
     * Only goGoodsInfo calls this, with the goods URL built in the click listener.
     */
    public abstract void startActivity(String url);

    private void goGoodsInfo(String url) {
        startActivity(url);
    }
}
