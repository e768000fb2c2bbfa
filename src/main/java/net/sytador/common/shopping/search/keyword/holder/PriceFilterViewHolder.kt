/*
 * Shows a price range slider whose thumbs move over indices into a list of prices, not over prices
 * themselves. setPriceRange picks the range entry for the active currency, wraps its price list in
 * SearchRangeAdapter, labels the slider at indices 5 and 10, and restores the thumbs from the
 * given min and max prices. While a thumb is dragged, the host context, cast to SearchFilter, is
 * asked to show a price bubble. On release the thumbs are kept at least one step apart, and after
 * a one second delay the prices under the thumbs are sent back through onChangePrice.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.search.RangeSeekBar

class PriceFilterViewHolder private constructor(itemView: View) : ViewHolder(itemView) {

    companion object {
        private const val TYPE_LEFT = 0
        private const val TYPE_CENTER = 1
        private const val TYPE_RIGHT = 2

        /**
         * Inflates without attaching to the parent and stores viewType in the view tag.
         */
        fun newInstance(parent: ViewGroup, viewType: Int): PriceFilterViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_price_slider, parent, false)
            view.tag = viewType
            return PriceFilterViewHolder(view)
        }
    }

    private val mContext: Context = itemView.context
    private var priceSeekBar = itemView.findViewById<RangeSeekBar>(R.id.rangeSeekBar)
    private var midPrice1 = itemView.findViewById<TextView>(R.id.midPrice1)
    private var midPrice2 = itemView.findViewById<TextView>(R.id.midPrice2)
    private val startPrice = itemView.findViewById<TextView>(R.id.startPrice)

    /**
     * The holder's context must implement SearchFilter, otherwise construction fails with a
     * ClassCastException.
     */
    internal var mSearchFilter: SearchFilter = mContext as SearchFilter
    /**
     * Bound to the looper of the thread that builds the holder; the seek bar gets it too, and
     * price reports are delayed through it.
     */
    internal val priceSeekBarHandler = Handler()

    /**
     * currentMin and currentMax hold thumb indices into the adapter's list, not prices.
     */
    internal var currentMin = 0
    internal var currentMax = 0
    internal var type = 0

    internal var rangeAdapter: SearchRangeAdapter? = null

    init {
        priceSeekBar.setNotifyWhileDragging(false)
        priceSeekBar.setRequestHandler(priceSeekBarHandler)
        priceSeekBar.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar?, minValue: Int, maxValue: Int) {
                mSearchFilter.invisiblePriceInfo()
                if (minValue != maxValue) {
                    currentMin = minValue
                    currentMax = maxValue
                } else {
                    // Keep one step between the two thumbs when they meet
                    if (currentMin != minValue) {
                        // The min thumb moved onto the max one, so it is pulled back one step:
                        // previous min 3, both thumbs now at 5, gives min 4 and max 5.
                        currentMin = minValue - 1
                        currentMax = maxValue
                        bar?.selectedMinValue = currentMin
                    } else {
                        // Otherwise the max thumb moved onto the min one and is pushed one step
                        // up: min already 3, both at 3, gives min 3 and max 4.
                        currentMin = minValue
                        currentMax = maxValue + 1
                        bar?.selectedMaxValue = currentMax
                    }
                }

                // Each release posts its own runnable and earlier ones stay queued, but every run
                // reads currentMin and currentMax when it executes, so each report carries the
                // latest positions.
                priceSeekBarHandler.postDelayed(object : Runnable {
                    override fun run() {
                        rangeAdapter?.let {
                            val min = getValue(currentMin)
                            val max = getValue(currentMax)
                            mSearchFilter.onChangePrice(min, max)
                        }
                    }

                    // A price of 0 or -1 becomes an empty string, meaning no bound; index 0 holds
                    // 0, so a min thumb at the start sends "".
                    private fun getValue(pos: Int): String {
                        val price = rangeAdapter!!.getItem(pos)
                        if (price != 0 && price != -1) {
                            return "" + price
                        }
                        return ""
                    }
                }, 1000)
            }

            override fun onRangeSeekBarValuesChanging(point: Point, value: Int) {
                // Indices 0 to 4 are left, 5 to 10 centre, 11 and up right, matching the labels
                // placed at indices 5 and 10.
                type = when {
                    value < 5 -> TYPE_LEFT
                    5 <= value && value <= 10 -> TYPE_CENTER
                    else -> TYPE_RIGHT
                }
                // Needs rangeAdapter, so a matching currency must have been set through
                // setPriceRange before any drag.
                var price = rangeAdapter!!.getItem(value)
                mSearchFilter.visiblePriceInfo(point, price, type)
            }
        })

        // Shows a currency-formatted zero without ".00" for QB; setPriceRange later overwrites
        // this label.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            var price = PriceUtils.getCurrencyPrice(mContext, 0.0)
            price = price.replace(".00", "")
            startPrice.text = price
        }

        setSeekBarPriceText()
    }

    /**
     * Widths are zero until layout, so the labels are placed on the first global layout pass, at
     * one third and two thirds of the bar width less the end label: bar 900 and end label 60 give
     * margins 280 and 560. The listener removes itself, so this runs once; if the width is still
     * not positive, the margins stay as they were.
     */
    private fun setSeekBarPriceText() {
        priceSeekBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val seekBarWidth = priceSeekBar.width
                val endPrice = itemView.findViewById<View>(R.id.endPrice)
                val priceWidth = endPrice.width
                val newWidth = (seekBarWidth - priceWidth + 0) / 3
                if (newWidth > 0) {
                    (midPrice1.layoutParams as RelativeLayout.LayoutParams).leftMargin = newWidth
                    (midPrice2.layoutParams as RelativeLayout.LayoutParams).leftMargin = newWidth * 2
                }
                midPrice1.requestLayout()
                midPrice2.requestLayout()
                priceSeekBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setPriceRange(rangeInfoList: List<SearchResultData.SearchDetailPriceRangeInfo?>?, currentMinPrice: String?, currentMaxPrice: String?) {
        // A null list leaves the slider and adapter unchanged.
        rangeInfoList ?: return

        val originPriceText = PriceUtils.getPriceWithoutDecimalPoint(mContext, "0")
        startPrice.text = originPriceText

        // QB matches against the exchange currency and other nations against the plain currency
        // code; the first non-null entry with that currency wins.
        val currencyCode = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) AppInitializer.sApplicationInfo.exchangeCurrencyCode else AppInitializer.sApplicationInfo.currencyCode
        var priceRangeInfo: SearchResultData.SearchDetailPriceRangeInfo? = null
        for (info in rangeInfoList) {
            if (info != null && currencyCode == info.currency) {
                priceRangeInfo = info
                break
            }
        }

        var priceList: List<Int>? = null
        // If no entry matches, the previous adapter, if any, is kept and the thumbs are not reset.
        if (priceRangeInfo != null) {
            rangeAdapter = SearchRangeAdapter(priceRangeInfo)
            priceSeekBar.setAdapter(rangeAdapter!!)
            priceList = priceRangeInfo.priceList
        }

        // Indices 5 and 10 are read, so labels and thumbs are only set when the list has more than
        // 10 entries.
        if (priceList != null && priceList.size > 10) {
            val price1 = rangeAdapter!!.getItem(5).toString() + ""
            val price2 = rangeAdapter!!.getItem(10).toString() + ""

            val priceText1 = PriceUtils.getPriceWithoutDecimalPoint(mContext, price1)
            val priceText2 = PriceUtils.getPriceWithoutDecimalPoint(mContext, price2)
            midPrice1.text = priceText1
            midPrice2.text = priceText2

            priceSeekBar.resetValue()

            if (!TextUtils.isEmpty(currentMinPrice)) {
                val minParam = QMathUtils.parseInt(currentMinPrice!!)
                // A negative price, or one not in the list, puts the min thumb at index 0.
                if (0 > minParam || !priceList.contains(minParam)) {
                    priceSeekBar.selectedMinValue = rangeAdapter!!.minRangeValue
                } else {
                    val minIdx = rangeAdapter!!.getIndexOf(minParam)
                    priceSeekBar.selectedMinValue = minIdx
                }
            } else {
                priceSeekBar.selectedMinValue = rangeAdapter!!.minRangeValue
            }

            if (!TextUtils.isEmpty(currentMaxPrice)) {
                val maxParam = QMathUtils.parseInt(currentMaxPrice!!)
                // The fallback is maxRangeValue, which equals the list size, one past the last
                // index; getItem returns -1 there, so a reported max is empty, meaning no upper
                // bound.
                if (0 > maxParam || !priceList.contains(maxParam)) {
                    priceSeekBar.selectedMaxValue = rangeAdapter!!.maxRangeValue
                } else {
                    val maxIdx = rangeAdapter!!.getIndexOf(maxParam)
                    priceSeekBar.selectedMaxValue = maxIdx
                }
            } else {
                priceSeekBar.selectedMaxValue = rangeAdapter!!.maxRangeValue
            }
        }

        // Re-syncs the cached indices with the bar so the next release compares against the
        // restored positions.
        currentMin = priceSeekBar.selectedMinValue
        currentMax = priceSeekBar.selectedMaxValue
    }

    /**
     * Maps seek bar positions to prices: the range runs from 0 to the list size, and each step
     * index is its own value.
     */
    inner class SearchRangeAdapter(priceInfo: SearchResultData.SearchDetailPriceRangeInfo?) : RangeSeekBar.RangeAdapter {
        private var mRangeData: MutableList<Int>? = null

        init {
            if (priceInfo != null && priceInfo.priceList != null) {
                mRangeData = priceInfo.priceList
                if (mRangeData != null && !mRangeData!!.isEmpty()) {
                    // Prepends 0 when the first price is not 0, so index 0 always means "from
                    // zero"; this changes the list held by priceInfo itself. An empty list is left
                    // as is.
                    if (mRangeData!![0] != 0) {
                        mRangeData!!.add(0, minRangeValue)
                    }
                }
            }
        }

        override fun getMinRangeValue(): Int = 0
        override fun getMaxRangeValue(): Int = mRangeData?.size ?: 0
        override fun hasRangeSteps(): Boolean = false
        override fun getRangeStepsCount(): Int = mRangeData?.size ?: 0
        override fun getRangeStep(stepIndex: Int): Int = stepIndex
        /**
         * An index at or past the end, such as the max thumb at the list size, gives -1.
         */
        fun getItem(i: Int): Int = if (i >= mRangeData!!.size) -1 else mRangeData!![i]
        /**
         * Returns -1 for an absent price; setPriceRange checks contains first.
         */
        fun getIndexOf(i: Int): Int = mRangeData!!.indexOf(i)
    }
}
