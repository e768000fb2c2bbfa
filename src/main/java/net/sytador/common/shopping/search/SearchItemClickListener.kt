package net.sytador.common.shopping.search

/**
 * Implemented by a search screen whose rows open screen-level dialogs.
 */
interface SearchItemClickListener {
    fun showTweetPlusHelpDialog()
}
