/*
 * Installs its own OnScrollListener in every constructor and passes each event on to the caller's
 * listener. On each scroll it works out a pixel offset with getCurrentScrollY and reports it to
 * the callbacks when it changed. Touch handling tracks a drag: down records the starting offset
 * and notifies the callbacks, and up or cancel compares the final offset with it to report a
 * direction. Row heights are remembered by adapter position as rows come into view, since the list
 * only measures the rows it shows.
 */
package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;

/**
 * A ListView that reports its vertical scroll and touch state to ObservableScrollViewCallbacks.
 * The scroll is the sum of the heights of the rows above the first visible one (as measured when
 * they were shown) plus how far that row is scrolled out.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private OnScrollListener mOriginalScrollListener;
    /**
     * Adapter position to height; entries are only added or overwritten, on every
     * getCurrentScrollY call.
     */
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private boolean mDragging;
    private boolean mFirstScroll;
    private int mDownScrollY;
    /**
     * -1 makes the first offset of 0 or more count as a change.
     */
    private int mLastScrollY = -1;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        // The override of setOnScrollListener only stores the caller's listener, so the list's own
        // one must go through super.
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list's own listener stays; the caller's gets every event through it.
        mOriginalScrollListener = l;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getCurrentScrollY() {
        if (getChildCount() == 0) return 0;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(first + i, getChildAt(i).getHeight());
        }
        int scrollY = 0;
        for (int i = 0; i < first; i++) {
            // Rows not yet seen fall back to the first visible row's height. With first = 3,
            // cached heights 100 and 120 for rows 0 and 1, row 2 unseen and a first child 80 high,
            // the sum is 300.
            scrollY += mChildrenHeights.get(i, getChildAt(0).getHeight());
        }
        // The first row's top is negative when it is partly scrolled out, so subtracting adds the
        // hidden part: top -30 turns 300 into 330.
        return scrollY - getChildAt(0).getTop();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            // Treats every row as being as high as the first visible one: y = 250 with rows 100
            // high selects row 2 at top -50.
            setSelectionFromTop(y / first.getHeight(), -(y % first.getHeight()));
        }
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    private void onScrollChanged() {
        // Runs on every onScroll, including scrolls the list makes without a touch.
        if (mCallbacks == null || getChildCount() == 0) return;
        int scrollY = getCurrentScrollY();
        if (scrollY == mLastScrollY) return;
        mLastScrollY = scrollY;
        // mFirstScroll is true only for the first report after onDown.
        mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
        mFirstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept sees the down even when a child takes the gesture. It clears mDragging so
        // onDown runs here, and then the guard in onDown stops onTouchEvent's down from repeating
        // it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            onDown();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCallbacks != null) {
                    int y = getCurrentScrollY();
                    // A larger offset at release means the content moved up: down at 100 and up at
                    // 250 reports UP, equal offsets report STOP.
                    mCallbacks.onUpOrCancelMotionEvent(y > mDownScrollY ? ScrollState.UP : y < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        if (mDragging) return;
        mDragging = true;
        mFirstScroll = true;
        mDownScrollY = getCurrentScrollY();
        // Lets the given parent intercept this gesture's touches again.
        if (mTouchInterceptionViewGroup != null) mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
        if (mCallbacks != null) mCallbacks.onDownMotionEvent();
    }
}
