/*
 * Moves a header and a bottom bar in step with the vertical scroll of a Scrollable, for which this
 * object serves as the ObservableScrollViewCallbacks. Each scroll change shifts both bars by the
 * scroll delta, clamped to their heights. When the finger lifts, a partly hidden bar is animated
 * fully in or out. Option views always receive the same translation as their bar. The state kept
 * here is only the previous scrollY; how far each bar is hidden is read back from the views' own
 * translationY. Events are handled first and then forwarded to the HideShowControlListener.
 */
package net.sytador.common.shopping.main;

import android.view.View;

import net.sytador.common.views.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides the header (upwards) and the bottom bar (downwards) while the content scrolls down, and
 * brings them back while it scrolls up. Option views move with the header or the bottom bar.
 * After the finger lifts, a half-hidden bar settles, shown or hidden by the last scroll
 * direction. Translations are 0 when a bar is shown.
 */
public class HideShowScrollController implements ObservableScrollViewCallbacks {

    /**
     * Length of every show or hide animation started by animateHeader and animateBottom.
     */
    private static final int ANIM_DURATION_MS = 200;

    /**
     * Used only to test whether the content is at its end, which requires the Scrollable to also
     * be a View.
     */
    private Scrollable mScrollable;
    private final View mHeaderView;
    private final View mBottomView;
    private final List<View> mHeaderOptionViews = new ArrayList<>();
    private final List<View> mBottomOptionViews = new ArrayList<>();
    private HideShowControlListener mListener;

    private boolean mEnable = true;
    private boolean mEnableLastShow = true;
    private boolean mWebState = false;
    /**
     * Previous scrollY, updated on every event, even while disabled or in web state. Re-enabling
     * therefore does not turn one event into a large jump.
     */
    private int mLastScrollY = 0;

    public HideShowScrollController(Scrollable scrollable, View headerView, View bottomView) {
        mScrollable = scrollable;
        mHeaderView = headerView;
        mBottomView = bottomView;
    }

    public void setScrollable(Scrollable scrollable) {
        mScrollable = scrollable;
    }

    public void setControlListener(HideShowControlListener listener) {
        mListener = listener;
    }

    /** While disabled, scrolling moves neither bar. */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** When set (the default), both bars come back once the content reaches its end. */
    public void setEnableLastShow(boolean enable) {
        mEnableLastShow = enable;
    }

    /** Web pages also scroll by themselves (anchors, scripts): then only a drag moves the bars. */
    public void setWebState(boolean webState) {
        mWebState = webState;
    }

    public void addHeaderOptionView(View view) {
        if (view != null && !mHeaderOptionViews.contains(view)) {
            mHeaderOptionViews.add(view);
            // A new view starts at the header's current offset, so it lines up even when added
            // while the header is partly hidden.
            view.setTranslationY(headerTranslation());
        }
    }

    /** A view laid out below the header; it moves up with the header so no gap opens. */
    public void addBelowHeaderView(View view) {
        addHeaderOptionView(view);
    }

    public void addBottomOptionView(View view) {
        if (view != null && !mBottomOptionViews.contains(view)) {
            mBottomOptionViews.add(view);
            view.setTranslationY(bottomTranslation());
        }
    }

    public void removeOptionView(View view) {
        if (mHeaderOptionViews.remove(view) || mBottomOptionViews.remove(view)) {
            // Only a registered view is reset to 0; any other view keeps its translation.
            view.setTranslationY(0);
        }
    }

    public boolean isHeaderShowing() {
        // Only an exact 0 counts as showing, so a partly hidden or still-animating header reports
        // false. A null header reports true.
        return headerTranslation() == 0;
    }

    public void showHeader() {
        animateHeader(0);
    }

    public void hideHeader() {
        // A view that has not been laid out has height 0, so hiding it before layout does not move
        // it.
        animateHeader(-height(mHeaderView));
    }

    public void hideAnimHeader() {
        hideHeader();
    }

    public void showBottom() {
        animateBottom(0);
    }

