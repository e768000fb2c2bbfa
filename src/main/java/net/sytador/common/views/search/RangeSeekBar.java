package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that selects a range of whole positions between the adapter's
 * minimum and maximum. The thumb nearer the touch moves; the minimum thumb never passes the
 * maximum thumb, but both may stand on the same position. While a thumb is dragged the listener
 * gets the position under it and the thumb's centre; on release (or on every move, with
 * setNotifyWhileDragging(true)) it gets the selected range.
 */
public class RangeSeekBar extends View {

    public interface RangeAdapter {
        int getMinRangeValue();

        int getMaxRangeValue();

        boolean hasRangeSteps();

        int getRangeStepsCount();

        int getRangeStep(int stepIndex);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);

        void onRangeSeekBarValuesChanging(Point point, int value);
    }

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mLineHeight;

    private RangeAdapter mAdapter;
    private int mRangeMin = 0;
    private int mRangeMax = 100;
    private int mSelectedMin = 0;
    private int mSelectedMax = 100;
    private int mPressedThumb = NO_THUMB;
    private boolean mNotifyWhileDragging = false;
    private Handler mRequestHandler;
    private OnRangeSeekBarChangeListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 3 * density;
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mRangePaint.setColor(Color.parseColor("#ff3f47"));
        mThumbPaint.setColor(Color.WHITE);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
        mThumbBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mThumbBorderPaint.setColor(Color.parseColor("#999999"));
    }

    /**
     * Takes the range from the adapter and selects all of it.
     */
    public void setAdapter(RangeAdapter adapter) {
        mAdapter = adapter;
        mRangeMin = adapter.getMinRangeValue();
        mRangeMax = Math.max(mRangeMin, adapter.getMaxRangeValue());
        resetValue();
    }

    /**
     * Selects the whole range again.
     */
    public void resetValue() {
        mSelectedMin = mRangeMin;
        mSelectedMax = mRangeMax;
        invalidate();
    }

    public int getSelectedMinValue() {
        return mSelectedMin;
    }

    /**
     * Clamped into [range minimum, selected maximum].
     */
    public void setSelectedMinValue(int value) {
        mSelectedMin = Math.max(mRangeMin, Math.min(value, mSelectedMax));
        invalidate();
    }

    public int getSelectedMaxValue() {
        return mSelectedMax;
    }

    /**
     * Clamped into [selected minimum, range maximum].
     */
    public void setSelectedMaxValue(int value) {
        mSelectedMax = Math.min(mRangeMax, Math.max(value, mSelectedMin));
        invalidate();
    }

    public int getRangeMin() {
        return mRangeMin;
    }

    public int getRangeMax() {
        return mRangeMax;
    }

    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    /**
     * A handler whose pending callbacks are dropped when a new drag starts, so a delayed report of
     * an earlier release does not run after the user moved a thumb again.
     */
    public void setRequestHandler(Handler handler) {
        mRequestHandler = handler;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float lineLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * Screen x of a position.
     */
    float valueToX(int value) {
        if (mRangeMax == mRangeMin) return lineLeft();
        return lineLeft() + (lineRight() - lineLeft()) * (value - mRangeMin) / (float) (mRangeMax - mRangeMin);
    }

    /**
     * The position nearest to a screen x, clamped into the range.
     */
    int xToValue(float x) {
        float width = lineRight() - lineLeft();
        if (width <= 0 || mRangeMax == mRangeMin) return mRangeMin;
        float ratio = Math.max(0f, Math.min(1f, (x - lineLeft()) / width));
        return mRangeMin + Math.round(ratio * (mRangeMax - mRangeMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawRect(lineLeft(), cy - mLineHeight / 2, lineRight(), cy + mLineHeight / 2, mLinePaint);
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        canvas.drawRect(minX, cy - mLineHeight / 2, maxX, cy + mLineHeight / 2, mRangePaint);
        for (float x : new float[]{minX, maxX}) {
            canvas.drawCircle(x, cy, mThumbRadius - mThumbBorderPaint.getStrokeWidth(), mThumbPaint);
            canvas.drawCircle(x, cy, mThumbRadius - mThumbBorderPaint.getStrokeWidth(), mThumbBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = nearestThumb(event.getX());
                if (mRequestHandler != null) {
                    mRequestHandler.removeCallbacksAndMessages(null);
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != NO_THUMB) {
                    trackTouch(event.getX());
                    if (mNotifyWhileDragging) notifyChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != NO_THUMB) {
                    trackTouch(event.getX());
                    mPressedThumb = NO_THUMB;
                    setPressed(false);
                    notifyChanged();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The thumb nearer x; on a tie (thumbs on one position) the side of the touch decides, so
     * thumbs that meet can be pulled apart either way.
     */
    private int nearestThumb(float x) {
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        float dMin = Math.abs(x - minX);
        float dMax = Math.abs(x - maxX);
        if (dMin == dMax) return x < minX ? MIN_THUMB : MAX_THUMB;
        return dMin < dMax ? MIN_THUMB : MAX_THUMB;
    }

    private void trackTouch(float x) {
        int value = xToValue(x);
        if (mPressedThumb == MIN_THUMB) {
            setSelectedMinValue(value);
            value = mSelectedMin;
        } else if (mPressedThumb == MAX_THUMB) {
            setSelectedMaxValue(value);
            value = mSelectedMax;
        } else {
            return;
        }
        if (mListener != null) {
            float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            mListener.onRangeSeekBarValuesChanging(new Point((int) valueToX(value), (int) cy), value);
        }
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMin, mSelectedMax);
        }
    }
}
