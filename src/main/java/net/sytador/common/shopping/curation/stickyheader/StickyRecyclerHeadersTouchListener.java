/*
 * Feeds the list's touch events into a GestureDetector from onInterceptTouchEvent. On a single tap
 * it asks the decoration which header it drew under that point. When one is found, the header view
 * is rebound, the click listener is told, a click sound plays, the event goes on to the header
 * view, and the tap is intercepted so the row beneath does not get it. Without a listener set,
 * events are not looked at.
 */
package net.sytador.common.shopping.curation.stickyheader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands taps on a sticky header to the header's click listener. Headers are drawn, not laid out, so
 * the list itself gets the touch and this listener finds the header under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecor;
    private final GestureDetector mTapDetector;
    private OnHeaderClickListener mOnHeaderClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(RecyclerView recyclerView, View headerView, int position, long headerId, MotionEvent event);
    }

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
        mRecyclerView = recyclerView;
        mDecor = decor;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                // -1 means the tap was not on a header drawn in the last pass, so the row below
                // handles it.
                if (position == -1) {
                    return false;
                }
                // Rebinds the cached header holder to this position, so the listener gets a view
                // showing that group.
                View headerView = mDecor.getHeaderView(mRecyclerView, position);
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(mRecyclerView, headerView, position, mDecor.getHeaderId(position), e);
                }
                mRecyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                // The event keeps list coordinates while being handed to the header view.
                headerView.onTouchEvent(e);
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Only a tap found on a header makes this return true; any other event is left to the list
        // and its rows.
        if (mOnHeaderClickListener != null && mTapDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
