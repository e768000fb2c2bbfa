package net.sytador.common.shopping.qbox

/**
 * titleId is a string resource; link is a site path that the row prefixes with the web site URL.
 */
data class QBoxProfileCount(val titleId: Int, val countText: String, val link: String, val type: QBoxProfileCountType)
