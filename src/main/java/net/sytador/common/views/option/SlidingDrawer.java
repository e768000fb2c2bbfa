package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The option drawer that slides up from the bottom of its parent. It rests at one of four
 * heights: closed, a little open (a given height), half open (half the parent) or fully open
 * (its whole height). The top strip can be dragged; on release the drawer settles on the nearest
 * open height, or closes when dragged below the little height.
 */
public class SlidingDrawer extends LinearLayout {

    public enum HeightPosition {
        CLOSED, LITTLE, HALF, FULL
    }

    public interface OnDrawerStateListener {
        /** transY is how far the content above follows the drawer: minus the shown height. */
        void onDrawerOpened(int transY);

        void onDrawerClosed();
    }

    private static final long ANIMATION_DURATION = 250;

    private HeightPosition mCurrentHeightPosition = HeightPosition.CLOSED;
    private OnDrawerStateListener mListener;
    private int mLittleHeight;
    private final int mHandleHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public SlidingDrawer(Context context) {
        this(context, null);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHandleHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLittleHeight = mHandleHeight * 3;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        mListener = listener;
    }

    public HeightPosition getCurrentHeightPosition() {
        return mCurrentHeightPosition;
    }

    public boolean isExpanded() {
        return mCurrentHeightPosition != HeightPosition.CLOSED;
    }

    public boolean isFullOpened() {
        return mCurrentHeightPosition == HeightPosition.FULL;
    }

    /**
     * The drawer's top in its parent, as it is drawn now.
     */
    public int getCurrentTop() {
        return (int) (getTop() + getTranslationY());
    }

    /** Height of the drawer that a position shows. */
    int shownHeight(HeightPosition position) {
        int full = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        switch (position) {
            case LITTLE:
                return Math.min(mLittleHeight, full);
            case HALF:
                View parent = (View) getParent();
                int half = parent != null && parent.getHeight() > 0 ? parent.getHeight() / 2 : full / 2;
                return Math.min(half, full);
            case FULL:
                return full;
            default:
                return 0;
        }
    }

    public void openDrawer() {
        moveTo(HeightPosition.FULL, true);
    }

    public void halfOpenDrawer() {
        moveTo(HeightPosition.HALF, true);
    }

    public void littleOpenDrawer(int height) {
        if (height > 0) {
            mLittleHeight = height;
        }
        moveTo(HeightPosition.LITTLE, true);
    }

    public void closeDrawer() {
        moveTo(HeightPosition.CLOSED, true);
    }

    /**
     * The keyboard shrank the window to the given height: the drawer closes at once, without
     * animation or a state report, since the caller lays the screen out itself.
     */
    public void closeDrawerWhenKeyboardOpened(int height) {
        mCurrentHeightPosition = HeightPosition.CLOSED;
        animate().cancel();
        setTranslationY(getHeight());
    }

    private void moveTo(HeightPosition position, boolean animate) {
        mCurrentHeightPosition = position;
        int shown = shownHeight(position);
        float target = (getHeight() > 0 ? getHeight() : getMeasuredHeight()) - shown;
        animate().cancel();
        if (animate) {
            animate().translationY(target).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationY(target);
        }
        if (mListener != null) {
            if (position == HeightPosition.CLOSED) {
                mListener.onDrawerClosed();
            } else {
                mListener.onDrawerOpened(-shown);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mDownTranslation = getTranslationY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag that starts on the top strip moves the drawer.
                if (ev.getY() - (ev.getRawY() - mDownY) <= mHandleHeight && Math.abs(ev.getRawY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDownTranslation = getTranslationY();
                return event.getY() <= mHandleHeight;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                float translation = mDownTranslation + event.getRawY() - mDownY;
                setTranslationY(Math.max(0, Math.min(translation, getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Settles on the open height nearest to the dragged one; below half the little height closes.
     */
    private void settle() {
        float shown = getHeight() - getTranslationY();
        if (shown < shownHeight(HeightPosition.LITTLE) / 2f) {
            closeDrawer();
            return;
        }
        HeightPosition best = HeightPosition.LITTLE;
        float bestDistance = Float.MAX_VALUE;
        for (HeightPosition position : new HeightPosition[]{HeightPosition.LITTLE, HeightPosition.HALF, HeightPosition.FULL}) {
            float distance = Math.abs(shownHeight(position) - shown);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = position;
            }
        }
        moveTo(best, true);
    }
}
