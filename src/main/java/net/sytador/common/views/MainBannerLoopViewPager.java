package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The looping pager of the home banner header.
 */
public class MainBannerLoopViewPager extends MainLoopViewPager {

    public MainBannerLoopViewPager(Context context) {
        super(context);
    }

    public MainBannerLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
