/*
 * Builds each page of a paged best-seller strip showing three products, each with an image, a
 * price and a rank label. instantiateItem passes three consecutive indexes from
 * getFirstItemPosition to setOneItem. On a click, setOneItem saves the current gender and the
 * product number to preferences and then asks the hosting ShoppingMainActivity to open the
 * best-seller screen.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList.GoodsInfo;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeBestSellerPagerAdapter extends InfinitePagerAdapter<GoodsInfo> {

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Read when a tap happens, not when a page is built. So setCurrentGender also changes the
     * value stored by pages already on screen.
     */
    String currentGender = "";

    public HomeBestSellerPagerAdapter(Context context, ArrayList<GoodsInfo> objects, int superCount, String gender) {
        super(context, objects, superCount);
        currentGender = gender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_best_seller, null, false);
        ImageView image1 = (ImageView) view.findViewById(R.id.home_best_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_best_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_best_image3);

        TextView price1 = (TextView) view.findViewById(R.id.home_best_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_best_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_best_price_text3);

        TextView number1 = (TextView) view.findViewById(R.id.home_best_number1);
        TextView number2 = (TextView) view.findViewById(R.id.home_best_number2);
        TextView number3 = (TextView) view.findViewById(R.id.home_best_number3);

        int pos = getFirstItemPosition(position);

        // All three slots are filled with no bound check, so pos + 2 must be a valid index for
        // getItem.
        setOneItem(image1, price1, number1, pos, 1);
        setOneItem(image2, price2, number2, pos + 1, 2);
        setOneItem(image3, price3, number3, pos + 2, 3);


        container.addView(view);
        return view;
    }

    private void setOneItem(ImageView image, TextView price, TextView number, final int position, int pos) {
        final GoodsInfo data = getItem(position);
        // The rank label is the list index plus one, so item 0 shows 1 and item 4 shows 5.
        number.setText(Integer.toString(position + 1));

        if (!TextUtils.isEmpty(data.getM2SImageUrl())) {
            imageLoader.displayImage(data.getM2SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());
        }

        double sellPrice = QstyleUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), 1);
        price.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both preference values are written before the activity is started. The cast
                // requires the context to be a ShoppingMainActivity, or the click throws
                // ClassCastException.
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());
                ((ShoppingMainActivity) getContext()).startBestSellerActivity();
            }
        });

    }
}
