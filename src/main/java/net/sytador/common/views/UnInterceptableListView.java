package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose touches are not taken over by its parents: on a press it asks them not to
 * intercept, so horizontal pagers inside the rows and the list's own scrolling both work.
 */
public class UnInterceptableListView extends ListView {

    public UnInterceptableListView(Context context) {
        super(context);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
