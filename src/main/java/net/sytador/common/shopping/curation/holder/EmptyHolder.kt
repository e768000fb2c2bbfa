package net.sytador.common.shopping.curation.holder

import android.view.View

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * A row with nothing to bind: a spacer, or what a list shows at a position that has no content.
 */
class EmptyHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView)
