/*
 * Builds a horizontal bar of three equal-width buttons in code and routes their taps. The view is
 * the click listener for all three buttons and maps the tapped one to one ButtonClickListener
 * call. Both constructors run the same setup, so the buttons exist whether the bar is created in
 * code or inflated from a layout. Taps made before a listener is set do nothing.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Bottom bar of the older shopping screens: back, refresh and scroll-to-top buttons, each reported
 * to the screen's ButtonClickListener.
 */
public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    private ButtonClickListener mListener;
    private Button mBackButton;
    private Button mRefreshButton;
    private Button mTopButton;

    public interface ButtonClickListener {
        void moveScroll();

        void goBack();

        void refresh();
    }

    public BottomNavigationView(Context context) {
        super(context);
        init();
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mBackButton = getButton(R.string.back);
        mRefreshButton = getButton(R.string.refresh);
        mTopButton = getButton(R.string.top);
        addView(mBackButton);
        addView(mRefreshButton);
        addView(mTopButton);
    }

    private Button getButton(int textResId) {
        Button button = new Button(getContext());
        // A width of 0 with weight 1 splits the bar into three equal parts whatever the labels'
        // lengths.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button.setGravity(Gravity.CENTER);
        button.setText(textResId);
        // Every button shares this view as its listener, and onClick tells them apart by identity.
        button.setOnClickListener(this);
        return button;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // The tapped view is compared by reference with the three fields: back calls goBack,
        // refresh calls refresh and top calls moveScroll.
        if (v == mBackButton) {
            mListener.goBack();
        } else if (v == mRefreshButton) {
            mListener.refresh();
        } else if (v == mTopButton) {
            mListener.moveScroll();
        }
    }
}
