/*
 * Lists currencies on a settings layer and tracks one selected currency as a code plus a name. At
 * construction, or on initialize or update, the selection comes either from the caller or from
 * AppInitializer.sApplicationInfo; when the QB target nation is active, the app's exchange
 * currency is used instead. Rows come from a GroupDataList: each item's title acts as the code and
 * its unitCode as the name, and the radio is on when the title equals selectedCurrencyCode. A tap
 * moves the selection and tells the listener. saveData persists the choice through PriceUtils and,
 * for QB, also passes it to CommWebViewHolder.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType

class TotalSettingCurrencyAdapter : BaseSettingAdapter<GroupDataList.GroupDataItem> {
    var selectedCurrencyCode: String? = null
    var selectedCurrency: String? = null
    /**
     * These hold drawable resource ids chosen in the constructors from the package style.
     * onBindViewHolder uses them to draw each row's radio.
     */
    private var radioOn = 0
    private var radioOff = 0

    constructor(context: Context, type: LayerType) : super(context, type) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
        // Passing nulls makes init fall back to the application's stored currency.
        init(null, null)
    }

    constructor(context: Context, type: LayerType, currencyCode: String?, currency: String?) : super(context, type) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
        init(currencyCode, currency)
    }

    // without an explicit currency the app's current (or exchange, for QB) currency is used
    private fun init(currencyCode: String?, currency: String?) {
        // Both values must be non-null to be used. If only one is given, both come from
        // sApplicationInfo instead.
        if (currencyCode != null && currency != null) {
            selectedCurrencyCode = currencyCode
            selectedCurrency = currency
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val applicationInfo = AppInitializer.sApplicationInfo
            selectedCurrencyCode = applicationInfo.exchangeCurrencyCode
            selectedCurrency = applicationInfo.exchangeCurrency
        } else {
            val applicationInfo = AppInitializer.sApplicationInfo
            selectedCurrencyCode = applicationInfo.currencyCode
            selectedCurrency = applicationInfo.currency
        }
    }

    /**
     * Only replaces the list. The caller must notify the adapter to redraw the rows.
     */
    fun bind(list: GroupDataList?) {
        mList = list
    }

    /**
     * A null for either argument resets the selection to the application default, just as
     * initialize does. Neither call redraws the rows.
     */
    fun update(currencyCode: String?, currency: String?) {
        init(currencyCode, currency)
    }

    fun initialize() {
        init(null, null)
    }

    /**
     * Formats the selection as "code (name)". With code "ABC" and name "xyz" this gives "ABC
     * (xyz)", and it gives "" when the code is null or empty.
     */
    public override fun getSelectedItem(): String {
        return getCurrentCurrency(selectedCurrencyCode, selectedCurrency)
    }

    private fun getCurrentCurrency(item: GroupDataList.GroupDataItem): String {
        val currency = item.title
        val unitCode = item.unitCode
        // A row with an empty title shows blank text even when unitCode is set.
        return if (!TextUtils.isEmpty(currency)) {
            String.format("%s (%s)", currency, unitCode)
        } else {
            ""
        }
    }

    private fun getCurrentCurrency(currencyCode: String?, currency: String?): String {
        return if (!TextUtils.isEmpty(currencyCode)) {
            String.format("%s (%s)", currencyCode, currency)
        } else {
            ""
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder
        // Assumes mList is a GroupDataList, as bind sets it.
        val item = (mList as GroupDataList)[position]
        viewHolder.mTitle.text = getCurrentCurrency(item)

        // The title must match exactly here, while getPosition ignores case. So with "abc"
        // selected and a title of "ABC", getPosition finds the row but its radio shows off.
        if (TextUtils.isEmpty(selectedCurrencyCode) || selectedCurrencyCode != item.title) {
            viewHolder.mRadioIcon.setImageResource(radioOff)
        } else {
            viewHolder.mRadioIcon.setImageResource(radioOn)
        }
    }

    /**
     * Returns the index of the first title that equals the code, ignoring case. For titles [X, Y,
     * Z] and code "y" it returns 1. It returns -1 when nothing matches or mList is null.
     */
    fun getPosition(currencyCode: String?): Int {
        if (mList != null) {
            var pos = 0
            for (item in mList!!) {
                if (item.title.equals(currencyCode, ignoreCase = true)) {
                    return pos
                }
                pos++
            }
        }
        return -1
    }

    override fun saveData() {
        // Saves whatever is selected now, whether it came from a tap or from init. QB writes the
        // exchange currency and notifies the web layer, while other nations write the main
        // currency.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            PriceUtils.changeExchangeCurrencyInfo(mContext, CurrencyDataHelper.getInstance(), selectedCurrencyCode, selectedCurrency)
            CommWebViewHolder.executeChangeCurrencyQube(selectedCurrencyCode)
        } else {
            PriceUtils.changeCurrencyInfo(mContext, CurrencyDataHelper.getInstance(), selectedCurrencyCode, selectedCurrency)
        }
    }

    override fun onClick(position: Int) {
        // A negative position, such as the -1 that getPosition returns when nothing matches, is
        // ignored.
        if (mList != null && mList!!.size > 0 && position > -1) {
            val item = (mList as GroupDataList)[position]
            selectedCurrency = item.unitCode
            selectedCurrencyCode = item.title

            // Redrawing moves the radio to the tapped row. The listener then gets the same "title
            // (unitCode)" text that the row shows.
            notifyDataSetChanged()
            if (mListener != null) {
                mListener!!.onItemChanged(getCurrentCurrency(item))
            }
        }
    }
}
