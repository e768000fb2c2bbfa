/*
 * Shows the chosen ship-to nation in a side-menu row, and a tap on the row opens a full-screen
 * ShipToDialog for choosing one. bindData keeps the list and looks for the preset ship-to nation
 * in it. If nothing matches, it picks a default and writes that default to the delivery-nation
 * preference. The dialog gets the same stored list, and when it closes inside
 * ShoppingMainActivity, bindData runs again so the label is worked out from the current preset.
 * getNationName turns a code into a display name from NationHashMap and falls back to the given
 * title. Subclasses supply drawerClose.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.shopping.sidemenu.view.ShipToDialog
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager

abstract class ShipToViewHolder(itemView: View) : SideViewHolder(itemView) {

    private val mContentsTextView = itemView.findViewById<TextView>(R.id.textView)

    private val dialog: ShipToDialog
    /**
     * Stays empty until bindData gets a non-empty list, so until then a tap on the row does
     * nothing.
     */
    private var mShipToList = ArrayList<SideMenuDataList.SecondDepthData>()

    init {
        dialog = ShipToDialog(itemView.context)
        mContentsTextView.setOnClickListener { showSelectDialog() }
    }

    abstract fun drawerClose()

    internal fun showSelectDialog() {
        if (mShipToList.size > 0) {
            dialog.bindData(mShipToList)
            // Each call replaces the dismiss listener, so only one listener is ever active on the
            // shared dialog.
            dialog.setOnDismissListener {
                if (itemView.context is ShoppingMainActivity) {
                    bindData(mShipToList)
                }
            }

            // Copying the current attributes first means only width and height change, so the
            // dialog fills the screen and keeps its other window settings.
            if (dialog.window != null && dialog.window!!.attributes != null) {
                val lp = WindowManager.LayoutParams()
                lp.copyFrom(dialog.window!!.attributes)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                dialog.window!!.attributes = lp
            }
            dialog.show()
        }
    }

    fun bindData(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        // A null or empty list returns at once and leaves the old list and label as they were.
        if (list == null || list.size == 0) {
            return
        }

        mShipToList = list
        var shipToName: String? = ""

        // ship to 국가 목록에서 최초 설정 셰 값 노출용.
        // depth 'ALL' 의 경우 국가코드가 없기 때문에 title 을 비교해주고 비교 대상 title 의 경우 미리 'ALL' 에 대한 다국어 처리가 필요.
        val presetShipToNation = AppUtils.getFirstShipToNation(itemView.context)
        for (data in mShipToList) {
            // The match ignores case, so a preset of "us" finds an entry whose nationCode is "US".
            if (presetShipToNation.equals(data.nationCode, true)) {
                shipToName = getNationName(data.nationCode, data.title)
                break
            } else if ("all".equals(presetShipToNation, true) && "all".equals(data.title, true) && TextUtils.isEmpty(data.nationCode)) {
                shipToName = getNationName(data.title, data.title)
                break
            }
        }

        // No entry matched the preset, so a default is shown and also saved as the delivery
        // nation.
        if (TextUtils.isEmpty(shipToName)) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // With QB among the target nations, the default is every nation, and the saved
                // delivery code is cleared to an empty string.
                shipToName = getNationName("all", "All Nations")
                PreferenceManager.getInstance(itemView.context).setDeliveryNationCd(itemView.context, "")
            } else {
                val serviceNationType = DefaultDataManager.getInstance(itemView.context).getServiceNationType(itemView.context)
                // The service nation type's string is used as both the lookup code and the
                // fallback name, and the same string is saved.
                shipToName = getNationName(serviceNationType.toString(), serviceNationType.toString())
                PreferenceManager.getInstance(itemView.context).setDeliveryNationCd(itemView.context, serviceNationType.toString())
            }
        }

        mContentsTextView.text = shipToName
    }

    private fun getNationName(code: String?, name: String?): String {
        var code = code
        var name = name
        // An empty or null code is looked up under "all", the same key used for the all-nations
        // entry.
        if (TextUtils.isEmpty(code)) {
            code = "all"
        }

        val nationName = NationHashMap.getInstance()[code]
        if (!TextUtils.isEmpty(nationName)) {
            name = nationName
        }

        // If no mapped name is found and the given name is null, this returns an empty string.
        return name ?: ""
    }
}
