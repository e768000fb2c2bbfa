package net.sytador.common.jsonentity;

/**
 * The QB build's reading of the home bottom section.
 */
public class ShoppingAppMainBottomItem extends MainItemBottomDataList {
}
