/*
 * Shows a home-screen section with two tabs that share one grid: a ranked list of hot keywords and
 * a ranked list of popular shops. bindData loads both lists into fields, hides the whole item when
 * either list is missing or empty, and otherwise reapplies whichever tab was last selected by
 * calling onClick directly. onClick puts that tab's adapter, created once and then reused, on the
 * grid, and setTabState restyles both tab headers. Both inner adapters read the outer list fields
 * rather than the lists handed to their constructors, so rebinding new data reaches them through
 * those fields.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import net.sytador.common.R
import net.sytador.common.jsonentity.HotPopularKeyword
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.jsonentity.KeywordShopData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.views.ExpandedGridView

class KeywordViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<HotPopularKeyword>(itemView), View.OnClickListener {

    private var hotKeywords: ArrayList<KeywordData>? = null
    private var popularShopList: ArrayList<KeywordShopData>? = null

    private var mKeywordAdapter: KeywordGridAdapter? = null
    private var mShopAdapter: ShopGridAdapter? = null

    private val mGridView: ExpandedGridView
    private val btnPopularKeyword: TextView
    private val popularKeywordUnderline: View
    private val hotKeywordUnderline: View
    private val btnHotKeyword: TextView

    /**
     * Fixed number of grid cells per tab; half of it is the index offset for the second column.
     */
    private val MAX_KEYWORD_SIZE = 10

    /**
     * Remembers the chosen tab across rebinds of this holder, so a recycled holder reopens on the
     * same tab; starts on hot keywords.
     */
    private var selectedHotKeyword: Boolean = true


    init {
        mGridView = itemView.findViewById(R.id.grid_view)
        btnHotKeyword = itemView.findViewById(R.id.hot_keyrod)
        btnPopularKeyword = itemView.findViewById(R.id.popular_keyword)
        hotKeywordUnderline = itemView.findViewById(R.id.hot_keyrod_underline)
        popularKeywordUnderline = itemView.findViewById(R.id.popular_keyword_underline)

        // An empty StateListDrawable has no drawable for any state, so grid cells show no selector
        // highlight when pressed.
        mGridView.setSelector(StateListDrawable())
        mGridView.setExpanded(true)

        btnPopularKeyword.setOnClickListener(this)
        btnHotKeyword.setOnClickListener(this)

        selectedHotKeyword = true
    }

    /**
     * A null item or an empty list collapses the row with GONE, and requestLayout makes the list
     * re-measure it at zero height.
     */
    override fun bindData(item: HotPopularKeyword?) {
        if (item == null) {
            itemView.visibility = View.GONE
            itemView.requestLayout()
            return
        }

        hotKeywords = item.getHotKeywordList(context)
        popularShopList = item.shopList

        if (hotKeywords.isNullOrEmpty() || popularShopList.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            itemView.requestLayout()
            return
        }
        itemView.visibility = View.VISIBLE
        // Both lists pass through the helper before any tab is shown; getView later reads isMamego
        // and hasEvent() from these items.
        MamegoKeywordDataHelper.getInstance(context).setIsMamego(hotKeywords)
        MamegoKeywordDataHelper.getInstance(context).setIsEventShop(popularShopList)

        // Calling onClick here, rather than waiting for a tap, both swaps the grid adapter and
        // restyles the tabs for the remembered tab.
        if (selectedHotKeyword) {
            onClick(btnHotKeyword)
        } else {
            onClick(btnPopularKeyword)
        }
    }

    override fun onClick(v: View) {
        if (v == btnHotKeyword) {
            // The adapter is built on first use only; later binds reuse it, and setting it on the
            // grid again makes the grid re-query counts and views from the current hotKeywords
            // field.
            if (mKeywordAdapter == null) {
                // The resource id 0 is never inflated because getView supplies its own layout.
                mKeywordAdapter = KeywordGridAdapter(context, 0, hotKeywords ?: ArrayList())
            }
            mGridView.adapter = mKeywordAdapter
            setTabState(true)
        } else if (v == btnPopularKeyword) {
            if (mShopAdapter == null) {
                mShopAdapter = ShopGridAdapter(context, 0, popularShopList ?: ArrayList())
            }
            mGridView.adapter = mShopAdapter
            setTabState(false)
        }
    }

    /**
     * The selected tab gets a 3dp red underline and red text, the other a 1dp light grey underline
     * and dark text. With density 2.0, nor_y is 2px and sel_y is 6px.
     */
    private fun setTabState(selectedHotKeyword: Boolean) {
        this.selectedHotKeyword = selectedHotKeyword
        val scale = itemView.context.resources.displayMetrics.density
        val nor_y = (1 * scale).toInt()
        val sel_y = (3 * scale).toInt()
        val hot_keyword_underLine_layoutParams = hotKeywordUnderline.layoutParams
        val popular_keyword_underLine_layoutParams = popularKeywordUnderline.layoutParams

        if (selectedHotKeyword) {
            hot_keyword_underLine_layoutParams.height = sel_y
            hotKeywordUnderline.layoutParams = hot_keyword_underLine_layoutParams
            hotKeywordUnderline.setBackgroundColor(context.resources.getColor(R.color.shopping_theme_color_red))
            btnHotKeyword.setTextColor(context.resources.getColor(R.color.shopping_theme_color_red))

            popular_keyword_underLine_layoutParams.height = nor_y
            popularKeywordUnderline.layoutParams = popular_keyword_underLine_layoutParams
            popularKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"))
            btnPopularKeyword.setTextColor(Color.parseColor("#202020"))
        } else {
            hot_keyword_underLine_layoutParams.height = nor_y
            hotKeywordUnderline.layoutParams = hot_keyword_underLine_layoutParams
            hotKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"))
            btnHotKeyword.setTextColor(Color.parseColor("#202020"))

            popular_keyword_underLine_layoutParams.height = sel_y
            popularKeywordUnderline.layoutParams = popular_keyword_underLine_layoutParams
            popularKeywordUnderline.setBackgroundColor(context.resources.getColor(R.color.shopping_theme_color_red))
            btnPopularKeyword.setTextColor(context.resources.getColor(R.color.shopping_theme_color_red))
        }
    }

    /**
     * Fills the grid with up to MAX_KEYWORD_SIZE ranked hot keywords, arranged so ranks read down
     * two columns.
     */
    inner class KeywordGridAdapter(context: Context, resource: Int, objects: List<KeywordData?>) : ArrayAdapter<KeywordData>(context, resource, objects) {

        override fun getCount(): Int {
            // Always reports 10 cells when the list exists, even if it has fewer entries; the
            // extra cells render blank via getItem.
            return if (hotKeywords == null) 0 else MAX_KEYWORD_SIZE
        }

        override fun getItem(position: Int): KeywordData? {
            // Positions past the list size return null, which getView turns into an empty cell.
            // With 7 keywords, indices 7, 8 and 9 are blank.
            return if (position >= hotKeywords!!.size) null else hotKeywords!![position]

        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var newConvertView = convertView
            val holder: ViewHolder
            if (newConvertView == null) {
                newConvertView = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)
                holder = ViewHolder()
                holder.textView = newConvertView!!.findViewById(R.id.text_view)
                holder.rankTextView = newConvertView.findViewById(R.id.rank_text_view)
                // The holder is stored in the tag so a recycled view skips the findViewById
                // lookups.
                newConvertView.tag = holder

            } else {
                holder = newConvertView.tag as ViewHolder
            }

            // Two-column grid: even positions show the first half of the ranking, odd positions the second half
            val currentIndex: Int = if (position % 2 == 0) {
                position / 2
            } else {
                (position - 1) / 2 + MAX_KEYWORD_SIZE / 2
            }

            // The lookup uses the mapped ranking index, not the grid position. With 10 cells,
            // position 0 maps to 0, 1 to 5, 2 to 1, 3 to 6 and 9 to 9.
            val item = getItem(currentIndex)

            if (item == null) {
                holder.rankTextView!!.text = ""
                holder.textView!!.text = ""
            } else {
                // The rank shown is one-based, so index 5 in the right column displays as 6.
                holder.rankTextView!!.text = (currentIndex + 1).toString()
                holder.textView!!.text = item.keyword

                // The right-hand icon must be set or cleared explicitly because a recycled view
                // may still carry the previous keyword's icon.
                if (item.isMamego)
                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
                else
                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                holder.textView!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)

                // The listener is replaced on every bind so a recycled view searches for its
                // current keyword. It prefers originalKeyword when that is non-empty and falls
                // back to the displayed keyword.
                newConvertView!!.setOnClickListener {
                    startSearchKeywordActivity(if (!TextUtils.isEmpty(item.originalKeyword)) item.originalKeyword else item.keyword)
                }
            }

            return newConvertView
        }

        /**
         * Caches the two text views of one inflated cell.
         */
        private inner class ViewHolder {
            var rankTextView: TextView? = null
            var textView: TextView? = null
        }
    }

    /**
     * Same two-column ranked layout as the keyword adapter, but for popular shops: a cell shows
     * the shop title, an optional event icon, and opens the shop URL when tapped.
     */
    inner class ShopGridAdapter(context: Context, resource: Int, objects: List<KeywordShopData?>) : ArrayAdapter<KeywordShopData>(context, resource, objects) {

        override fun getCount(): Int {
            // Like the keyword grid, this always offers 10 cells when the list exists and leaves
            // missing ranks blank.
            return if (popularShopList == null) 0 else MAX_KEYWORD_SIZE
        }

        override fun getItem(position: Int): KeywordShopData? {
            return if (position >= popularShopList!!.size) null else popularShopList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var newConvertView = convertView
            val holder: ViewHolder
            if (newConvertView == null) {
                newConvertView = LayoutInflater.from(parent.context).inflate(R.layout.main_item_keyword, null)
                holder = ViewHolder()
                holder.textView = newConvertView!!.findViewById(R.id.text_view)
                holder.rankTextView = newConvertView.findViewById(R.id.rank_text_view)
                newConvertView.tag = holder
            } else {
                holder = newConvertView.tag as ViewHolder
            }

            // Two-column grid: even positions show the first half of the ranking, odd positions the second half
            val currentIndex: Int = if (position % 2 == 0) {
                position / 2
            } else {
                (position - 1) / 2 + MAX_KEYWORD_SIZE / 2
            }

            val item = getItem(currentIndex)
            if (item == null) {
                holder.rankTextView!!.text = ""
                holder.textView!!.text = ""
            } else {
                holder.rankTextView!!.text = (currentIndex + 1).toString()
                holder.textView!!.text = item.shopTitle

                // For event shops, Glide loads imgUrl at 19dp and places it at the right end of
                // the title once the load finishes. The icon therefore appears asynchronously,
                // after the text is already shown.
                if (item.hasEvent()) {
                    val cornerSize = AppUtils.dipToPx(context, 19f)
                    Glide.with(context)
                            .load(item.imgUrl)
                            .override(cornerSize)
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null)
                                }

                                // Nothing is removed when the load is cleared, so the last icon
                                // stays on the text view until getView next sets or clears it.
                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                } else {
                    // Non-event shops clear any icon left over from a recycled cell.
                    holder.textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                holder.textView!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)

                // Tapping a filled cell opens the shop's url through
                // AppUtils.startActivityWithUrl.
                newConvertView!!.setOnClickListener { AppUtils.startActivityWithUrl(context, item.url) }
            }
            return newConvertView
        }

        /**
         * Caches the two text views of one inflated shop cell.
         */
        private inner class ViewHolder {
            var rankTextView: TextView? = null
            var textView: TextView? = null
        }
    }
}
