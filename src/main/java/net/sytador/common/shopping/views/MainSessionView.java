/*
 * Shows one home section: a coloured title button above a looping image pager with a page
 * indicator. initMainSessionView fills the section. The title text and colour come from a string
 * resource id, the title's tag holds a relative path, and the pager height comes from a dimension
 * resource. The adapter is attached last. Tapping the title joins the site address with that path
 * and posts an event that opens it in a web screen.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.common.views.InfiniteViewPager;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {
    private Button mTitle;
    private InfiniteViewPager mPager;
    private GalleryNavigator mNavi;

    public MainSessionView(Context context) {
        super(context);
        init();
    }

    public MainSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);
        mTitle = (Button) findViewById(R.id.home_title_button);
        mTitle.setOnClickListener(this);
        mPager = (InfiniteViewPager) findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);
    }

    /**
     * stringValue and pagerHeight are resource ids, not a literal text or a pixel size. The view
     * is made visible here, so it can stay hidden until a section is set.
     */
    public void initMainSessionView(int stringValue, String rootUrl, InfinitePagerAdapter<?> adapter, int pagerHeight) {
        setVisibility(View.VISIBLE);
        mTitle.setText(getContext().getResources().getString(stringValue));
        mTitle.setTextColor(getTitleColor(stringValue));
        mTitle.setTag(rootUrl);
        LayoutParams lp = (LayoutParams) mPager.getLayoutParams();
        lp.height = getContext().getResources().getDimensionPixelOffset(pagerHeight);
        mPager.setLayoutParams(lp);
        setMainSessionViewPager(adapter);
    }

    /**
     * Maps a few known section titles to fixed colours, and any other id stays black. Titles are
     * paired, so menu_auction gets the same colour as menu_daily_deal.
     */
    private int getTitleColor(int stringValue) {
        int color = Color.BLACK;

        if (stringValue == R.string.menu_time_sale || stringValue == R.string.menu_todays_special) {
            color = Color.parseColor("#ff565d");
        } else if (stringValue == R.string.menu_daily_deal || stringValue == R.string.menu_auction) {
            color = Color.parseColor("#87c300");
        } else if (stringValue == R.string.menu_group_buy || stringValue == R.string.home_loyalty) {
            color = Color.parseColor("#ff7e00");
        } else if (stringValue == R.string.menu_brand_zone) {
            color = Color.parseColor("#a55900");
        } else if (stringValue == R.string.home_qchance) {
            color = Color.parseColor("#34baff");
        }
        return color;
    }

    public void refreshIndex() {
        // Resets to item 0 unless the current item is a multiple of the page count. With 4 pages,
        // item 8 gives 8 % 4 = 0 and stays put, while item 9 gives 1 and is reset. The zero check
        // keeps the modulo from dividing by zero.
        if (((InfinitePagerAdapter<?>) mPager.getAdapter()).getPageCount() != 0 && mPager.getCurrentItem() % ((InfinitePagerAdapter<?>) mPager.getAdapter()).getPageCount() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    public void setMainSessionViewPager(InfinitePagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        mPager.setPageNavigation(mNavi);
        // The indicator appears only when the adapter reports more than one item.
        if (adapter.getCount() > 1) {
            mNavi.setVisibility(VISIBLE);
        } else {
            mNavi.setVisibility(GONE);
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPager.setCurrentItem(position);
            }
        });
    }

    public InfiniteViewPager getmPager() {
        return mPager;
    }

    public PagerAdapter getAdapter() {
        return mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        // A null or empty tag means no path was given, so the tap is ignored. The tag is appended
        // straight after the site address, so it must carry its own leading separator.
        if (!TextUtils.isEmpty((String) v.getTag())) {
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = webServerUrl + v.getTag();

            EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", openUrl);
        }
    }
}
