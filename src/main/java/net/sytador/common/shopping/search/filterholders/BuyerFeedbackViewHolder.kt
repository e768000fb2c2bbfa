/*
 * Shows a title and a fixed grid of buyer-feedback choices (all, or a minimum star count) and
 * keeps one choice checked. bindData records the chosen value. The inner GridAdapter builds one
 * ItemView per choice and adds each to viewList. changeState swaps the check icons across that
 * list and reports the new value through setChangeBuyerFeedbackType. selectedItem is shared by the
 * holder and its adapter; it holds the ordinal of the chosen BuyerFeedback value, not a grid
 * position, and every comparison goes through data.ordinal.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.views.ExpandedGridView

class BuyerFeedbackViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mListView: ExpandedGridView = itemView.findViewById(R.id.search_filter_list_view)
    private val mTitle: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)
    /**
     * Every row the adapter has created, in creation order. changeState walks this list to set
     * each row's check icon, so only rows already built are restyled there.
     */
    private val viewList = arrayListOf<ItemView>()
    private var mAdapter: GridAdapter? = null
    /**
     * Ordinal of the chosen BuyerFeedback, starting at 0. It is compared with each row's
     * data.ordinal and never with the row's position in the grid.
     */
    private var selectedItem = 0

    init {
        mTitle.text = context.resources.getString(R.string.filter_buyer_feedback_type)
        mListView.setExpanded(true)
    }

    /**
     * The adapter is built once and kept across binds. The bound row is found in viewList by its
     * data's ordinal, and views exist only after getView has run. Before the first layout only
     * selectedItem is recorded, and getView applies it as rows are built.
     */
    fun bindData(item: Int) {
        if (mAdapter == null) {
            mAdapter = GridAdapter()
            mListView.adapter = mAdapter
        }
        val boundView = viewList.firstOrNull { it.data.ordinal == item }
        // item is matched as an ordinal. With force true, changeState restyles the rows and
        // reports even when item already equals selectedItem, so rebinding with the same value
        // still reaches setChangeBuyerFeedbackType.
        if (boundView != null) {
            mAdapter?.changeState(boundView, true)
        }
        selectedItem = item
    }

    class ItemView : RelativeLayout {
        lateinit var mCheckBtn: ImageView
        lateinit var mStar1: ImageView
        lateinit var mStar2: ImageView
        lateinit var mStar3: ImageView
        lateinit var mStar4: ImageView
        lateinit var mStar5: ImageView
        lateinit var mTextView: TextView
        /**
         * Defaults to ALL until getView assigns the value for positions 0 to 4. The adapter's
         * convertView test compares this field against dataAt.
         */
        var data: SearchFilterData.BuyerFeedback = SearchFilterData.BuyerFeedback.ALL

        private val outer: BuyerFeedbackViewHolder

        constructor(holder: BuyerFeedbackViewHolder, context: Context) : super(context) {
            outer = holder
            init(context)
        }

        constructor(holder: BuyerFeedbackViewHolder, context: Context, attrs: AttributeSet) : super(context, attrs) {
            outer = holder
            init(context)
        }

        /**
         * Inflates the row layout into this view itself (attachToRoot true) and caches its
         * children. Both constructors call it, so the lateinit fields are set before getView
         * touches them.
         */
        private fun init(context: Context) {
            LayoutInflater.from(context).inflate(R.layout.filter_item_buyer_feedback_view, this, true)
            mCheckBtn = this.findViewById(R.id.check_btn)
            mStar1 = this.findViewById(R.id.star1)
            mStar2 = this.findViewById(R.id.star2)
            mStar3 = this.findViewById(R.id.star3)
            mStar4 = this.findViewById(R.id.star4)
            mStar5 = this.findViewById(R.id.star5)
            mTextView = this.findViewById(R.id.text_view)
        }
    }

    inner class GridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // One row per BuyerFeedback value, but getView and dataAt define content only for
            // positions 0 to 4.
            return SearchFilterData.BuyerFeedback.values().size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Used only to test whether a recycled row fits its position. Position 1 gives STAR5UP
         * down to 4 giving STAR2UP; 0 and any position past 4 give ALL.
         */
        private fun dataAt(position: Int): SearchFilterData.BuyerFeedback = when (position) {
            1 -> SearchFilterData.BuyerFeedback.STAR5UP
            2 -> SearchFilterData.BuyerFeedback.STAR4UP
            3 -> SearchFilterData.BuyerFeedback.STAR3UP
            4 -> SearchFilterData.BuyerFeedback.STAR2UP
            else -> SearchFilterData.BuyerFeedback.ALL
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A convertView is reused only when its ItemView already holds this position's value,
            // for example a row holding STAR4UP offered again for position 2. Otherwise a fresh
            // row is inflated and appended to viewList, so viewList can grow as rows are rebuilt.
            return if (convertView == null || (convertView.tag as ItemView).data != dataAt(position)) {
                val feedbackView = ItemView(this@BuyerFeedbackViewHolder, context)
                if (!viewList.contains(feedbackView))
                    viewList.add(feedbackView)
                // Each threshold row shows as many stars as its minimum plus the "up" text.
                // Position 0 shows text only, and position 1 shows five stars with no text.
                when (position) {
                    0 -> {
                        feedbackView.mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
                        feedbackView.mStar1.visibility = View.GONE
                        feedbackView.mStar2.visibility = View.GONE
                        feedbackView.mStar3.visibility = View.GONE
                        feedbackView.mStar4.visibility = View.GONE
                        feedbackView.mStar5.visibility = View.GONE
                        feedbackView.mTextView.visibility = View.VISIBLE
                        feedbackView.mTextView.text = context.resources.getString(R.string.filter_buyer_feedback_all)
                        feedbackView.data = SearchFilterData.BuyerFeedback.ALL
                    }
                    1 -> {
                        feedbackView.mStar1.visibility = View.VISIBLE
                        feedbackView.mStar2.visibility = View.VISIBLE
                        feedbackView.mStar3.visibility = View.VISIBLE
                        feedbackView.mStar4.visibility = View.VISIBLE
                        feedbackView.mStar5.visibility = View.VISIBLE
                        feedbackView.mTextView.visibility = View.GONE
                        feedbackView.data = SearchFilterData.BuyerFeedback.STAR5UP
                    }
                    2 -> {
                        feedbackView.mStar1.visibility = View.VISIBLE
                        feedbackView.mStar2.visibility = View.VISIBLE
                        feedbackView.mStar3.visibility = View.VISIBLE
                        feedbackView.mStar4.visibility = View.VISIBLE
                        feedbackView.mStar5.visibility = View.GONE
                        feedbackView.mTextView.visibility = View.VISIBLE
                        feedbackView.mTextView.text = context.resources.getString(R.string.filter_buyer_feedback_up)
                        feedbackView.data = SearchFilterData.BuyerFeedback.STAR4UP
                    }
                    3 -> {
                        feedbackView.mStar1.visibility = View.VISIBLE
                        feedbackView.mStar2.visibility = View.VISIBLE
                        feedbackView.mStar3.visibility = View.VISIBLE
                        feedbackView.mStar4.visibility = View.GONE
                        feedbackView.mStar5.visibility = View.GONE
                        feedbackView.mTextView.visibility = View.VISIBLE
                        feedbackView.mTextView.text = context.resources.getString(R.string.filter_buyer_feedback_up)
                        feedbackView.data = SearchFilterData.BuyerFeedback.STAR3UP
                    }
                    4 -> {
                        feedbackView.mStar1.visibility = View.VISIBLE
                        feedbackView.mStar2.visibility = View.VISIBLE
                        feedbackView.mStar3.visibility = View.GONE
                        feedbackView.mStar4.visibility = View.GONE
                        feedbackView.mStar5.visibility = View.GONE
                        feedbackView.mTextView.visibility = View.VISIBLE
                        feedbackView.mTextView.text = context.resources.getString(R.string.filter_buyer_feedback_up)
                        feedbackView.data = SearchFilterData.BuyerFeedback.STAR2UP
                    }
                }
                // A new row for the already chosen value is restyled with force. That re-runs the
                // icon loop over viewList and reports the value again.
                if (selectedItem == feedbackView.data.ordinal) {
                    changeState(feedbackView, true)
                }
                // force is false here, so tapping the row that is already chosen does nothing, and
                // a tap can never clear the choice.
                feedbackView.setOnClickListener { changeState(feedbackView, false) }
                // Tagged with itself so a recycled convertView gives back its ItemView. It is
                // reused only for the position its data belongs to.
                feedbackView.tag = feedbackView
                feedbackView
            } else {
                val convertFeedbackView = convertView.tag as ItemView
                if (selectedItem == convertFeedbackView.data.ordinal) {
                    changeState(convertFeedbackView, false)
                }
                convertFeedbackView
            }
        }

        fun changeState(view: ItemView, force: Boolean) {
            // Example: selectedItem is ALL's ordinal and the STAR3UP row is tapped. The test
            // passes, selectedItem becomes STAR3UP's ordinal, the loop marks that row selected and
            // all others normal, and STAR3UP is reported.
            if (selectedItem != view.data.ordinal || force) {
                view.mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
                selectedItem = view.data.ordinal
                // Rows not yet in viewList get their state later, from getView's selectedItem
                // check when they are built.
                for (tempFeedbackView in viewList) {
                    if (tempFeedbackView.data.ordinal != selectedItem) {
                        tempFeedbackView.mCheckBtn.setImageResource(R.drawable.search_layer_toggle_n)
                    } else {
                        tempFeedbackView.mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
                    }
                }
                setChangeBuyerFeedbackType(view.data)
            }
        }
    }
}
