/*
 * Draws an image with a list of crop boxes over it and routes drags to those boxes. add stores a
 * box and redraws, and onDraw paints the image and then each box in the order added. A touch down
 * picks the first box whose hit test returns an edge or MOVE. Each move then hands that box the
 * finger's change since the last event, and lifting or cancelling ends the drag.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The image of the crop screens with its crop boxes (HighlightView) drawn over it. Dragging
 * inside the focused box moves it; dragging near one of its edges moves that edge.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * getHighlightViews returns this list itself, so callers work on the same boxes.
     */
    private final ArrayList<HighlightView> mHighlightViews = new ArrayList<>();
    private HighlightView mMotionHighlightView;
    private int mMotionEdge;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(HighlightView hv) {
        mHighlightViews.add(hv);
        invalidate();
    }

    public List<HighlightView> getHighlightViews() {
        return mHighlightViews;
    }

    /** Size of the shown bitmap relative to the picture the crop is cut from. */
    public float getBitmapScale() {
        // Returns 1, so the shown bitmap is treated as the picture itself.
        return 1f;
    }

    @Override
    public void clear() {
        mHighlightViews.clear();
        super.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : mHighlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    // Up and cancel clear the choice, so a down that hits no box leaves none
                    // selected and later moves change nothing.
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    // Deltas are measured from the last event, not from the down point: a finger
                    // at x 100, then 112, then 130 passes 12 and then 18.
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMotionHighlightView = null;
                break;
            default:
                break;
        }
        // Returns true for every event, so this view keeps the whole gesture, even one that starts
        // outside every box.
        return true;
    }
}
