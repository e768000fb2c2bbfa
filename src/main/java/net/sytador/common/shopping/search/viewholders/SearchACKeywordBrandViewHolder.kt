/*
 * Shows one brand suggestion from autocomplete results: a logo, a name and an optional
 * official-brand badge, and it opens that brand's page when tapped. `bind` copies the data into
 * the views and keeps the link in `url`, which the click listener set up in `init` reads later.
 * The subclass decides how to open the page by implementing `moveToBrandShop`.
 */
package net.sytador.common.shopping.search.viewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordBrandResult
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType

abstract class SearchACKeywordBrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val brandLogo: ImageView = itemView.findViewById(R.id.search_ackeyword_brand_image)
    private val brandTittle: TextView = itemView.findViewById(R.id.search_ackeyword_title)
    /**
     * The badge drawable is chosen once, when the holder is built, by whether the SG nation is a
     * target; rebinding never changes it.
     */
    private val officialIcon: Int =
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) R.drawable.ic_brandlist_ba_sg else R.drawable.ic_brandlist_ba
    /**
     * An empty url means a tap does nothing, so taps before the first bind, or on data with no
     * `connectUrl`, are ignored.
     */
    private var url: String = ""

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) moveToBrandShop(url)
        }
    }

    fun bind(brandData: ACKeywordBrandResult?) {
        // A null result leaves every view and the stored url as they were.
        if (brandData == null) return

        if (!TextUtils.isEmpty(brandData.imageUrl)) {
            brandLogo.visibility = View.VISIBLE
            Qoo10GlideImageLoader.displayImage(itemView.context, brandData.imageUrl, brandLogo)
        } else {
            brandLogo.visibility = View.GONE
        }

        // Falls back to `title` when `brandName` is null or empty.
        brandTittle.text = if (!TextUtils.isEmpty(brandData.brandName)) brandData.brandName else brandData.title
        setOfficialIcon(brandData.isOfficialBrand)

        // A null link is stored as an empty string, so a reused holder drops the previous brand's
        // link.
        url = brandData.connectUrl ?: ""
    }

    abstract fun moveToBrandShop(url: String)

    private fun setOfficialIcon(isOfficial: Boolean) {
        // The badge goes in the left slot; passing 0 for every slot removes it, which is needed
        // because the same holder may be rebound to a non-official brand.
        if (isOfficial) brandTittle.setCompoundDrawablesWithIntrinsicBounds(officialIcon, 0, 0, 0)
        else brandTittle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}
