/*
 * Reports WebView scrolling and touches as ObservableScrollViewCallbacks events, in the same way
 * as ObservableRecyclerView. Down records the start offset, each scroll reports the new top, and
 * up or cancel reports the direction. It also tells a surrounding pager, on each down and lift,
 * whether it may swipe.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.sytador.common.utils.WebViewPagingCallback;

/**
 * A WebView that reports its vertical scroll and touch state to
 * {@link ObservableScrollViewCallbacks}.
 */
public class ObservableWebView extends WebView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private boolean mDragging;
    private boolean mFirstScroll;
    private int mDownScrollY;
    private WebViewPagingCallback mPagingCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getCurrentScrollY() {
        // A WebView scrolls itself, so getScrollY is the exact pixel offset.
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Keeps the current horizontal scroll and changes only the vertical one.
        scrollTo(getScrollX(), y);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    /**
     * The pager around this page: during a touch it may swipe only when the page has nothing to
     * scroll sideways.
     */
    public void setPagingCallback(WebViewPagingCallback callback) {
        mPagingCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            // t is the new vertical scroll position.
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            mFirstScroll = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is taken only in onTouchEvent; there is no intercept path as in the
                // recycler.
                mDragging = true;
                mFirstScroll = true;
                mDownScrollY = getScrollY();
                if (mTouchInterceptionViewGroup != null) mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
                if (mCallbacks != null) mCallbacks.onDownMotionEvent();
                // Passes true only when the page cannot scroll sideways in either direction. A
                // page with a wide table that scrolls horizontally passes false for the whole
                // touch.
                if (mPagingCallback != null) mPagingCallback.callback(!canScrollHorizontally(1) && !canScrollHorizontally(-1));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Uses the same direction rule as the recycler: a larger offset at lift than at
                // down means UP.
                if (mCallbacks != null) mCallbacks.onUpOrCancelMotionEvent(ObservableRecyclerView.scrollState(mDownScrollY, getScrollY()));
                // On lift the pager is always given true again, whatever the page could scroll.
                if (mPagingCallback != null) mPagingCallback.callback(true);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
