/*
 * Shows up to six search results as a fixed grid of six slots, each with an image, a price and a
 * click target. The grid has a top row and a bottom row, and the bottom row is shown only when
 * there are four or more items. bindData fills the slots in list order and clears unused ones. The
 * three getters map a slot index to that slot's views. setTitleLink works separately from
 * bindData: it makes the title and arrow open GroupBuyActivity with a category read from the
 * link's "cix" parameter.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.utils.UriHelper;

public class GroupBuyViewHolder extends RecyclerView.ViewHolder {
    Qoo10ImageLoader imageLoader;
    private ConstraintLayout topItemLayout;
    private ConstraintLayout bottomItemLayout;     // 4개 이상의 item이 노출된 경우 보여지는 아래줄
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    private LinearLayout itemLayout4;
    private LinearLayout itemLayout5;
    private LinearLayout itemLayout6;
    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;
    private ImageView itemImage6;
    private CellItemTextView itemPrice1;
    private CellItemTextView itemPrice2;
    private CellItemTextView itemPrice3;
    private CellItemTextView itemPrice4;
    private CellItemTextView itemPrice5;
    private CellItemTextView itemPrice6;


    private TextView title;
    private ImageView arrow;

    public GroupBuyViewHolder(View iv) {
        super(iv);
        imageLoader = CommApplication.getUniversalImageLoader();
        title = iv.findViewById(R.id.qprime_title);
        arrow = iv.findViewById(R.id.qprime_arrow);
        topItemLayout = iv.findViewById(R.id.qprime_top_item_layout);
        bottomItemLayout = iv.findViewById(R.id.qprime_bottom_item_layout);
        itemLayout1 = iv.findViewById(R.id.qprime_item_layout1);
        itemLayout2 = iv.findViewById(R.id.qprime_item_layout2);
        itemLayout3 = iv.findViewById(R.id.qprime_item_layout3);
        itemLayout4 = iv.findViewById(R.id.qprime_item_layout4);
        itemLayout5 = iv.findViewById(R.id.qprime_item_layout5);
        itemLayout6 = iv.findViewById(R.id.qprime_item_layout6);
        itemImage1 = iv.findViewById(R.id.qprime_item1);
        itemImage2 = iv.findViewById(R.id.qprime_item2);
        itemImage3 = iv.findViewById(R.id.qprime_item3);
        itemImage4 = iv.findViewById(R.id.qprime_item4);
        itemImage5 = iv.findViewById(R.id.qprime_item5);
        itemImage6 = iv.findViewById(R.id.qprime_item6);
        itemPrice1 = iv.findViewById(R.id.qprime_price1);
        itemPrice2 = iv.findViewById(R.id.qprime_price2);
        itemPrice3 = iv.findViewById(R.id.qprime_price3);
        itemPrice4 = iv.findViewById(R.id.qprime_price4);
        itemPrice5 = iv.findViewById(R.id.qprime_price5);
        itemPrice6 = iv.findViewById(R.id.qprime_price6);
    }

    /**
     * A null or empty list returns without touching the views, so the cell keeps whatever it
     * showed before.
     */
    public void bindData(List<SytadorSearchAPIResult> items) {
        if (items != null && items.size() > 0) {
            setItems(items);
        }
    }

    private void setItems(List<SytadorSearchAPIResult> items) {
        int size = items.size();
        if (size > 0) {
            topItemLayout.setVisibility(View.VISIBLE);

            // The loop always walks all six slots. Items past the sixth are ignored, and slots
            // with no item are cleared.
            for (int i = 0; i < 6; i++) {
                if (i < size) {
                    SytadorSearchAPIResult item = items.get(i);

                    imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), getImageView(i), CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                    double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                    getTextView(i).setSellPriceText(sellPrice, item.isSoldOut(), "");
                    // Each slot's listener captures its own item, so a click opens that item's
                    // link even after the holder is rebound elsewhere.
                    getLayout(i).setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), item.getLinkUrl()));

                } else {
                    // Clearing the listener, image, background and price stops a recycled holder
                    // from showing or opening a previous item in an empty slot.
                    getLayout(i).setOnClickListener(null);
                    getImageView(i).setImageDrawable(null);
                    getImageView(i).setBackgroundResource(0);
                    getTextView(i).setText("");
                }
            }

            // For example, three items fill the top row and hide the bottom row, while five items
            // show the bottom row with its last slot cleared.
            if (size < 4) {
                bottomItemLayout.setVisibility(View.GONE);

            } else {
                bottomItemLayout.setVisibility(View.VISIBLE);
            }
        } else {
            topItemLayout.setVisibility(View.GONE);
            bottomItemLayout.setVisibility(View.GONE);
        }
    }

    private ImageView getImageView(int position) {
        // Indexes 1 to 5 map to slots 2 to 6, and any other index, including 0, falls back to the
        // first slot. The two getters below follow the same mapping.
        switch (position) {
            case 1:
                return itemImage2;
            case 2:
                return itemImage3;
            case 3:
                return itemImage4;
            case 4:
                return itemImage5;
            case 5:
                return itemImage6;
        }
        return itemImage1;
    }

    private CellItemTextView getTextView(int position) {
        switch (position) {
            case 1:
                return itemPrice2;
            case 2:
                return itemPrice3;
            case 3:
                return itemPrice4;
            case 4:
                return itemPrice5;
            case 5:
                return itemPrice6;
        }
        return itemPrice1;
    }

    private LinearLayout getLayout(int position) {
        switch (position) {
            case 1:
                return itemLayout2;
            case 2:
                return itemLayout3;
            case 3:
                return itemLayout4;
            case 4:
                return itemLayout5;
            case 5:
                return itemLayout6;
        }
        return itemLayout1;
    }

    public void setTitleLink(String linkUrl) {
        // A null or empty link leaves any listeners set earlier in place.
        if (!TextUtils.isEmpty(linkUrl)) {
            UriHelper uriHelper = new UriHelper(linkUrl);
            // "0" is passed as the fallback when the link has no "cix" parameter.
            String cix = uriHelper.getParamterValue("cix", "0");
            // One listener is shared by the title and the arrow, so both open the same category.
            View.OnClickListener listener = v -> {
                Intent intent = new Intent(v.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.CATEGORY_KEY, cix);
                v.getContext().startActivity(intent);
            };
            title.setOnClickListener(listener);
            arrow.setOnClickListener(listener);
        }
    }
}
