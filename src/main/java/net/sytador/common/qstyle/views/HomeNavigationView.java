/*
 * Builds five equal-width buttons in a row and adds no click handling of its own. The screen
 * fetches each button through its getter and sets that button's handler.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Top bar of the QStyle home: logo (back to the home page), category, search, cart and Qbox. The
 * screen sets the click handlers on the buttons it gets from here.
 */
public class HomeNavigationView extends LinearLayout {
    private Button mLogoButton;
    private Button mCategoryButton;
    private Button mSearchButton;
    private Button mCartButton;
    private Button mQboxButton;

    public HomeNavigationView(Context context) {
        super(context);
        init();
    }

    public HomeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // The buttons are created when the view is built, so the getters never return null.
        mLogoButton = addButton(R.string.app_name);
        mCategoryButton = addButton(R.string.tab_category);
        mSearchButton = addButton(R.string.search);
        mCartButton = addButton(R.string.tab_cart);
        mQboxButton = addButton(R.string.tab_qbox);
    }

    private Button addButton(int textResId) {
        Button button = new Button(getContext());
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button.setGravity(Gravity.CENTER);
        button.setText(textResId);
        addView(button);
        // The button is returned so that init can keep it for its getter.
        return button;
    }

    public Button getmLogoButton() {
        return mLogoButton;
    }

    public Button getmCategoryButton() {
        return mCategoryButton;
    }

    public Button getmSearchButton() {
        return mSearchButton;
    }

    public Button getmCartButton() {
        return mCartButton;
    }

    public Button getmQboxButton() {
        return mQboxButton;
    }
}
