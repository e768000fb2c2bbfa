/*
 * View holder for a large-category row: the listener and this holder go into the binding once at
 * creation, and each bindData pushes the row's position, the LargeInfo, and a typeface chosen from
 * its fold state.
 */
package net.sytador.common.shopping.categorymap.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.ObservableField

import net.sytador.common.databinding.ItemCategoryLargeBinding
import net.sytador.common.shopping.categorymap.LargeClickListener
import net.sytador.common.shopping.categorymap.LargeInfo
import net.sytador.common.shopping.search.BaseViewHolder

class LargeHolder(
        private val mBinding: ItemCategoryLargeBinding,
        listener: LargeClickListener
) : BaseViewHolder<LargeInfo>(mBinding.root) {

    /**
     * Observable copy of the adapter position, refreshed on each bind so layout expressions read
     * the row's current position.
     */
    val adapterPosition_2 = ObservableField<Int>()

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: LargeClickListener): LargeHolder {
            val binding = ItemCategoryLargeBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            return LargeHolder(binding, listener)
        }
    }

    init {
        mBinding.holder = this
        mBinding.listener = listener
    }

    override fun bindData(info: LargeInfo?) {
        if (info == null) return

        adapterPosition_2.set(adapterPosition)

        mBinding.item = info
        mBinding.executePendingBindings()

        // Folded rows get a normal face and unfolded rows get bold. Both branches set it because a
        // recycled view keeps the face of its last item.
        if (info.isFoldState.get() as Boolean) {
            mBinding.categoryLargeTv.setTypeface(null, Typeface.NORMAL)
        } else {
            mBinding.categoryLargeTv.setTypeface(null, Typeface.BOLD)
        }
    }
}
