/*
 * Binds style collections into list rows with a title, subtitle, banner and three item thumbnails,
 * reusing inflated rows through a ViewHolder. Each of the five parts gets its own ClickListener
 * that opens StyleHomeActivity for a result with the row's slot, banner URL, texts, style type,
 * talk URL and category index. The goods number is filled in only for the three item thumbnails.
 * Before starting that activity, a click copies the row's focus items, and its HTML size when
 * present, into static fields of QstyleAllListActivity. The context must be an Activity, because
 * clicks cast it to start the next screen.
 */
package net.sytador.common.qstyle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.StyleHomeActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class QstyleAllListAdapter extends ArrayBaseAdapter<QstyleAllDataList.QstyleData> {

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public QstyleAllListAdapter(Context context, ArrayList<QstyleAllDataList.QstyleData> mObjects) {
        super(context, mObjects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its child views are looked up only when no recycled view is given;
        // otherwise the cached holder from the tag is reused.
        if (view == null) {
            view = getInflater().inflate(R.layout.qstyle_item_qstyle_all_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.all_list_title);
            holder.subTitle = (TextView) view.findViewById(R.id.all_list_sub_title);
            holder.banner = (ImageView) view.findViewById(R.id.all_list_banner);
            holder.item1 = (ImageView) view.findViewById(R.id.all_list_item1);
            holder.item2 = (ImageView) view.findViewById(R.id.all_list_item2);
            holder.item3 = (ImageView) view.findViewById(R.id.all_list_item3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String title = getItem(position).getTitle();
        holder.title.setText(title);
        String subTitle = getItem(position).getText();
        holder.subTitle.setText(subTitle);

        // Both option sets are rebuilt on every bind. resetViewBeforeLoading clears an image left
        // from a recycled row before the new one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qstyle_loading_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The default banner drawable serves both as the placeholder during loading and as the
        // image for an empty URI.
        DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qstyle_bnr_default640x297)
                .showStubImage(R.drawable.qstyle_bnr_default640x297)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        String bannerUrl = "";
        // Banner 2 is preferred, and banner 1 is used when banner 2 is null or empty. The chosen
        // URL is also what the click intents carry.
        if (!TextUtils.isEmpty(getItem(position).getImageBanner2())) {
            bannerUrl = getItem(position).getImageBanner2();
        } else {
            bannerUrl = getItem(position).getImageBanner1();
        }

        // A null URL is passed to the loader as well, so its empty-URI image is applied.
        imageLoader.displayImage(bannerUrl, holder.banner, bannerOptions);

        // The fixed indices 0 to 2 require each collection to hold at least three items, or get
        // throws IndexOutOfBoundsException.
        String itemUrl = getItem(position).getqStyleItems().get(0).getM2SImageUrl();
        imageLoader.displayImage(itemUrl, holder.item1, options);

        itemUrl = getItem(position).getqStyleItems().get(1).getM2SImageUrl();
        // Item 2 and item 3 carry the row position as their tag; item 1 is not tagged.
        holder.item2.setTag(position);
        imageLoader.displayImage(itemUrl, holder.item2, options);

        itemUrl = getItem(position).getqStyleItems().get(2).getM2SImageUrl();
        holder.item3.setTag(position);
        imageLoader.displayImage(itemUrl, holder.item3, options);

        // Title and banner clicks pass an empty goods number, while item clicks pass that item's
        // goods number, so the target screen can tell a collection tap from an item tap.
        holder.title.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), "", bannerUrl, title, subTitle
                , getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl()
                , getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));
        holder.banner.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), "", bannerUrl, title, subTitle
                , getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl()
                , getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));
        holder.item1.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(0).getGdNo(), bannerUrl, title, subTitle
                , getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl()
                , getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));
        holder.item2.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(1).getGdNo(), bannerUrl, title, subTitle
                , getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl()
                , getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));
        holder.item3.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(2).getGdNo(), bannerUrl, title, subTitle
                , getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl()
                , getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));

        return view;
    }

    /**
     * Most fields are captured at bind time. onClick still reads focus items and HTML size through
     * getItem(position), so those come from whatever item holds that position when the tap
     * happens.
     */
    class ClickListener implements View.OnClickListener {

        int position;
        int slotNo;
        String gdNo;
        String bannerUrl;
        String title;
        String subTitle;
        String styleType;
        String shoppingtalkUrl;
        String[] htmlSize;
        String categoryIndex;

        /**
         * The categoryGroup argument is stored as categoryIndex and sent under the "index" extra.
         */
        public ClickListener(int pos, int slotNo, String gdNo, String bannerUrl, String title, String subTitle, String styleType, String shoppingtalkUrl, String[] htmlSize, String categoryGroup) {
            this.position = pos;
            this.slotNo = slotNo;
            this.gdNo = gdNo;
            this.bannerUrl = bannerUrl;
            this.title = title;
            this.subTitle = subTitle;
            this.styleType = styleType;
            this.shoppingtalkUrl = shoppingtalkUrl;
            this.htmlSize = htmlSize;
            this.categoryIndex = categoryGroup;
        }

        @Override
        public void onClick(View v) {
            // The static fields are the hand-off for data not put in the intent. A null HTML size
            // leaves the previous static value in place.
            QstyleAllListActivity.sFocusItemList = getItem(position).getFocusItems();
            if (getItem(position).getHtmlSize() != null)
                QstyleAllListActivity.sHtmlSize = getItem(position).getHtmlSize();
            Intent intent = new Intent(getContext(), StyleHomeActivity.class);
            intent.putExtra("slot_no", slotNo);
            intent.putExtra("gd_no", gdNo);
            intent.putExtra("bannerUrl", bannerUrl);
            intent.putExtra("title", title);
            intent.putExtra("subTitle", subTitle);
            intent.putExtra("styleType", styleType);
            intent.putExtra("shoppingtalkUrl", shoppingtalkUrl);
            intent.putExtra("index", categoryIndex);
            ((Activity) getContext()).startActivityForResult(intent, StyleMainActivity.REQUEST_CODE_CATEGORY);
        }
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView banner;
        ImageView item1;
        ImageView item2;
        ImageView item3;
    }
}
