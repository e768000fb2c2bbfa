package net.sytador.common.views.gestureimageview;

/**
 * Snapshot of a GestureImageView: its current and starting scale, the image's horizontal
 * position (its left edge in view coordinates) and the left and right limits of that position.
 * At the starting scale, or with the position at a limit, a swipe may go to the parent pager.
 */
public class GestureData {
    private final float mCurruntScale;
    private final float mStartScale;
    private final float mCurruntPoint;
    private final float mBoundaryLeft;
    private final float mBoundaryRight;

    public GestureData(float curruntScale, float startScale, float curruntPoint, float boundaryLeft, float boundaryRight) {
        mCurruntScale = curruntScale;
        mStartScale = startScale;
        mCurruntPoint = curruntPoint;
        mBoundaryLeft = boundaryLeft;
        mBoundaryRight = boundaryRight;
    }

    public float getCurruntScale() {
        return mCurruntScale;
    }

    public float getStartScale() {
        return mStartScale;
    }

    public float getCurruntPoint() {
        return mCurruntPoint;
    }

    /** The largest left-edge position: the image's left edge at the view's left edge. */
    public float getBoundaryLeft() {
        return mBoundaryLeft;
    }

    /** The smallest left-edge position: the image's right edge at the view's right edge. */
    public float getBoundaryRight() {
        return mBoundaryRight;
    }
}
