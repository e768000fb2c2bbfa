/*
 * Shows a two-tab ranking grid inside a recycler row, with hot keywords on one tab and popular
 * shops on the other, both taken from a HotPopularKeyword item. bindData stores the two lists and
 * hides the row unless both have entries. Otherwise it replays a click on the tab chosen last, so
 * that onClick gives the grid the matching adapter and setTabState restyles the tabs. Each adapter
 * is created on first use and then kept. Both inner adapters read the holder's list fields
 * directly, report a fixed ten cells, and reorder positions so ranks run down columns.
 */
package net.sytador.common.shopping.main.holdersQB

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.HotPopularKeyword
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.jsonentity.KeywordShopData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.views.ExpandedGridView

/**
 * Handles clicks on the two tab views itself, and reuses the same handler when binding.
 */
class KeywordViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<HotPopularKeyword>(itemView), View.OnClickListener {

    companion object {
        /**
         * Cell count for both grids; half of it (5) is the offset used to place the second half of
         * the ranks.
         */
        private const val MAX_KEYWORD_SIZE = 10
    }

    private val mGridView: ExpandedGridView = itemView.findViewById(R.id.grid_view)
    private var mKeywordAdapter: KeywordGridAdapter? = null
    private var mShopAdapter: ShopGridAdapter? = null

    private val btnHotKeyword: TextView = itemView.findViewById(R.id.hot_keyrod)
    private val btnPopularKeyword: TextView = itemView.findViewById(R.id.popular_keyword)
    private val hotKeywordUnderline: View = itemView.findViewById(R.id.hot_keyrod_underline)
    private val popularKeywordUnderline: View = itemView.findViewById(R.id.popular_keyword_underline)

    /**
     * Kept across bindData calls, so a recycled row keeps the tab last chosen instead of resetting
     * to hot keywords.
     */
    private var selectedHotKeyword = true     //hot or popular
    /**
     * Both lists are shared with the inner adapters; bindData replaces null lists with empty ones.
     */
    private var hotKeywords: ArrayList<KeywordData>? = ArrayList()
    private var popularShopList: ArrayList<KeywordShopData>? = ArrayList()

    init {
        mGridView.selector = StateListDrawable()
        mGridView.setExpanded(true)
        btnPopularKeyword.setOnClickListener(this)
        btnHotKeyword.setOnClickListener(this)

        selectedHotKeyword = true
    }

    override fun bindData(item: HotPopularKeyword?) {
        if (item != null) {
            hotKeywords = item.getHotKeywordList(context) ?: ArrayList()
            popularShopList = item.shopList ?: ArrayList()

            // The row is shown only when both lists have content; a null item or any empty list
            // falls through to GONE below.
            if (!hotKeywords.isNullOrEmpty() && !popularShopList.isNullOrEmpty()) {
                itemView.visibility = View.VISIBLE
                // Runs before the adapter is set, so whatever it changes on the keyword list is in
                // place when getView reads isMamego.
                MamegoKeywordDataHelper.getInstance(context).setIsMamego(hotKeywords)

                // Reassigning the adapter through onClick makes the grid read the lists just bound
                // and reapplies the tab styling.
                if (selectedHotKeyword) onClick(btnHotKeyword)
                else onClick(btnPopularKeyword)
                return
            }
        }

        itemView.visibility = View.GONE
        itemView.requestLayout()
    }

    /**
     * Views other than the two tabs are ignored.
     */
    override fun onClick(v: View) {
        if (v == btnHotKeyword) {
            if (mKeywordAdapter == null) {
                mKeywordAdapter = KeywordGridAdapter()
            }
            mGridView.adapter = mKeywordAdapter
            setTabState(true)
        } else if (v == btnPopularKeyword) {
            if (mShopAdapter == null) {
                mShopAdapter = ShopGridAdapter()
            }
            mGridView.adapter = mShopAdapter
            setTabState(false)
        }
    }

    private fun setTabState(isHotKeyword: Boolean) {
        selectedHotKeyword = isHotKeyword

        val displayMetrics = itemView.context.resources.displayMetrics
        // Converts 1dp and 3dp to pixels; toInt truncates, so density 1.5 gives 1 px and 4 px, and
        // density 2.0 gives 2 px and 6 px.
        val bottomUnlineHeightSmall = (1 * displayMetrics.density).toInt()
        val bottomUnlineHeightBig = (3 * displayMetrics.density).toInt()
        val hotKeywordStateParams = hotKeywordUnderline.layoutParams
        val popularKeywordStateParams = popularKeywordUnderline.layoutParams

        // The selected tab gets the thick underline and main_color for line and text, and the
        // other tab gets the thin grey line and dark text.
        if (isHotKeyword) {
            hotKeywordStateParams.height = bottomUnlineHeightBig
            hotKeywordUnderline.layoutParams = hotKeywordStateParams
            hotKeywordUnderline.setBackgroundColor(context.resources.getColor(R.color.main_color))
            btnHotKeyword.setTextColor(context.resources.getColor(R.color.main_color))

            popularKeywordStateParams.height = bottomUnlineHeightSmall
            popularKeywordUnderline.layoutParams = popularKeywordStateParams
            popularKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"))
            btnPopularKeyword.setTextColor(Color.parseColor("#202020"))
        } else {
            hotKeywordStateParams.height = bottomUnlineHeightSmall
            hotKeywordUnderline.layoutParams = hotKeywordStateParams
            hotKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"))
            btnHotKeyword.setTextColor(Color.parseColor("#202020"))

            popularKeywordStateParams.height = bottomUnlineHeightBig
            popularKeywordUnderline.layoutParams = popularKeywordStateParams
            popularKeywordUnderline.setBackgroundColor(context.resources.getColor(R.color.main_color))
            btnPopularKeyword.setTextColor(context.resources.getColor(R.color.main_color))
        }
    }

