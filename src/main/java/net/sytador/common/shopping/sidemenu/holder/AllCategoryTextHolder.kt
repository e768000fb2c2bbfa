/*
 * Makes a side-menu row that, when tapped, first lets the subclass close the drawer through
 * drawerClose and then starts CategoryActivity from the row view's own context.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.shopping.categorymap.CategoryActivity

abstract class AllCategoryTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                drawerClose()
                val intent = Intent(itemView.context, CategoryActivity::class.java)
                itemView.context.startActivity(intent)
            }
        })
    }

    abstract fun drawerClose()
}
