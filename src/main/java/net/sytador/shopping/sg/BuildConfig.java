package net.sytador.shopping.sg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
