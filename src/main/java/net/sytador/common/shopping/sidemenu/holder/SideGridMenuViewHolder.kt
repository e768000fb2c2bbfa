/*
 * Shows side-menu links as a two-column grid inside a nested RecyclerView. bind passes the list to
 * the inner adapter. Each cell shows a localized title, and a tap closes the drawer through
 * listener and then opens the cell's link after a short delay. The adapter and its holders are
 * inner classes so their click handlers can reach listener.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.itemdecoration.GridDividerDecoration

class SideGridMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Can stay null, and then a tap still opens the link without closing the drawer.
     */
    var listener: HomeSideMenuAdapter.DrawerCloseListener? = null

    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.side_grid_menu_view)
    private val adapter: GridMenuAdapter

    init {
        recyclerView.layoutManager = GridLayoutManager(itemView.context, 2)
        recyclerView.addItemDecoration(GridDividerDecoration(1, 1))
        adapter = GridMenuAdapter()
        recyclerView.adapter = adapter
    }

    fun bind(menuList: ArrayList<SideMenuDataList.SecondDepthData>?) {
        // A null list leaves the grid showing the data it already had.
        if (menuList != null)
            adapter.setData(menuList)
    }

    fun setDrawerCloseListener(listener: HomeSideMenuAdapter.DrawerCloseListener) {
        this.listener = listener
    }

    private inner class GridMenuAdapter : RecyclerView.Adapter<GridMenuViewHolder>() {
        private var menuList = ArrayList<SideMenuDataList.SecondDepthData>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridMenuViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_side_grid_menu_item, parent, false)

            return GridMenuViewHolder(view)
        }

        override fun onBindViewHolder(holder: GridMenuViewHolder, position: Int) {
            // The padding cell at position == size is inflated but never bound. For example, 3
            // items give a count of 4, and position 3 stays blank.
            if (getItemViewType(position) == VIEW_TYPE_MENU) {
                holder.bind(menuList[position])
            }
        }

        // An odd count gets one empty cell so the two-column grid is filled
        override fun getItemCount(): Int {
            if (menuList.size % 2 == 0) {
                return menuList.size
            } else {
                return menuList.size + 1
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == menuList.size) VIEW_TYPE_EMPTY else VIEW_TYPE_MENU
        }

        fun setData(data: ArrayList<SideMenuDataList.SecondDepthData>) {
            // The caller's list is kept, not copied, so later changes to it show up at the next
            // notify.
            menuList = data

            notifyDataSetChanged()
        }
    }

    inner class GridMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.side_grid_menu_title)

        var link = ""

        init {
            itemView.setOnClickListener {
                // An entry with an empty action is not clickable in effect.
                if (!TextUtils.isEmpty(link)) {
                    listener?.close()
                    // The link opens 250 ms after the drawer is told to close. Handler() posts to
                    // the looper of the thread that handles the click.
                    Handler().postDelayed({
                        AppUtils.startActivityWithUrl(itemView.context, link)
                    }, 250)
                }
            }
        }

        fun bind(data: SideMenuDataList.SecondDepthData) {
            // The title comes from the multi-language table under the "ContentsHomeSideMenuShare"
            // key group, using the item's seqNo, and the raw title is passed along with it.
            title.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuShare", data.seqNo.toString(), data.title)
            // link is reassigned on every bind, so a recycled holder never keeps an earlier item's
            // link.
            link = data.action
        }
    }

    companion object {
        const val VIEW_TYPE_MENU = 0
        const val VIEW_TYPE_EMPTY = 1
    }
}
