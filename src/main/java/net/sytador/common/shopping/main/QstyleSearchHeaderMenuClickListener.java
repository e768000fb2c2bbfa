package net.sytador.common.shopping.main;

/**
 * Listens to the category menu of the QStyle search header.
 */
public interface QstyleSearchHeaderMenuClickListener {
}
