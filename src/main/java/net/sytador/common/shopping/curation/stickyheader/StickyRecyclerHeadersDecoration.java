/*
 * Reserves room above the first row of each group in getItemOffsets, then paints the headers onto
 * the canvas in onDrawOver; headers are never added to the view tree. There is one header
 * ViewHolder per header id, cached in mHeaderViews, and it is rebound and measured to the list's
 * width on every getHeaderView call. Each draw records the rectangle of every header it painted,
 * keyed by adapter position. findHeaderPositionUnder reads those rectangles, so hit tests reflect
 * the last draw only. invalidateHeaders drops the cached holders when header content or layout
 * changes.
 */
package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of each group of rows above the group, and keeps the header of the first
 * visible group pinned to the top of the list until the next header pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by header id, so all rows of a group share one holder.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaderViews = new LongSparseArray<>();
    /**
     * Rebuilt on every draw and read by findHeaderPositionUnder.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only the first row of a group gets the extra top space; rows without an adapter
        // position, such as ones being removed, get none.
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // getHeaderView measures the header, so its height is known here even before it is
            // drawn.
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        mHeaderRects.clear();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows whose header id is negative have no header, even as the first visible child.
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first visible child always gets its group's header (the pinned one), while other
            // rows draw one only where a group starts.
            boolean first = i == 0;
            if (!first && !hasNewHeader(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            // The header sits directly above its row, in the space getItemOffsets reserved.
            int top = child.getTop() - header.getHeight();
            if (first) {
                // Example: header height 40 and first row top -100 give max(0, -140) = 0, pinned.
                // If the next group's first row is at top 60, its header starts at 20, so top
                // becomes min(0, 20 - 40) = -20 and the pinned header slides up 20px.
                top = Math.max(0, top);
                // the next group's header pushes this one up
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)) {
                        int nextHeaderTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            int left = parent.getPaddingLeft();
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            // Stored in list coordinates, the same ones a touch event carries.
            mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /** Adapter position of the header drawn under (x, y), or -1. */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        // The cached holder is bound again with this position each call, so it shows the data of
        // the row asked for, not of the row it was built for.
        RecyclerView.ViewHolder holder = mHeaderViews.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderViews.put(headerId, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        if (header.getLayoutParams() == null) {
            // Without layout params, a view built outside a parent could not be measured; these
            // match the list width and wrap the height.
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Exact width of the list's content area and free height, so the header takes its wrapped
        // height; Math.max keeps the width at 0 before the list is laid out.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin because onDrawOver moves it with a canvas translate.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    public long getHeaderId(int position) {
        return mAdapter.getHeaderId(position);
    }

    /** Drops the cached header views, so that they are built and bound again. */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    private boolean hasNewHeader(int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // Example: header ids [1, 1, 2] start headers at positions 0 and 2 only.
        return position == 0 || headerId != mAdapter.getHeaderId(position - 1);
    }
}
