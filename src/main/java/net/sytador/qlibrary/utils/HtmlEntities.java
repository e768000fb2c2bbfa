package net.sytador.qlibrary.utils;

import org.jsoup.parser.Parser;

/**
 * HTML character references in plain text.
 */
public class HtmlEntities {

    /** Replaces named and numeric character references ("&amp;amp;", "&amp;#39;") by their characters. */
    public static String decode(String text) {
        return text == null ? "" : Parser.unescapeEntities(text, false);
    }
}
