package net.sytador.common;

/**
 * Constants shared by the shopping and style apps built from this module.
 */
public class CommConstants {

    /** Which app a package is: the shopping app or the style app. */
    public enum AppType {
        Qshopping, Qstyle
    }
}
