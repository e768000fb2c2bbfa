package net.sytador.common.jsonentity;

/**
 * What the search box offers in place of a typed keyword: a keyword, the hint title shown for it
 * and the link an empty search opens. The search box ads implement it.
 */
public interface KeywordBanner {

    String getKeyword();

    String getTitle();

    String getLink();
}