    inner class KeywordGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Always ten once bindData has run, since the list is never null then, even when fewer
            // keywords exist; getItem fills the gaps with null.
            return hotKeywords?.let { MAX_KEYWORD_SIZE } ?: 0
        }

        override fun getItem(position: Int): KeywordData? {
            // Positions past the list size return null, so a short list leaves blank cells rather
            // than throwing.
            return if (position < hotKeywords!!.size) hotKeywords!![position] else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView

            val convertViewTag: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)
                convertViewTag = ViewHolder()
                convertViewTag.textView = view.findViewById(R.id.text_view)
                convertViewTag.rankTextView = view.findViewById(R.id.rank_text_view)
                view.tag = convertViewTag
            } else {
                convertViewTag = view.tag as ViewHolder
            }

            // Maps even grid positions 0,2,4,6,8 to 0..4 and odd ones to 5..9; for example
            // position 3 gives (3-1)/2+5 = 6, shown as rank 7, so with two columns ranks 1–5 run
            // down the left and 6–10 down the right.
            val realPosition = if (position % 2 == 0) position / 2 else (position - 1) / 2 + MAX_KEYWORD_SIZE / 2
            val item = getItem(realPosition)
            if (item == null) {
                convertViewTag.rankTextView.text = ""
                convertViewTag.textView.text = ""
            } else {
                // Ranks are shown 1-based from the mapped position, not the raw grid position.
                convertViewTag.rankTextView.text = "" + (realPosition + 1)
                convertViewTag.textView.text = item.keyword
                // Both branches set the drawables because recycled views may still carry the icon
                // from an earlier keyword.
                if (item.isMamego) {
                    convertViewTag.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
                } else {
                    convertViewTag.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                convertViewTag.textView.compoundDrawablePadding = AppUtils.dipToPx(context, 5.0F)
                view!!.setOnClickListener {
                    // TextUtils.isEmpty treats null as empty, so a missing original keyword falls
                    // back to the displayed keyword.
                    val searchKeyword = if (!TextUtils.isEmpty(item.getOriginalKeyword())) item.getOriginalKeyword() else item.getKeyword()
                    startSearchKeywordActivity(searchKeyword)
                }
            }

            return view!!
        }

        /**
         * Stored in the view's tag so a recycled view skips the findViewById lookups.
         */
        inner class ViewHolder {
            lateinit var textView: TextView
            lateinit var rankTextView: TextView
        }
    }

    inner class ShopGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Same fixed count of ten as the keyword grid; missing shops become blank cells
            // through getItem.
            return popularShopList?.let { MAX_KEYWORD_SIZE } ?: 0
        }

        override fun getItem(position: Int): KeywordShopData? {
            return if (position < popularShopList!!.size) popularShopList!![position] else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView

            val convertViewTag: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)
                convertViewTag = ViewHolder()
                convertViewTag.textView = view.findViewById(R.id.text_view)
                convertViewTag.rankTextView = view.findViewById(R.id.rank_text_view)
                view.tag = convertViewTag
            } else {
                convertViewTag = view.tag as ViewHolder
            }

            // Same column-wise reordering as the keyword grid, so shop ranks line up with the
            // keyword tab layout.
            val realPosition = if (position % 2 == 0) position / 2 else (position - 1) / 2 + MAX_KEYWORD_SIZE / 2
            val item = getItem(realPosition)
            if (item == null) {
                convertViewTag.rankTextView.text = ""
                convertViewTag.textView.text = ""
            } else {
                convertViewTag.rankTextView.text = "" + (realPosition + 1)
                convertViewTag.textView.text = item.shopTitle
                // Tapping a shop cell opens that shop's url through AppUtils instead of starting a
                // keyword search.
                view!!.setOnClickListener { AppUtils.startActivityWithUrl(context, item.url) }
            }

            return view!!
        }

        /**
         * Separate copy of the tag holder for this adapter, built the same way from the shared
         * item layout.
         */
        inner class ViewHolder {
            lateinit var textView: TextView
            lateinit var rankTextView: TextView
        }
    }
}
