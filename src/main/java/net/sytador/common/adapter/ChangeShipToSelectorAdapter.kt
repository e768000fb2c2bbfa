/*
 * Builds and binds the rows of a RecyclerView that lets the user pick a ship-to nation. setData
 * splits the nation list into two sections. The main section is built only when some entries carry
 * a display order, and holds an all-nations head, then recent or selected nations, then the
 * display-ordered entries. The entire section holds the rest. setItemTypeView flattens both
 * sections into indexMap with a divider between them, and every RecyclerView callback reads only
 * indexMap. The selected code is shared by setData, bind and the click listener, so
 * setSelectedShipTo must run before setData, and setListener must run before any row is tapped.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ShipToDispOrderComparator
import net.sytador.common.views.ChangeShipToDealDialog.ChangeShipToDealListener

class ChangeShipToSelectorAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Code that stands for every nation; bind treats an empty nation code the same way.
         */
        private const val ALL_NATIONS = "ALL"

        /**
         * View types stored in each RecyclerItems row and returned by getItemViewType; the same
         * values pick the layout in onCreateViewHolder.
         */
        private const val MAIN_SHIPTO = 0
        private const val DIVIDER = 1
        private const val ENTIRE_SHIPTO = 2
    }

    private var mainShipToList = arrayListOf<SecondDepthData>()
    /**
     * After setData this is the caller's list object itself, sorted and edited in place.
     */
    private var entireShipToList = arrayListOf<SecondDepthData>()

    /**
     * Compared case-insensitively everywhere; when it is empty or the all-nations code, setData
     * looks up no single item.
     */
    private var mSelectedShipTo: String = ""
    private var mSelectedShipToItem: SecondDepthData? = null

    /**
     * Flat row list that getItemCount, getItemViewType and onBindViewHolder index into directly.
     */
    private var indexMap = mutableListOf<RecyclerItems<out Any?>>()
    private fun setItemTypeView() {
        // Rows are rebuilt only when the entire list has entries; otherwise indexMap keeps its
        // previous rows.
        if (entireShipToList.size > 0) {
            indexMap.clear()
            if (mainShipToList.size > 0) {
                for (item in mainShipToList) {
                    indexMap.add(RecyclerItems.create(MAIN_SHIPTO, item))
                }
                indexMap.add(RecyclerItems.create(DIVIDER, null))
            }
            for (item in entireShipToList) {
                indexMap.add(RecyclerItems.create(ENTIRE_SHIPTO, item))
            }
        }
    }

    /**
     * Accessing this before setListener throws UninitializedPropertyAccessException on the first
     * tap.
     */
    private lateinit var mListener: ChangeShipToDealListener
    fun setListener(listener: ChangeShipToDealListener) {
        mListener = listener
    }

    /**
     * Only records the code; rows change on their next bind, and setData uses it to find the
     * selected item.
     */
    fun setSelectedShipTo(shipTo: String) {
        mSelectedShipTo = shipTo
    }

    fun setData(list: ArrayList<SecondDepthData>, recentShipTo: Array<String>) {
        // The first item of the incoming list whose code matches, ignoring case, becomes the
        // selected item.
        if (!TextUtils.isEmpty(mSelectedShipTo) && !mSelectedShipTo.equals(ALL_NATIONS, true)) {
            for (item in list) {
                if (item.nationCode.equals(mSelectedShipTo, true)) {
                    mSelectedShipToItem = item
                    break
                }
            }
        }

        // Because this is the caller's list, the in-place sort and the later insertions and
        // removals also change that list, and the loop over list below sees the sorted order.
        entireShipToList = list
        entireShipToList.sort()

        var recentShipToItems = arrayListOf<SecondDepthData>()
        if (!recentShipTo.isEmpty()) {
            // Each non-empty recent code maps to the first matching item; a code repeated in
            // recentShipTo adds that item twice.
            for (shipTo in recentShipTo) {
                if (!TextUtils.isEmpty(shipTo)) {
                    for (item in entireShipToList) {
                        if (shipTo.equals(item.nationCode, true)) {
                            recentShipToItems.add(item)
                            break
                        }
                    }
                }
            }

            // The selected item moves to the front of the recent items, but only when recent codes
            // were passed.
            mSelectedShipToItem?.let { selectedShipToItem ->
                if (recentShipToItems.contains(selectedShipToItem))
                    recentShipToItems.remove(selectedShipToItem)

                recentShipToItems.add(0, selectedShipToItem)
            }
        }

        var dispOrderItems = arrayListOf<SecondDepthData>()
        for (item in list) {
            // Only items with a non-empty display order go to the main section.
            if (item.displayOrder != null && item.displayOrder.isNotEmpty()) {
                dispOrderItems.add(item)
            }
        }
        dispOrderItems.sortWith(ShipToDispOrderComparator())

        mainShipToList = dispOrderItems

        // This second sort is stable, so items with an equal numeric display order keep the order
        // ShipToDispOrderComparator gave them.
        mainShipToList.sortWith(Comparator { o1, o2 -> o1!!.getDisplayOrderInt().compareTo(o2!!.getDisplayOrderInt()) })
        // index of the first entry with an empty nation code or the "all nations" code, -1 if none
        var pos = -1
        for (position in entireShipToList.indices) {
            if (entireShipToList.get(position).nationCode.isEmpty() || entireShipToList.get(position).nationCode.equals(ALL_NATIONS, true)) {
                pos = position
                break
            }
        }
        // The all-nations entry heads whichever section is shown first. It moves from entire to
        // main when main has items, and otherwise to index 0 of entire. A synthetic ALL item is
        // created when the list has none.
        if (mainShipToList.size > 0) {
            if (pos != -1) {
                mainShipToList.add(0, entireShipToList.get(pos))
                entireShipToList.removeAt(pos)
            } else {
                mainShipToList.add(0, SecondDepthData("0", "", ALL_NATIONS, "Y", ""))
            }
        } else {
            if (pos != -1) {
                entireShipToList.add(0, entireShipToList.get(pos))
                // Inserting at 0 shifted the original entry one step, hence pos + 1.
                entireShipToList.removeAt(pos + 1)
            } else {
                entireShipToList.add(0, SecondDepthData("0", "", ALL_NATIONS, "Y", ""))
            }
        }

        // Recent items leave the main section here and are reinserted right after its head below;
        // they still stay in the entire section.
        if (recentShipToItems.isNotEmpty()) {
            for (item in recentShipToItems) {
                if (mainShipToList.contains(item)) {
                    mainShipToList.remove(item)
                }
            }
        }

        // Example: main [ALL, US, KR] with recent [JP, KR] becomes [ALL, US] after the removal
        // above, then [ALL, JP, KR, US].
        if (recentShipToItems.isNotEmpty() && mainShipToList.isNotEmpty()) {
            mainShipToList.addAll(1, recentShipToItems)
        } else {
            // Without recent items, the selected item is placed at index 1; indexOf gives -1 when
            // it is absent, so it is inserted even if it had no display order.
            mSelectedShipToItem?.let { selectedShipToItem ->
                val selectedItemPosition = mainShipToList.indexOf(selectedShipToItem)
                if (selectedItemPosition != 0 && mainShipToList.isNotEmpty()) {
                    if (mainShipToList.contains(selectedShipToItem))
                        mainShipToList.removeAt(selectedItemPosition)
                    mainShipToList.add(1, selectedShipToItem)
                }
            }
        }

        setItemTypeView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // Both item types share one layout and differ only in their section.
            MAIN_SHIPTO, ENTIRE_SHIPTO -> {
                val view: View = LayoutInflater.from(context).inflate(
                    R.layout.item_change_ship_to,
                    parent,
                    false
                )
                return ShipToViewHolder(view)
            }
            DIVIDER -> {
                val view: View = LayoutInflater.from(context).inflate(
                    R.layout.change_ship_to_selector_divider,
                    parent,
                    false
                )
                return object : RecyclerView.ViewHolder(view) {}
            }
            else -> {
                // Unknown view types get a bare empty View.
                return EmptyViewHolder(
                    View(
                        context
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Divider rows have nothing to bind.
            MAIN_SHIPTO, ENTIRE_SHIPTO -> {
                val viewHolder = holder as ShipToViewHolder
                val item = indexMap[position].item as SecondDepthData
                viewHolder.bind(item)
            }
        }
    }

    /**
     * Returns the first row whose raw nation code matches the selected code, ignoring case, or 0
     * when none does; the divider is skipped because it has no item.
     */
    fun getSelectedPosition(): Int {
        for (position in 0 until indexMap.size) {
            if (indexMap[position].getItemViewType() == MAIN_SHIPTO || indexMap[position].getItemViewType() == ENTIRE_SHIPTO) {
                if (mSelectedShipTo.equals((indexMap[position].item as SecondDepthData).nationCode, true)) {
                    return position
                }
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return indexMap[position].getItemViewType()
    }

    override fun getItemCount(): Int {
        return indexMap.size
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ShipToViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitle: TextView
        private val mCheckBox: ImageView

        var mItemCode: String

        fun bind(item: SecondDepthData) {
            var nationalCode = item.nationCode
            // An empty code or an "ALL" title is both shown and reported as the all-nations code.
            if (TextUtils.isEmpty(nationalCode) || ALL_NATIONS.equals(item.getTitle(), true))
                nationalCode = ALL_NATIONS

            if (mSelectedShipTo.equals(nationalCode, true)) {
                mTitle.setTextColor(context.resources.getColor(R.color.theme_color))
                setCheckBoxVisible(true)
            } else {
                mTitle.setTextColor(Color.parseColor("#525252"))
                setCheckBoxVisible(false)
            }

            setTitle(nationalCode, item.getTitle())
            // ShipToClickListener reads this code on tap, so it always reflects the item bound
            // last.
            mItemCode = nationalCode
        }

        private fun setTitle(nationalCode: String, title: String) {
            val mapNationHashMap = NationHashMap.getInstance()
            // A name from NationHashMap wins, and the item's own title is the fallback when the
            // lookup is empty.
            var code = mapNationHashMap[nationalCode]
            code = if (!TextUtils.isEmpty(code)) code else title
            mTitle.setText(code)
        }

        private fun setCheckBoxVisible(visible: Boolean) {
            if (visible) {
                mCheckBox.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the check mark's space in the layout, unlike GONE.
                mCheckBox.visibility = View.INVISIBLE
            }
        }

        init {
            mTitle = itemView.findViewById<View>(R.id.change_ship_to_item_title) as TextView
            mCheckBox = itemView.findViewById<View>(R.id.change_ship_to_check_view) as ImageView
            mItemCode = ""

            mTitle.setOnClickListener(ShipToClickListener(this))
        }
    }

    /**
     * A tap selects the row's nation, tells the listener and closes the dialog; a tap on the
     * selected nation only closes it.
     */
    inner class ShipToClickListener(private val holder: ShipToViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!mSelectedShipTo.equals(holder.mItemCode, true)) {
                mSelectedShipTo = holder.mItemCode
                // Rebinding all rows clears the old check mark and draws the new one before the
                // listener is told.
                notifyDataSetChanged()
                mListener.changedShipTo(holder.mItemCode)
            }
            mListener.dismiss()
        }
    }
}
