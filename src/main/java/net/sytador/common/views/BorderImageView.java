/*
 * An image view that can stroke a border along its edge and, when its height is wrap_content,
 * sizes its height from its width and the image's aspect ratio. init() sets the paint to a 1 dp
 * low-alpha black stroke; changeBorder and setBorderVisible switch the border, and onDraw draws it
 * over the image. onMeasure falls back to the normal measure whenever auto-resize cannot apply.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can draw a thin border around its edge, and that by default sizes its height
 * to the image's aspect ratio when its height is wrap_content.
 */
public class BorderImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mBorderVisible = false;
    private boolean mIsAutoResize = true;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#1a000000"));
        // The stroke is 1 dp in pixels at the current density.
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Shows the border in the given colour.
     */
    public void changeBorder(int color) {
        mBorderPaint.setColor(color);
        // Changing the colour also turns the border on.
        mBorderVisible = true;
        invalidate();
    }

    public void setBorderVisible(boolean visible) {
        mBorderVisible = visible;
        invalidate();
    }

    public boolean isBorderVisible() {
        return mBorderVisible;
    }

    public void setIsAutoResize(boolean autoResize) {
        mIsAutoResize = autoResize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Needs auto-resize on, a drawable with positive size, a wrap_content height and a width
        // that is not UNSPECIFIED; otherwise the usual measure runs.
        if (mIsAutoResize && d != null && lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the image's aspect ratio with integer division: width 300 with a
            // 400x200 image gives 150.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderVisible) {
            // A stroke is centred on its path, so insetting by half its width keeps all of it
            // inside the view.
            float half = mBorderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
