package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that holds the web pages of the home tabs. Swiping can be switched off, for example
 * while a page scrolls sideways itself.
 */
public class WebViewViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public WebViewViewPager(Context context) {
        super(context);
    }

    public WebViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
