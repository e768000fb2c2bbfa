/*
 * Wraps a CategoryMajorItemView as a list row; bindData passes the GroupCategoryQcashContents,
 * which may be null, straight to its setContents, and the holder keeps no state of its own.
 */
package net.sytador.common.shopping.search.groupholders

import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.shopping.contentsview.CategoryMajorItemView
import net.sytador.common.shopping.main.DataBindable

/**
 * One major category of the group page with its goods.
 */
class GroupMajorCategoryViewHolder(private val mItemView: CategoryMajorItemView) : BaseRecyclerViewHolder(mItemView), DataBindable<GroupCategoryQcashContents> {

    override fun bindData(data: GroupCategoryQcashContents?) {
        mItemView.setContents(data)
    }
}
