/*
 * Shows a two-column grid of nation choices for a settings row and marks the current one with a
 * radio icon. The concrete subclass owns the selection through selectedCode, selectedName and
 * changeSelectedNation, and the inner adapter reads and updates it only through those members.
 * bindData picks the list to show: the main list when given, otherwise the entire list. Every
 * display and selection check goes through getNationName, which turns a code into a name using
 * NationHashMap, entireDataList and an "all" fallback.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

abstract class TotalSettingShipToViewHolder(itemView: View, type: BaseSettingAdapter.LayerType) : RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context

    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.setting_ship_to_recycler_view)
    private val mAdapter = ShipToItemAdapter(context, type)

    private var mainDataList = ArrayList<SideMenuDataList.SecondDepthData>()
    /**
     * Kept even while the main list is shown, because getNationName searches it for titles and to
     * check codes.
     */
    private var entireDataList = ArrayList<SideMenuDataList.SecondDepthData>()
    /**
     * Set by the adapter's bind, so it is the list actually on screen; bindData compares it by
     * reference.
     */
    private var shownDataList: ArrayList<SideMenuDataList.SecondDepthData>? = null

    init {
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15F)))
        mRecyclerView.adapter = mAdapter
    }


    abstract val selectedCode: String

    abstract val selectedName: String

    abstract fun changeSelectedNation(code: String, name: String)


    fun bindData(mainData: ArrayList<SideMenuDataList.SecondDepthData>?, entireData: ArrayList<SideMenuDataList.SecondDepthData>) {
        if (mainData == null) {
            // Skips only when this same entire-list instance is already shown; a new object with
            // equal contents still rebinds, and a shown main list forces a switch.
            if (entireDataList.isNotEmpty() && entireDataList === entireData && shownDataList === entireData) {
                return
            }
            entireDataList = entireData
            mAdapter.bind(entireData)
        } else {
            // A repeated main-list instance is not rebound; otherwise the full list is replaced
            // too, so name lookups use the latest data.
            if (mainDataList.isNotEmpty() && mainDataList === mainData) {
                return
            }
            mainDataList = mainData
            entireDataList = entireData
            mAdapter.bind(mainData)
        }
    }


    fun setListener(listener: ExpandSettingView.ItemChangeListener) {
        mAdapter.setListener(listener)
    }


    val selectedNationName: String
        get() = mAdapter.getSelectedItem()


    val adapter: ShipToItemAdapter
        get() = mAdapter


    inner class ShipToItemAdapter(context: Context, type: BaseSettingAdapter.LayerType) : BaseSettingAdapter<SideMenuDataList.SecondDepthData>(context, type) {
        private val ALL_NATIONS = "all"

        override fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>) {
            mList = (list ?: ArrayList())
            shownDataList = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            mList ?: return
            val itemHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder
            val data = mList!![position]

            itemHolder.mTitle.text = getNationName(data.nationCode, data.title)

            if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                // Items are matched by resolved name, not code: an empty selectedCode and an item
                // coded "all" both resolve to the map's "all" name and match.
                if (getNationName(selectedCode, selectedName) == getNationName(data.nationCode, data.title)) {
                    itemHolder.mRadioIcon.setImageResource(R.drawable.radio_on)
                } else {
                    itemHolder.mRadioIcon.setImageResource(R.drawable.radio_off)
                }
            } else {
                if (getNationName(selectedCode, selectedName) == getNationName(data.nationCode, data.title)) {
                    itemHolder.mRadioIcon.setImageResource(R.drawable.m_layer_radio_on)
                } else {
                    itemHolder.mRadioIcon.setImageResource(R.drawable.m_layer_radio_off)
                }
            }
        }

        override fun onClick(position: Int) {
            val data = mList!![position]
            changeSelectedNation(data.nationCode, data.title)
            // Full refresh so the old radio turns off and the tapped one turns on; the listener
            // then gets the name resolved from the new selection.
            notifyDataSetChanged()
            if (mListener != null) {
                mListener!!.onItemChanged(getNationName(selectedCode, selectedName))
            }
        }

        override fun getSelectedItem(): String {
            return getNationName(selectedCode, selectedName)
        }

        /**
         * An empty code becomes "all". A code found in the map keeps the map's name unless a
         * non-empty entireDataList lacks it. A code missing from the map uses rawName, then a
         * matching title, then the "all" name, or "" if all are empty.
         */
        private fun getNationName(rawCode: String, rawName: String?): String {
            var code = rawCode
            var name = rawName
            code = if (TextUtils.isEmpty(code)) ALL_NATIONS else code

            val mHashMap = NationHashMap.getInstance()
            var nationName: String? = mHashMap[code]

            if (TextUtils.isEmpty(nationName)) {

                if (name == null || name.isEmpty()) {

                    // No break, so with duplicate codes the last matching title wins.
                    for (data in entireDataList) {
                        if (data.nationCode == code) {
                            nationName = data.title
                        }
                    }
                    name = nationName
                }

                if (name == null || name.isEmpty()) {
                    nationName = mHashMap[ALL_NATIONS]
                } else {
                    nationName = name
                }
            } else if (!entireDataList.isEmpty()) {
                var arrIndex = 0
                for (value in entireDataList) {
                    // "all" always counts as present, so it keeps its map name.
                    if (code.equals(ALL_NATIONS, ignoreCase = true)) {
                        break
                    }
                    if (code.equals(value.nationCode, ignoreCase = true)) {
                        break
                    }
                    ++arrIndex
                }

                // No entry matched: a mapped code "AB" absent from a three-item list leaves
                // arrIndex at 3 and falls back to the "all" name.
                if (arrIndex == entireDataList.size) {
                    nationName = mHashMap[ALL_NATIONS]
                }
            }

            return nationName ?: ""
        }
    }
}
