/*
 * Builds a horizontal strip of brand tiles for a search filter row and keeps the state of an
 * official-brand toggle. bindData sets each brand's selected flag from the selected list, clears
 * the container, adds one tile plus a spacer per brand and, if asked, a trailing see-more tile.
 * Tapping a tile flips that brand's own flag, passes the brand to changeItemState, then repaints
 * its border. Tapping the toggle flips isCheckOfficialBrand, swaps its icon and calls
 * checkOfficial. Subclasses decide what the three abstract callbacks do.
 */
package net.sytador.common.shopping.search.filterholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType

abstract class BrandViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mOfficialCheckLayout: LinearLayout
    private val mOfficialCheckBtn: ImageView
    private val mListView: LinearLayout

    /**
     * Toggle state. Both bindData and setOfficialCheckIcon overwrite it, so a tap flips whatever
     * value the last bind set.
     */
    private var isCheckOfficialBrand: Boolean = false

    /**
     * Picked once at construction: the SG drawable when the target nations include SG, otherwise
     * the default one.
     */
    private val officialIcon: Int

    private var brandList: List<SearchResultData.SearchBrand>? = null

    init {
        mOfficialCheckLayout = itemView.findViewById(R.id.officical_brand_check_layout)
        mOfficialCheckBtn = itemView.findViewById(R.id.officical_brand_check_image)
        mListView = itemView.findViewById(net.sytador.shopping.sg.R.id.brand_list_view)

        officialIcon = if (ServiceNationType.containsTargetNation(ServiceNationType.SG))
            net.sytador.common.R.drawable.ic_brandlist_ba_sg
        else
            net.sytador.common.R.drawable.ic_brandlist_ba

        // Outside SG the toggle row is GONE, so its click listener cannot be reached by a tap.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG))
            mOfficialCheckLayout.visibility = View.VISIBLE
        else
            mOfficialCheckLayout.visibility = View.GONE

        mOfficialCheckLayout.setOnClickListener {
            isCheckOfficialBrand = !isCheckOfficialBrand
            setOfficialCheckIcon(isCheckOfficialBrand)
            checkOfficial(isCheckOfficialBrand)
        }
    }

    fun bindData(list: List<SearchResultData.SearchBrand>?, selectedList: List<SearchResultData.SearchBrand>?, showMore: Boolean, isCheckOfficialBrand: Boolean) {

        // A null or empty list returns before anything changes, so the old tiles and toggle icon
        // stay on screen.
        if (list == null || list.isEmpty())
            return

        if (list != brandList) {
            brandList = list
        }

        // When selectedList is null, each brand keeps the selected flag it already had. Membership
        // is tested with contains, which relies on SearchBrand equality.
        if (selectedList != null) {
            brandList?.forEach { brand ->
                if (selectedList.contains(brand))
                    brand.setIsSelected(true)
                else
                    brand.setIsSelected(false)
            }
        }

        this.isCheckOfficialBrand = isCheckOfficialBrand
        setOfficialCheckIcon(isCheckOfficialBrand)


        // The holder can be bound more than once, and without clearing, tiles from earlier binds
        // would pile up in the strip.
        mListView.removeAllViews()

        list.forEach { brand ->
            addBrandInfo(brand)
        }

        if (showMore)
            addSeeMoreView()
    }

    private fun addBrandInfo(brand: SearchResultData.SearchBrand) {
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.view_item_recent_brand, null, false)
        // Every tile has the same fixed 100 by 75 size, and the see-more tile uses the same 75
        // height.
        val brandWidth = AppUtils.dipToPx(context, 100f)
        val brandHeight = AppUtils.dipToPx(context, 75f)
        val layoutParams = LinearLayout.LayoutParams(brandWidth, brandHeight)
        view.layoutParams = layoutParams

        val viewHolder = ViewHolder()
        viewHolder.rootLayout = view.findViewById(R.id.recent_brand_root_layout)
        viewHolder.brandLogoImage = view.findViewById(R.id.recent_brand_logo)
        viewHolder.brandName = view.findViewById(R.id.recent_brand_text)
        viewHolder.brandOfficial = view.findViewById(R.id.recent_brand_official)

        Qoo10GlideImageLoader.displayImageDefaultScale(itemView.context, brand.logoImage, viewHolder.brandLogoImage!!, CommApplication.getGlideDisplayImageOptions(net.sytador.common.R.drawable.search_branddefault))
        viewHolder.brandName!!.text = brand.brandName
        // The flag is flipped before changeItemState runs, so the subclass sees the new value, and
        // the border is then repainted from that updated flag.
        viewHolder.rootLayout!!.setOnClickListener(View.OnClickListener {
            brand.changeSelected()
            changeItemState(brand)
            changeState(viewHolder.rootLayout!!, brand.isSelected)
        })

        // Sets the starting border from the flag that bindData or an earlier tap left on the
        // brand.
        changeState(viewHolder.rootLayout!!, brand.isSelected)

        viewHolder.brandOfficial!!.setImageResource(officialIcon)

        if (brand.isOfficialBrand)
            viewHolder.brandOfficial!!.visibility = View.VISIBLE
        else
            viewHolder.brandOfficial!!.visibility = View.GONE

        mListView.addView(view)

        // spacing after each brand item
        val divider = View(itemView.context)
        // The spacer also follows the last tile, so with see-more shown the gap before it is 7.5
        // plus 7.
        val dividerWidth = AppUtils.dipToPx(context, 7.5f)
        divider.layoutParams = LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mListView.addView(divider)
    }

    private fun addSeeMoreView() {
        // This spacer is added on top of the one after the last brand tile.
        val divider = View(itemView.context)
        val dividerWidth = AppUtils.dipToPx(context, 7f)
        divider.layoutParams = LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mListView.addView(divider)

        val view = LayoutInflater.from(itemView.context).inflate(R.layout.view_item_recent_brand_see_more, null, false)
        val brandHeight = AppUtils.dipToPx(context, 75f)
        // Width wraps the see-more layout's content, while height matches the brand tiles.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, brandHeight)
        view.layoutParams = layoutParams

        view.setOnClickListener {
            goBrandSelect()
        }

        mListView.addView(view)
    }

    private fun setOfficialCheckIcon(isCheck: Boolean) {
        // Stores the state as well as drawing it, so callers only need this method to keep the
        // field and the icon in step.
        this.isCheckOfficialBrand = isCheck

        if (isCheck) {
            mOfficialCheckBtn.setImageResource(net.sytador.common.R.drawable.search_layer_toggle_s)
        } else {
            mOfficialCheckBtn.setImageResource(net.sytador.common.R.drawable.search_layer_toggle_n)
        }
    }

    abstract fun checkOfficial(checked: Boolean)

    private fun changeState(v: View, isSelected: Boolean) {
        if (isSelected)
            v.setBackgroundResource(net.sytador.common.R.drawable.view_item_brand_border_s)
        else
            v.setBackgroundResource(net.sytador.common.R.drawable.view_item_brand_border_n)
    }

    abstract fun changeItemState(brand: SearchResultData.SearchBrand)

    abstract fun goBrandSelect()

    /**
     * Created fresh for each tile and kept alive only by that tile's click listener, which reads
     * rootLayout later.
     */
    private inner class ViewHolder {
        var rootLayout: ConstraintLayout? = null
        var brandLogoImage: ImageView? = null
        var brandName: TextView? = null
        var brandOfficial: ImageView? = null
    }
}
