/*
 * Stacks a goods image, loaded by Universal Image Loader with the app's shared display options,
 * over a small flag image in the top-left corner. initTag chooses the flag from the auction and
 * deal codes and sets the flag's margin.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Goods image of the QStyle cells with the deal or auction flag in its top-left corner.
 */
public class QplayImageView extends RelativeLayout {
    private ImageView mMainImageView;
    private ImageView mTagImageView;

    public QplayImageView(Context context) {
        super(context);
        init();
    }

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMainImageView = new ImageView(getContext());
        mMainImageView.setAdjustViewBounds(true);
        mMainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shows the loading background until setImage loads the real picture.
        mMainImageView.setImageResource(R.drawable.qstyle_loading_bg);
        addView(mMainImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTagImageView = new ImageView(getContext());
        // Hidden until initTag finds a flag for the goods.
        mTagImageView.setVisibility(GONE);
        addView(mTagImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(String url) {
        ImageLoader.getInstance().displayImage(url, mMainImageView, CommApplication.getUniversalDisplayImageOptions());
    }

    /**
     * Auction goods (A01, A03) get the auction flag; other goods get the flag of their deal type
     * (GB group buy, TD time sale, DD/PD daily deal) or none. margin is the flag's distance from
     * the corner in dp.
     */
    public void initTag(String auctionKind, String basisType, int margin) {
        int flag = 0;
        // Null codes become empty strings and padding is trimmed, so null, empty and spaces are
        // all treated alike.
        String auction = auctionKind == null ? "" : auctionKind.trim();
        String basis = basisType == null ? "" : basisType.trim();
        if (auction.equals("A01")) {
            flag = R.drawable.flag_auction;
        } else if (auction.equals("A03")) {
            flag = R.drawable.flag_lucky_auction;
        } else if (TextUtils.isEmpty(auction)) {
            if (basis.equals("GB")) {
                flag = R.drawable.flag_groupbuy;
            } else if (basis.equals("TD")) {
                flag = R.drawable.flag_timesale;
            } else if (basis.equals("DD") || basis.equals("PD")) {
                flag = R.drawable.flag_dailydeal;
            }
        }

        if (flag == 0) {
            // Hiding is needed because the view can be reused for another item; without it that
            // item's flag would stay visible.
            mTagImageView.setVisibility(GONE);
            return;
        }
        // Converts dp to pixels; for example a margin of 4 on a screen with density 2.0 gives 8
        // pixels from both the left and the top.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
        LayoutParams params = (LayoutParams) mTagImageView.getLayoutParams();
        params.leftMargin = px;
        params.topMargin = px;
        // Setting the layout params again makes the new margins take effect.
        mTagImageView.setLayoutParams(params);
        mTagImageView.setImageResource(flag);
        mTagImageView.setVisibility(VISIBLE);
    }
}
