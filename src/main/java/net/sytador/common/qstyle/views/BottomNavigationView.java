/*
 * Builds three equal-width buttons, back, forward and top, and sends each click to one
 * ButtonClickListener. onClick finds out which button was tapped by comparing the view with the
 * three stored buttons; the view itself is the click listener of all three.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Bottom bar of the QStyle screens: back, forward and scroll-to-top buttons, each reported to the
 * screen's ButtonClickListener.
 */
public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    private ButtonClickListener mListener;
    private Button mBackButton;
    private Button mForwardButton;
    /**
     * These fields are what onClick compares the clicked view against.
     */
    private Button mTopButton;

    public interface ButtonClickListener {
        void moveScroll();

        void goFoward();

        void goBack();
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
        mForwardButton = getButton(R.string.forward);
        mTopButton = getButton(R.string.top);
        addView(mBackButton);
        addView(mForwardButton);
        addView(mTopButton);
    }

    private Button getButton(int textResId) {
        Button button = new Button(getContext());
        // Width 0 with weight 1 splits the bar's width equally between the buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button.setGravity(Gravity.CENTER);
        button.setText(textResId);
        button.setOnClickListener(this);
        return button;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        if (v == mBackButton) {
            mListener.goBack();
        } else if (v == mForwardButton) {
            mListener.goFoward();
        } else if (v == mTopButton) {
            mListener.moveScroll();
        }
    }
}
