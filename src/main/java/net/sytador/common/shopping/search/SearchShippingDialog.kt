/*
 * A country-picker dialog for shipping filters that lists entries in a RecyclerView through one
 * shared adapter. bind loads the list into the adapter by direction, sets the title and scrolls to
 * the adapter's selected row. show then resets the list to the top before displaying, so the
 * scroll from an earlier bind is replaced. The select button passes the adapter's current
 * selection to the subclass's onSelected, and the dialog does not dismiss itself there.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.adapter.SearchFilterShippingAdapter
import net.sytador.common.jsonentity.CategorySearchResult

/**
 * Subclasses supply onSelected, which receives the chosen item.
 */
abstract class SearchShippingDialog(context: Context) : Dialog(context, R.style.DialogTheme) {
    private val recyclerView: RecyclerView
    private val adapter: SearchFilterShippingAdapter
    private val closeBtn: ImageView
    private val title: TextView
    private val selectBtn: Button

    private var searchInfo: SearchFilterData.SearchFilterInfo? = null

    init {
        // The adapter is always built with SHIP_FROM_TO; each bind call chooses the direction
        // through the adapter method it uses.
        adapter = SearchFilterShippingAdapter(context, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.dialog_search_shipping_filter)
        setCanceledOnTouchOutside(true)

        recyclerView = findViewById(R.id.dialog_shipping_recycler_view)
        closeBtn = findViewById(net.sytador.shopping.sg.R.id.dialog_seller_country_close)
        title = findViewById(R.id.dialog_shipping_title)
        selectBtn = findViewById(net.sytador.shopping.sg.R.id.dialog_seller_country_select)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        closeBtn.setOnClickListener { dismiss() }

        selectBtn.setOnClickListener{
            val selectedShippingItem = adapter.selectedShippingItem
            onSelected(selectedShippingItem)
        }
    }

    /**
     * SHIP_TO uses bindData and SHIP_FROM uses bindDataFrom, and a null nation code is passed as
     * an empty string.
     */
    fun bind(type: ShippingType, list: List<CategorySearchResult?>?, selectedNationCode: String?) {
        if (type == ShippingType.SHIP_TO) {
            adapter.bindData(list, selectedNationCode ?: "")
            title.setText(R.string.shipping_to)
        } else if (type == ShippingType.SHIP_FROM) {
            adapter.bindDataFrom(list, selectedNationCode ?: "")
            title.setText(R.string.filter_shipping_from)
        }

        recyclerView.scrollToPosition(adapter.selectedPosition)
    }

    fun setSearchInfo(filterData: SearchFilterData) {
        searchInfo = filterData.searchInfo
    }

    /**
     * Runs on every show, so the list always opens at the first row.
     */
    override fun show() {
        recyclerView.scrollToPosition(0)
        super.show()
    }

    abstract fun onSelected(selectedItem: CategorySearchResult)

    /**
     * This enum belongs to the dialog and is separate from the adapter's ShippingType used in
     * construction.
     */
    enum class ShippingType {
        SHIP_TO, SHIP_FROM
    }
}
