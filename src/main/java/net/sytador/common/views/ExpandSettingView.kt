/*
 * A collapsible setting row: a title, a tappable selected-item label and a RecyclerView list that
 * is shown or hidden under it. Tapping the label toggles the list through openList and closeList,
 * and choosing an item through the adapter's listener writes that item's text into the label and
 * closes the list. Rows that share one RxSelector stay in step: opening a row posts its title, and
 * every other subscribed row closes itself when it sees a title that is not its own. The icons,
 * the divider, the layout weight and the height cap each depend on which ServiceNationType or
 * AppUtils package check matches.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

import rx.Subscription

class ExpandSettingView : LinearLayout, View.OnClickListener {

    /**
     * Set only by openList and closeList, and read by onClick to choose which of the two to call.
     */
    var isOpen: Boolean = false
    /**
     * Height cap in pixels from AppUtils.dipToPx(context, 250f); onMeasure uses it only when the
     * QB nation check matches.
     */
    private val maxHeight = AppUtils.dipToPx(context, 250f)
    /**
     * Shared channel between rows: openList posts this row's title, and the fallback branch of
     * closeList posts "close".
     */
    private var mSelector: RxSelector? = null
    private var mSubscription: Subscription? = null
    /**
     * Given to each adapter in setAdapter, so a picked item replaces the label text and then
     * collapses the list.
     */
    private var mChangeListener: ItemChangeListener = object : ItemChangeListener {
        override fun onItemChanged(title: String) {
            setSelectedItemText(title)
            closeList()
        }
    }

    /**
     * Returns "" when the layout has no title view, and that string is then what this row posts
     * and compares on the selector channel.
     */
    fun getTitle(): String {
        return if (null != findViewById<View>(R.id.expand_setting_title)) {
            val settingTitle = findViewById<TextView>(R.id.expand_setting_title)
            settingTitle.text.toString()
        } else {
            ""
        }
    }

    fun setTitle(title: String?) {
        val settingTitle = findViewById<TextView>(R.id.expand_setting_title)
        settingTitle.text = title
    }

    /**
     * Each constructor inflates the same layout and registers this view as the label's click
     * listener, which is the only click that onClick handles.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.view_expand_setting, this)
        findViewById<TextView>(R.id.expand_selected_item_title).setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_expand_setting, this)
        findViewById<TextView>(R.id.expand_selected_item_title).setOnClickListener(this)

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_expand_setting, this)
        findViewById<TextView>(R.id.expand_selected_item_title).setOnClickListener(this)
    }

    /**
     * Two columns, with a GridColumnSpaceDecoration of AppUtils.dipToPx(context, 10f); each call
     * adds one more decoration on top of any already present.
     */
    fun setGridLayoutManager() {
        val gridLayoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.expand_recycler_view).layoutManager = gridLayoutManager

        findViewById<RecyclerView>(R.id.expand_recycler_view).addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 10f)))
    }

    fun setLayoutManager(layoutManager: GridLayoutManager) {
        findViewById<RecyclerView>(R.id.expand_recycler_view).layoutManager = layoutManager
    }

    fun addItemDecoRation(itemDecoration: RecyclerView.ItemDecoration) {
        findViewById<RecyclerView>(R.id.expand_recycler_view).addItemDecoration(itemDecoration)
    }

    fun setLinearLayoutManager() {
        findViewById<RecyclerView>(R.id.expand_recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The listener has to be attached before the adapter is set, so that picks made in this list
     * reach mChangeListener.
     */
    fun setAdapter(adapter: BaseSettingAdapter<*>) {
        adapter.setListener(mChangeListener)
        findViewById<RecyclerView>(R.id.expand_recycler_view).adapter = adapter
    }

    fun setSelectedItemText(selectedItemText: String?) {
        val selectedView = findViewById<TextView>(R.id.expand_selected_item_title)
        selectedView.text = selectedItemText
    }

    /**
     * Each branch sets isOpen, shows the list and swaps the label's right-hand icon, but only the
     * QB and fallback branches also show the divider.
     */
    fun openList() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            this.isOpen = true
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.VISIBLE
            (findViewById<View>(R.id.divider)).visibility = View.VISIBLE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_close, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            this.isOpen = true
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listfold, 0)
        } else {
            // A weight of 1 lets the open row fill the leftover space in a parent LinearLayout;
            // closeList removes it again.
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            this.isOpen = true
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.VISIBLE
            (findViewById<View>(R.id.divider)).visibility = View.VISIBLE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_close, 0)
        }

        // The title is posted on every open, whatever the branch, so that other rows on the same
        // selector close.
        val mSelector = this.mSelector
        if (mSelector != null) {
            mSelector.post(getTitle())
        }
    }

    fun closeList() {
        // When this check matches, the method changes nothing and isOpen stays as it was.
        if (AppUtils.isQStyleInPackage(context)) return

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            this.isOpen = false
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.GONE
            (findViewById<View>(R.id.divider)).visibility = View.GONE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_open, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            this.isOpen = false
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.GONE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listopen, 0)
        } else {
            // These are the same parameters as in openList but with no weight, so the row shrinks
            // back to its content.
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.isOpen = false
            findViewById<RecyclerView>(R.id.expand_recycler_view).visibility = View.GONE
            (findViewById<View>(R.id.divider)).visibility = View.GONE
            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_open, 0)

            // "close" is posted only from this fallback branch, and subscribers ignore it.
            val mSelector = this.mSelector
            if (mSelector != null) {
                mSelector.post("close")
            }
        }
    }

    /**
     * selector must not be null, because the !! throws before anything subscribes; the new
     * Subscription is kept so that unsubscribe can end it.
     */
    fun setObserver(selector: RxSelector?) {
        mSelector = selector
        mSubscription = selector!!.getObservable().subscribe { o ->
            // Another view was opened: close this one
            if (getTitle() != o && o != "close") {
                closeList()
            }
        }
    }

    /**
     * Clears the field only after a live subscription is ended; a null or already-ended one is
     * left as it is.
     */
    fun unsubscribe() {
        val mSubscription = this.mSubscription
        if (null != mSubscription && !mSubscription.isUnsubscribed) {
            mSubscription.unsubscribe()
            this.mSubscription = null
        }
    }

    /**
     * Only the selected-item label is registered, so any other view falls through without effect.
     */
    override fun onClick(view: View) {
        if (view == findViewById<View>(R.id.expand_selected_item_title)) {
            if (isOpen) {
                closeList()
            } else {
                openList()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // Height is capped at maxHeight
            try {
                var bottom = View.MeasureSpec.getSize(heightMeasureSpec)

                bottom = if (bottom <= maxHeight) bottom else maxHeight
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bottom, View.MeasureSpec.AT_MOST)
                // If layoutParams is null this throws, but heightMeasureSpec is already clamped by
                // then, so finally still measures with the cap.
                layoutParams.height = bottom
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Implemented here by mChangeListener and handed to adapters through
     * BaseSettingAdapter.setListener.
     */
    interface ItemChangeListener {
        fun onItemChanged(title: String)
    }
}
