package net.sytador.common.shopping.main;

/**
 * Callbacks of MainCommonHelper.
 */
public interface CommonHelperListener {

    /** The deal categories have been read. */
    interface OnCTGContentsComplete {
        void onComplete();
    }
}
