/*
 * Shows keywords in a two-column grid numbered by rank, filling the left column top to bottom and
 * then the right. setKeywordData stores the list, lets MamegoKeywordDataHelper set the flags that
 * getView later reads, works out the row count, and then creates or refreshes the adapter. Tapping
 * a keyword saves it with PreferenceManager and opens SearchTotalActivity with the keyword as an
 * extra. setViewVisible shows or hides only the inner card.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.ExpandedGridView

class CategoryKeywordView : RelativeLayout {
    private var mDataList: List<KeywordData?>? = null
    /**
     * Number of grid rows, which is half the list rounded up; also the data index where the right
     * column begins.
     */
    private var maxRows = 0

    private var mAdapter: KeywordGridAdapter? = null

    private var mContainer: CardView? = null
    private var mTitleText: TextView? = null
    private var mGridView: ExpandedGridView? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.group_category_keyword_view, this, true)

        mContainer = findViewById(R.id.keywordContainer)
        mTitleText = findViewById(R.id.hot_keyrod)
        mGridView = findViewById<ExpandedGridView>(R.id.grid_view)
        // An empty StateListDrawable has no states to draw, so pressed or selected cells get no
        // highlight.
        mGridView!!.selector = StateListDrawable()
        mGridView!!.setExpanded(true)
    }

    fun setKeywordData(datalist: List<KeywordData>) {
        // Compares by identity, so passing the same list instance again is ignored even if its
        // contents changed.
        if (mDataList === datalist) return
        mDataList = datalist

        if (mDataList == null || mDataList!!.isEmpty()) return

        // Must run before the adapter draws, because getView reads each item's isMamego flag.
        MamegoKeywordDataHelper.getInstance(context).setIsMamego(mDataList)

        // For example, 7 keywords give (7 + 1) / 2 = 4 rows and 8 cells, and 8 keywords also give
        // 4 rows.
        maxRows = (mDataList!!.size + 1) / 2

        if (mAdapter == null) {
            mAdapter = KeywordGridAdapter()
            mGridView!!.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Saves the keyword to preferences before opening the search screen, which gets it under the
     * "keyword" extra.
     */
    internal fun startSearchKeywordActivity(keyword: String) {
        val preferenceManager = PreferenceManager.getInstance(context)
        preferenceManager.setSearchKeyword(keyword)

        val intent = Intent(context, SearchTotalActivity::class.java)
        intent.putExtra("keyword", keyword)
        context.startActivity(intent)
    }

    /**
     * Only VISIBLE shows the card; INVISIBLE and GONE both become GONE, and this view's own
     * visibility is left unchanged.
     */
    fun setViewVisible(visible: Int) {
        if (visible == View.VISIBLE) {
            mContainer!!.visibility = View.VISIBLE
        } else {
            mContainer!!.visibility = View.GONE
        }
    }

    inner class KeywordGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Always an even count, so an odd-sized list gets one extra cell, which renders blank.
            return if (mDataList == null) 0 else maxRows * 2
        }

        override fun getItem(position: Int): Any? {
            // Positions past the end of the list return null, and getView draws those as empty
            // cells.
            return if (position >= mDataList!!.size) {
                null
            } else {
                mDataList!![position]
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var gridViewItem = convertView
            val viewHolder: ViewHolder

            if (gridViewItem == null) {
                gridViewItem = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)
                viewHolder = ViewHolder()

                viewHolder.textView = gridViewItem.findViewById(R.id.text_view)
                viewHolder.rankTextView = gridViewItem.findViewById(R.id.rank_text_view)

                gridViewItem.tag = viewHolder
            } else {
                viewHolder = gridViewItem.tag as ViewHolder
            }

            // Items fill the left column first, then the right column
            val dataPosition = if (position % 2 == 0) position / 2 else (position - 1) / 2 + maxRows
            val data = getItem(dataPosition) as? KeywordData
            if (data == null) {
                // A recycled view may still hold an earlier keyword, so its text, icon and click
                // listener are cleared.
                viewHolder.rankTextView!!.text = ""
                viewHolder.textView!!.text = ""
                viewHolder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                gridViewItem!!.setOnClickListener(null)
            } else {
                // Rank comes from the data index, so the left column reads 1 to maxRows and the
                // right column continues from there.
                viewHolder.rankTextView!!.text = (dataPosition + 1).toString()
                viewHolder.textView!!.text = data.keyword

                if (data.isMamego) {
                    viewHolder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
                } else {
                    viewHolder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                viewHolder.textView!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)

                gridViewItem!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Searches with originalKeyword when it is non-empty and otherwise with
                        // the displayed keyword.
                        val originalKeyword: String = if (!TextUtils.isEmpty(data.originalKeyword)) data.originalKeyword else data.keyword
                        startSearchKeywordActivity(originalKeyword)
                    }
                })
            }

            return gridViewItem!!
        }

        private inner class ViewHolder {
            var rankTextView: TextView? = null
            var textView: TextView? = null
        }
    }
}
