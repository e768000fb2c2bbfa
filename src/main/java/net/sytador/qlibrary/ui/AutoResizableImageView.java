/*
 * Sizes the image view to the width its parent allows and derives the height from the drawable's
 * aspect ratio.
 */
package net.sytador.qlibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as wide as its layout gives it, and as high as its image's aspect ratio needs at
 * that width.
 */
public class AutoResizableImageView extends AppCompatImageView {

    public AutoResizableImageView(Context context) {
        super(context);
    }

    public AutoResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Drawables with no intrinsic size, such as plain colours, report -1, so they get the
        // normal measuring.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 with a 600 by 400 image gives 720; with width 1000 and a 3 by 1
        // image, rounding up turns 333.33 into 334 rather than 333. The height spec is not
        // consulted.
        int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
