/*
 * Shows a two-column currency grid in a dialog and, on save, applies the chosen currency through
 * PriceUtils and sends its code to CommWebViewHolder. The current choice lives in two dialog
 * fields. They are seeded from application info: the exchange currency when QB is a target nation,
 * otherwise the regular currency. The inner adapter reads these fields to mark the checked row and
 * overwrites them on each tap. If CurrencyDataHelper has no list yet, the adapter is attached only
 * after its load listener fires.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.view_currency_select.view.*
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

class SettingCurrencySelectDialog(mContext: Context) : Dialog(mContext) {
    private val currencyDataHelper: CurrencyDataHelper = CurrencyDataHelper.getInstance()
    /**
     * Holds the selected currency code. The adapter compares it with each item's title, and the
     * save button passes it on; it stays empty until init fills it.
     */
    private var mSelectedCurrencyCode: String = ""
    private var mSelectedCurrencyUnit: String = ""

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = LayoutInflater.from(mContext).inflate(R.layout.view_currency_select, null, true)
        // The QB branch here must stay in step with the one in the save handler, so that the same
        // pair of fields is both read and written.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mSelectedCurrencyCode = AppInitializer.sApplicationInfo.exchangeCurrencyCode
            mSelectedCurrencyUnit = AppInitializer.sApplicationInfo.exchangeCurrency
        } else {
            mSelectedCurrencyCode = AppInitializer.sApplicationInfo.currencyCode
            mSelectedCurrencyUnit = AppInitializer.sApplicationInfo.currency
        }
        contentView.currency_recycler_view.layoutManager = GridLayoutManager(context, 2)
        contentView.currency_recycler_view.addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15f)))

        setContentView(contentView)

        // With an empty code the label keeps its layout text; otherwise a code "USD" with unit "$"
        // would show as "USD ($)".
        if (!TextUtils.isEmpty(mSelectedCurrencyCode)) {
            contentView.currency_selected_text.text = String.format("%s (%s)", mSelectedCurrencyCode, mSelectedCurrencyUnit)
        }

        val mAdapter = LanguageAdapter(context)
        // The listener only rewrites the label. The selection fields themselves are changed in the
        // adapter's onClick before this runs.
        mAdapter.setListener(object : ExpandSettingView.ItemChangeListener {
            override fun onItemChanged(title: String) {
                contentView.currency_selected_text.text = title
            }
        })

        contentView.btn_currency_close.setOnClickListener {
            dismiss()
        }

        // Save applies whatever the fields hold at press time, so pressing it without tapping a
        // row re-applies the initial currency.
        contentView.btn_currency_save.setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                PriceUtils.changeExchangeCurrencyInfo(context, currencyDataHelper, mSelectedCurrencyCode, mSelectedCurrencyUnit)
                CommWebViewHolder.executeChangeCurrencyQube(mSelectedCurrencyCode)
            } else {
                PriceUtils.changeCurrencyInfo(context, currencyDataHelper, mSelectedCurrencyCode, mSelectedCurrencyUnit)
                CommWebViewHolder.executeChangeCurrency(mSelectedCurrencyCode)
            }
            dismiss()
        }

        if (currencyDataHelper.currencyList != null) {
            val data = currencyDataHelper.currencyList
            mAdapter.bindData(data)
            contentView.currency_recycler_view.adapter = mAdapter
        } else {
            // the currency list is not loaded yet, so bind it once loading finishes
            currencyDataHelper.setContentsLoadListener(object : CurrencyDataHelper.ContentsLoadListener {
                override fun onContentsLoaded() {
                    val data = currencyDataHelper.currencyList
                    mAdapter.bindData(data)
                    contentView.currency_recycler_view.adapter = mAdapter
                }
            })
        }

        setContentView(contentView)
    }

    override fun show() {
        // For any other nation super.show() is never reached, so calling show() leaves the dialog
        // hidden.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB, ServiceNationType.IN)) {
            super.show()
        }
    }

    private inner class LanguageAdapter internal constructor(context: Context) : BaseSettingAdapter<GroupDataList.GroupDataItem>(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER) {

        /**
         * Returns an empty string; the checked row is decided from the dialog's selection fields
         * instead.
         */
        override fun getSelectedItem(): String
            = ""

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder
            // Casts mList to GroupDataList, so bindData must have run before any row is bound.
            val item = (mList as GroupDataList)[position]
            val title = String.format("%s (%s)", item.title, item.unitCode)
            itemHolder.mTitle.text = title
            itemHolder.mTitle.tag = item.unitCode
            // Matches the selected code against item.title, not unitCode, because onClick stores
            // the title as the code; the view tag keeps unitCode.
            if (mSelectedCurrencyCode == item.title) {
                // The radio drawables depend on the package style. The text turns theme_color when
                // selected and #333333 otherwise.
                val resId = if (AppUtils.isQStyleInPackage(mContext)) R.drawable.radio_on else R.drawable.m_layer_radio_on
                itemHolder.mRadioIcon.setImageResource(resId)
                itemHolder.mTitle.setTextColor(this@SettingCurrencySelectDialog.context.resources.getColor(R.color.theme_color))
            } else {
                val resId = if (AppUtils.isQStyleInPackage(mContext)) R.drawable.radio_off else R.drawable.m_layer_radio_off
                itemHolder.mRadioIcon.setImageResource(resId)
                itemHolder.mTitle.setTextColor(Color.parseColor("#333333"))
            }
        }

        fun bindData(list: GroupDataList) {
            this.mList = list
        }

        /**
         * Stores the tapped item's title as the code and its unitCode as the unit. It then rebinds
         * every row so only the new one shows as checked, and passes the "title (unit)" text to
         * the listener.
         */
        override fun onClick(position: Int) {
            val item = mList!![position] as GroupDataList.GroupDataItem

            mSelectedCurrencyCode = item.title
            mSelectedCurrencyUnit = item.unitCode

            notifyDataSetChanged()

            if (mListener != null) {
                val title = String.format("%s (%s)", item.title, item.unitCode)
                mListener!!.onItemChanged(title)
            }
        }
    }
}
