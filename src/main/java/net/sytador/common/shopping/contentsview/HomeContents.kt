package net.sytador.common.shopping.contentsview

import android.view.View

/**
 * A block of contents placed in a list: built once (init), filled from its data (loadContents),
 * moved on to its next item (refreshContentsIndex), and shown through its view.
 */
interface HomeContents {
    fun init()

    fun loadContents()

    fun refreshContentsIndex()

    fun getContentsView(): View
}
