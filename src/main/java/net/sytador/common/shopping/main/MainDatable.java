package net.sytador.common.shopping.main;

/**
 * Marks a piece of the home data (contents file or API answer) that the home presenters zip into
 * one ShoppingHomeDataList.
 */
public interface MainDatable {
}
