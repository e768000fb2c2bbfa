/*
 * Shows the current ship-from and ship-to nation choices in a search filter row, each as either a
 * flag image or a text label. Taps on either button are forwarded to the hosting screen when its
 * context implements SearchFilter. bind looks up each side's nation code in the shared nation map.
 * It tries a remote flag URL first, then a local icon file, then the upper-cased code. A generic
 * all label is shown when no single nation is chosen.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.ShipToToolTipView

class ShippingFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val shippingFromBtn: ConstraintLayout = itemView.findViewById(R.id.search_shipping_from_button)
    private val shippingToBtn: ConstraintLayout = itemView.findViewById(R.id.search_shipping_to_button)
    private val shippingFromIcon: ImageView = itemView.findViewById(R.id.search_shipping_from_icon)
    private val shippingToIcon: ImageView = itemView.findViewById(R.id.search_shipping_to_icon)
    private val shippingFromText: TextView = itemView.findViewById(R.id.search_shipping_from_text)
    private val shippingToText: TextView = itemView.findViewById(R.id.search_shipping_to_text)
    /**
     * Set in init only when the context is a SearchFilter; otherwise taps on both buttons do
     * nothing.
     */
    private var searchFilter: SearchFilter? = null
    private val mNationMap: NationHashMap

    init {
        shippingFromBtn.setOnClickListener(View.OnClickListener {
            searchFilter?.showShipFromDialog()
        })

        shippingToBtn.setOnClickListener {
            searchFilter?.showShipToDialog()
        }

        itemView.context.let {
            if (it is SearchFilter) {
                searchFilter = it
            }
        }

        // Singleton nation lookup that supplies the flag URLs and local icon paths used in bind.
        mNationMap = NationHashMap.getInstance()

    }

    /**
     * Passes the ship-to label to the listener's onAttached; a null listener is ignored.
     */
    fun setViewListener(viewListener: ShipToToolTipView.ViewListener?) {
        viewListener?.onAttached(shippingToText)
    }

    fun bind(shipFrom: CategorySearchResult?, shipTo: CategorySearchResult?) {
        // A null result leaves that side's views as they were, including whatever a previous bind
        // showed.
        shipFrom?.let {
            // An empty code, or a category named ALL in any letter case, falls back to the all
            // label.
            if (!TextUtils.isEmpty(it.categoryCode) && !"ALL".equals(it.categoryName, ignoreCase = true)) {
                val flagUrl = mNationMap.getNationFlagImageUrl(it.categoryCode)

                // Lookup order: a non-empty flag URL wins, then a local icon file; otherwise the
                // code is shown as text, e.g. sg becomes SG under an English default locale.
                when {
                    !TextUtils.isEmpty(flagUrl) -> setNationFlagWithUrl(shippingFromIcon, shippingFromText, flagUrl)
                    mNationMap.getIconFilePath(it.categoryCode) != null -> {
                        val iconFilePath = mNationMap.getIconFilePath(it.categoryCode)
                        setNationFlagWithFilePath(shippingFromIcon, shippingFromText, iconFilePath)
                    }
                    else -> setText(shippingFromIcon, shippingFromText, it.categoryCode.uppercase(Locale.getDefault()))
                }
            } else {
                setText(shippingFromIcon, shippingFromText, itemView.context.getString(R.string.search_shipping_all))
            }
        }

        // Same rules as ship-from, applied to the ship-to views.
        shipTo?.let {
            if (!TextUtils.isEmpty(it.categoryCode) && !"ALL".equals(it.categoryName, ignoreCase = true)) {
                val flagUrl = mNationMap.getNationFlagImageUrl(it.categoryCode)
                when {
                    !TextUtils.isEmpty(flagUrl) -> setNationFlagWithUrl(shippingToIcon, shippingToText, flagUrl)
                    mNationMap.getIconFilePath(it.categoryCode) != null -> {
                        val iconFilePath = mNationMap.getIconFilePath(it.categoryCode)
                        setNationFlagWithFilePath(shippingToIcon, shippingToText, iconFilePath)
                    }
                    else -> setText(shippingToIcon, shippingToText, it.categoryCode.uppercase(Locale.getDefault()))
                }
            } else {
                setText(shippingToIcon, shippingToText, itemView.context.getString(R.string.search_shipping_all))
            }
        }
    }

    private fun setIcon(iconView: ImageView, textView: TextView, path: String?) {
        textView.visibility = View.GONE
        iconView.visibility = View.VISIBLE
        setIconImage(iconView, path)
    }

    /**
     * Text and icon exclude each other: showing one hides the other with GONE, so it takes no
     * space.
     */
    private fun setText(iconView: ImageView, textView: TextView, text: String?) {
        textView.visibility = View.VISIBLE
        iconView.visibility = View.GONE
        textView.text = text
    }

    private fun setNationFlagWithUrl(iconView: ImageView, textView: TextView, url: String?) {
        textView.visibility = View.GONE
        iconView.visibility = View.VISIBLE

        // Glide loads the flag image with default request options.
        Qoo10GlideImageLoader.displayImage(itemView.context, url, iconView, RequestOptions())
    }

    private fun setNationFlagWithFilePath(iconView: ImageView, textView: TextView, path: String?) {
        textView.visibility = View.GONE
        iconView.visibility = View.VISIBLE

        setIconImage(iconView, path)
    }

    /**
     * Uses only the first delivered bitmap, scaled by the app's scale factor; a null or empty
     * result leaves the icon unchanged.
     */
    private fun setIconImage(icon: ImageView, filePath: String?) {
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap?>?) {
                super.onResultDelivery(bitmaps)
                if (bitmaps == null || bitmaps.isEmpty()) return
                val scaledDrawable: Drawable = AppUtils.getScaledDrawable(itemView.context, bitmaps[0]!!, AppUtils.getScaleFactor(itemView.context))
                icon.setImageDrawable(scaledDrawable)
            }
        }.getBitmaps(filePath)
    }
}
