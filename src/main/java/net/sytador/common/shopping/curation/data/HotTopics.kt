package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

/**
 * A hot topic: its keyword, image and search page. JSON keys are the capitalized names.
 */
data class HotTopics(
        @SerializedName("Keyword") val keyword: String? = null,
        @SerializedName("GoodsImage") val goodsImage: String? = null,
        @SerializedName("SearchURL") val searchURL: String? = null) {

}
