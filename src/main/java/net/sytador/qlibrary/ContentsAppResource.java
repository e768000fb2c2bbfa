package net.sytador.qlibrary;

/**
 * The app's resource info (its ContentsAppInfo contents) as the web classes of this library take
 * it. The app's info entity implements it.
 */
public interface ContentsAppResource {
}
