/*
 * Provides a collapsible settings row with a title, a clickable text showing the current choice,
 * and a recycler list of choices that opens and closes beneath it. Tapping the choice text toggles
 * the list, and openList and closeList each pick one of three visual styles based on the service
 * nation or the app package. Rows that share one RxSelector act as an accordion: opening posts
 * this row's title, and every subscribed row whose title differs closes itself. Picks reported
 * through the listener registered in setAdapter update the choice text, and unsubscribe ends the
 * selector subscription.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.TotalSettingShipToAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationType
import rx.Subscription
import rx.functions.Action1

class ExpandSettingShipToView : LinearLayout, View.OnClickListener {

    private lateinit var mSettingTitle: TextView
    private lateinit var mSelectedItemText: TextView
    private lateinit var mDivider: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: TotalSettingShipToAdapter
    /**
     * Only openList and closeList change this flag, so onClick always reads the state that matches
     * what is shown.
     */
    var isOpen = false
        private set
    /**
     * Height cap in pixels, used by onMeasure in the QB style and taken from 250 dp; at density 3
     * this is 750 px.
     */
    private var maxHeight = 0
    private var mSelector: RxSelector? = null
    /**
     * Kept so that unsubscribe can stop listening to the selector.
     */
    private var mSubscription: Subscription? = null

    /**
     * The title text also serves as this row's identity on the shared selector, so two rows with
     * the same title never close each other.
     */
    var title: String
        get() = mSettingTitle.text.toString()
        set(title) {
            mSettingTitle.text = title
        }

    /**
     * Registered on the adapter in setAdapter; each onItemChanged call replaces the displayed
     * choice with the given title.
     */
    private val mChangeListener = object : ExpandSettingView.ItemChangeListener {
        override fun onItemChanged(title: String) {
            setSelectedItemText(title)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, so the findViewById calls below search those children.
        View.inflate(getContext(), R.layout.view_expand_setting, this)

        mSettingTitle = findViewById(net.sytador.shopping.sg.R.id.expand_setting_title)
        mSelectedItemText = findViewById(net.sytador.shopping.sg.R.id.expand_selected_item_title)
        mDivider = findViewById(net.sytador.shopping.sg.R.id.divider)
        mRecyclerView = findViewById(net.sytador.shopping.sg.R.id.expand_recycler_view)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mSelectedItemText.setOnClickListener(this)

        maxHeight = AppUtils.dipToPx(context, 250F)
    }

    fun setAdapter(adapter: TotalSettingShipToAdapter) {
        mAdapter = adapter
        mAdapter.setListener(mChangeListener)
        mRecyclerView.adapter = mAdapter
    }

    fun setSelectedItemText(selectedItemText: String?) {
        mSelectedItemText.text = selectedItemText
    }

    fun openList() {
        // The QB nation check runs before the package check, so a QB build gets the QB icons even
        // when its package is also a Q-style one.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mDivider.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_close, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listfold, 0)
        } else {
            // In the default style the open row gets a weight of 1, so inside a LinearLayout
            // parent it can take the leftover space; closeList removes the weight again.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mDivider.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_close, 0)
        }
        // Posting the title makes every other row on the same selector close. Example: rows A and
        // B share a selector; B opens and posts "B", and A sees that "B" differs from "A" and
        // closes.
        mSelector?.post(title)
    }

    fun closeList() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mDivider.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_open, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listopen, 0)
        } else {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mDivider.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_open, 0)
            // Only the default style announces a close, and every subscriber ignores this marker,
            // so it never opens or closes another row.
            mSelector?.post("close")
        }
    }

    fun setObserver(selector: RxSelector) {
        mSelector = selector
        mSubscription = selector.observable.subscribe(object : Action1<Any?> {
            override fun call(t: Any?) {
                // This row closes for any other title, but not for its own title, which it also
                // receives, and not for the close marker, so a chain of closings never loops back.
                if (title != t && t != "close")
                    closeList()
            }
        })
    }

    fun unsubscribe() {
        // The reference is cleared only after an active subscription is stopped; an already ended
        // one stays stored.
        mSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
                mSubscription = null
            }
        }
    }

    override fun onClick(v: View) {
        if (v == mSelectedItemText) {
            if (isOpen)
                closeList()
            else if (!isOpen)
                openList()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightSpec: Int) {
        var myHeightMeasureSpec = heightSpec
        // Only the QB style limits the height; the other styles measure with the incoming spec
        // unchanged.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            try {
                // The incoming size is clamped to maxHeight and passed on as AT_MOST, which drops
                // the incoming mode. For example, 900 px with a 750 px cap becomes AT_MOST 750,
                // while 600 px stays 600.
                var newHeight = MeasureSpec.getSize(myHeightMeasureSpec)

                if (newHeight > maxHeight)
                    newHeight = maxHeight
                myHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST)
                // The clamped height is also written into the layout params; if no params are set
                // yet this line throws, and the catch only logs the exception.
                layoutParams.height = newHeight
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Because this call sits in finally, measurement always completes, using the
                // clamped spec if it was built before any exception.
                super.onMeasure(widthMeasureSpec, myHeightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, myHeightMeasureSpec)
        }
    }
}
