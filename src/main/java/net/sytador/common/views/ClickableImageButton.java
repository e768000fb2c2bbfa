package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that dims while pressed or disabled, so a tap shows even with a plain image.
 */
public class ClickableImageButton extends AppCompatImageButton {

    public ClickableImageButton(Context context) {
        super(context);
    }

    public ClickableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.6f : 1f);
    }
}
