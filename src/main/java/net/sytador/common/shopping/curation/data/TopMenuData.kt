/*
 * A top-menu list that is itself an ArrayList, so Gson can read a JSON array of menu objects
 * straight into it.
 */
package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

class TopMenuData : ArrayList<TopMenuData.TopMenu>() {
    inner class TopMenu {
        @SerializedName("Title")
        var title: String? = null
            private set
        @SerializedName("Action")
        var action: String? = null
            private set
        @SerializedName("SeqNo")
        @get:JvmName("getmSeqNo")
        val mSeqNo: String? = null
    }
}
