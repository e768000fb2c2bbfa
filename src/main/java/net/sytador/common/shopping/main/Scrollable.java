package net.sytador.common.shopping.main;

import android.view.ViewGroup;

/**
 * A scrolling view that reports its scroll to an {@link ObservableScrollViewCallbacks}, so that a
 * {@link HideShowScrollController} can move the header and bottom bar with it.
 */
public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /** Vertical scroll in pixels from the top of the content. */
    int getCurrentScrollY();

    void scrollVerticallyTo(int y);

    /** A parent that takes over touch moves, e.g. the drawer layout around the list. */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
