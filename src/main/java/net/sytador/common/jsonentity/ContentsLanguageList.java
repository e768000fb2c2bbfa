package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The languages a site offers.
 */
public class ContentsLanguageList extends ArrayList<ContentsLanguage> {

    /**
     * The languages used until the nation's contents arrive: Indonesia offers Bahasa Indonesia
     * first, every other site English.
     */
    public static ContentsLanguageList getDefaultList(String nationCode) {
        ContentsLanguageList list = new ContentsLanguageList();
        if ("ID".equalsIgnoreCase(nationCode)) {
            list.add(new ContentsLanguage("Bahasa Indonesia", "id"));
        }
        list.add(new ContentsLanguage("English", "en"));
        return list;
    }
}
