package net.sytador.common.shopping;

import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * Contents given per language: per web language code, that language's JSON (read by the caller
 * into its own type).
 */
public class ContentsLanguageMap extends HashMap<String, JsonElement> {

    /**
     * The element of the language, or null when the contents have none for it.
     */
    public JsonElement getContentsElement(String langCode) {
        return langCode == null ? null : get(langCode);
    }
}