    public void hideBottom() {
        animateBottom(height(mBottomView));
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Positive dy means the content moved up, that is, the user is scrolling down the list.
        int dy = scrollY - mLastScrollY;
        mLastScrollY = scrollY;
        // In web state, a scroll without a finger on the page (anchors, scripts) leaves the bars
        // where they are.
        if (mEnable && !(mWebState && !dragging)) {
            // At or above the top, both bars snap fully shown with no animation.
            if (scrollY <= 0) {
                translateHeader(0);
                translateBottom(0);
            } else {
                // Example: with a 150 px header at 0 and dy = 40, the header goes to -40 and the
                // bottom bar to +40. Further scrolling stops at -150 and at the bottom bar's
                // height.
                translateHeader(clamp(headerTranslation() - dy, -height(mHeaderView), 0));
                translateBottom(clamp(bottomTranslation() + dy, 0, height(mBottomView)));
            }
            // Reaching the end while scrolling down animates both bars back in when enabled,
            // overriding the translation just set.
            if (dy > 0 && isAtEnd()) {
                if (mEnableLastShow) {
                    showHeader();
                    showBottom();
                }
                if (mListener != null) mListener.onScrollEnded();
            }
        }
        // Forwarded even when disabled, so the screen still sees every scroll.
        if (mListener != null) mListener.onScrollChanged(scrollY, firstScroll, dragging);
    }

    @Override
    public void onDownMotionEvent() {
        if (mListener != null) mListener.onDownMotionEvent();
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mEnable) {
            float header = headerTranslation();
            // Only a bar that is partly hidden settles. UP hides it, while DOWN or STOP shows it,
            // so a bar already fully in or out is left untouched.
            if (header != 0 && header != -height(mHeaderView)) {
                if (scrollState == ScrollState.UP) hideHeader();
                else showHeader();
            }
            float bottom = bottomTranslation();
            if (bottom != 0 && bottom != height(mBottomView)) {
                if (scrollState == ScrollState.UP) hideBottom();
                else showBottom();
            }
        }
        if (mListener != null) {
            mListener.onUpOrCancelMotionEvent(scrollState);
            // Reports whether the content ends here, after the direction callback.
            mListener.onScrollFinished(isAtEnd());
        }
    }

    private boolean isAtEnd() {
        // A Scrollable that is not a View is never treated as at its end.
        return mScrollable instanceof View && !((View) mScrollable).canScrollVertically(1);
    }

    private float headerTranslation() {
        return mHeaderView == null ? 0 : mHeaderView.getTranslationY();
    }

    private float bottomTranslation() {
        return mBottomView == null ? 0 : mBottomView.getTranslationY();
    }

    private void translateHeader(float ty) {
        // An unchanged value returns early, so the listener is not called on every scroll event
        // that leaves the bar still.
        if (mHeaderView == null || ty == mHeaderView.getTranslationY()) return;
        mHeaderView.setTranslationY(ty);
        for (View v : mHeaderOptionViews) v.setTranslationY(ty);
        if (mListener != null) mListener.onTranslateHeader(ty);
    }

    private void translateBottom(float ty) {
        if (mBottomView == null || ty == mBottomView.getTranslationY()) return;
        mBottomView.setTranslationY(ty);
        for (View v : mBottomOptionViews) v.setTranslationY(ty);
        if (mListener != null) mListener.onTranslateBottom(ty);
    }

    private void animateHeader(float ty) {
        if (mHeaderView == null) return;
        // The listener is told the target value as soon as the animation starts, not the
        // intermediate values.
        mHeaderView.animate().translationY(ty).setDuration(ANIM_DURATION_MS).start();
        for (View v : mHeaderOptionViews) v.animate().translationY(ty).setDuration(ANIM_DURATION_MS).start();
        if (mListener != null) mListener.onAnimHeader(ty);
    }

    private void animateBottom(float ty) {
        if (mBottomView == null) return;
        mBottomView.animate().translationY(ty).setDuration(ANIM_DURATION_MS).start();
        for (View v : mBottomOptionViews) v.animate().translationY(ty).setDuration(ANIM_DURATION_MS).start();
        if (mListener != null) mListener.onAnimBottom(ty);
    }

    private static int height(View v) {
        return v == null ? 0 : v.getHeight();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
