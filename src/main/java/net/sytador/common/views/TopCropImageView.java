package net.sytador.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that scales its image to fill the view's width or height, like centerCrop, but keeps
 * the image's top edge at the top, so only the bottom is cut off.
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyTopCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTopCrop();
    }

    private void applyTopCrop() {
        Drawable d = getDrawable();
        if (d == null || getScaleType() != ScaleType.MATRIX) return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (dw <= 0 || dh <= 0 || vw <= 0 || vh <= 0) return;
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centred horizontally; the top stays at the top.
        matrix.postTranslate((vw - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
