/*
 * Builds the pages of an infinite pager of loyalty goods, each showing a name, an image, a
 * struck-through original price when it is positive, the selling price and up to three benefit
 * labels. Items, the inflater and the context come from InfinitePagerAdapter through getItem,
 * getInflater and getContext. Benefit labels are filled in a fixed order (donation, mileage,
 * stamp), with a flag passed from call to call so that only the first positive benefit in that
 * order is given its icon here. Tapping a page builds a loyalty-shop URL from the site URL, a shop
 * name picked by position and the goods number, then posts it on the event bus as a request to
 * open a web page.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeLoyaltyPagerAdapter extends InfinitePagerAdapter<ShoppingHomeDataList.LoyaltyData> {

    /**
     * Shared application image loader; it fetches each product image into its ImageView without
     * blocking page creation.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeLoyaltyPagerAdapter(Context context, ArrayList<ShoppingHomeDataList.LoyaltyData> objects) {
        super(context, objects);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent, so the page joins the container only through the addView
        // below; when getItem returns null the empty page is returned but never added.
        View onePage = getInflater().inflate(R.layout.shopping_item_home_loyalty, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.home_loyalty_text);
        TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_retail_price_text);
        TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_sell_price_text);
        TextView qstampText = (TextView) onePage.findViewById(R.id.qstamp_text);
        TextView qpointText = (TextView) onePage.findViewById(R.id.qpoint_text);
        TextView charityText = (TextView) onePage.findViewById(R.id.charity_text);
        ImageView image = (ImageView) onePage.findViewById(R.id.home_loyalty_image);

        final ShoppingHomeDataList.LoyaltyData loyaltyData = getItem(position);

        if (loyaltyData != null) {

            // The last argument selects which price getDisplayPrice returns: 0 is used here for
            // the original price shown struck through, 1 for the selling price.
            double retailPrice = QstyleUtils.getDisplayPrice(loyaltyData.getRetailPrice(),
                                                             loyaltyData.getSellPrice(),
                                                             loyaltyData.getDiscountPrice(), 0);

            double sellPrice = QstyleUtils.getDisplayPrice(loyaltyData.getRetailPrice(),
                                                           loyaltyData.getSellPrice(),
                                                           loyaltyData.getDiscountPrice(), 1);

            title.setText(loyaltyData.getGdNm());

            // A zero or negative original price leaves this text as the layout defines it and adds
            // no strike-through.
            if (retailPrice > 0) {
                retailPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), retailPrice));
                retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            sellPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));


            imageLoader.displayImage(loyaltyData.getGdImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());

            // Each label's icon id is stored as its tag; setBenefitIcon reads it back to draw the
            // icon and setValueText compares it to choose a number format, so these tags must be
            // set before either is called.
            qstampText.setTag(R.drawable.shopping_qstamp);
            qpointText.setTag(R.drawable.shopping_qpoint);
            charityText.setTag(R.drawable.shopping_charity);

            boolean isVisible = false;

            // Call order fixes icon priority: for example, with donation 0, mileage 50 and stamp
            // 2, charity is hidden, the point label gets its icon and the stamp label shows "x2"
            // without one.
            isVisible = setBenefitIcon(loyaltyData.getDonation(), charityText, isVisible);
            isVisible = setBenefitIcon(loyaltyData.getMileage(), qpointText, isVisible);
            setBenefitIcon(loyaltyData.getQstamp(), qstampText, isVisible);

            onePage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String shop = "";

                    // The shop comes from the page position, not from the item's benefits:
                    // position 4 gives 4 % 3 = 1 and so "qpoint".
                    int shopIndex = position % 3;
                    switch (shopIndex) {
                        case 0:
                            shop = "qstamp";
                            break;
                        case 1:
                            shop = "qpoint";
                            break;
                        case 2:
                            shop = "donation";
                            break;
                    }

                    clickItem(position, shop, loyaltyData.getGdNo());

                }
            });

            container.addView(onePage);
        }
        return onePage;
    }

    /**
     * Shows the value and returns true when it is positive, hiding the view otherwise; a positive
     * value adds the icon held in the tag only if no earlier positive benefit was seen, and the
     * result passes that state on to the next call.
     */
    private boolean setBenefitIcon(double value, TextView view, boolean isRightVisible) {
        if (value > 0) {
            setValueText(value, view);
            if (!isRightVisible) {
                view.setCompoundDrawablesWithIntrinsicBounds((Integer) view.getTag(), 0, 0, 0);
            }
            isRightVisible = true;
        } else {
            view.setVisibility(View.GONE);
        }
        return isRightVisible;
    }

    /**
     * Stamps show as "x" plus the value cut to an integer (3.7 gives "x3"), points as the cut
     * integer, and any other tag through the default-locale NumberFormat with at most two fraction
     * digits (1234.567 gives "1,234.57" in an English locale).
     */
    private void setValueText(double value, TextView view) {
        int viewTag = (Integer) view.getTag();
        if (viewTag == R.drawable.shopping_qstamp) {
            view.setText("x" + (int) value);
        } else if (viewTag == R.drawable.shopping_qpoint) {
            view.setText(Integer.toString((int) value));
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            view.setText(nf.format(value));
        }
    }

    /**
     * For shop "qpoint" and goods code "123" the URL ends in
     * "/LoyaltyShop.aspx?shop=qpoint&goodscode=123"; the event name is the key that the bus
     * subscriber matches.
     */
    public void clickItem(int position, String shop, String goodsCode) {

        String webServerUrl = "http://"
                + AppInitializer.sApplicationInfo.getSiteUrl();

        String url = String.format(webServerUrl
                                           + "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s"
                                           + "&goodscode=%s", shop, goodsCode);
        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);
    }

}
