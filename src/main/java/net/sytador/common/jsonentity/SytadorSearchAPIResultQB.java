/*
 * Adds four fields, filled by Gson from the item's upper-case keys, to the goods item
 * SytadorSearchAPIResult carries; each getter returns its raw string except the box-sale flag,
 * which is read as a boolean.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item of the QB build, with its box-sale banner and source currency.
 */
public class SytadorSearchAPIResultQB extends SytadorSearchAPIResult {
    @SerializedName("IMAGE_BANNER1")
    private String imageBanner1;

    @SerializedName("SOURCE_CURRENCY_CD")
    private String sourceCurrencyCode;

    @SerializedName("UNIT_SYMBOL")
    private String unitSymbol;

    @SerializedName("BOX_SALE_TYPE_TO_YN")
    private String boxSaleTypeToYn;

    public String getImageBanner1() {
        return imageBanner1;
    }

    public String getSourceCurrencyCode() {
        return sourceCurrencyCode;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    /**
     * Only "Y" or "y" gives true; null or any other value gives false.
     */
    public boolean isBoxSaleTypeTo() {
        return "Y".equalsIgnoreCase(boxSaleTypeToYn);
    }
}
