package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap into itself, centred (the base matrix), and keeps the
 * bitmap it shows so that a replaced bitmap is handed to the recycler.
 */
public class ImageViewTouchBase extends ImageView {

    /** Takes the bitmaps the view lets go of. */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    protected Bitmap mBitmap;
    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private Recycler mRecycler;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        mRecycler = recycler;
    }

    /**
     * Shows the bitmap fitted into the view; resetSupp also drops any extra zoom or pan.
     */
    public void setImageRotateBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        Bitmap old = mBitmap;
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (old != null && old != bitmap && mRecycler != null) {
            mRecycler.recycle(old);
        }
        fitBase();
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getUnrotatedMatrix());
    }

    /** Drops the bitmap (to the recycler). */
    public void clear() {
        setImageRotateBitmapResetBase(null, true);
    }

    /**
     * Moves the image so that it is centred in the view on each axis where it is smaller than
     * the view, and has no empty border where it is larger.
     */
    public void center() {
        if (mBitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getUnrotatedMatrix().mapRect(rect);
        mSuppMatrix.postTranslate(centerShift(rect.left, rect.right, getWidth()), centerShift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(getUnrotatedMatrix());
    }

    static float centerShift(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** Image to screen: the fit (base) matrix, then the extra zoom and pan. */
    public Matrix getUnrotatedMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    private void fitBase() {
        mBaseMatrix.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f, (getHeight() - mBitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
            mSuppMatrix.reset();
            setImageMatrix(getUnrotatedMatrix());
        }
    }
}
