/*
 * Builds the pages of an infinite pager of time-sale goods, each with a countdown TimerView,
 * prices, a discount rate, a sold-out label and an image. Each page's TimerView is stored in
 * timerMap under its position when the page is built and removed when the page is destroyed, so
 * startTimer and stopTimer reach only the timers of pages that currently exist. Because
 * getItemPosition reports every page as gone, a data-set change rebuilds all pages and refreshes
 * the map. Tapping a goods area posts a URL for that item on the event bus.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.InfinitePagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class TimeSalePagerAdapter extends InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {

    static final long MAX_TIME = 500654080L;

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Timers of live pages keyed by position as a string; building the same position again
     * replaces its entry.
     */
    public HashMap<String, TimerView> timerMap = new HashMap<String, TimerView>();

    /**
     * Display options specific to this pager: a placeholder for an empty URL, a view reset before
     * each load, disk caching, exact scaling, RGB_565 bitmaps at two bytes per pixel instead of
     * four, and a 300 ms fade-in.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.shopping_loading_400_nine)
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    public TimeSalePagerAdapter(Context context, ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> objects) {
        super(context, objects);
    }

    /**
     * Starts every timer currently registered; pages built later are not started by this call.
     */
    public void startTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        Iterator<TimerView> it = timerCollection.iterator();
        while (it.hasNext()) {
            it.next().startTimer();
        }
    }

    public void stopTimer() {
        Collection<TimerView> timerCollection = timerMap.values();
        Iterator<TimerView> it = timerCollection.iterator();
        while (it.hasNext()) {
            it.next().stopTimer();
        }
    }

    /**
     * POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, which
     * sends each timer entry through destroyItem and instantiateItem again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View v = getInflater().inflate(R.layout.shopping_item_home_time_sale, null);

        RelativeLayout timeSaleGoodRelative = (RelativeLayout) v.findViewById(R.id.home_time_sale_good_relative);
        TimerView timeSaleTimerText = (TimerView) v.findViewById(R.id.home_time_sale_timer_text);
        TextView timeSaleTitleText = (TextView) v.findViewById(R.id.home_time_sale_text);
        TextView timeSaleDiscountText = (TextView) v.findViewById(R.id.home_time_sale_discount_text);
        TextView timeSaleSellPriceText = (TextView) v.findViewById(R.id.home_time_sale_sell_price_text);
        TextView timeSaleRetailPriceText = (TextView) v.findViewById(R.id.home_time_sale_retail_price_text);
        TextView soldCount = (TextView) v.findViewById(R.id.home_time_sale_soldout);


        ImageView timeSaleImage = (ImageView) v.findViewById(R.id.home_time_sale_image);

        SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult timeSaleData = getItem(position);

        if (timeSaleData != null) {

            // The end time is given to the timer before any start time is set.
            if (timeSaleTimerText != null) {
                timeSaleTimerText.setEndTime(getItem(position).getTimeSaleEndDt());
            }

            String startTime = getItem(position).getTimeSaleStartDt();

            // A start time is shown only when it is non-empty and QDateUtil.isPrevTime accepts it,
            // formatted with "hh : mm a", so 14:05 appears as "02 : 05 PM".
            if (!TextUtils.isEmpty(startTime)) {
                long startMsTime = QDateUtil.getMSTime(startTime);
                if (QDateUtil.isPrevTime(startTime)) {
                    timeSaleTimerText.setStartTime(QDateUtil.getMsTimeString(startMsTime, "hh : mm a"));
                }
            }

            // The item's sell price serves as the crossed-out price and the discount is subtracted
            // from it: sell 100 with discount 30 shows 70 and a struck 100.
            double retailPrice = timeSaleData.getSellPrice();
            double sellPrice = retailPrice - timeSaleData.getTimeSaleDiscountPrice();

            // With no positive discount, the crossed-out price is set to 0, so only the sell price
            // appears and the struck text is cleared below.
            if (timeSaleData.getTimeSaleDiscountPrice() <= 0) {
                retailPrice = 0.0;
            }

            timeSaleTitleText.setText(timeSaleData.getGdNm());

            timeSaleSellPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), sellPrice));

            if (retailPrice > 0) {
                timeSaleRetailPriceText.setText(QstyleUtils.getCurrencyPrice(getContext(), retailPrice));
                timeSaleRetailPriceText.setPaintFlags(timeSaleRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                timeSaleRetailPriceText.setText("");
            }

            // The rate comes from the two prices as computed above; a non-positive result hides
            // the discount label.
            int discountValue = QstyleUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
            if (discountValue > 0) {
                timeSaleDiscountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
            } else {
                timeSaleDiscountText.setVisibility(View.GONE);
            }
            // Shows sold out when the remaining count is empty or "0" while a positive limit
            // exists: limit "10" with remaining "0" qualifies, and an empty limit never does; any
            // non-empty count must be numeric or Integer.parseInt throws NumberFormatException.
            if ((TextUtils.isEmpty(timeSaleData.getTimeSaleLimitRemainCnt()) || Integer.parseInt(timeSaleData.getTimeSaleLimitRemainCnt()) == 0) && !(TextUtils.isEmpty(timeSaleData.getTimeSaleLimitCnt())) && Integer.parseInt(timeSaleData.getTimeSaleLimitCnt()) > 0) {
                soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
            }
            imageLoader.displayImage(timeSaleData.getM2ImageUrl(), timeSaleImage, options);

            // Only the goods area responds to taps, not the whole page.
            timeSaleGoodRelative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickItem(position);
                }
            });

            container.addView(v);

            // Registered only for pages with an item, so startTimer and stopTimer skip empty
            // pages.
            timerMap.put(Integer.toString(position), timeSaleTimerText);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        timerMap.remove(Integer.toString(position));
    }

    /**
     * For goods code "123" the posted URL is the site URL followed by
     * "/gmkt.inc/Mobile/Deal/TimeSale.aspx?goodscode=123".
     */
    public void clickItem(int position) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl()
                + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        String url = String.format("?goodscode=%s", getItem(position).getGdNo());
        url = String.format(webServerUrl + url);

        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);
    }
}
