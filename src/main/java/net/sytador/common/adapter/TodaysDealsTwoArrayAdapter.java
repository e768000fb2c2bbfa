/*
 * Turns a flat list of search-result goods into list rows that each show two goods side by side,
 * so row n draws item 2n on the left and item 2n+1 on the right. getCount halves the item count,
 * rounding up. getView inflates a row once, caches its views in a holder and then fills each half
 * with image, name, sold count, prices, discount badge and remaining-quantity label. The price
 * formulas and which labels appear depend on the title given at construction, compared against the
 * time-sale, daily-deal and group-buy menu strings. Tapping an image builds a goods page URL and
 * hands it to the hosting activity to open.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<GoodsSytadorSearchAPIResult> {
    /**
     * Shared singleton loader; each display call fills the given view asynchronously, so recycled
     * rows must cancel or replace earlier requests on the same view.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    LayoutInflater inflater;

    /**
     * Compared with localized menu strings on every bind to choose the price rule and whether the
     * badge and quantity label show; a title matching none of them uses the general display-price
     * rule and hides both.
     */
    String title;

    /**
     * The list given is the flat item list, and the row count is derived from it in getCount; the
     * inflater is looked up once here and reused for every row.
     */
    public TodaysDealsTwoArrayAdapter(Context context, int viewResourceId, List<GoodsSytadorSearchAPIResult> itemList, String title) {
        super(context, viewResourceId, itemList);

        this.title = title;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    // Each row shows two items.
    @Override
    public int getCount() {
        int count = 0;
        // Ceiling division of the item count by two: 7 items give 3 + 1 = 4 rows, the last with
        // only a left item; 6 items give 3 rows; an empty list gives 0 rows.
        if (super.getCount() % 2 == 0) {
            count = super.getCount() / 2;
        } else {
            count = (super.getCount() / 2) + 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TodaysSaleViewHolder viewHolder;
        // Row position maps to two flat indexes, so position 2 reads items 4 and 5; the left index
        // is below the item count for every row getCount reports, while the right one is checked
        // before use.
        final int leftPosition = (position * 2);
        int rightPosition = (position * 2) + 1;

        final GoodsSytadorSearchAPIResult leftItemData = getItem(leftPosition);
        // View lookups run only when a row is first inflated; the holder is stored as the view's
        // tag and recycled rows get it back with getTag instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);

            viewHolder = new TodaysSaleViewHolder();
            viewHolder.rootLayout = convertView.findViewById(R.id.root_layout);
            viewHolder.itemLeftImageBg = convertView.findViewById(R.id.item_image_left_imageButton_bg);
            viewHolder.itemLeftImage = convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.gdLeftName = convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.gdLeftRetailPrice = convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.gdLeftSoldCount = convertView.findViewById(R.id.gdcount_left_textview);
            viewHolder.timeSaleLeftDiscount = convertView.findViewById(R.id.item_left_discount);
            viewHolder.qtyLeft = convertView.findViewById(R.id.qty_left_count);

            viewHolder.itemRightImage = convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.itemRightImageBg = convertView.findViewById(R.id.item_image_right_imageButton_bg);
            viewHolder.gdRightName = convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.gdRightSoldCount = convertView.findViewById(R.id.gdcount_right_textview);
            viewHolder.timeSaleRightDiscount = convertView.findViewById(R.id.item_right_discount);
            viewHolder.qtyRight = convertView.findViewById(R.id.qty_right_count);

            // The loading background is chosen from the app type derived from the package name,
            // one drawable for the Qshopping type and another for all others; it is set only at
            // inflation because it does not vary per item.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                viewHolder.itemLeftImageBg.setImageResource(R.drawable.shopping_loading_400);
                viewHolder.itemRightImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.itemLeftImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
                viewHolder.itemRightImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodaysSaleViewHolder) convertView.getTag();
        }
        // A left item with no goods number but a nonzero title value hides the whole row; any
        // other item makes it visible again, which a recycled row that was hidden earlier needs.
        if (leftItemData.getGdNo() == null && leftItemData.getTitle() != 0) {
            viewHolder.rootLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);

            String imageURL = leftItemData.getM2ImageUrl();
            // Without a URL the pending load for this recycled view is cancelled and its drawable
            // cleared, so an image requested for an earlier row cannot appear here.
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.itemLeftImage, CommApplication.getUniversalDisplayImageOptions());
            } else {
                imageLoader.cancelDisplayTask(viewHolder.itemLeftImage);
                viewHolder.itemLeftImage.setImageDrawable(null);
            }
            // The listener is set again on every bind so a recycled row opens its current item,
            // captured through the final local.
            viewHolder.itemLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is https plus the site URL from the app info, then the goods page
                    // path with the goods number as its query value.
                    String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, leftItemData.getGdNo());

                    goGoodsInfo(openUrl);
                }
            });
            viewHolder.gdLeftName.setText(leftItemData.getGdNm());
            // Under 5 sold shows the new-arrival text; otherwise the count is grouped by
            // DecimalFormat with the default locale, for example 12345 becomes 12,345 in an
            // English locale, followed by the sold-count text.
            if (leftItemData.getSoldCnt() < 5) {
                viewHolder.gdLeftSoldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                DecimalFormat df = new DecimalFormat("###,###");
                String count = df.format(leftItemData.getSoldCnt());
                viewHolder.gdLeftSoldCount.setText(count + " " + getContext().getResources().getString(R.string.goods_sold_count));
            }

            // Time sale: the struck price is the sell price and the shown price is sell minus the
            // time-sale discount, so 20000 with 5000 off shows 20000 struck and 15000; a discount
            // of zero or less zeroes the struck price. Daily deal subtracts the plain discount but
            // keeps the struck price even when it is zero. Any other title asks getDisplayPrice,
            // with selector 0 for the struck price and 1 for the shown price.
            double retailPrice, sellPrice, discountPrice;
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                discountPrice = leftItemData.getTimeSaleDiscountPrice();
                retailPrice = leftItemData.getSellPrice();
                sellPrice = retailPrice - discountPrice;
                if (discountPrice <= 0) {
                    retailPrice = 0;
                }
            } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                discountPrice = leftItemData.getDiscountPrice();
                retailPrice = leftItemData.getSellPrice();
                sellPrice = retailPrice - discountPrice;
            } else {
                discountPrice = leftItemData.getDiscountPrice();
                retailPrice = QstyleUtils.getDisplayPrice(leftItemData.getRetailPrice(), leftItemData.getSellPrice(), discountPrice, 0);
                sellPrice = QstyleUtils.getDisplayPrice(leftItemData.getRetailPrice(), leftItemData.getSellPrice(), discountPrice, 1);
            }

            // The struck-through original price appears only when positive; otherwise its text is
            // blanked.
            if (retailPrice > 0) {
                viewHolder.gdLeftRetailPrice.setText(QstyleUtils.getCurrencyPrice(getContext(), retailPrice));
                viewHolder.gdLeftRetailPrice.setPaintFlags(viewHolder.gdLeftRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.gdLeftRetailPrice.setText("");
            }

            // A shown price of zero or less becomes the sold-out text, for example a sell price of
            // 10000 with a 10000 discount.
            if (sellPrice > 0) {
                viewHolder.gdLeftSellPrice.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));
            } else {
                viewHolder.gdLeftSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }

            // Only the three deal titles show a badge; its rate comes from discountRateByNation on
            // the two prices and shows as the number plus the percent text when above zero, and
            // hiding it otherwise resets recycled rows.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                    title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                    title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                int discountValue = QstyleUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
                if (discountValue > 0) {
                    viewHolder.timeSaleLeftDiscount.setVisibility(View.VISIBLE);
                    viewHolder.timeSaleLeftDiscount.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
                } else {
                    viewHolder.timeSaleLeftDiscount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.timeSaleLeftDiscount.setVisibility(View.GONE);
            }

            // For time sales a positive remaining count shows the quantity label. Otherwise the
            // label is hidden, and when a positive limit count exists the sold-count text set
            // above is overwritten with the time-sale sold-out text, so this step must stay after
            // the sold-count step.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                if (!TextUtils.isEmpty(leftItemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(leftItemData.getTimeSaleLimitRemainCnt()) > 0) {
                    viewHolder.qtyLeft.setVisibility(View.VISIBLE);
                    viewHolder.qtyLeft.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(leftItemData.getTimeSaleLimitRemainCnt())));
                } else {
                    viewHolder.qtyLeft.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(leftItemData.getTimeSaleLimitCnt()) && Integer.parseInt(leftItemData.getTimeSaleLimitCnt()) > 0) {
                        viewHolder.gdLeftSoldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
                    }
                }
            } else {
                viewHolder.qtyLeft.setVisibility(View.GONE);
            }

            // The right half's container is looked up on every bind rather than cached in the
            // holder.
            RelativeLayout listRight = convertView.findViewById(R.id.list_grid_right_relative);
            if (rightPosition < super.getCount()) {
                // The right half repeats the left half's steps with its own captured item, so any
                // change to prices, labels or click handling must be made on both sides.
                final GoodsSytadorSearchAPIResult rightItemData = getItem(rightPosition);
                listRight.setVisibility(View.VISIBLE);
                String imageRightURL = rightItemData.getM2ImageUrl();
                if (imageRightURL != null) {
                    imageLoader.displayImage(imageRightURL, viewHolder.itemRightImage, CommApplication.getUniversalDisplayImageOptions());
                } else {
                    imageLoader.cancelDisplayTask(viewHolder.itemRightImage);
                    viewHolder.itemRightImage.setImageDrawable(null);
                }
                viewHolder.itemRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, rightItemData.getGdNo());

                        goGoodsInfo(openUrl);
                    }
                });
                viewHolder.gdRightName.setText(rightItemData.getGdNm());
                if (rightItemData.getSoldCnt() < 5) {
                    viewHolder.gdRightSoldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
                } else {
                    DecimalFormat df = new DecimalFormat("###,###");
                    String count = df.format(rightItemData.getSoldCnt());
                    viewHolder.gdRightSoldCount.setText(count + " " + getContext().getResources().getString(R.string.goods_sold_count));
                }

                // Same three price rules as the left half, applied to the right item's fields.
                double retailRPrice, sellRPrice, discountRPrice;
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                    discountRPrice = rightItemData.getTimeSaleDiscountPrice();
                    retailRPrice = rightItemData.getSellPrice();
                    sellRPrice = retailRPrice - discountRPrice;

                    if (discountRPrice <= 0) {
                        retailRPrice = 0;
                    }
                } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    discountRPrice = rightItemData.getDiscountPrice();
                    retailRPrice = rightItemData.getSellPrice();
                    sellRPrice = retailRPrice - discountRPrice;
                } else {
                    discountRPrice = rightItemData.getDiscountPrice();
                    retailRPrice = QstyleUtils.getDisplayPrice(rightItemData.getRetailPrice(), rightItemData.getSellPrice(), discountRPrice, 0);
                    sellRPrice = QstyleUtils.getDisplayPrice(rightItemData.getRetailPrice(), rightItemData.getSellPrice(), discountRPrice, 1);
                }

                if (retailRPrice > 0) {
                    viewHolder.gdRightRetailPrice.setText(QstyleUtils.getCurrencyPrice(getContext(), retailRPrice));
                    viewHolder.gdRightRetailPrice.setPaintFlags(viewHolder.gdRightRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.gdRightRetailPrice.setText("");
                }

                if (sellRPrice > 0) {
                    viewHolder.gdRightSellPrice.setText(QstyleUtils.getCurrencyPrice(getContext(), sellRPrice));
                } else {
                    viewHolder.gdRightSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
                }

                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                        title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                        title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                    int discountValue = QstyleUtils.discountRateByNation(getContext(), retailRPrice, sellRPrice);
                    if (discountValue > 0) {
                        viewHolder.timeSaleRightDiscount.setVisibility(View.VISIBLE);
                        viewHolder.timeSaleRightDiscount.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
                    } else {
                        viewHolder.timeSaleRightDiscount.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.timeSaleRightDiscount.setVisibility(View.GONE);
                }

                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                    if (!TextUtils.isEmpty(rightItemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rightItemData.getTimeSaleLimitRemainCnt()) > 0) {
                        viewHolder.qtyRight.setVisibility(View.VISIBLE);
                        viewHolder.qtyRight.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rightItemData.getTimeSaleLimitRemainCnt())));
                    } else {
                        viewHolder.qtyRight.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(rightItemData.getTimeSaleLimitCnt()) && Integer.parseInt(rightItemData.getTimeSaleLimitCnt()) > 0) {
                            viewHolder.gdRightSoldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
                        }
                    }
                } else {
                    viewHolder.qtyRight.setVisibility(View.GONE);
                }
            } else {
                // The last row of an odd-sized list has no right item; INVISIBLE keeps that half's
                // space in the layout, unlike GONE, so the left item keeps its place and width.
                listRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Requires the adapter's context to be a TodaysSaleActivity, since the cast fails for any
     * other context when an image is tapped.
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);
    }

    /**
     * One holder per inflated row, kept as the row view's tag; the left and right field groups
     * mirror each other one for one.
     */
    public class TodaysSaleViewHolder {
        public LinearLayout rootLayout;

        public ImageView itemLeftImageBg;
        public ImageButton itemLeftImage;
        public TextView gdLeftName, gdLeftSoldCount;
        public TextView gdLeftRetailPrice, gdLeftSellPrice;
        public TextView timeSaleLeftDiscount, qtyLeft;

        public ImageView itemRightImageBg;
        public ImageButton itemRightImage;
        public TextView gdRightName, gdRightSoldCount;
        public TextView gdRightRetailPrice, gdRightSellPrice;
        public TextView timeSaleRightDiscount, qtyRight;
    }
}
