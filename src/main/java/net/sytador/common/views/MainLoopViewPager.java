package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Random;

/**
 * The home screen's looping pager. It can start on a random page (setFirstBindCurrentItem) and
 * its swiping can be switched off.
 */
public class MainLoopViewPager extends LoopViewPager {

    private final Random mRandom = new Random();
    private int mRandomNum = 0;
    private boolean mPagingEnabled = true;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the page the next setAdapter starts on: a random one of count pages, or page 0 for a
     * count of 0 or less.
     */
    public void setFirstBindCurrentItem(int count) {
        mRandomNum = count > 0 ? mRandom.nextInt(count) : 0;
    }

    public int getRandomNum() {
        return mRandomNum;
    }

    @Override
    protected int getFirstItem() {
        return mRandomNum;
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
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
