package net.sytador.common.shopping.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Button of the today's-view popup; the popup tells its PageMoveListener which page to open next.
 */
public class TodaysViewButton extends ImageButton {

    public interface PageMoveListener {
        void GoNext(String url);
    }

    public TodaysViewButton(Context context) {
        super(context);
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
