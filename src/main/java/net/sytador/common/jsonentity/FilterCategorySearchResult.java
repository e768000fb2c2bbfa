package net.sytador.common.jsonentity;

/**
 * The answer to the category info request of a keyword search; only its notice is read.
 */
public class FilterCategorySearchResult extends JsonBaseObject {
}
