package net.sytador.common.shopping.sidemenu

/**
 * A screen hosting the side menu hears here of the settings changed from it.
 */
interface SearchSideMenuListener {
    fun onChangedLanguage()

    fun onChangedCurrency()

    fun onChangedShipTo()

    fun onLogout()
}
