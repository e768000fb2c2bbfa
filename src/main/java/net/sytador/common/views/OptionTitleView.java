/*
 * Option title bar that shows either a client-supplied name or a selected value, with a right-hand
 * icon for the open or closed list, a check mark, or a loading animation. Selection is kept in a
 * field of its own: setSelected and isSelected are overridden without calling the View versions,
 * so the View's own selected state is never changed through them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class OptionTitleView extends TextView {

    /**
     * Selection flag read by isSelected; only setSelected and setTitleUnSelected change it.
     */
    private boolean isSelected;

    private String mSelClientName;

    public OptionTitleView(Context context, String selClientName) {
        super(context);
        init();

        // The name is set after init, so the title starts by showing the client name in the
        // default style.
        setSelClientName(selClientName);
    }

    public OptionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = QstyleUtils.dipToPx(getContext(), 10);
        setLayoutParams(lp);

        setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        setPadding(QstyleUtils.dipToPx(getContext(), 10), 0, QstyleUtils.dipToPx(getContext(), 10), 0); // left top right bottom
        setTextSize(13);
        setGravity(Gravity.CENTER_VERTICAL);

        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);

        // Through the override, this only resets the field and leaves the View's selected state as
        // it is.
        setSelected(false);
    }

    public String getSelClientName() {
        return mSelClientName;
    }

    public void setSelClientName(String selClientName) {
        this.mSelClientName = selClientName;
        setText(selClientName);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTitleUnSelected() {
        setTitleUnSelected(true);
    }

    /**
     * Restores the default look; the title is clickable again only when clickable is true.
     */
    public void setTitleUnSelected(boolean clickable) {
        // Clears the flag and the selected look. Clickability is set explicitly, so passing false
        // leaves the title inert.
        setSelected(false);
        resetTitleView();
        setClickable(clickable);
    }

    /**
     * Changes only the appearance, not the selection flag. mSelClientName is kept, so
     * resetTitleView can bring the original name back.
     */
    public void setTitleSelectedState(String selectedTitle) {
        setText(selectedTitle);
        setTextColor(Color.parseColor("#26a3f4"));
        setTypeface(null, Typeface.BOLD);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0);
    }

    public void setRightImage(boolean isListOpened) {
        // The icon shows the bullet_open image while the list is closed and the bullet_close image
        // while it is open.
        if (!isListOpened) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0);
        }
    }

    public void resetTitleView() {
        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        setTypeface(null, Typeface.NORMAL);

        // When the client name is null or empty, the text that was last set stays on the title.
        if (!TextUtils.isEmpty(getSelClientName())) {
            setText(getSelClientName());
        }
    }

    public void showLoadingIconView() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.loading_animation, 0);

        // Index 2 of the compound drawables is the right-hand one. The cast expects
        // loading_animation to be an animation drawable, and the animation runs until another
        // right drawable replaces it.
        final AnimationDrawable animationDrawable = (AnimationDrawable) this.getCompoundDrawables()[2];
        animationDrawable.start();
    }
}
