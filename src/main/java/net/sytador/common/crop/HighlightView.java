package net.sytador.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One crop box over a CropImageView. The box is kept in picture coordinates (cropRect) and
 * drawn through the view's current image matrix, with the picture outside it dimmed.
 */
public class HighlightView {

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /** How far from an edge (in screen pixels) a touch still takes that edge. */
    static final float HYSTERESIS = 40f;
    /** The smallest box side, in picture pixels. */
    static final float MIN_SIZE = 25f;

    private final CropImageView mImageView;
    private final Paint mOutlinePaint = new Paint();
    private final Paint mDimPaint = new Paint();
    RectF mCropRect = new RectF();
    Rect mImageRect = new Rect();
    private boolean mMaintainAspectRatio;
    private float mInitialAspectRatio = 1f;
    private boolean mIsFocused;
    private float mBitmapScale = 1f;

    public HighlightView(CropImageView imageView) {
        mImageView = imageView;
    }

    /**
     * @param imageRect   the whole picture, which the box stays in
     * @param cropRect    the first box, in picture coordinates
     * @param dimAlpha    how dark (0-255) the picture outside the box is drawn
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio, int dimAlpha) {
        mImageRect = new Rect(imageRect);
        mCropRect = new RectF(cropRect);
        mMaintainAspectRatio = maintainAspectRatio;
        mInitialAspectRatio = cropRect.height() == 0 ? 1f : cropRect.width() / cropRect.height();
        mOutlinePaint.setColor(Color.WHITE);
        mOutlinePaint.setStrokeWidth(3f);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mDimPaint.setColor(Color.argb(dimAlpha, 0, 0, 0));
    }

    public void setFocus(boolean focused) {
        mIsFocused = focused;
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setBitmapScale(float scale) {
        mBitmapScale = scale;
    }

    /** The box in the picture's pixels, scaled by the bitmap scale. */
    public Rect getCropRect() {
        return new Rect((int) (mCropRect.left * mBitmapScale), (int) (mCropRect.top * mBitmapScale),
                (int) (mCropRect.right * mBitmapScale), (int) (mCropRect.bottom * mBitmapScale));
    }

    /** The box on screen. */
    RectF getDrawRect() {
        RectF r = new RectF(mCropRect);
        mImageView.getUnrotatedMatrix().mapRect(r);
        return r;
    }

    void draw(Canvas canvas) {
        RectF r = getDrawRect();
        if (mIsFocused) {
            Path outside = new Path();
            outside.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
            outside.addRect(r, Path.Direction.CCW);
            canvas.drawPath(outside, mDimPaint);
        }
        canvas.drawRect(r, mOutlinePaint);
    }

    /**
     * Which edges a touch at (x, y) takes: MOVE inside the box, edge flags near its edges,
     * GROW_NONE elsewhere.
     */
    int getHit(float x, float y) {
        RectF r = getDrawRect();
        boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int retval = 0;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) retval |= GROW_LEFT_EDGE;
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) retval |= GROW_RIGHT_EDGE;
        if (Math.abs(r.top - y) < HYSTERESIS && horizCheck) retval |= GROW_TOP_EDGE;
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck) retval |= GROW_BOTTOM_EDGE;
        if (retval == 0) {
            retval = r.contains(x, y) ? MOVE : GROW_NONE;
        }
        return retval;
    }

    /** A drag of (dx, dy) screen pixels on the given edges. */
    void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE) {
            return;
        }
        RectF r = getDrawRect();
        float xScale = mCropRect.width() / r.width();
        float yScale = mCropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
        } else {
            growBy(edge, dx * xScale, dy * yScale);
        }
    }

    /** Moves the box by picture pixels, stopping at the picture's borders. */
    void moveBy(float dx, float dy) {
        mCropRect.offset(dx, dy);
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
    }

    /**
     * Moves the given edges by picture pixels, within the picture and no smaller than MIN_SIZE;
     * with a kept aspect ratio the height follows the width.
     */
    void growBy(int edge, float dx, float dy) {
        RectF r = new RectF(mCropRect);
        if ((edge & GROW_LEFT_EDGE) != 0) r.left = Math.min(Math.max(mImageRect.left, r.left + dx), r.right - MIN_SIZE);
        if ((edge & GROW_RIGHT_EDGE) != 0) r.right = Math.max(Math.min(mImageRect.right, r.right + dx), r.left + MIN_SIZE);
        if ((edge & GROW_TOP_EDGE) != 0) r.top = Math.min(Math.max(mImageRect.top, r.top + dy), r.bottom - MIN_SIZE);
        if ((edge & GROW_BOTTOM_EDGE) != 0) r.bottom = Math.max(Math.min(mImageRect.bottom, r.bottom + dy), r.top + MIN_SIZE);
        if (mMaintainAspectRatio) {
            float height = r.width() / mInitialAspectRatio;
            if (r.top + height > mImageRect.bottom) {
                height = mImageRect.bottom - r.top;
                r.right = r.left + height * mInitialAspectRatio;
            }
            r.bottom = r.top + height;
        }
        mCropRect.set(r);
    }
}
