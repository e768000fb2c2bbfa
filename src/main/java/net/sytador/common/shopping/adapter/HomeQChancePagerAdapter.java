/*
 * Builds the pages of an infinite pager of goods, each showing the name, a message formatted with
 * the item's stamp count, the original and selling prices and an image. Prices are picked through
 * QstyleUtils.getDisplayPrice, with 0 selecting the original price, which is shown struck through
 * only when positive, and 1 selecting the selling price. Every page opens the same event page when
 * tapped, whatever the item, by posting a URL on the event bus.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeQChancePagerAdapter extends InfinitePagerAdapter<ShoppingHomeDataList.GoodsInfo> {

    /**
     * Shared application image loader used to fetch each page's product image.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeQChancePagerAdapter(Context context, ArrayList<ShoppingHomeDataList.GoodsInfo> objects) {
        super(context, objects);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the page is added to the container only when an item exists
        // at this position.
        View onePage = getInflater().inflate(R.layout.shopping_item_home_qchance, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.home_qchance_text);
        TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_qchance_retail_price_text);
        TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_qchance_sell_price_text);
        TextView qstampText = (TextView) onePage.findViewById(R.id.home_qchance_qstamp_text);
        ImageView image = (ImageView) onePage.findViewById(R.id.home_qchance_image);

        ShoppingHomeDataList.GoodsInfo gooodsData = getItem(position);

        if (gooodsData != null) {

            double retailPrice = QstyleUtils.getDisplayPrice(gooodsData.getRetailPrice(),
                                                             gooodsData.getSellPrice(),
                                                             gooodsData.getDiscountPrice(), 0);

            double sellPrice = QstyleUtils.getDisplayPrice(gooodsData.getRetailPrice(),
                                                           gooodsData.getSellPrice(),
                                                           gooodsData.getDiscountPrice(), 1);

            title.setText(gooodsData.getGdNm());

            // The string resource acts as a format pattern that receives the item's stamp count as
            // its only argument.
            qstampText.setText(String.format(getContext().getString(R.string.home_qchance_message), gooodsData.getQstamp()));

            // When the original price is not positive, the text is left as the layout defines it
            // and is not struck through.
            if (retailPrice > 0) {
                retailPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            sellPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));


            // Uses the item's M2S image URL with the application's shared display options.
            imageLoader.displayImage(gooodsData.getM2SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());

            onePage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickItem(position);
                }
            });

            container.addView(onePage);
        }
        return onePage;
    }

    /**
     * The URL is the site URL with a fixed event path appended, so every page leads to the same
     * address.
     */
    public void clickItem(int position) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String url = webServerUrl + "/gmkt.inc/Mobile/Event/qchance.aspx";

        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);
    }
}
