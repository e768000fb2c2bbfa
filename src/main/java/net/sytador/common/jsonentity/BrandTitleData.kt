/*
 * Holds a brand title's text, image URL, image position and landing URL, all nullable.
 */
package net.sytador.common.jsonentity

data class BrandTitleData(
        val text: String? = "",
        val image_url: String? = "",
        val image_position: String? = "",
        val landing_url: String? = ""
)
