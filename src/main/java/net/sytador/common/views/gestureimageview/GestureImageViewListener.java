package net.sytador.common.views.gestureimageview;

/**
 * Events of a GestureImageView.
 */
public interface GestureImageViewListener {
    /** Every touch event, with the image's scale and horizontal position after it. */
    void onTouch(GestureData value);

    void onSingleClicked();

    /** The scale after a zoom, and the fit-to-view scale it started from. */
    void onScale(float scale, float staringScale);

    /** The image's top-left corner in view coordinates after a move. */
    void onPosition(float x, float y);
}
