/*
 * A dialog for picking locations from a list backed by SearchLocationFilterAdapter. bindData
 * passes the available and already chosen locations to the adapter. Reset clears the adapter's
 * selection. The select button hands that selection to the listener without dismissing the dialog.
 * show scrolls back to the top first.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.dialog_search_location_filter.*

import net.sytador.common.R
import net.sytador.common.shopping.search.adapter.SearchLocationFilterAdapter

class SearchLocationDialog(context: Context, listener: (List<String>) -> Unit) : Dialog(context, R.style.DialogTheme) {

    private var mLocationAdapter = SearchLocationFilterAdapter(context)

    init {
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.dialog_search_location_filter)
        setCanceledOnTouchOutside(true)

        dialog_recycler_view.layoutManager = LinearLayoutManager(context)
        dialog_recycler_view.adapter = mLocationAdapter

        dialog_seller_country_close.setOnClickListener {
            dismiss()
        }

        btn_filter_reset.setOnClickListener {
            mLocationAdapter.clearSelectedLocation()
        }

        dialog_seller_country_select.setOnClickListener {
            // Passes the adapter's own mSelectedLocation list; no copy is made here.
            listener(mLocationAdapter.mSelectedLocation)
        }

    }

    fun bindData(locationList: List<String>, selectedItem: List<String>) {
        mLocationAdapter.bindData(locationList, selectedItem)
    }

    override fun show() {
        dialog_recycler_view.scrollToPosition(0)
        super.show()
    }

}
