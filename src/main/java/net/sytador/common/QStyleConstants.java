package net.sytador.common;

/**
 * Constants of the style app.
 */
public class QStyleConstants {

    /** The style app's main tabs. */
    public enum TabTypes {
        Home, Category, Qbox
    }
}
