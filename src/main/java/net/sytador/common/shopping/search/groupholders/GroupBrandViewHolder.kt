/*
 * Binds a list of brand items to a CategoryFeaturedBrand item view, shuffling it first so each
 * bind can show a different order.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import java.util.Collections
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand
import net.sytador.common.shopping.main.DataBindable

class GroupBrandViewHolder(itemView: View?) : BaseRecyclerViewHolder(itemView!!), DataBindable<List<DataList.DataItem>> {


    override fun bindData(dataItems: List<DataList.DataItem>?) {
        // Shuffles the caller's list in place.
        if (dataItems != null) Collections.shuffle(dataItems)

        val brandView = itemView as CategoryFeaturedBrand
        // A null list is passed through as is.
        brandView.setBrandZone(dataItems)
    }

}
