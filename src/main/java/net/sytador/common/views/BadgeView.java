/*
 * Shows a small rounded count label over a corner of a target view. The constructor styles the
 * text, hides the label, and swaps the target for a FrameLayout in the same slot of its parent
 * holding the target and then the badge, so the badge draws on top. applyLayout turns the chosen
 * position and margins into FrameLayout gravity and margins, and applyBackground paints the
 * rounded colour fill. show reapplies both before making the badge visible.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small rounded count label drawn over a corner of a target view. The constructor moves the
 * target into a FrameLayout that takes its place and layout params, and adds the badge on top of
 * it. The badge starts hidden; show and hide switch it.
 */
public class BadgeView extends TextView {

    /**
     * Corner codes for setBadgePosition; any other value is treated as top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#ff3f47");

    private final View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private int mBadgeColor = DEFAULT_BADGE_COLOR;
    private GradientDrawable mBackground;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        // 5 dp side padding and a 16 dp minimum size; with the 8 dp corner radius a one-digit
        // badge is a circle.
        int pad = dipToPixels(5);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setMinWidth(dipToPixels(16));
        setMinHeight(dipToPixels(16));
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mHorizontalMargin = dipToPixels(5);
        mVerticalMargin = mHorizontalMargin;
        // Hidden until show is called.
        setVisibility(View.GONE);
        // With no target the badge is put in no layout, and applyLayout does nothing.
        if (target != null) {
            attachToTarget(target);
        }
    }

    private void attachToTarget(View target) {
        ViewParent parent = target.getParent();
        // A target without a ViewGroup parent is left as it is, and the badge is not added
        // anywhere.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        FrameLayout container = new FrameLayout(getContext());
        // Index and params are read before removal, so the container takes the same slot and size
        // as the target.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // A view can have only one parent, so the target must be removed before it can go into the
        // container.
        group.removeView(target);
        group.addView(container, index, lp);
        // The container keeps the target's id-free place; the target keeps its own id.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so it draws above it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayout();
    }

    public View getTarget() {
        return mTarget;
    }

    public void show(boolean animate) {
        // Layout and background are reapplied on each show.
        applyLayout();
        applyBackground();
        setVisibility(View.VISIBLE);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // Fades in over 200 ms.
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
    }

    public void show() {
        show(false);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Unlike View.isShown, this checks only the badge's own visibility and not its ancestors.
     */
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    public void setBadgePosition(int position) {
        mBadgePosition = position;
        applyLayout();
    }

    public int getBadgePosition() {
        return mBadgePosition;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = horizontal;
        mVerticalMargin = vertical;
        applyLayout();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeBackgroundColor(int color) {
        mBadgeColor = color;
        applyBackground();
    }

    public int getBadgeBackgroundColor() {
        return mBadgeColor;
    }

    private void applyBackground() {
        // The drawable is made once and reused; only its colour changes after that.
        if (mBackground == null) {
            mBackground = new GradientDrawable();
            mBackground.setCornerRadius(dipToPixels(8));
        }
        mBackground.setColor(mBadgeColor);
        setBackground(mBackground);
    }

    private void applyLayout() {
        // Does nothing unless the badge sits inside the wrapping FrameLayout.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Clearing first keeps margins from an earlier position from carrying over; centre uses
        // none.
        lp.setMargins(0, 0, 0, 0);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(mHorizontalMargin, mVerticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(mHorizontalMargin, 0, 0, mVerticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, mHorizontalMargin, mVerticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, mVerticalMargin, mHorizontalMargin, 0);
                break;
        }
        // Setting the params again makes the new gravity and margins take effect in layout.
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // Converts dp to pixels with the screen density: 5 dp at density 2 gives 10; the cast
        // drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
