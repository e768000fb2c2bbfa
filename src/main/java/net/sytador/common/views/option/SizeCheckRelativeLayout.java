package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, for example when the soft keyboard resizes the
 * window, together with whether it holds the focus.
 */
public class SizeCheckRelativeLayout extends RelativeLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(boolean focus, int w, int h, int oldw, int oldh);
    }

    private OnSizeChangeListener mListener;

    public SizeCheckRelativeLayout(Context context) {
        super(context);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (from 0) is not a change.
        if (mListener != null && oldw > 0 && oldh > 0) {
            mListener.onSizeChanged(hasFocus(), w, h, oldw, oldh);
        }
    }
}
