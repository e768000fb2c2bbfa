package net.sytador.common.shopping.curation.data

/**
 * No SerializedName here, so JSON keys must match these capitalized property names exactly.
 */
data class HotTopics(
        val Keyword: String? = null,
        val GoodsImage: String? = null,
        val SearchURL: String? = null) {

}
