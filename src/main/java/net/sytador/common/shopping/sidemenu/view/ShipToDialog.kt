/*
 * A dialog where the user picks one shipping destination from a list and saves it as the delivery
 * nation. The constructor inflates the shared filter layout, hides the controls not used here,
 * wires close and select to one click listener and attaches the adapter. Callers fill the list
 * through bindData, and show resets the scroll. Pressing select saves the chosen code, tells the
 * host context if it listens, then dismisses.
 */
package net.sytador.common.shopping.sidemenu.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.adapter.SearchFilterShippingAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager

class ShipToDialog(private val mContext: Context) : Dialog(mContext, R.style.DialogTheme) {

    private var mAvailableAdapter: SearchFilterShippingAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)

    // Hides the soft keyboard when the user touches the list or the dialog background
    private val mTouchListener = View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(findViewById<RecyclerView>(R.id.filter_recycler_view).windowToken, 0)
        }
        // Returning false leaves the touch unconsumed, so list scrolling and clicks still work
        // after the keyboard hides.
        false
    }

    private val onClickListener = View.OnClickListener { v ->
        if (mAvailableAdapter.itemCount == 0 && v != findViewById<ImageView>(R.id.btn_filter_close)) return@OnClickListener

        when (v) {
            findViewById<Button>(R.id.btn_filter_select) -> {
                // The selected item's category code is saved as the country code;
                // TextUtils.isEmpty is true for both null and "", and either one is saved as
                // "ALL".
                var countryCode = mAvailableAdapter.selectedShippingItem.categoryCode
                if (TextUtils.isEmpty(countryCode))
                    countryCode = "ALL"

                PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, countryCode)

                // Only a context that implements SearchSideMenuListener is told of the change;
                // otherwise the preference is saved and nothing else is notified.
                if (mContext is SearchSideMenuListener)
                    mContext.onChangedShipTo()

                this.dismiss()
            }
            findViewById<ImageView>(R.id.btn_filter_close) -> {
                this.dismiss()
            }
        }
    }

    init {
        // With adjust-resize, the window shrinks when the keyboard opens instead of being covered
        // by it.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_search_filter)
        setCanceledOnTouchOutside(true)
        findViewById<ImageView>(R.id.btn_filter_close).setOnClickListener(onClickListener)
        findViewById<RecyclerView>(R.id.filter_recycler_view).layoutManager = LinearLayoutManager(mContext)
        // Without an item animator, item changes are redrawn at once, with no default change
        // animation.
        findViewById<RecyclerView>(R.id.filter_recycler_view).itemAnimator = null
        findViewById<Button>(R.id.btn_filter_select).setOnClickListener(onClickListener)
        findViewById<RecyclerView>(R.id.filter_recycler_view).setOnTouchListener(mTouchListener)
        // The same listener on the decor view lets a touch on the dialog background hide the
        // keyboard too.
        window?.decorView?.setOnTouchListener(mTouchListener)
        initShipAvailableFilterLayout()
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mAvailableAdapter
    }

    /**
     * A null list leaves the adapter's current items unchanged.
     */
    fun bindData(shipToList: ArrayList<SideMenuDataList.SecondDepthData>?) {
        shipToList?.let {
            // The adapter receives the nation from AppUtils.getFirstShipToNation with the list.
            val profileShipAvailable = AppUtils.getFirstShipToNation(mContext)
            mAvailableAdapter.bindData(shipToList, profileShipAvailable)
        }
    }

    private fun initShipAvailableFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.VISIBLE
        findViewById<TextView>(R.id.filter_title).setText(R.string.shipping_available)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    override fun show() {
        // Each time the dialog is shown, the list starts at its first item, even if it was
        // scrolled when last dismissed.
        findViewById<RecyclerView>(R.id.filter_recycler_view).scrollToPosition(0)
        super.show()
    }
}
