/*
 * Builds five equal-width tab buttons from string resources and reports the tapped tab to one
 * OnTabClickListener. Each tab's tag is its translated label, so listeners must compare against
 * the same resource strings rather than fixed text.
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
 * Bottom tab bar of the QStyle home: menu, today's deals, lucky box, stamp tour and style talk.
 * Each tab's tag is its label, which is what the OnTabClickListener receives.
 */
public class HomeBottomNavigationView extends LinearLayout implements View.OnClickListener {
    private OnTabClickListener mListener;

    public interface OnTabClickListener {
        void onClick(String tag);
    }

    public HomeBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public HomeBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        addTab(R.string.style_home_tab_menu_menu);
        addTab(R.string.style_home_tab_menu_today);
        addTab(R.string.style_home_tab_menu_lucky);
        addTab(R.string.style_home_tab_menu_stamp);
        addTab(R.string.style_home_tab_menu_talk);
    }

    private void addTab(int textResId) {
        Button tab = new Button(getContext());
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tab.setGravity(Gravity.CENTER);
        // The label is resolved here, once, so the tag and the text shown always match for the
        // current language.
        String label = getResources().getString(textResId);
        tab.setText(label);
        tab.setTag(label);
        tab.setOnClickListener(this);
        addView(tab);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (mListener != null) {
            mListener.onClick((String) v.getTag());
        }
    }
}
