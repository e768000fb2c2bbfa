/*
 * Builds each page of a paged group-buy strip showing up to three products, each an image and a
 * price, from consecutive list items starting at the page's first index. instantiateItem fills the
 * slots whose index stays below getSuperCount and makes the others invisible. setOneItem loads the
 * image and writes the formatted price. It also wires a click that posts an event carrying the
 * group-buy page URL for that product.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeGroupBuyPagerAdapter extends InfinitePagerAdapter<GoodsSytadorSearchAPIResult> {

    ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeGroupBuyPagerAdapter(Context context, ArrayList<GoodsSytadorSearchAPIResult> objects, int superCount) {
        super(context, objects, superCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View groupBuyView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageBg2 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image_bg2);
        ImageView imageBg3 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image_bg3);

        ImageView imageButton1 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text2);
        TextView price3= (TextView) groupBuyView.findViewById(R.id.home_daily_price_text3);

        // With superCount 5 and an index of 4, item 4 fills slot one, and slots two and three are
        // hidden because 5 and 6 are not below 5.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);

        if((itemIndex+1) < getSuperCount()) {
            setOneItem(imageButton2, price2, itemIndex+1);
        } else {
            // INVISIBLE keeps the slot's space, so the filled slots do not shift when the last
            // page is short.
            imageBg2.setVisibility(View.INVISIBLE);
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }
        if((itemIndex+2) < getSuperCount()) {
            setOneItem(imageButton3, price3, itemIndex+2);
        } else {
            imageBg3.setVisibility(View.INVISIBLE);
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        // The view has to be added to the container and returned, because ViewPager keys the page
        // by this returned object.
        container.addView(groupBuyView);
        return groupBuyView;
    }

    private void setOneItem(ImageView imageButton, TextView price, int position) {
        // A null or empty URL means no image request is made for this slot.
        if(!TextUtils.isEmpty(getItem(position).getM2ImageUrl())) {
            imageLoader.displayImage(getItem(position).getM2ImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions());
        }

        // The listener captures this final copy of the index and looks the item up again when
        // tapped.
        final int pos = position;
        imageButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built on each click from the configured site host, the group-buy
                // path and a goodscode query holding the product number.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() +"/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl+url);
                EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", openUrl);
            }
        });

        // getDisplayPrice chooses among retail, sell and discount price. getCurrencyPrice then
        // formats that result for this context.
        double sellPrice = QstyleUtils.getDisplayPrice(getItem(position).getRetailPrice(), getItem(position).getSellPrice(), getItem(position).getDiscountPrice(), 1);
        price.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));
    }
}
