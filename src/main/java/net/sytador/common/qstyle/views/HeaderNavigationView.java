/*
 * Centered title bar holding one text view whose text the screen sets.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the QStyle screens.
 */
public class HeaderNavigationView extends LinearLayout {
    private TextView mTitleTextView;

    public HeaderNavigationView(Context context) {
        super(context);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        mTitleTextView = new TextView(getContext());
        // The single-argument setTextSize is in sp, so the title follows the user's font scale.
        mTitleTextView.setTextSize(17);
        addView(mTitleTextView);
    }

    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }
}
