package net.sytador.qlibrary.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What a web page is loaded with: the app's language and currency (sent as the "Accept-Language"
 * and "Sytador-Currency" headers) and further request headers.
 */
public class QooWebLoadInfoData {
    private String langCode = "";
    private String currency = "";
    private Map<String, String> headerInfo = new HashMap<>();

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode == null ? "" : langCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
    }

    public Map<String, String> getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        this.headerInfo = headerInfo == null ? new HashMap<>() : headerInfo;
    }

    /** Every header a page request carries; empty values are left out. */
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> e : headerInfo.entrySet()) {
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        if (!langCode.isEmpty()) {
            headers.put("Accept-Language", langCode);
        }
        if (!currency.isEmpty()) {
            headers.put("Sytador-Currency", currency);
        }
        return headers;
    }
}
