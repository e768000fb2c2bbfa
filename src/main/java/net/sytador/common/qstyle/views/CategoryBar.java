package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * The four QStyle categories ("1" fashion, "2" beauty, "3" kids, "4" home) as a row of buttons.
 * A tap selects the button and reports its category to the ItemClickListener.
 */
public class CategoryBar extends LinearLayout implements View.OnClickListener {
    private static final int[] CATEGORY_NAMES = {R.string.qstyle_category_fashion, R.string.qstyle_category_beauty,
            R.string.qstyle_category_kids, R.string.qstyle_category_home};

    private ItemClickListener mListener;

    public interface ItemClickListener {
        void onClick(String category);
    }

    public CategoryBar(Context context) {
        super(context);
        init();
    }

    public CategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            Button button = new Button(getContext());
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            button.setGravity(Gravity.CENTER);
            button.setText(CATEGORY_NAMES[i]);
            button.setTag(String.valueOf(i + 1));
            button.setOnClickListener(this);
            addView(button);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        selectButtonWithData((String) v.getTag());
    }

    /** Marks the button of the category as selected, without loading anything. */
    public void selectButton(String category) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = child.getTag().equals(category);
            child.setSelected(selected);
            ((Button) child).setTextColor(selected ? getResources().getColor(R.color.qstyle_basic_color) : Color.DKGRAY);
        }
    }

    /** Selects the category's button and reports the category to the listener. */
    public void selectButtonWithData(String category) {
        selectButton(category);
        if (mListener != null && category != null) {
            mListener.onClick(category);
        }
    }
}
