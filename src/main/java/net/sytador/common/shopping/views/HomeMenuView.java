/*
 * Builds a horizontal tab bar of five equal-width buttons, each showing an icon above a label, and
 * reports taps as a tab kind. init creates the buttons in a fixed order. Each button carries its
 * TabTypes value as its view tag. The view itself is the shared click handler: it reads the tag
 * back and forwards it to the single registered listener.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

public class HomeMenuView extends LinearLayout implements View.OnClickListener {
    /**
     * Only one listener is held. Setting a new one replaces the old one, and taps are dropped
     * while it is null.
     */
    private OnTabClickListener listener;

    public HomeMenuView(Context context) {
        super(context);
        init();
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.shopping_tab_bar);
        setOrientation(LinearLayout.HORIZONTAL);
        // The order of these calls fixes the left-to-right order of the tabs.
        addView(getMenuItem(R.drawable.shopping_main_tab_today, R.string.tab_todays_sale, TabTypes.Today)); // 오늘의 특가
        addView(getMenuItem(R.drawable.shopping_main_tab_best, R.string.tab_best_sellers, TabTypes.BestSeller)); // 베스트 셀러
        addView(getMenuItem(R.drawable.shopping_main_tab_lucky, R.string.style_home_tab_menu_lucky, TabTypes.Lucky)); // 럭키슈퍼쿡
        addView(getMenuItem(R.drawable.shopping_main_tab_cart, R.string.tab_cart, TabTypes.Cart)); // 장바구니
        addView(getMenuItem(R.drawable.shopping_main_tab_qbox, R.string.tab_qbox, TabTypes.Qbox)); // Q 박스
    }

    private Button getMenuItem(int res, int textRes, TabTypes type) {
        Button item = new Button(getContext());
        Drawable icon = getContext().getResources().getDrawable(res);
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, uses the drawable's existing bounds, and a drawable with empty bounds draws
        // nothing.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        item.setBackgroundColor(Color.TRANSPARENT);
        item.setCompoundDrawables(null, icon, null, null);
        item.setText(getResources().getString(textRes));
        item.setTextSize(9f);
        item.setTextColor(0xFF5B5959);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Every button gets weight 1, so the bar's width is split into five equal parts.
        params.weight = 1f;
        params.gravity = Gravity.TOP;
        item.setLayoutParams(params);
        // onClick casts this tag back to TabTypes, so every view that uses this view as its click
        // handler must carry one.
        item.setTag(type);
        item.setOnClickListener(this);
        item.setPadding(0, 10, 0, 10);
        return item;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick((TabTypes) v.getTag());
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public static enum TabTypes {
        Today, BestSeller, Lucky, Cart, Qbox
    }

    public interface OnTabClickListener {
        void onClick(TabTypes tabType);
    }
}
