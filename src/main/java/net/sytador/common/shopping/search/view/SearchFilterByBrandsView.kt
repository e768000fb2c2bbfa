/*
 * Renders a search filter bar with a seller-nation selector, a ship-to location button and two
 * toggles for nearby and prime shops, and forwards taps to a SearchFilter. Taps on the nation and
 * location controls only ask the listener to open its dialogs, while changeSellerNation and
 * refreshViewState are the calls that change what those controls show. Toggle taps flip the local
 * flag and image first, then report the new value. The nation display swaps between a text label
 * and a flag image loaded from a URL or a local file.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import net.sytador.common.R
import net.sytador.common.databinding.ViewByBrandsFilterBinding
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.Qoo10GlideImageLoader

class SearchFilterByBrandsView : RelativeLayout {

    /**
     * Reassigned in each constructor to the inflated root's context, which is then used for
     * strings, colors and image loading.
     */
    private var mContext: Context = context
    private val mBinding: ViewByBrandsFilterBinding
    /**
     * Device country code, uppercased with Locale.ENGLISH so the result does not depend on
     * locale-specific case rules; shown on the location button when the ship-to value is empty.
     */
    private val localNation: String
    private val mNationMap: NationHashMap
    /**
     * Starts as an ALL entry with an empty code; setIconImage compares it by reference to drop
     * flag loads made for an older selection.
     */
    private var selectedSellerNation: CategorySearchResult? = CategorySearchResult("ALL", "")
    private var isLocation: Boolean = false
    /**
     * Decides whether the location button is shown at all, so it must be set before
     * setSimpleLocationState runs.
     */
    private var hasLocation: Boolean = false
    private var shipTo: String? = ""
    private var isNearby: Boolean = false
    private var isPrime: Boolean = false
    private var mSearchFilter: SearchFilter? = null

    constructor(context: Context) : super(context) {
        // Inflates attached to this view, so the layout becomes its child; holder exposes this
        // view to the layout's data binding.
        mBinding = ViewByBrandsFilterBinding.inflate(LayoutInflater.from(context), this, true)
        mContext = mBinding.root.context
        localNation = AppUtils.getSystemLocale().country.uppercase(Locale.ENGLISH)
        mBinding.holder = this

        mBinding.sellerCountryLayout.setOnClickListener { mSearchFilter?.showSellerCountryDialog() }
        mBinding.btnLocation.setOnClickListener { mSearchFilter?.showSimpleLocationDialog() }

        // Flips the flag and image before notifying, so the listener receives the new value, e.g.
        // false becomes true and onChangeNearBy(true) is called.
        mBinding.btnNearBy.setOnClickListener {
            changeNearBy(!isNearby)
            mSearchFilter?.onChangeNearBy(isNearby)
        }

        mBinding.btnPrimeShop.setOnClickListener {
            changePrimeShop(!isPrime)
            mSearchFilter?.onChangePrimeShop(isPrime)
        }
        mNationMap = NationHashMap.getInstance()
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mBinding = ViewByBrandsFilterBinding.inflate(LayoutInflater.from(context), this, true)
        mContext = mBinding.root.context
        localNation = AppUtils.getSystemLocale().country.uppercase(Locale.ENGLISH)
        mBinding.holder = this

        mBinding.sellerCountryLayout.setOnClickListener { mSearchFilter?.showSellerCountryDialog() }
        mBinding.btnLocation.setOnClickListener { mSearchFilter?.showSimpleLocationDialog() }

        mBinding.btnNearBy.setOnClickListener {
            changeNearBy(!isNearby)
            mSearchFilter?.onChangeNearBy(isNearby)
        }

        mBinding.btnPrimeShop.setOnClickListener {
            changePrimeShop(!isPrime)
            mSearchFilter?.onChangePrimeShop(isPrime)
        }
        mNationMap = NationHashMap.getInstance()
    }

    fun setSearchFilter(listener: SearchFilter) {
        mSearchFilter = listener
    }

    /**
     * Stores the selection before drawing, because setIconImage reads it later to tell whether a
     * load is still current. A blank code, or the name ALL in any case, shows the all-shipping
     * string; otherwise a flag URL wins, then a local icon file, and last the uppercased code,
     * e.g. code "sg" with neither gives "SG".
     */
    fun changeSellerNation(nation: CategorySearchResult) {
        selectedSellerNation = nation
        if (!TextUtils.isEmpty(nation.categoryCode) && !"ALL".equals(nation.categoryName, true)) {
            val nationFlagImageUrl = mNationMap.getNationFlagImageUrl(nation.categoryCode)
            if (!TextUtils.isEmpty(nationFlagImageUrl)) {
                setNationFlagWithUrl(nationFlagImageUrl!!)
            } else if (mNationMap.getIconFilePath(nation.categoryCode) != null) {
                setNationFlagWithFilePath(mNationMap.getIconFilePath(nation.categoryCode))
            } else {
                setText(nation.categoryCode.uppercase(Locale.ENGLISH))
            }
        } else {
            setText(mContext.getString(R.string.search_shipping_all))
        }
    }

    /**
     * Updates only the icon and flag and does not call the listener; the click handlers notify it
     * separately.
     */
    internal fun changeNearBy(on: Boolean) {
        if (on) mBinding.btnNearBy.setImageResource(R.drawable.btn_nearby_on)
        else mBinding.btnNearBy.setImageResource(R.drawable.btn_filter_nearby)
        isNearby = on
    }

    internal fun changePrimeShop(on: Boolean) {
        if (on) mBinding.btnPrimeShop.setImageResource(R.drawable.search_qprime_h)
        else mBinding.btnPrimeShop.setImageResource(R.drawable.btn_filter_qx)
        isPrime = on
    }

    /**
     * Without location data the button is hidden and isLocation is cleared. Otherwise a null
     * shipTo leaves the text as it was, an empty one shows localNation, and any other value is
     * uppercased, e.g. "jp" shows "JP". The text color marks whether the filter is on, and
     * isLocation records the same state.
     */
    private fun setSimpleLocationState(shipTo: String?, locationOn: Boolean) {
        if (hasLocation) {
            mBinding.btnLocation.visibility = View.VISIBLE
            shipTo?.let {
                mBinding.btnLocation.text = if (!TextUtils.isEmpty(it)) {
                    it.uppercase(Locale.ENGLISH)
                } else if (!"ALL".equals(it, true)) {
                    localNation
                } else localNation
            }

            if (locationOn) mBinding.btnLocation.setTextColor(mContext.resources.getColor(R.color.theme_color_q10_qb))
            else mBinding.btnLocation.setTextColor(Color.parseColor("#c5c5c5"))
            isLocation = locationOn
        } else {
            mBinding.btnLocation.visibility = View.GONE
            isLocation = false
        }
    }

    /**
     * Does nothing for a null binder, leaving every control and hasLocation as they were.
     * sellerNation and shipToForLocation are read from binder, and hasLocation is assigned before
     * setSimpleLocationState, which reads it.
     */
    fun refreshViewState(binder: FilterViewStateData?, hasLocationData: Boolean) {
        binder?.apply {
            changeSellerNation(sellerNation)
            hasLocation = hasLocationData
            changeNearBy(isNearby)
            changePrimeShop(isPrime)
            shipTo = shipToForLocation
            setSimpleLocationState(shipToForLocation, isLocation)
        }
    }


    /**
     * Shows the label and hides the image so only one is visible at a time; the two flag setters
     * below do the reverse.
     */
    private fun setText(text: String) {
        mBinding.contentsTextView.visibility = View.VISIBLE
        mBinding.contentsImage.visibility = View.GONE
        mBinding.contentsTextView.text = text
    }

    private fun setNationFlagWithUrl(url: String) {
        mBinding.contentsTextView.visibility = View.GONE
        mBinding.contentsImage.visibility = View.VISIBLE
        // Loads the flag from the URL with default request options into the same image view.
        Qoo10GlideImageLoader.displayImage(mContext, url, mBinding.contentsImage, RequestOptions())
    }

    private fun setNationFlagWithFilePath(path: String) {
        mBinding.contentsTextView.visibility = View.GONE
        mBinding.contentsImage.visibility = View.VISIBLE
        setIconImage(mBinding.contentsImage, path)
    }

    /**
     * Captures the selection current when the load starts; the callback runs later and ignores its
     * result if changeSellerNation has since stored a different object, so an old flag cannot
     * overwrite a newer choice.
     */
    private fun setIconImage(icon: ImageView, filePath: String) {
        val requestedNation = selectedSellerNation
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap?>?) {
                super.onResultDelivery(bitmaps)
                if (requestedNation !== selectedSellerNation) return

                if (bitmaps != null && bitmaps.isNotEmpty()) {
                    // Only the first bitmap is used, scaled by the app's scale factor for this
                    // context.
                    val scaledDrawable = AppUtils.getScaledDrawable(mContext, bitmaps[0]!!, AppUtils.getScaleFactor(mContext))
                    icon.setImageDrawable(scaledDrawable)
                } else {
                    // Falls back to the code of the selected nation, which is still the one
                    // that started the load.
                    setText(selectedSellerNation?.categoryCode?.uppercase(Locale.ENGLISH) ?: "")
                }
            }
        }.getBitmaps(filePath)
    }
}
