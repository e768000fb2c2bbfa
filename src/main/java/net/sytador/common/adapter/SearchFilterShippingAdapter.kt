package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder

/**
 * A list of nations (ship-to, ship-from or country of origin) of which one is chosen; the chosen
 * row is marked.
 */
class SearchFilterShippingAdapter(private val mContext: Context, private val mType: ShippingType) : RecyclerView.Adapter<ShipFromItemViewHolder>() {

    enum class ShippingType {
        SHIP_FROM_TO, COUNTRY_OF_ORIGIN
    }

    private val mItems = ArrayList<CategorySearchResult>()

    var selectedPosition = 0
        private set

    /**
     * The chosen nation; an empty one when the list is empty.
     */
    val selectedShippingItem: CategorySearchResult
        get() = mItems.getOrNull(selectedPosition) ?: CategorySearchResult("", "")

    /**
     * Nations given as search results or as side menu entries; the one with the code is chosen.
     */
    fun bindData(list: List<*>?, selectedCode: String) {
        setItems(list, selectedCode)
    }

    fun bindData(list: List<CategorySearchResult>?, selected: CategorySearchResult?) {
        setItems(list, selected?.categoryCode ?: "")
    }

    fun bindDataFrom(list: List<CategorySearchResult?>?, selectedCode: String) {
        setItems(list, selectedCode)
    }

    fun bindShipToData(list: List<CategorySearchResult>?, selected: CategorySearchResult?) {
        setItems(list, selected?.categoryCode ?: "")
    }

    private fun setItems(list: List<*>?, selectedCode: String) {
        mItems.clear()
        list?.forEach {
            when (it) {
                is CategorySearchResult -> mItems.add(it)
                is SideMenuDataList.SecondDepthData -> mItems.add(CategorySearchResult(it.nationCode, it.title))
            }
        }
        // With no code, or one not in the list, the first nation is chosen.
        selectedPosition = mItems.indexOfFirst { !TextUtils.isEmpty(selectedCode) && selectedCode.equals(it.categoryCode, ignoreCase = true) }
                .coerceAtLeast(0)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipFromItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_item_shipping_nation, parent, false)
        return object : ShipFromItemViewHolder(view) {
            override fun onSelectedChanged(item: CategorySearchResult) {
                val previous = selectedPosition
                selectedPosition = mItems.indexOf(item).coerceAtLeast(0)
                notifyItemChanged(previous)
                notifyItemChanged(selectedPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: ShipFromItemViewHolder, position: Int) {
        holder.bindData(mItems[position], position == selectedPosition)
    }
}
