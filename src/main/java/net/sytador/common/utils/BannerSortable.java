package net.sytador.common.utils;

/**
 * A banner that BannerSortHelper can filter by ship-to, language and gender and order by priority.
 */
public interface BannerSortable {

    boolean matchesCountry(String shipTo);

    boolean matchesExcludeCountry(String shipTo);

    boolean matchesLanguage(String langCode);

    boolean matchesGender(String g);

    int getPriority();

    int getSecondaryPriority();

    boolean canShow();
}
