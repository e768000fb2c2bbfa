package net.sytador.common.shopping.main.lounge

/**
 * What the lounge bubble has shown: the contents version and ship-to nation it was shown for, and
 * the banner images already shown, so the same banner does not pop up again.
 */
data class LoungeViewData(
        var contentsVersion: String = "",
        var contentsShipTo: String = "",
        var contentsURl: ArrayList<String> = ArrayList()
)
