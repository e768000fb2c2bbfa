package net.sytador.common.camera.data

import android.text.TextUtils

/**
 * The preview of a link: its url, image, title and domain, as the link tab found them.
 */
class LinkThumbData {
    var thumbUrl: String = ""
    var thumbImageUrl: String = ""
    var thumbTitle: String = ""
    var thumbDomain: String = ""

    /**
     * True once the link has an image.
     */
    val isThumbImageUrl: Boolean
        get() = !TextUtils.isEmpty(thumbImageUrl)
}
