/*
 * Shows a flat list of goods as rows of two, with the row count equal to half the item count
 * rounded up. getView inflates a row and caches its views in a holder, then binds the left item at
 * index 2×row. If a right item exists at 2×row+1 it binds that too, and otherwise hides the right
 * half. Each half shows an image, a name, and either normal prices or an auction price, and gets
 * its border and icon from setSelectedItem, which keeps selectedPosition on the one item index
 * that may be highlighted. Image clicks share one listener that reads the goods number stored in
 * the image's tag and hands it to the abstract startActivity.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class StyleHomeTwoArrayAdapter extends ArrayAdapter<QstyleHomeDataList.QstyleHomeGoodsResult> {

    /**
     * Row layout resource, inflated for every new row; it must contain all the ids looked up in
     * getView.
     */
    int resId;
    String emptyText;
    String selectedGdNo;
    /**
     * Item index (not row index) of the highlighted item, or -1 while no bound item has claimed
     * the highlight.
     */
    int selectedPosition;

    /**
     * Collects a weak reference to each image view created, two per inflated row, so the list
     * itself does not keep the views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    LayoutInflater inflater;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public StyleHomeTwoArrayAdapter(Context context, int textViewResourceId, ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> objects, String gdNo) {
        super(context, textViewResourceId, objects);
        this.resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emptyText = "";
        selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    /**
     * Resetting selectedPosition to -1 lets the next bound item carrying the new goods number
     * claim the highlight.
     */
    public void setSelectedGdNo(String gdNo) {
        this.selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }


    @Override
    public int getCount() {
        // Example: 5 items give 3 rows, the last holding only index 4; 4 items give 2 rows.
        int superCount = super.getCount();
        if (superCount % 2 == 0) {
            return superCount / 2;
        } else {
            return (superCount / 2) + 1;
        }
    }

    @Override
    public QstyleHomeDataList.QstyleHomeGoodsResult getItem(int position) {
        // Indexes the flat item list, unlike getCount, which counts rows; getView reaches items
        // through getLeftItem and getRightItem instead.
        return super.getItem(position);
    }

    private QstyleHomeDataList.QstyleHomeGoodsResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    private QstyleHomeDataList.QstyleHomeGoodsResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }

    class QstyleHomeViewHolder {

        RelativeLayout leftRelative;
        ImageView leftClickedIcon;
        QplayImageView leftImageButton;
        TextView leftNameTextView;
        CellItemTextView leftRetailTextView;
        CellItemTextView leftSellTextView;
        RelativeLayout rightRelative;
        ImageView rightClickedIcon;
        QplayImageView rightImageButton;
        TextView rightNameTextView;
        CellItemTextView rightRetailTextView;
        CellItemTextView rightSellTextView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        QstyleHomeViewHolder viewHolder;
        // A recycled row reuses its holder from the tag, so every field bound below must be set on
        // every call, not only when the row is created.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            viewHolder = new QstyleHomeViewHolder();
            viewHolder.leftRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_left_relative);
            viewHolder.leftClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_left_icon);
            viewHolder.leftImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.leftNameTextView = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.leftRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.leftSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.rightRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.rightClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_right_icon);
            viewHolder.rightImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.rightNameTextView = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.rightRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.rightSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_right_textview);
            convertView.setTag(viewHolder);
            mRecycleList.add(new WeakReference<View>(viewHolder.leftImageButton));
            mRecycleList.add(new WeakReference<View>(viewHolder.rightImageButton));
        } else {
            viewHolder = (QstyleHomeViewHolder) convertView.getTag();
        }

        // A row whose left item is null is returned without any binding.
        if (getLeftItem(position) != null) {
            QstyleHomeDataList.QstyleHomeGoodsResult leftData = getLeftItem(position);

            String imageURL = leftData.getM2SImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                // An OutOfMemoryError while setting the image is swallowed, so the name, prices
                // and selection are still bound.
                try {
                    viewHolder.leftImageButton.setImage(imageURL);
                    viewHolder.leftImageButton.initTag(leftData.getAuctionKind(), leftData.getBasisType(), 0);
                } catch (OutOfMemoryError error) {
                }
            } else {
                viewHolder.leftImageButton.setImage(null);
            }
            // The goods number is stored in the image's tag for the shared click listener; it must
            // not be null, since onClick calls toString on it.
            viewHolder.leftImageButton.setTag(leftData.getGdNo());
            viewHolder.leftImageButton.setOnClickListener(imageOnClickListener);

            viewHolder.leftNameTextView.setText(leftData.getGdNm());

            // A null, empty or whitespace-only auction kind means an ordinary item with retail and
            // sell prices; any other value is shown as an auction with the retail text cleared.
            if (TextUtils.isEmpty(leftData.getAuctionKind()) || TextUtils.isEmpty(leftData.getAuctionKind().trim())) {
                viewHolder.leftRetailTextView.setRetailPriceText(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice());
                viewHolder.leftSellTextView.setSellPriceText(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice());
            } else {
                viewHolder.leftRetailTextView.setText(emptyText);
                // A negative blind time shows the literal placeholder instead of a price.
                if (leftData.getBlindTime() >= 0) {
                    int benefitLength = leftData.getAuctionBenefit().length();
                    String benefitString = QstyleUtils.getCurrencyPrice(getContext(), leftData.getSuccBidPossPrice());
                    // The third character of the auction benefit decides the trailing tilde: it is
                    // added for any third character except N, and benefits shorter than three
                    // characters never get one. The benefit must be non-null on this path.
                    if (benefitLength >= 3 && !leftData.getAuctionBenefit().substring(2, 3).equals("N")) {
                        benefitString = benefitString + "~";
                    }
                    viewHolder.leftSellTextView.setText(benefitString);
                } else {
                    viewHolder.leftSellTextView.setText("???");
                }
            }

            setSelectedItem(leftData.getGdNo(), viewHolder.leftRelative, viewHolder.leftClickedIcon, position * 2);

            // Guards the odd last row: with 5 items, row 2 has left index 4 and right index 5,
            // which is not below 5, so the right half is hidden.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                // A recycled row may have had its right half hidden, so it is made visible again
                // before binding.
                if (viewHolder.rightRelative.getVisibility() != View.VISIBLE) {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);
                }

                QstyleHomeDataList.QstyleHomeGoodsResult rightData = getRightItem(position);

                String imageRightURL = rightData.getM2SImageUrl();
                if (!TextUtils.isEmpty(imageRightURL)) {
                    try {
                        viewHolder.rightImageButton.setImage(imageRightURL);
                        viewHolder.rightImageButton.initTag(rightData.getAuctionKind(), rightData.getBasisType(), 0);
                    } catch (OutOfMemoryError error) {
                    }
                } else {
                    viewHolder.rightImageButton.setImage(null);
                }
                viewHolder.rightImageButton.setTag(rightData.getGdNo());
                viewHolder.rightImageButton.setOnClickListener(imageOnClickListener);

                viewHolder.rightNameTextView.setText(rightData.getGdNm());

                if (TextUtils.isEmpty(rightData.getAuctionKind()) || TextUtils.isEmpty(rightData.getAuctionKind().trim())) {
                    viewHolder.rightRetailTextView.setRetailPriceText(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice());
                    viewHolder.rightSellTextView.setSellPriceText(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice());
                } else {
                    viewHolder.rightRetailTextView.setText(emptyText);
                    if (rightData.getBlindTime() >= 0) {
                        int benefitLength = rightData.getAuctionBenefit().length();
                        String benefitString = QstyleUtils.getCurrencyPrice(getContext(), rightData.getSuccBidPossPrice());
                        if (benefitLength >= 3 && !rightData.getAuctionBenefit().substring(2, 3).equals("N")) {
                            benefitString = benefitString + "~";
                        }
                        viewHolder.rightSellTextView.setText(benefitString);
                    } else {
                        viewHolder.rightSellTextView.setText("???");
                    }
                }

                setSelectedItem(rightData.getGdNo(), viewHolder.rightRelative, viewHolder.rightClickedIcon, position * 2 + 1);
            } else {
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Implemented by subclasses to act on the goods number of a clicked image.
     */
    public abstract void startActivity(String gdNo);

    private void setSelectedItem(String itemGdNo, RelativeLayout relative, ImageView icon, int position) {
        // Highlights an item only if its goods number matches and either no item has claimed the
        // highlight yet or this index is the one that did. Example: if the same goods number sits
        // at indexes 3 and 8 and index 3 is bound first, selectedPosition becomes 3 and index 8
        // stays plain. selectedGdNo must not be null.
        if (selectedGdNo.equals(itemGdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            // Resource 0 removes the background; clearing is needed because a recycled row may
            // still carry a previous highlight.
            relative.setBackgroundResource(0);
            icon.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            startActivity(v.getTag().toString());
        }
    };
}
