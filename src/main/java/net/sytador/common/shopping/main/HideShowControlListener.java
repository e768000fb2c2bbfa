package net.sytador.common.shopping.main;

/**
 * Tells a screen how {@link HideShowScrollController} moves the header and the bottom bar.
 * Translate calls follow a finger; anim calls are the settling animations after it lifts.
 */
public interface HideShowControlListener extends ObservableScrollViewCallbacks {

    void onTranslateHeader(float translate);

    void onTranslateBottom(float translate);

    void onAnimHeader(float translate);

    void onAnimBottom(float translate);

    /** The content reached its end while scrolling down. */
    void onScrollEnded();

    /** A fling or drag has stopped; isBottom is true when the content is at its end. */
    void onScrollFinished(boolean isBottom);
}
