/*
 * Fills one cell of a best-seller list with an image, name, prices, monthly sales count and
 * shipping tag, plus either a rank number or a best-value header. initCell chooses the layout by
 * position. Positions from 10 up to 10 + bestValueSize - 1 form a best-value block placed after
 * the top ten. Ranks after that block are shifted back so the numbering carries on from 11.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.views.CellItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

    private RelativeLayout background;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private ShippingPriceTag mShipTag;
    private ImageView mSlideImage;
    private TextView sildeNumberText; // 순위
    private RelativeLayout bestValueHeader; // 베스트 밸루
    private ImageLoader imageLoader;
    /**
     * Number of best-value items placed after the top ten. It is set once in the constructor and
     * used only by initCell's position checks.
     */
    private int bestValueSize = 0;

    public QplayBestSellerView(Context context, int bestValueSize) {
        super(context);
        this.bestValueSize = bestValueSize;
        imageLoader = ImageLoader.getInstance();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);
        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);
        mSlideImage = (ImageView) findViewById(R.id.bs_slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
    }

    private void displayImage(String imageUrl) {
        // An empty URL skips loading and leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(imageUrl))
            imageLoader.displayImage(imageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions());
    }

    /**
     * Colours the cell as selected when its goods number equals the selected one. selectedItemNo
     * must be non-null because equals is called on it.
     */
    private void setSelectedItem(String selectedItemNo, String currentItemNo, int selectColor, int unselectColor) {
        if (selectedItemNo.equals(currentItemNo)) {
            background.setBackgroundColor(getContext().getResources().getColor(selectColor));
        } else {
            background.setBackgroundColor(getContext().getResources().getColor(unselectColor));
        }
    }

    private void setPriceSetting(ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData) {
        retailPriceText.setRetailPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
        sellPriceText.setSellPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
        gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.shopping_count_color);
    }

    public void initCell(String selectedItemNo, int position, ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData) {
        displayImage(currentData.getmImageUrl());
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getGdNm());

        // With bestValueSize 3, positions 10, 11 and 12 are best-value cells, and only position 10
        // shows the header. Position 13 shows rank 13 + 1 - 3 = 11, and position 4 shows rank 5.
        if (position >= 10 && position < bestValueSize + 10) {
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, R.color.light_purple);

            if (position == 10) {
                bestValueHeader.setVisibility(View.VISIBLE);
            } else {
                bestValueHeader.setVisibility(View.GONE);
            }
        } else {
            sildeNumberText.setVisibility(View.VISIBLE);
            bestValueHeader.setVisibility(View.GONE);
            // Ranked cells fall back to white when not selected, while best-value cells above use
            // light purple.
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, android.R.color.white);

            if (position < 10) {
                sildeNumberText.setText(Integer.toString(position + 1));
            } else {
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
            }
        }

        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeliveryFee());
    }
}
