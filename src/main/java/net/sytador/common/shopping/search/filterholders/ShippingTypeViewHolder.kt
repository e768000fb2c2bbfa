/*
 * Shows a grid of on/off filter options, titled as either shipping types or special deals
 * depending on currentType. typeString supplies the labels, and the Boolean array passed to
 * bindData holds each option's state. The adapter maps visible grid positions to indexes in both,
 * skipping leading entries that are not offered. Toggling an item writes straight into that array
 * and hands it to setChangeDeliveryType or setChangeDealsType.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ExpandedGridView

class ShippingTypeViewHolder(itemView: View, private val currentType: Int, private val typeString: Array<String>) : FilterViewHolder(itemView) {

    /**
     * SHIPPING and DEALS are the values compared with currentType; SG_TYPE_COUNT is how many
     * leading entries are skipped when useSgTypeCount holds.
     */
    companion object {
        const val SHIPPING = 0
        const val DEALS = 1

        const val SG_TYPE_COUNT = 2
    }

    private val mListView: ExpandedGridView = itemView.findViewById(R.id.search_filter_list_view)

    private val mTitle: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)

    private var mAdapter: GridAdapter? = null
    /**
     * The same array object the caller passed to bindData, so item toggles change the caller's
     * array too.
     */
    private var typeCheck: BooleanArray? = null
    private var showQuickToday = false


    init {
        this.showQuickToday = true

        mTitle.text = if (currentType == DEALS) {
            context.resources.getString(R.string.special_deals)
        } else {
            context.resources.getString(R.string.filter_shipping_type)
        }

        mListView.setExpanded(true)
    }

    fun bindData(showQuickToday: Boolean?, typeArray: BooleanArray) {
        // A new adapter is set only when none exists yet or the incoming array's contents differ
        // from the stored one.
        if (mAdapter == null || typeCheck == null || typeCheck?.contentEquals(typeArray) == false) {
            mAdapter = GridAdapter()
            mListView.adapter = mAdapter
        }

        typeCheck = typeArray

        this.showQuickToday = showQuickToday ?: true

        // Without the quick-today option, its flag at index 0 is cleared and the change is
        // reported as a delivery-type change.
        if (!this.showQuickToday) {
            typeCheck?.apply { set(0, false) }
            setChangeDeliveryType(typeCheck)

        }
        mListView.requestLayout()
    }

    inner class GridAdapter : BaseAdapter() {

        override fun getCount(): Int {
            val noShowCount = 1
            // 1 xor 1 is 0 and 0 xor 1 is 1, so one leading entry is dropped only when
            // showQuickToday is false. Example: 5 labels, showQuickToday false and useSgTypeCount
            // true give 5 - 2 - 1 = 2 items.
            val countShowQuickToday = if (showQuickToday) 1 else 0
            return (if (useSgTypeCount()) typeString.size - SG_TYPE_COUNT else typeString.size) - (countShowQuickToday xor noShowCount)
        }

        override fun getItem(position: Int): Any {

            return if (useSgTypeCount()) {
                val noShowCount = 1
                val countShowQuickToday = if (showQuickToday) 1 else 0
                // Continuing the example, position 0 reads typeString[0 + 2 + 1], that is
                // typeString[3].
                typeString[position + (SG_TYPE_COUNT) + (countShowQuickToday xor noShowCount)]
            } else {
                val noShowCount = 1
                val countShowQuickToday = if (showQuickToday) 1 else 0
                typeString[position + (countShowQuickToday xor noShowCount)]
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val keyword = getItem(position) as String
            // A fresh ItemView is built on every call, and convertView is not reused.
            val view = ItemView(this@ShippingTypeViewHolder, context)
            view.tag = position

            // filterIndex adds the same offsets as getItem, so a label and its typeCheck flag
            // share an index; position 0 in the example gives 3.
            var filterIndex = position + (if (showQuickToday) 0 else 1)
            if (useSgTypeCount()) { // skip the first two types
                filterIndex += SG_TYPE_COUNT
            }

            view.setTextView(keyword, filterIndex)
            view.setOnClickListener {
                view.setCheckedBtn(filterIndex)
            }
            return view
        }

        private fun useSgTypeCount(): Boolean {
            // True when SG is not among the target nations and this grid shows shipping types.
            return !ServiceNationType.containsTargetNation(ServiceNationType.SG) && currentType == SHIPPING
        }
    }

    private class ItemView : RelativeLayout {
        private val mTextView: TextView
        private val mCheckBtn: ImageView
        private var owner: ShippingTypeViewHolder

        constructor(owner: ShippingTypeViewHolder, context: Context) : super(context) {
            this.owner = owner
            LayoutInflater.from(context).inflate(R.layout.filter_item_type_view, this, true)
            mTextView = findViewById(R.id.text_view)
            mCheckBtn = findViewById(R.id.check_btn)
        }

        constructor(owner: ShippingTypeViewHolder, context: Context, attrs: AttributeSet?) : super(context, attrs) {
            this.owner = owner
            LayoutInflater.from(context).inflate(R.layout.filter_item_type_view, this, true)
            mTextView = findViewById(R.id.text_view)
            mCheckBtn = findViewById(R.id.check_btn)
        }

        fun setTextView(title: String, filterIndex: Int) {
            if (!TextUtils.isEmpty(title)) {
                mTextView.text = title
                // An empty title leaves the text and the check state untouched.
                mCheckBtn.tag = owner.typeCheck!![filterIndex]
                setCheckRes(owner.typeCheck!![filterIndex])
            }
        }

        fun setCheckRes(isChecked: Boolean) {
            if (isChecked) {
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
            } else {
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_n)
            }
            mCheckBtn.tag = isChecked
        }

        fun setCheckedBtn(filterIndex: Int) {
            // The tag holds the shown state set by setCheckRes. It is flipped, redrawn and stored
            // into typeCheck at filterIndex, and then the whole array is reported as a shipping or
            // deals change according to currentType.
            val wasChecked = mCheckBtn.tag as Boolean
            mCheckBtn.tag = !wasChecked
            setCheckRes(!wasChecked)

            owner.typeCheck!![filterIndex] = !wasChecked
            if (owner.currentType == SHIPPING) owner.setChangeDeliveryType(owner.typeCheck) else owner.setChangeDealsType(owner.typeCheck)
        }
    }
}
