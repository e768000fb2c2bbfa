/*
 * Fills a RecyclerView of search autocomplete rows: an optional brand row at the top, then one row
 * per suggested keyword, with the typed text highlighted inside each suggestion. Brand data comes
 * in first through setBrandData. Each later setResultData call rebuilds viewTypeList, which alone
 * sets the item count and the view type at each position. onBindViewHolder maps a position back
 * into acKeywordList and locList by subtracting keywordStartPosition. Taps go out through the two
 * abstract callbacks, so a concrete subclass decides what opening a brand url or submitting a
 * keyword does.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordBrandResult
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.viewholders.SearchACKeywordBrandViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.utils.ServiceNationType

abstract class SearchResultAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TitleList: ArrayList<String> = ArrayList()
    private val ContentList: ArrayList<KeywordData> = ArrayList()
    /**
     * One entry per row, holding a ViewType constant; its size is the item count.
     */
    private val viewTypeList: ArrayList<Int> = ArrayList()
    private var acKeywordList: ArrayList<String> = ArrayList()
    private var brandDataList: ArrayList<ACKeywordBrandResult> = ArrayList()
    /**
     * Index of the first keyword row: 1 when a brand row leads the list, otherwise 0.
     */
    private var keywordStartPosition: Int = 0
    /**
     * Brand shown by the brand row; it is kept across calls but only displayed when setResultData
     * adds a brand row.
     */
    private var brandData: ACKeywordBrandResult? = null

    private var objects: List<String>? = null
    private var locList: List<Int>? = null
    private var keywordLength: Int = 0
    private var keyword: String = ""
    private var mListType: Int = 0
    private var mDataType: Int = 0
    private var defaultViewCount: Int = 0

    object ViewType {
        const val SEARCH_KEYWORD_RESULT = 0
        const val SEARCH_KEYWORD_BRAND = 1
    }

    /**
     * Result rows use the shopping_item_search layout and brand rows the brand layout; any other
     * view type gets a bare empty View.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        var view: View
        if (viewType == ViewType.SEARCH_KEYWORD_RESULT) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.shopping_item_search, viewGroup, false)
            view.tag = viewType
            viewHolder = SearchResultViewHolder(view)
        } else if (viewType == ViewType.SEARCH_KEYWORD_BRAND) {
            view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.view_search_ackeyword_brand, viewGroup, false)
            // The brand holder is subclassed here so its brand-shop tap reaches this adapter's
            // abstract moveToUrl.
            viewHolder = object : SearchACKeywordBrandViewHolder(view) {
                override fun moveToBrandShop(url: String) {
                    moveToUrl(url)
                }
            }
        } else {
            view = View(viewGroup.context)
            viewHolder = EmptyViewHolder(view)
        }
        return viewHolder
    }

    /**
     * With a brand row and three keywords, viewTypeList is [BRAND, RESULT, RESULT, RESULT] and
     * keywordStartPosition is 1, so position 2 binds acKeywordList[1] with locList[1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ViewType.SEARCH_KEYWORD_RESULT) {
            (holder as SearchResultViewHolder).bind(acKeywordList[position - keywordStartPosition], locList!![position - keywordStartPosition], keywordLength)
        } else if (viewType == ViewType.SEARCH_KEYWORD_BRAND) {
            (holder as SearchACKeywordBrandViewHolder).bind(brandData)
        }
    }

    abstract fun moveToUrl(url: String)

    abstract fun sendKeyword(searchInput: String)

    /**
     * A null argument is ignored and the previous list is kept; a new list only takes effect on
     * the next setResultData.
     */
    fun setBrandData(data: ArrayList<ACKeywordBrandResult>?) {
        if (data != null) {
            brandDataList = data
        }
    }

    fun setResultData(objects: List<String>?, locList: List<Int>?, keyword: String) {
        viewTypeList.clear()
        // indexOf compares with ACKeywordBrandResult.equals against a probe built from the
        // keyword, so a brand row appears only when that comparison matches an entry.
        val i = brandDataList.indexOf(ACKeywordBrandResult("", keyword, "", "", keyword, ""))
        if (i > -1) {
            viewTypeList.add(ViewType.SEARCH_KEYWORD_BRAND)
            brandData = brandDataList[i]
        }
        keywordStartPosition = viewTypeList.size
        // A fresh list replaces the old one, so suggestions from the previous call never mix with
        // the new ones.
        acKeywordList = ArrayList<String>()
        if (objects != null) {
            acKeywordList.addAll(objects.toTypedArray())
        }
        for (j in 0 until acKeywordList.size) {
            viewTypeList.add(ViewType.SEARCH_KEYWORD_RESULT)
        }
        // locList must hold at least one entry per suggestion, because onBindViewHolder indexes it
        // with the same offset as acKeywordList.
        this.locList = locList
        this.keyword = keyword
        keywordLength = keyword.length
        notifyDataSetChanged()
    }

    /**
     * Empties only the row list, so the item count drops to zero while the stored suggestions and
     * brand stay as they were.
     */
    fun setNoSearchResultData() {
        viewTypeList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return viewTypeList.size
    }

    /**
     * With an empty list the item count is zero, so the fallback type is only a default.
     */
    override fun getItemViewType(position: Int): Int {
        return if (viewTypeList.size > 0) viewTypeList[position] else ViewType.SEARCH_KEYWORD_RESULT
    }

    inner class ImageHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class SearchTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView

        init {
            textView = itemView.findViewById<View>(R.id.searchTitle) as TextView
        }

        fun bindData(title: String) {
            textView.text = title
        }
    }

    inner class SearchDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView

        init {
            textView = itemView.findViewById<View>(R.id.searchData) as TextView
        }

        fun bindData(data: KeywordData, pos: Int) {
            textView.text = data.keyword
            if (MamegoKeywordDataHelper.getInstance(mContext).isEventKeyword(data.originalKeyword)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            textView.compoundDrawablePadding = AppUtils.dipToPx(mContext, 5f)
            textView.setOnClickListener { sendKeyword(if (!TextUtils.isEmpty(data.originalKeyword)) data.originalKeyword else data.keyword) }
            // List type 1 colours every row with the accent colour; list type 0 uses it on odd
            // positions only; any other type uses the grey tone.
            if (mListType == 1 || (mListType == 0 && pos % 2 == 1)) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    textView.setTextColor(Color.parseColor("#7240d5"))
                } else {
                    textView.setTextColor(Color.parseColor("#ff3380"))
                }
            } else {
                textView.setTextColor(Color.parseColor("#7c7c7c"))
            }
        }
    }

    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var searchResultText: TextView

        init {
            searchResultText = itemView.findViewById<View>(R.id.search_result_text) as TextView
            searchResultText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    sendKeyword(searchResultText.text.toString())
                }
            })
        }

        /**
         * position is where the typed text starts within the suggestion, and position + length
         * must not pass the end of the text. Example: keyword "shoes", position 0, length 2
         * highlights "sh". A length of 0 or a position below -1 returns before the text is
         * touched, so the row keeps whatever it showed before.
         */
        fun bind(keyword: String, position: Int, length: Int) {
            if (length == 0 || position < -1) {
                return
            }
            val wordtoSpan = SpannableStringBuilder(keyword)
            val color = mContext.resources.getColor(R.color.theme_color)
            // a position of -1 means the text is shown without highlight
            if (position != -1) {
                wordtoSpan.setSpan(ForegroundColorSpan(color), position,
                        position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // After the text is cleared its length is 0, so the spanned text is set only when the
            // suggestion is non-empty.
            searchResultText.text = ""
            if (searchResultText.text.toString().length < keyword.length) {
                searchResultText.text = wordtoSpan
            }
        }

        /**
         * Highlights like bind but reads objects and locList directly at position, without the
         * keywordStartPosition offset.
         */
        fun bindData(position: Int) {
            if (keywordLength == 0 || locList!![position] < -1) {
                return
            }
            val wordtoSpan = SpannableStringBuilder(objects!![position])
            val color = mContext.resources.getColor(R.color.theme_color)
            if (locList!![position] != -1) {
                wordtoSpan.setSpan(ForegroundColorSpan(color), locList!![position],
                        locList!![position] + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            searchResultText.text = ""
            if (searchResultText.text.toString().length < objects!![position].length) {
                searchResultText.text = wordtoSpan
            }
        }
    }
}
