/*
 * Turns RecyclerView scrolling and touches into ObservableScrollViewCallbacks events. Every
 * onScrolled reports the current offset. A touch down starts a gesture and records the offset at
 * that moment. Up or cancel then reports the direction between that start offset and the end
 * offset. Offsets come from computeVerticalScrollOffset.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * A RecyclerView that reports its vertical scroll and touch state to
 * {@link ObservableScrollViewCallbacks}.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    /**
     * True from a touch down until up or cancel. It also guards onDown, so a down seen by both
     * intercept and touch handling is processed once.
     */
    private boolean mDragging;
    /**
     * Set on touch down and cleared after the first scroll report, so only that report carries
     * true.
     */
    private boolean mFirstScroll;
    /**
     * Offset at touch down, compared with the offset at lift to get the direction.
     */
    private int mDownScrollY;

    public ObservableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ObservableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Converts an absolute target into a relative scroll. Example: at 300 a target of 100
        // gives scrollBy(0, -200).
        scrollBy(0, y - getCurrentScrollY());
    }

    /** Scrolls so that the item at that adapter position is at the top. */
    public void scrollVerticallyToPosition(int position) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            // Other layout managers only bring the item into view, not necessarily to the top.
            scrollToPosition(position);
        }
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mCallbacks != null) {
            // Also called for programmatic scrolls and flings. There dragging is false unless a
            // finger is still down.
            mCallbacks.onScrollChanged(getCurrentScrollY(), mFirstScroll, mDragging);
            mFirstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down whose gesture a child consumes never reaches onTouchEvent, so it is caught here.
        // Clearing mDragging first lets onDown start a new gesture even if the previous up was
        // never seen.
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
                // When the intercept path has already handled this down, onDown returns at once.
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Example: down at 500 and lift at 820 give UP, which tells the controller to hide
                // half-shown bars.
                if (mCallbacks != null) mCallbacks.onUpOrCancelMotionEvent(scrollState(mDownScrollY, getCurrentScrollY()));
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        if (mDragging) return;
        mDragging = true;
        mFirstScroll = true;
        mDownScrollY = getCurrentScrollY();
        // The enclosing layout (a drawer) may still take over the gesture.
        if (mTouchInterceptionViewGroup != null) mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
        if (mCallbacks != null) mCallbacks.onDownMotionEvent();
    }

    /** UP when the content moved up (the finger scrolled down the list), DOWN for the reverse. */
    static ScrollState scrollState(int fromY, int toY) {
        // Equal offsets give STOP. The WebView version reuses this rule.
        return toY > fromY ? ScrollState.UP : toY < fromY ? ScrollState.DOWN : ScrollState.STOP;
    }
}
