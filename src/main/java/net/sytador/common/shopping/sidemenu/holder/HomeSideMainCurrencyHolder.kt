/*
 * Shows and changes the currency setting in the side menu. Tapping the currency text waits 250 ms
 * and then opens a currency selection dialog. When that dialog is dismissed, the row re-reads the
 * current values through setCurrencyData and notifies the hosting context through
 * SearchSideMenuListener.onChangedCurrency. The context must therefore implement that interface,
 * or the cast fails on dismissal.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.SettingCurrencySelectDialog

abstract class HomeSideMainCurrencyHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val mCurrency: TextView
    private val mContext: Context = itemView.context

    init {
        mCurrency = itemView.findViewById(R.id.side_currency)
        // Replaces whatever layout params inflation gave, forcing full width and wrapped height.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mCurrency.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemView.postDelayed({
                    val selectCurrencyDialog = SettingCurrencySelectDialog(mContext)
                    selectCurrencyDialog.show()
                    // The listener runs on every dismissal, so the row and the host refresh even
                    // if no new currency was picked.
                    selectCurrencyDialog.setOnDismissListener { _ ->
                        setCurrencyData()
                        (mContext as SearchSideMenuListener).onChangedCurrency()
                    }
                }, 250L)
            }
        })
    }

    /**
     * When the QB nation is targeted the exchange code and symbol are used, otherwise the base
     * ones. Example: code "USD" with currency "$" shows "USD ($)".
     */
    fun setCurrencyData() {
        val currencyCode = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppInitializer.sApplicationInfo.exchangeCurrencyCode
        } else {
            AppInitializer.sApplicationInfo.currencyCode
        }

        val strCurrency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            AppInitializer.sApplicationInfo.exchangeCurrency
        else
            AppInitializer.sApplicationInfo.currency

        // An empty code leaves the previous text unchanged.
        if (!TextUtils.isEmpty(currencyCode)) {
            mCurrency.text = String.format("%s (%s)", currencyCode, strCurrency)
        }
    }

    abstract fun drawerClose()
}
