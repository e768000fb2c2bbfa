/*
 * Shows an image through a Matrix that the view builds itself, with the fitted scale as the lower
 * zoom limit. Each touch event goes to a ScaleGestureDetector and a GestureDetector. Pinches and
 * double taps go through zoomTo, and drags change the translation directly. Every path ends in
 * applyMatrix, which clamps the translation, sets the matrix and reports the position. resetToFit
 * recomputes the fitted scale whenever the drawable or the size changes, and after each touch
 * event the listener gets a GestureData snapshot.
 */
package net.sytador.common.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that starts with its image fitted and centred, and lets the user pinch or
 * double-tap to zoom (up to 4 times the fitted scale) and drag the zoomed image. The image never
 * moves past its edges, and is centred on an axis where it is smaller than the view.
 */
public class GestureImageView extends AppCompatImageView {

    /**
     * Multiplies mStartScale, not 1: with a fitted scale of 0.5 the largest scale is 2.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Fitted scale set by resetToFit; zoomTo keeps mScale between it and MAX_ZOOM times it.
     * mTransX and mTransY are the image's top-left corner in view coordinates.
     */
    private float mStartScale = 1f;
    private float mScale = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;
    private GestureImageViewListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView applies its own scaling and the matrix set in
        // applyMatrix has no effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so multiplying by mScale
                // accumulates the pinch; zoomTo clamps the result.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, which
                // it needs to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted scale a drag does not move the image. distanceX is the previous
                // position minus the current one, so subtracting it moves the image with the
                // finger.
                if (mScale > mStartScale) {
                    mTransX -= distanceX;
                    mTransY -= distanceY;
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) mListener.onSingleClicked();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit returns to fit; at fit it zooms to twice the fitted scale
                // around the tapped point.
                zoomTo(mScale > mStartScale ? mStartScale : mStartScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    public float getScale() {
        return mScale;
    }

    public float getStartScale() {
        return mStartScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetToFit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetToFit();
    }

    private void resetToFit() {
        Drawable d = getDrawable();
        // Returns early until the view has a size and the drawable has positive intrinsic
        // dimensions.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. A 1000x500 view and a 2000x2000 image give
        // min(0.5, 0.25) = 0.25, a 500x500 image, which applyMatrix centres at x = 250.
        mStartScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mScale = mStartScale;
        mTransX = 0;
        mTransY = 0;
        applyMatrix();
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float newScale = Math.max(mStartScale, Math.min(scale, mStartScale * MAX_ZOOM));
        // Example: mScale 1, new scale 2, focusX 100, mTransX 0 gives mTransX = 100 - 100 * 2 =
        // -100, so image x 100 still lands at 100 * 2 - 100 = 100.
        float factor = newScale / mScale;
        // Keeps the image point under the focus in place.
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mScale = newScale;
        applyMatrix();
        // Reported after applyMatrix, so onPosition has already received the clamped position.
        if (mListener != null) mListener.onScale(mScale, mStartScale);
    }

    /**
     * Largest allowed mTransX. When the image is narrower than the view, both limits equal the
     * centring offset: view 1000 and image 600 give 200 for both; an image of 1500 gives 0 and
     * -500.
     */
    float boundaryLeft() {
        Drawable d = getDrawable();
        float imageWidth = d != null ? d.getIntrinsicWidth() * mScale : 0;
        return imageWidth <= getWidth() ? (getWidth() - imageWidth) / 2 : 0;
    }

    float boundaryRight() {
        Drawable d = getDrawable();
        float imageWidth = d != null ? d.getIntrinsicWidth() * mScale : 0;
        return imageWidth <= getWidth() ? (getWidth() - imageWidth) / 2 : getWidth() - imageWidth;
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        // boundaryRight is never above boundaryLeft, so this keeps mTransX between them.
        mTransX = Math.max(boundaryRight(), Math.min(mTransX, boundaryLeft()));
        float imageHeight = d.getIntrinsicHeight() * mScale;
        if (imageHeight <= getHeight()) {
            mTransY = (getHeight() - imageHeight) / 2;
        } else {
            mTransY = Math.max(getHeight() - imageHeight, Math.min(mTransY, 0));
        }
        // Scale first, then translate: an image point p lands at p * mScale + translation.
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
        if (mListener != null) mListener.onPosition(mTransX, mTransY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mListener != null) {
            // Built after both detectors handled the event, so it holds the state after it.
            mListener.onTouch(new GestureData(mScale, mStartScale, mTransX, boundaryLeft(), boundaryRight()));
        }
        return true;
    }
}
