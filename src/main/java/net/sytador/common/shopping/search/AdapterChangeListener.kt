package net.sytador.common.shopping.search

/**
 * One callback per filter section; each asks the implementer to switch adapters.
 */
interface AdapterChangeListener {
    /**
     * @param isDirectOpen true : direct, false : more selected
     */
    fun changeBrandFilterAdapter(isDirectOpen: Boolean)

    fun changeCountryOfOriginFilterAdapter()

    fun changeShipFromFilterAdapter()

    fun changeShipToFilterAdapter()

    fun changeSearchFilterAdapter()
}
