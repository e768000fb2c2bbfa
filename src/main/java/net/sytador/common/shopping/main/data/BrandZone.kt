/*
 * Gson-mapped brand zone data: the JSON array deserializes straight into this list, and each
 * element's keys land on nullable string fields.
 */
package net.sytador.common.shopping.main.data

import com.google.gson.annotations.SerializedName

class BrandZone : ArrayList<BrandZone.BrandZoneList>() {

    /**
     * Setters are private, so outside code can only read entries while Gson fills the fields by
     * reflection; keys missing from the JSON stay null.
     */
    class BrandZoneList {
        @SerializedName("Action")
        var action: String? = null
            private set

        @SerializedName("BrandGroup")
        var brandGroup: String? = null
            private set

        @SerializedName("IconImage")
        var iconImage: String? = null
            private set

        @SerializedName("SeqNo")
        var seqNo: String? = null
            private set

        @SerializedName("Title")
        var title: String? = null
            private set
    }
}
