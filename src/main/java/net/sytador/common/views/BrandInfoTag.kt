/*
 * A horizontal tag bar for a brand with up to four segments: an official tag, an item count, a
 * coupon icon and a mame icon, with dividers between them. init inflates the layout, looks up the
 * views and, for the SG service nation, swaps in a different official icon. setInfo sets each
 * segment's visibility and then the dividers, so that a divider shows only between two visible
 * segments. goneIfNoInfo reads those visibilities, so it gives the right result only after
 * setInfo.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

class BrandInfoTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private val officialTagIcon: ImageView
    private val officialTagTitle: TextView
    private val itemTag: TextView
    private val couponTag: ImageView
    private val mamegoTag: ImageView

    private val officialDivider: View
    private val itemDivider: View
    private val couponDivider: View

    init {
        LinearLayout.inflate(context, R.layout.view_brand_info_tag, this)

        officialTagIcon = findViewById(R.id.brand_info_official_icon)
        officialTagTitle = findViewById(R.id.brand_info_official_title)
        itemTag = findViewById(R.id.brand_info_tag_items)
        couponTag = findViewById(R.id.brand_info_tag_coupon)
        mamegoTag = findViewById(R.id.brand_info_tag_mame)

        officialDivider = findViewById(R.id.brand_info_official_divider)
        itemDivider = findViewById(R.id.brand_info_items_divider)
        couponDivider = findViewById(R.id.brand_info_coupon_divider)

        val defaultDataManager = DefaultDataManager.getInstance(context)
        if (defaultDataManager.getServiceNationType(context) == ServiceNationType.SG) {
            officialTagIcon.setImageResource(R.drawable.ic_brandpremium_sg)
        }
    }

    /**
     * The official icon and title always share one visibility, and the item segment shows only
     * when items is above zero.
     */
    fun setInfo(isOfficial: Boolean, items: Int, isCoupon: Boolean, isMamego: Boolean) {
        setVisible(officialTagIcon, isOfficial)
        setVisible(officialTagTitle, isOfficial)

        setVisible(couponTag, isCoupon)
        setVisible(mamegoTag, isMamego)

        setItemCount(items)

        // Dividers follow the final segment flags, which is why this call comes after the segments
        // are set.
        setDivider(isOfficial, items > 0, isCoupon, isMamego)
    }

    /**
     * Hides the whole bar when no segment is visible; checking the official title alone is enough
     * because setInfo gives the icon the same visibility.
     */
    fun goneIfNoInfo() {
        setVisible(this, isVisible(officialTagTitle) || isVisible(itemTag) || isVisible(couponTag) || isVisible(mamegoTag))
    }

    private fun setVisible(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden segments take no space and the visible ones close
        // up.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /**
     * Each divider shows only when its own segment and some later segment are both visible. For
     * example, official plus coupon with zero items shows only the official divider, and coupon
     * plus mame shows only the coupon divider.
     */
    private fun setDivider(isOfficial: Boolean, existsItem: Boolean, isCoupon: Boolean, isMamego: Boolean) {
        setVisible(officialDivider, isOfficial && (existsItem || isCoupon || isMamego))
        setVisible(itemDivider, existsItem && (isCoupon || isMamego))
        setVisible(couponDivider, isCoupon && isMamego)
    }

    private fun setItemCount(items: Int) {
        if (items > 0) {
            setVisible(itemTag, true)
            val itemString = context.getString(R.string.items_count)
            itemTag.text = String.format(itemString, items)
        } else {
            setVisible(itemTag, false)
        }
    }
}
