/*
 * Shows special shop groups as tabs over a two-row horizontal grid that shares one adapter.
 * bindData builds a tab for each non-null group and uses the group's list index as the tab id.
 * Selecting a tab highlights it, loads that group into the adapter, and restores its saved scroll
 * state or scrolls to the start. Unselecting a tab grays it and saves its scroll state in
 * tabPointMap.
 */
package net.sytador.common.shopping.main.holders

import android.graphics.Color
import android.graphics.Rect
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import net.sytador.common.databinding.LayoutSpecialShopsBinding
import net.sytador.common.jsonentity.SpecialShopItem
import net.sytador.common.shopping.main.holders.adapter.SpecialShopsItemAdapter
import net.sytador.common.utils.AppUtils

class SpecialShopsViewHolder(private val viewBinding: LayoutSpecialShopsBinding) : RecyclerView.ViewHolder(viewBinding.root) {

    var itemList: List<SpecialShopItem>? = null
    val adapter: SpecialShopsItemAdapter = SpecialShopsItemAdapter(itemView.context)

    // Saved scroll state of the list per tab
    val tabPointMap: HashMap<TabLayout.Tab, Parcelable?> = HashMap()


    init {
        // Two rows scrolling horizontally, so positions 0 and 1 form the first column and the last
        // column holds the last two positions, or only the last one when the count is odd.
        viewBinding.recyclerView.layoutManager = GridLayoutManager(viewBinding.root.context, 2, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val adapter = parent.adapter ?: return

                val itemHorizontalPadding = AppUtils.dipToPx(viewBinding.root.context, 4f)
                val maxHorizontalMargin = AppUtils.dipToPx(viewBinding.root.context, 20f)
                val itemVerticalPadding = AppUtils.dipToPx(viewBinding.root.context, 13f)

                val currentItemPosition = parent.getChildLayoutPosition(view)
                val itemCount = adapter.itemCount

                // For 5 items the columns are (0,1), (2,3), (4): 0 and 1 get the 20dp left margin,
                // 4 gets the 20dp right margin, and 3 falls to the else branch because the count
                // is odd; for 6 items, 4 and 5 both get the right margin.
                when {
                    currentItemPosition == 0 || currentItemPosition == 1 -> {
                        outRect.left = maxHorizontalMargin
                        outRect.right = itemHorizontalPadding
                    }
                    currentItemPosition == itemCount - 1 -> {
                        outRect.left = itemHorizontalPadding
                        outRect.right = maxHorizontalMargin
                    }
                    currentItemPosition == itemCount - 2 && itemCount % 2 == 0 -> {
                        outRect.left = itemHorizontalPadding
                        outRect.right = maxHorizontalMargin
                    }
                    else -> {
                        outRect.left = itemHorizontalPadding
                        outRect.right = itemHorizontalPadding
                    }
                }

                outRect.top = itemVerticalPadding
            }
        })

        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null || itemList == null) return
                if (itemList!![tab.id] == null) return

                // The cast relies on createTab having set a TextView as the custom view.
                val tabText: TextView = tab.customView as TextView
                tabText.setTextColor(Color.parseColor("#fd3948"))

                // Data is swapped and fully refreshed before the saved state is restored, so the
                // restored position applies to this tab's items.
                adapter.bindData(itemList!![tab.id].itemList)
                adapter.notifyDataSetChanged()

                // States are keyed by Tab object; tabs rebuilt in bindData are new objects, so
                // they start at position 0.
                val state: Parcelable? = tabPointMap[tab]

                if (state != null) {
                    (viewBinding.recyclerView.layoutManager as GridLayoutManager).onRestoreInstanceState(state)
                } else {
                    viewBinding.recyclerView.scrollToPosition(0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) return
                val tabText: TextView = tab.customView as TextView
                tabText.setTextColor(Color.parseColor("#888888"))
                // TabLayout reports the outgoing tab as unselected before the new one is selected,
                // so this captures the old group's scroll position.
                tabPointMap[tab] = (viewBinding.recyclerView.layoutManager as GridLayoutManager).onSaveInstanceState()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })


        viewBinding.recyclerView.adapter = adapter
    }

    fun bindData(list: List<SpecialShopItem>?) {
        // Lists compare with equals, so passing the same or an equal list keeps the current tabs
        // and their saved positions.
        if (itemList == list) return

        tabPointMap.clear()

        // itemList is set before tabs are added because adding the first tab to an empty TabLayout
        // selects it, and onTabSelected reads itemList.
        itemList = list

        itemList?.let {
            viewBinding.tabLayout.removeAllTabs()
            for (item: SpecialShopItem? in it) {
                if (item == null) continue
                // indexOf uses equals, so equal groups all get the index of the first one, and
                // null entries are skipped without shifting later ids.
                viewBinding.tabLayout.addTab(createTab(item.title, itemList!!.indexOf(item)))
            }
        }
    }

    private fun createTab(title: String?, id: Int): TabLayout.Tab {
        val tab = viewBinding.tabLayout.newTab()
        tab.setCustomView(TextView(itemView.context).also {
            it.maxLines = 1
            it.isSingleLine = true
            it.setTextColor(Color.parseColor("#888888"))
            it.text = title
        })
        tab.text = title
        tab.id = id

        val view: TabLayout.TabView = tab.view
        view.tab

        return tab
    }
}
