/*
 * Shows a dialog anchored to the bottom of the window that lists ship-to destinations in a
 * RecyclerView backed by ChangeShipToSelectorAdapter. setShipToList marks the current selection,
 * then fetches recently used ship-to values through CommWebViewHolder and only then fills the
 * adapter and scrolls to the selected row. The ChangeShipToDealListener given to setChangeListener
 * is handed straight to the adapter.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.adapter.ChangeShipToSelectorAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder

class ChangeShipToDealDialog(context: Context, theme: Int) : Dialog(context, theme) {
    private val mRecyclerView: RecyclerView
    /**
     * Property initialisers and init blocks run in declaration order, so the adapter already
     * exists when the init block attaches it.
     */
    private var mAdapter = ChangeShipToSelectorAdapter(context)

    init {
        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.view_change_ship_to_dialog)
        setCanceledOnTouchOutside(true)

        mRecyclerView = findViewById(R.id.change_ship_to_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter

        findViewById<TextView>(R.id.change_ship_to_close).setOnClickListener { dismiss() }
    }

    fun setShipToList(selectedShipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>) {
        mAdapter.setSelectedShipTo(selectedShipTo)

        // The adapter is filled only inside this callback; until it fires, the list shows whatever
        // it held before.
        CommWebViewHolder.getUserRecentShipToCookie(object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(data: String) {
                // The comma-separated value becomes an array, e.g. "a,b" gives ["a","b"], and an
                // empty string gives one empty element.
                val arrCookie = data.split(",").toTypedArray()
                mAdapter.setData(list, arrCookie)
                mAdapter.notifyDataSetChanged()
                // Scrolling comes after notifyDataSetChanged so the position refers to the new
                // data.
                mRecyclerView.scrollToPosition(mAdapter.getSelectedPosition())
            }
        }, selectedShipTo)
    }

    fun setChangeListener(listener: ChangeShipToDealListener) {
        mAdapter.setListener(listener)
    }


    interface ChangeShipToDealListener {
        fun changedShipTo(code: String)
        fun dismiss()
    }
}
