/*
 * Shows a bottom-anchored dialog that lists ship-to nations in a RecyclerView, highlights the row
 * whose code matches the current selection and reports taps to a listener. The dialog holds the
 * selected code. Its inner adapter reads that code while binding rows, and its inner view holders
 * write it on click, so both share one value without passing it around. Callers should set the
 * selection with setShipTo before passing the list to setShipToList, because only setShipToList
 * rebinds the rows and scrolls to the selection. A tap updates the selection and notifies the
 * listener, but it does not redraw the rows or close the dialog.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType

class ChangeShipToDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private var mAdapter: ChangeShipToAdapter
    /**
     * Selected nation code, compared with each row's code ignoring case. It starts as the first
     * ship-to nation from AppUtils and changes through setShipTo or a row tap.
     */
    private var mSelectedShipTo: String? = null
    private var mListener: ChangeShipToListener? = null

    private val mRecyclerView: RecyclerView

    init {
        mAdapter = ChangeShipToAdapter()
        mSelectedShipTo = AppUtils.getFirstShipToNation(context)

        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.view_change_ship_to_dialog)
        setCanceledOnTouchOutside(true)
        mRecyclerView = findViewById(R.id.change_ship_to_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The RecyclerView's own size does not depend on its contents, so item changes do not
        // force it to lay itself out again.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter

        findViewById<TextView>(R.id.change_ship_to_close).setOnClickListener { dismiss() }
    }

    fun setShipTo(shipTo: String) {
        mSelectedShipTo = shipTo
    }

    /**
     * A null list keeps the previous rows, but the rows are still rebound and the list is still
     * scrolled to the selection.
     */
    fun setShipToList(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(mAdapter.getSelectedPosition())
    }

    fun setChangeListener(listener: ChangeShipToListener) {
        mListener = listener
    }


    inner class ChangeShipToAdapter : RecyclerView.Adapter<ShipToViewHolder>() {
        private var mShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipToViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_change_ship_to, parent, false)
            return ShipToViewHolder(view)
        }

        override fun getItemCount(): Int = mShipToList.size

        override fun onBindViewHolder(holder: ShipToViewHolder, position: Int) {
            var nationCode = mShipToList[position].nationCode

            // 'All' 이 nationCode 비어 있어서, 예외처리 합니다.
            if (TextUtils.isEmpty(nationCode)) {
                // A row with an empty code and a title of ALL, in any letter case, gets the code
                // ALL. It can then be compared, looked up and sent to the listener like every
                // other row.
                if (mShipToList[position].title.equals("ALL", true)) nationCode = "ALL"
            }

            if (mSelectedShipTo.equals(nationCode, true)) {
                // The highlight color for the selected row depends on whether the QB target nation
                // is active.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    holder.setTitleColor("#7240d5")
                } else {
                    holder.setTitleColor("#ff3f47")
                }
                holder.setCheckBoxVisible(true)
            } else {
                holder.setTitleColor("#525252")
                holder.setCheckBoxVisible(false)
            }

            val title = mShipToList[position].title
            holder.setTitle(nationCode, title)
            holder.setItemCode(nationCode)
        }

        fun setData(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
            if (list != null) {
                mShipToList = list
            }
        }

        /**
         * Returns the index of the first row whose raw nationCode equals the selection ignoring
         * case, or 0 when no row matches or the list is empty. For example, selection ab against
         * codes [cd, AB, ab] gives 1.
         */
        fun getSelectedPosition(): Int {
            for (i in 0 until mShipToList.size) {
                val data = mShipToList[i]
                if (mSelectedShipTo.equals(data.nationCode, true)) return i
            }
            return 0
        }
    }

    inner class ShipToViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitle: TextView = itemView.findViewById(R.id.change_ship_to_item_title)
        private val mCheckBox: ImageView = itemView.findViewById(R.id.change_ship_to_check_view)

        /**
         * Code of the row this holder is bound to. The adapter rewrites it on every bind, so a
         * recycled holder always sends the code of its current row.
         */
        var mItemCode: String = ""

        init {
            // Selecting an item makes it the current ship-to nation and notifies the listener
            mTitle.setOnClickListener {
                // Only the stored selection changes here. The rows keep their old highlight until
                // the adapter rebinds them.
                mSelectedShipTo = mItemCode
                mListener?.onChangedShipTo(mItemCode)
            }
        }

        fun setTitle(code: String, title: String) {
            // A non-empty title from the nation map takes precedence over the row's own title. An
            // empty or missing entry falls back to the row title.
            val nationTitle = NationHashMap.getInstance()[code]
            val titleString: String?

            if (!TextUtils.isEmpty(nationTitle)) {
                titleString = nationTitle
            } else {
                titleString = title
            }
            mTitle.text = titleString
        }

        fun setTitleColor(color: String) {
            mTitle.setTextColor(Color.parseColor(color))
        }

        fun setCheckBoxVisible(visible: Boolean) {
            if (visible) {
                mCheckBox.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned
                // across rows.
                mCheckBox.visibility = View.INVISIBLE
            }
        }

        fun setItemCode(code: String) {
            mItemCode = code
        }
    }

    interface ChangeShipToListener {
        fun onChangedShipTo(code: String)
    }
}
