/*
 * Creates one child for every adapter item on each data change, with no view reuse, measures each
 * child at its natural width and lays them all out in a single row shifted left by mScrollOffset.
 * Drags and flings from a GestureDetector change the offset through scrollToOffset, which clamps
 * it to the range 0 to getMaxOffset and moves the existing children without a new layout pass. A
 * Scroller runs flings one frame at a time through computeScroll. onLayout clamps the offset
 * again, so the content stays within bounds after the size or the data changes.
 */
package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways, with fling.
 * A tap on a row view is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the content is scrolled left: 0 puts the first child at the left padding, and the
     * largest value is getMaxOffset.
     */
    private int mScrollOffset = 0;
    /**
     * Sum of the children's measured widths from the last onMeasure; getMaxOffset depends on it,
     * so until the first measure the scroll range is 0.
     */
    private int mContentWidth = 0;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Down point kept by onInterceptTouchEvent for judging whether later moves are mostly
     * sideways.
     */
    private float mDownX;
    private float mDownY;
    private final GestureDetector mGesture;
    /**
     * Both a change and an invalidation rebuild every child from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content follows the finger.
                scrollToOffset(mScrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward fling lowers the offset; the bounds
                // 0 to getMaxOffset keep the fling inside the content, and computeScroll applies
                // each step.
                mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position because rebuild adds exactly one
                // child per item, in order; the hit test uses this view's coordinates.
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaches from the old adapter so its changes no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled to the left.
        mScrollOffset = 0;
        rebuild();
    }

    private void rebuild() {
        // All children are dropped and built again through getView with a null convertView, so no
        // old views are reused and the cost grows with the item count.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // A child without layout params wraps its width and fills the height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Added without a layout request per child; the single requestLayout after the
                // loop covers all of them.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left already includes the minus-offset shift, so adding the offset and
            // removing the padding gives its position in the content. With padding 10 and offset
            // 50, a child at content x 0 has left -40, and -40 + 50 - 10 = 0.
            scrollToOffset(getChildAt(position).getLeft() + mScrollOffset - getPaddingLeft());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get unlimited width, and their height is capped at the space left after
        // vertical padding unless the parent leaves the height unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            mContentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the width at the parent's limit, so this view can be narrower than its
        // content; that difference is the scroll range.
        int width = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Clamped again after a size or data change, so that for example removing items does not
        // leave blank space at the right.
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, getMaxOffset()));
        int x = getPaddingLeft() - mScrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int getMaxOffset() {
        // With content 900 wide, a view 400 wide and padding 10 on each side, the range is 900 -
        // 380 = 520; it is 0 when the content fits.
        return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollToOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMaxOffset()));
        // Children are moved by the difference instead of laid out again: going from offset 100 to
        // 160 gives dx -60, so every child moves 60 px left.
        int dx = mScrollOffset - clamped;
        mScrollOffset = clamped;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to the scroller's x position and posts the next
        // frame, until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Takes over the touch once it moves sideways past the touch slop, so taps and vertical drags
     * still reach the rows and the parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every intercepted event also goes to the detector, so onDown stops a fling and scroll
        // distances are measured from the real down point once this view takes the touch.
        mGesture.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            // Sideways movement must pass both the slop and the vertical movement: with a slop of
            // 16, dx 20 and dy 25 is left to the children.
            return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this view directly, because no child took the down event, go to the
        // detector too.
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
