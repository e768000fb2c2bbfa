/*
 * Shows one brand in a filter list as a check mark, a logo and a name, and toggles its selection
 * when the row is tapped. bind loads the logo through Qoo10GlideImageLoader with a placeholder,
 * sets the title and an official-brand icon, and applies the selection state given by the caller.
 * A tap flips the stored state, repaints the row and reports the new state to the subclass through
 * changedSelectState.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType

abstract class BrandFilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val checkButton = itemView.findViewById<ImageView>(R.id.brand_filter_item_check_box)
    private val brandLogo = itemView.findViewById<ImageView>(R.id.brand_filter_item_logo)
    private val brandTitle = itemView.findViewById<TextView>(R.id.brand_filter_item_title)

    /**
     * Chosen once per holder: the SG icon variant when the service nation set includes SG.
     */
    private val officialIcon =
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) R.drawable.ic_brandlist_ba_sg else R.drawable.ic_brandlist_ba


    private var brandItem: SearchResultData.SearchBrand? = null
    private var selected: Boolean = false

    abstract fun changedSelectState(selected: Boolean, brand: SearchResultData.SearchBrand)

    init {

        itemView.setOnClickListener {
            // Taps before any successful bind are ignored because brandItem is still null.
            brandItem?.let {
                selected = !selected
                setSelectedState(selected)
                changedSelectState(selected, it)
            }
        }
    }

    fun bind(item: SearchResultData.SearchBrand?, selected: Boolean) {

        // A null item leaves the row, and brandItem, as they were last bound.
        if (item == null) return

        brandItem = item

        val context = itemView.context

        val imageUrl = item.logoImage

        val options = RequestOptions().placeholder(R.drawable.img_brand_df)

        Qoo10GlideImageLoader.displayImage(context, imageUrl, brandLogo, options)

        brandTitle.text = item.brandName

        if (item.isOfficialBrand) {
            brandTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, officialIcon, 0)
        } else {
            // The end drawable must be cleared because a recycled holder may still carry the
            // official icon.
            brandTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        this.selected = selected
        setSelectedState(selected)
    }

    private fun setSelectedState(selected: Boolean) {

        if (selected) {
            checkButton.setImageResource(R.drawable.ic_brandlist_sort_c)
            brandTitle.setTextColor(itemView.context.resources.getColor(R.color.theme_color))
        } else {
            checkButton.setImageResource(R.drawable.ic_brandlist_sort_n)
            brandTitle.setTextColor(Color.parseColor("#666666"))
        }
    }
}
