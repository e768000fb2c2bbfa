/*
 * Binds deal goods to list rows, and the adapter's title string decides how each row's prices,
 * discount badge and stock line are shown. On first use getView inflates the row layout, caches
 * its child views in a ViewHolder and picks a loading background by app type; recycled rows reuse
 * the holder. Each bind then fills the image, name, review count, delivery tag, e-ticket mark and
 * sold count. For a time sale or daily deal title, the prices are derived from the sell price
 * minus a discount; for other titles they come from QstyleUtils.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.shopping.views.ShippingPriceTag;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<GoodsSytadorSearchAPIResult> {

    /**
     * Holds the row's child views, looked up once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        public TextView eTicket;
        public ShippingPriceTag freeDelivery;
        public TextView timeSaleDiscount;
        public TextView gdName;
        public TextView gdReviewCount;
        public ImageButton itemImage;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ImageView listImage;
        public ImageView listImageBg;
        public RelativeLayout listRelative;
        public TextView soldCount;
        public TextView qty;

    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    String title;
    int resId;
    LayoutInflater inflater;

    public TodaysDealsListArrayAdapter(Context context, int resId, ArrayList<GoodsSytadorSearchAPIResult> objects, String title) {
        super(context, resId, objects);
        this.title = title;
        this.resId = resId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.listRelative = convertView.findViewById(R.id.todays_list_relative);
            viewHolder.listImage = convertView.findViewById(R.id.list_image);
            viewHolder.listImageBg = convertView.findViewById(R.id.list_image_bg);
            viewHolder.gdName = convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = convertView.findViewById(R.id.free_delivery);
            viewHolder.timeSaleDiscount = convertView.findViewById(R.id.list_time_sale_discount_text);
            viewHolder.soldCount = convertView.findViewById(R.id.sold_count);
            viewHolder.qty = convertView.findViewById(R.id.qty_count);
            viewHolder.eTicket = convertView.findViewById(R.id.e_ticket);
            // The loading background depends on the package's app type and is set only at
            // inflation, since it does not change per item.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                viewHolder.listImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.listImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A row whose item or goods number is null is returned as is, so a recycled view keeps the
        // previous item's content.
        if (getItem(position) != null && getItem(position).getGdNo() != null) {
            GoodsSytadorSearchAPIResult rowData = getItem(position);

            String imageURL = rowData.getM2ImageUrl();
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());
            } else {
                // Cancels any load still running on this recycled ImageView and clears it, so the
                // previous item's image can't appear on this row.
                imageLoader.cancelDisplayTask(viewHolder.listImage);
                viewHolder.listImage.setImageDrawable(null);
            }

            viewHolder.gdName.setText(rowData.getGdNm());

            // The shown count adds the pre-review count to the review count; a total of zero or
            // less hides the label but keeps its space.
            int reviewCnt = rowData.getReviewCnt() + rowData.getPreReviewCnt();
            if (reviewCnt <= 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                // Formats with grouping separators of the default locale, so 1234 becomes "1,234"
                // in an English locale.
                String reviewCount = String.format("%,d", reviewCnt);
                viewHolder.gdReviewCount.setText(reviewCount);
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            //free delivery
            viewHolder.freeDelivery.initTagWithType(rowData.getDeliveryFlag(), rowData.getDeliveryFee());

            //ticket
            if (!TextUtils.isEmpty(rowData.getGdType()) && rowData.getGdType().equals("EC")) {
                // The e-ticket mark shows only for goods type "EC" and is GONE otherwise, so it
                // takes no space.
                viewHolder.eTicket.setVisibility(View.VISIBLE);
            } else {
                viewHolder.eTicket.setVisibility(View.GONE);
            }

            //show sold count
            if (rowData.getSoldCnt() < 5) {
                // Fewer than 5 sold shows the new-arrival text instead of a count; the time sale
                // block below may overwrite this text with sold-out.
                viewHolder.soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                viewHolder.soldCount.setText(String.format(getContext().getResources().getString(R.string.list_goods_sold_count), rowData.getSoldCnt()));
            }

            //show price
            double retailPrice = 0;
            // The title is matched against menu strings to choose the price mode. Time sale
            // example: a sell price of 100 and a time sale discount of 20 give a retail price of
            // 100 and a sell price of 80.
            double sellPrice = 0;
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                double timeSaleDiscount = rowData.getTimeSaleDiscountPrice();
                retailPrice = rowData.getSellPrice();
                sellPrice = retailPrice - timeSaleDiscount;
                // With no time sale discount, retail is set to 0 while sell stays at the full sell
                // price.
                if (timeSaleDiscount <= 0) {
                    retailPrice = 0;
                }

            } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                // Daily deal uses the regular discount price with the same subtraction, but keeps
                // retail even when the discount is 0.
                double dailyDealDiscount = rowData.getDiscountPrice();
                retailPrice = rowData.getSellPrice();
                sellPrice = retailPrice - dailyDealDiscount;

            } else {
                double discountPrice = rowData.getDiscountPrice();
                // Other titles take both prices from QstyleUtils.getDisplayPrice, called with 0
                // for the retail value and 1 for the sell value.
                retailPrice = QstyleUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 0);
                sellPrice = QstyleUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 1);
            }

            viewHolder.gdRetailPrice.setRetailPriceText(retailPrice);
            viewHolder.gdSellPrice.setSellPriceText(sellPrice);

            //discount rate
            if (!title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                    && !title.equals(getContext().getResources().getString(R.string.menu_daily_deal))
                    && !title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                // The discount badge is only for time sale, daily deal and group buy titles; other
                // lists hide it.
                viewHolder.timeSaleDiscount.setVisibility(View.GONE);
            } else {
                // The rate comes from the retail and sell prices chosen above, and the badge
                // appears only when that rate is positive.
                int discountRate = QstyleUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
                if (discountRate > 0) {
                    viewHolder.timeSaleDiscount.setVisibility(View.VISIBLE);
                    viewHolder.timeSaleDiscount.setText(discountRate + getContext().getResources().getString(R.string.discount_percent));
                } else {
                    viewHolder.timeSaleDiscount.setVisibility(View.GONE);
                }
            }

            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                // Only time sale rows show a quantity left, and only when the remaining count is
                // set and above 0.
                if (!TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()) > 0) {
                    viewHolder.qty.setVisibility(View.VISIBLE);
                    viewHolder.qty.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rowData.getTimeSaleLimitRemainCnt())));
                } else {
                    viewHolder.qty.setVisibility(View.GONE);
                    // When nothing remains but a sale limit was set, the limit is used up, so the
                    // sold count text becomes sold-out.
                    if (!TextUtils.isEmpty(rowData.getTimeSaleLimitCnt()) && Integer.parseInt(rowData.getTimeSaleLimitCnt()) > 0) {
                        viewHolder.soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
                    }
                }
            } else {
                // Non time sale rows always hide the quantity line, since a recycled row may have
                // shown it.
                viewHolder.qty.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
