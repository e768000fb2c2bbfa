/*
 * Lets the user zoom and pan the image inside an ImageView by driving its image matrix. Two
 * matrices compose the image matrix: mBaseMatrix fits the drawable into the padded view and is
 * rebuilt by update(), and mSuppMatrix holds the user's zoom and pan on top of it. Pinches and
 * drags post changes to mSuppMatrix, and checkAndDisplayMatrix() then recentres or clamps the
 * result and hands the combined matrix to the view. onTouch feeds every event to the detectors,
 * stops a parent from stealing gestures while zoomed, and reports the end of each gesture. A
 * change in view size calls update(), which resets the zoom.
 */
package net.sytador.common.utils.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch to zoom (while zoomable), drag a zoomed image, and tap /
 * double-tap callbacks. The image is fitted to the view (scale 1) and zoomed between 1 and the
 * maximum scale; it never leaves the view's edges.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Called from onTouch on ACTION_UP or ACTION_CANCEL, with whether a second pointer went down
     * since the last ACTION_DOWN.
     */
    public interface OnTouchUpListener {
        /**
         * @param multiTouched whether more than one finger touched during this gesture (a pinch)
         */
        void onTouchUp(boolean multiTouched);
    }

    /**
     * Scale of mSuppMatrix at which the image shows exactly as mBaseMatrix fitted it; zoom never
     * goes below it.
     */
    static final float MIN_SCALE = 1.0f;

    private final ImageView mImageView;
    private boolean mZoomable;
    /**
     * Upper bound on the scale of mSuppMatrix; setMaximumScale keeps it at MIN_SCALE or more.
     */
    private float mMaximumScale = 3.0f;

    /**
     * Fits the drawable, centred and aspect-kept, into the padded view; only update() rebuilds it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after mBaseMatrix in view pixels; update() resets it to
     * identity.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused output buffer, recomputed by each getDrawMatrix call and passed to the view as this
     * same object.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array refilled by each getScale call, so no array is allocated per touch event.
     */
    private final float[] mValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;
    private OnTouchUpListener mTouchUpListener;
    private boolean mMultiTouched;

    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        mImageView = imageView;
        mZoomable = zoomable;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative, so it is clamped by scaling the target: at scale 2.8
                // with maximum 3, a factor of 1.2 aims at 3.36, so it becomes 3 / 2.8 ≈ 1.071 and
                // lands exactly on 3.
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                if (target < MIN_SCALE) {
                    factor = MIN_SCALE / getScale();
                } else if (target > mMaximumScale) {
                    factor = mMaximumScale / getScale();
                }
                // Scaling around the pinch focus keeps the point between the fingers fixed on
                // screen.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags do nothing at fitted scale, where the image cannot move, and during a
                // pinch, so panning does not fight the scale gesture.
                if (getScale() <= MIN_SCALE || mScaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are previous minus current position, so they are negated to move
                // the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A caller's listener replaces the built-in double-tap zoom entirely.
                if (mDoubleTapListener != null) {
                    return mDoubleTapListener.onDoubleTap(e);
                }
                if (!mZoomable) {
                    return false;
                }
                // Toggles: a zoomed image goes back to 1, a fitted one zooms to 2 around the tap,
                // or to the maximum if that is lower (maximum 1.5 gives 1.5).
                setScale(getScale() > MIN_SCALE ? MIN_SCALE : Math.min(2.0f, mMaximumScale), e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
        // Before the first layout the view size is 0, so the base matrix stays identity until
        // onLayoutChange sees the new size and calls update() again.
        update();
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            // Turning zoom off also returns the image to fitted scale around the view centre.
            setScale(MIN_SCALE);
        }
    }

    public float getMaximumScale() {
        return mMaximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        // A current zoom above the new maximum stays until the next scale change clamps it.
        mMaximumScale = Math.max(MIN_SCALE, maximumScale);
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Scale read from the matrix's first column; with only scales and translations posted,
        // MSKEW_Y is 0 and this equals MSCALE_X.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        // Zooms around the view's centre.
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f, false);
    }

    /**
     * Zooms to the scale (kept between 1 and the maximum) around the focus point. The change is
     * applied at once whether or not it is animated.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        float target = Math.max(MIN_SCALE, Math.min(scale, mMaximumScale));
        // Converts the absolute target into a factor relative to now: current 2, target 1 gives
        // 0.5.
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        mTouchUpListener = listener;
    }

    /**
     * Fits the current drawable to the view again and resets the zoom; call after the image
     * changes.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        // Padding is taken out so the fitted image stays inside the content area.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, an empty drawable or an unmeasured view, the base stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and fits the whole image: a 1000x500 image in a
            // 500x500 area scales by 0.5 to 500x250 and is offset 125 px down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Resetting the user matrix brings getScale back to 1.
        mSuppMatrix.reset();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Post-concatenation applies mSuppMatrix after the base, so its focus points and
        // translations are in view pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's intrinsic bounds mapped through the draw matrix give where the image is
        // on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Centres an image smaller than the view and keeps a larger one over the whole view.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = mImageView.getWidth();
            float viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A shorter image is centred; a taller one has any gap at top or bottom closed. View
            // 1000 tall, image 800 tall at top 50: dy = 100 - 50 = 50, moving its top to 100.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The same rule horizontally, using the width.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The correction goes into mSuppMatrix so the base fit stays unchanged.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts without a second pointer; one more finger marks it as a
                // pinch.
                mMultiTouched = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiTouched = true;
                break;
            default:
                break;
        }

        // Without zoom the scale detector gets no events, so pinching does nothing.
        if (mZoomable) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);

        // A zoomed image keeps the gesture from a parent pager.
        ViewParent parent = v.getParent();
        if (parent != null) {
            // True while zoomed or pinching keeps the parent from intercepting, so drags pan the
            // image; at fitted scale the parent can take swipes.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || mScaleDetector.isInProgress());
        }

        int action = event.getActionMasked();
        // Report once at the end of the gesture, then clear the flag for the next one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mTouchUpListener != null) {
                mTouchUpListener.onTouchUp(mMultiTouched);
            }
            mMultiTouched = false;
        }
        // Consuming every event means the ImageView's own onTouchEvent, and so its click
        // listeners, never see them; taps arrive through the double-tap listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits the image; a move to a new position keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
