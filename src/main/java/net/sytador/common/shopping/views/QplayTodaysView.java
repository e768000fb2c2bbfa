/*
 * Fills one product cell of a deal slider. Which price rule applies depends on the title passed at
 * construction, matched against localized menu titles. init inflates a layout chosen by the
 * caller, which must contain every id looked up, and sets a placeholder background chosen by app
 * type. initCell then loads the image, prices, sales count, name and shipping tag.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;

public class QplayTodaysView extends RelativeLayout {

    private QplayImageView mSlideImage;
    private ImageView mSlideImageBg;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView discountText;
    private ShippingPriceTag mShipTag;
    private String title;

    public QplayTodaysView(Context context, int layoutId, String title) {
        super(context);
        init(layoutId);
        // The title is read only in setPriceSetting, so assigning it after init is enough.
        this.title = title;
    }

    public void init(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        mSlideImageBg = (ImageView) findViewById(R.id.todays_slide_image_bg);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        discountText = (TextView) findViewById(R.id.item_discount);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);

        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            // empty image resource
            mSlideImageBg.setImageResource(R.drawable.shopping_loading_400);
        } else {
            mSlideImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
        }
    }

    private void displayImage(GoodsSytadorSearchAPIResult currentData) {
        // An empty URL skips loading and leaves the current image in place.
        if (!TextUtils.isEmpty(currentData.getmImageUrl()))
            mSlideImage.setImage(currentData.getmImageUrl());
    }

    /**
     * Applies three price rules. For a time sale, the struck-out price is the sell price and the
     * shown price is the sell price minus the time-sale discount. With no discount the struck-out
     * price is zeroed: sell 100 and discount 20 give 100 and 80, while discount 0 gives 0 and 100.
     * A daily deal uses the regular discount the same way, without zeroing. Any other title takes
     * both prices from QstyleUtils, using selector 0 for the struck-out price and 1 for the shown
     * price.
     */
    private void setPriceSetting(GoodsSytadorSearchAPIResult currentData) {
        double retailPrice = 0;
        double sellPrice = 0;

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            double discountPrice = currentData.getTimeSaleDiscountPrice();

            retailPrice = currentData.getSellPrice();
            sellPrice = retailPrice - discountPrice;

            if(discountPrice <= 0){
                retailPrice = 0;
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            double discountPrice = currentData.getDiscountPrice();

            retailPrice = currentData.getSellPrice();
            sellPrice = retailPrice - discountPrice;
        } else {
            double discountPrice = currentData.getDiscountPrice();

            retailPrice = QstyleUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discountPrice, 0);
            sellPrice = QstyleUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discountPrice, 1);
        }

        retailPriceText.setRetailPriceText(retailPrice);
        sellPriceText.setSellPriceText(sellPrice);
        gdCountText.setSellCountText(currentData.getSoldCnt(), R.color.shopping_count_color);

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {

            // For time sale, daily deal and group buy, a sold-out label replaces the count when a
            // limit above zero exists and no units remain. An item with an empty or zero limit
            // never shows it, and empty strings are checked before parsing.
            if (!TextUtils.isEmpty(currentData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(currentData.getTimeSaleLimitRemainCnt()) <= 0 &&
                    !TextUtils.isEmpty(currentData.getTimeSaleLimitCnt()) && Integer.parseInt(currentData.getTimeSaleLimitCnt()) > 0) {
                gdCountText.setTextColor(getContext().getResources().getColor(R.color.shopping_count_color));
                gdCountText.setText(getContext().getResources().getString(R.string.timesale_soldout));
            }

            // The discount badge is computed from the two prices above and shown only when the
            // rate is above zero. Other titles always hide it.
            int discountValue = QstyleUtils.discountRateByNation(getContext(), retailPrice, sellPrice);

            if (discountValue > 0) {
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
            } else {
                discountText.setVisibility(View.GONE);
            }
        } else {
            discountText.setVisibility(View.GONE);
        }
    }

    public void initCell(GoodsSytadorSearchAPIResult currentData) {
        displayImage(currentData);
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getGdNm());
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeliveryFee());
    }
}
