/*
 * Shows a list of second-depth side-menu entries as a two-column grid of text cells inside one
 * side-menu row, and hides that row when the list is empty. bindData stores the list, which the
 * inner adapter reads directly, then builds the adapter once or tells it to redraw. Tapping a cell
 * calls the subclass's drawerClose and, 250 ms later, calls startWebActivity with the cell's
 * action. startActivity offers the same close-then-delay flow for launching an activity class.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.itemdecoration.GridItemDecoration

abstract class HomeSideMainDealQuubeHolder(itemView: View, private val mCurrentUrl: String, viewType: Int)
    : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>?>(itemView) {

    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.side_deal_grid)
    private var mAdapter: SideAdapter? = null

    /**
     * Replaced by reference in bindData. SideAdapter reads this field on every call, so it always
     * works on the latest bound list.
     */
    private var dataList = ArrayList<SecondDepthData>()
    private val mRootLayout: RelativeLayout = itemView.findViewById(R.id.side_deal_root)
    private var contentsName: String

    init {
        // The language resource group depends on the view type
        contentsName = when (viewType) {
            HomeSideMenuAdapter.DEAL_VIEW -> "ContentsHomeSideMenuButton2"
            HomeSideMenuAdapter.DEAL2_VIEW -> "ContentsHomeSideMenuButton3"
            else -> "ContentsHomeSideMenuButton2"
        }

        // The column count of 2 here must match the even-count padding in getItemCount.
        mRecyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun bindData(data: ArrayList<SecondDepthData>?) {
        // A null list returns at once and leaves the previous content and visibility unchanged.
        if (data == null) return

        dataList = data
        if (dataList.size > 0) {
            mRootLayout.visibility = View.VISIBLE
            // The first non-empty bind adds the one-pixel-dip decoration and the adapter together.
            // Later binds only notify, so decorations are never stacked.
            if (mAdapter == null) {
                mAdapter = SideAdapter()
                mRecyclerView.addItemDecoration(GridItemDecoration(AppUtils.dipToPx(context, 1f)))
                mRecyclerView.adapter = mAdapter
            } else mAdapter?.notifyDataSetChanged()
        } else {
            // A later non-empty bind makes the row visible again but does not restore this
            // padding.
            mRootLayout.setPadding(0, 0, 0, 0)
            mRootLayout.visibility = View.GONE
        }
    }

    abstract fun drawerClose()

    fun startActivity(activity: Class<*>, currentUrl: String?) {
        drawerClose()

        // If the target class name equals the current URL, nothing is launched, though the drawer
        // has already been closed.
        if (currentUrl != null && activity.name == currentUrl) return

        // The 250 ms delay gives the drawer time to start closing before the new screen opens.
        itemView.postDelayed({
            // Tracking data is reset with empty values before each launch.
            PreferenceManager.getInstance(context).setTrackingData("", "")
            val i = Intent(itemView.context, activity)
            itemView.context.startActivity(i)
        }, 250L)
    }

    private inner class SideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.side_deal_viewholder, parent, false)
            return DealViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            // The padding cell gets neither text nor action here.
            if (viewType == ITEM_NORMAL) {
                val viewHolder: DealViewHolder = holder as DealViewHolder
                viewHolder.textView.text = LanguageDataHelper.getInstance().getContentsMultiLangRes(contentsName, "" + dataList[position].seqNo, dataList[position].title)
                // A null action is stored as an empty string.
                viewHolder.action = dataList[position].action ?: ""
            }
        }

        // An odd item count is padded with one empty cell to fill the two-column grid
        override fun getItemCount(): Int {
            return if (dataList.size % 2 == 0) dataList.size else dataList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // For example, with 3 entries the count is 4, and position 3 is the padding cell.
            return if (position >= dataList.size) ITEM_EMPTY else ITEM_NORMAL
        }
    }

    private inner class DealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.side_deal_title)
        var action: String = ""

        init {
            // The listener is set once per holder. It reads action when the click happens, so
            // rebinding the holder changes the target.
            textView.setOnClickListener {
                drawerClose()
                itemView.postDelayed({ startWebActivity(action, mCurrentUrl, true) }, 250L)
            }
        }
    }

    companion object {
        /**
         * These constants only mark the padding cell. onCreateViewHolder inflates the same layout
         * for both types.
         */
        private const val ITEM_EMPTY = 0
        private const val ITEM_NORMAL = 1
    }
}
