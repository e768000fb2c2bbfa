package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Scroll events of a {@link Scrollable}.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     the view's vertical scroll from the top of its content
     * @param firstScroll true for the first move after a touch down
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /** @param scrollState the direction of the last move: UP when the content went up, DOWN, or STOP */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
