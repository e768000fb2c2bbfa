package net.sytador.common.shopping.main.groupbuy

import android.view.View
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * The title above the group-buy items or the group-buy plus items; it shows only its layout.
 */
class GroupBuyTitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView)
