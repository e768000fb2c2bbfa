/*
 * Abstract RecyclerView header holder with a row of gender tabs and a ship-to label that opens a
 * nation picker dialog; subclasses receive the user's choices through onChangedGender and
 * onChangedShipTo. The constructor wires the click listeners, bind pushes the current gender,
 * ship-to code and nation list in, and enableTab can switch all of those listeners off.
 * selectedShipTo and shipToList are shared between bind and the dialogs, so before any bind with a
 * list the dialog receives an empty list.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ChangeShipToDealDialog
import net.sytador.common.views.ChangeShipToDialog

abstract class SelectTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context

    private val tabShipTo: TextView?
    private val tabGenderLayout: LinearLayout?
    private val tabGenders: ArrayList<TextView>

    private var shipToList: ArrayList<SideMenuDataList.SecondDepthData>
    private var selectedShipTo: String?

    private var enableTab: Boolean = false

    init {
        // Kept so the ship-to click handler can check whether the hosting context is
        // BestSellerActivity and pick the dialog type.
        this.context = itemView.context

        tabShipTo = itemView.findViewById<View>(R.id.select_tab_ship_to) as TextView
        tabGenderLayout = itemView.findViewById<View>(R.id.select_tab_gender) as LinearLayout
        tabGenders = ArrayList<TextView>()
        shipToList = ArrayList<SideMenuDataList.SecondDepthData>()
        selectedShipTo = AppUtils.getFirstShipToNation(itemView.context)

        enableTab = true

        val genderSubLayoutSize = tabGenderLayout.childCount
        // Only TextView children become tabs, each one's tag holding the gender code it stands
        // for; other children get no listener.
        for (i in 0 until genderSubLayoutSize) {
            val child = tabGenderLayout.getChildAt(i)
            if (child is TextView) {
                child.setOnClickListener { v ->
                    if (enableTab) {
                        // The highlight is updated before the subclass is told, so it follows the
                        // tap without waiting for a new bind.
                        setGender(child.tag.toString())
                        onChangedGender(child.tag.toString())
                    }
                }
                tabGenders.add(child)
            }
        }

        tabShipTo.text = selectedShipTo
        tabShipTo.setOnClickListener { v ->
            if (enableTab) {
                if (context is BestSellerActivity) {
                    val shipToDialog = ChangeShipToDialog(itemView.context, R.style.ChangeShipToDialog)
                    shipToDialog.setChangeListener(object : ChangeShipToDialog.ChangeShipToListener {
                        override fun onChangedShipTo(changedShipToCode: String) {
                            selectedShipTo = changedShipToCode
                            // The qualified call is needed because the listener interface declares
                            // its own onChangedShipTo; an unqualified call here would go to the
                            // listener method itself.
                            this@SelectTabViewHolder.onChangedShipTo(changedShipToCode)

                            // Both dialog paths take the same three steps: record the code, notify
                            // the subclass and save it as a cookie; the label text changes only
                            // through bind.
                            CommWebViewHolder.setUserRecentShipToCookie(changedShipToCode)
                        }
                    })
                    shipToDialog.setShipTo(selectedShipTo!!)
                    shipToDialog.setShipToList(shipToList)
                    shipToDialog.show()
                } else {
                    val shipToDialog = ChangeShipToDealDialog(itemView.context, R.style.ChangeShipToDialog)
                    shipToDialog.setChangeListener(object : ChangeShipToDealDialog.ChangeShipToDealListener {
                        override fun changedShipTo(changedShipToCode: String) {
                            selectedShipTo = changedShipToCode
                            onChangedShipTo(changedShipToCode)

                            CommWebViewHolder.setUserRecentShipToCookie(changedShipToCode)
                        }

                        override fun dismiss() {
                            shipToDialog.dismiss()
                        }
                    })
                    shipToDialog.setShipToList(selectedShipTo!!, shipToList)
                    shipToDialog.show()
                }
            }
        }
    }

    fun bind(gender: String, shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?, visibleGender: Boolean) {
        setGender(gender)

        if (visibleGender) {
            tabGenderLayout!!.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tab row's space in the layout.
            tabGenderLayout!!.visibility = View.INVISIBLE
        }

        selectedShipTo = shipTo
        // Any casing of "all" is stored and shown as "ALL", e.g. "All" becomes "ALL"; other codes
        // are kept as given.
        if ("all".equals(shipTo, true)) {
            selectedShipTo = "ALL"
        }

        tabShipTo!!.text = selectedShipTo
        // A null list keeps the previously bound list rather than clearing it.
        if (null != list) {
            shipToList = list
        }
    }

    fun bind(gender: String, shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        bind(gender, shipTo, list, true)
    }

    fun enableTab(enable: Boolean) {
        enableTab = enable
    }

    private fun setGender(gender: String) {
        val size = tabGenders.size
        // Each tab's tag is compared ignoring case, so exactly the matching tabs are selected; a
        // gender matching no tag leaves every tab unselected.
        for (i in 0 until size) {
            tabGenders[i].isSelected = tabGenders[i].tag.toString().equals(gender, ignoreCase = true)
        }
    }

    abstract fun onChangedGender(code: String)

    abstract fun onChangedShipTo(code: String)
}
