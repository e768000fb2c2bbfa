package net.sytador.common.shopping.main.groupbuy

import android.view.View
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * The line that closes the group-buy plus items; it shows only its layout.
 */
class GroupBuyPlusLineHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView)
