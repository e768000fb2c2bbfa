/*
 * Pages through a list of focus goods, each page showing up to three consecutive items in image,
 * price and border slots. instantiateItem asks the base adapter for the page's first item index
 * and always fills slot one with it. It fills slots two and three only when the following indexes
 * are below getSuperCount, and hides them otherwise. setOneItem binds one slot: it highlights the
 * slot when its goods number equals selectedGdNo, loads its image, shows its display price, and
 * wires a click that builds a goods URL and passes it to startActivity. A new selection set
 * through setSelectedGdNo appears when the pages are instantiated again.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class StyleHomeFocusItemAdapter extends InfinitePagerAdapter<QstyleAllDataList.QstyleFocusItems> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Goods number of the highlighted item; it is compared with equals for every bound slot, so it
     * must not be null.
     */
    String selectedGdNo;

    public StyleHomeFocusItemAdapter(Context context, ArrayList<QstyleAllDataList.QstyleFocusItems> objects, int itemCount, String gdNo) {
        super(context, objects, itemCount);
        selectedGdNo = gdNo;
    }

    /**
     * Only stores the value; pages already built keep their old highlight until they are
     * instantiated again, which getItemPosition forces after a data-set change.
     */
    public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged, which is how a new selectedGdNo or new data reaches pages already
        // on screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached below with container.addView; each page gets a
        // newly inflated view, so slots start from the layout's own background and visibility.
        View focusItemView = getInflater().inflate(R.layout.qstyle_item_style_home_focus_item, null);

        ImageView imageBg2 = (ImageView) focusItemView.findViewById(R.id.focus_image_bg2);
        ImageView imageBg3 = (ImageView) focusItemView.findViewById(R.id.focus_image_bg3);
        RelativeLayout imageBack1 = (RelativeLayout) focusItemView.findViewById(R.id.focus_img_back1);
        RelativeLayout imageBack2 = (RelativeLayout) focusItemView.findViewById(R.id.focus_img_back2);
        RelativeLayout imageBack3 = (RelativeLayout) focusItemView.findViewById(R.id.focus_img_back3);
        ImageView clickeIcon1 = (ImageView) focusItemView.findViewById(R.id.item_clicked_left_icon1);
        ImageView clickeIcon2 = (ImageView) focusItemView.findViewById(R.id.item_clicked_left_icon2);
        ImageView clickeIcon3 = (ImageView) focusItemView.findViewById(R.id.item_clicked_left_icon3);
        ImageView imageButton1 = (ImageView) focusItemView.findViewById(R.id.focus_image1);
        ImageView imageButton2 = (ImageView) focusItemView.findViewById(R.id.focus_image2);
        ImageView imageButton3 = (ImageView) focusItemView.findViewById(R.id.focus_image3);
        TextView price1 = (TextView) focusItemView.findViewById(R.id.focus_price_text1);
        TextView price2 = (TextView) focusItemView.findViewById(R.id.focus_price_text2);
        TextView price3 = (TextView) focusItemView.findViewById(R.id.focus_price_text3);

        int superCount = getSuperCount();
        int itemIndex = getFirstItemPosition(position);

        setOneItem(imageButton1, imageBack1, clickeIcon1, price1, itemIndex);
        // Example: with 7 items and a page starting at index 6, indexes 7 and 8 are not below 7,
        // so slots two and three are hidden and the page shows one item.
        if (itemIndex + 1 < superCount) {
            setOneItem(imageButton2, imageBack2, clickeIcon2, price2, itemIndex + 1);
        } else {
            imageBg2.setVisibility(View.INVISIBLE);
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 2 < superCount) {
            setOneItem(imageButton3, imageBack3, clickeIcon3, price3, itemIndex + 2);
        } else {
            imageBg3.setVisibility(View.INVISIBLE);
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(focusItemView);

        return focusItemView;
    }

    /**
     * 数据和画面联动。
     */
    private void setOneItem(ImageView imageButton, RelativeLayout imageBack, ImageView clickeIcon, TextView price, int itemIndex) {
        // The highlight is only added, never removed, which is enough because the slot comes from
        // a newly inflated layout.
        if (selectedGdNo.equals(getItem(itemIndex).getGdNo())) {
            imageBack.setBackgroundResource(R.drawable.qstyle_border_selected_item_small);
            clickeIcon.setVisibility(View.VISIBLE);
        }

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qstyle_loading_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // A null or empty URL skips the loader, so the slot keeps whatever image its layout
        // defines.
        if (!TextUtils.isEmpty(getItem(itemIndex).getM2ImageUrl())) {
            imageLoader.displayImage(getItem(itemIndex).getM2ImageUrl(), imageButton, displayImageOptions);
        }

        final int pos = itemIndex;
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                // The goods number is read at click time from the adapter's item at the captured
                // index, not copied at bind time.
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(pos).getGdNo());
                startActivity(openUrl);
            }
        });

        double retailPrice = getItem(itemIndex).getRetailPrice();
        double sellPrice = getItem(itemIndex).getSellPrice();
        double discountPrice = getItem(itemIndex).getDiscountPrice();
        // The retail, sell and discount prices are reduced to one display price by QstyleUtils,
        // then formatted as currency with the adapter's context.
        double dcPrice = QstyleUtils.getDisplayPrice(retailPrice, sellPrice, discountPrice, 1);
        price.setText(QstyleUtils.getCurrencyPrice(getContext(), dcPrice));
    }

    /**
     * Called with the goods URL built by each slot's click listener.
     */
    public void startActivity(String openUrl) {
    }

    public int getSelectedItemPosition(int position) {
        // Integer division maps a flat item position to its page: if getOnePageItemCount returns
        // 3, positions 0 to 2 give page 0 and position 7 gives page 2.
        return position / getOnePageItemCount();
    }
}
