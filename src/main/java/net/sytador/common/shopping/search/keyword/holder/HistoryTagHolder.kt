/*
 * Shows the active search filters as a horizontally scrolling row of removable tag buttons.
 * bindData lets HistoryTag update its tag map from the SearchInfo and builds one button per entry,
 * choosing its icon or text from the tag type. It then scrolls to the end of the row. Tapping a
 * tag or the reset button reports the removal to the hosting Context when it implements
 * SearchFilter. The row itself only drops the tapped button locally, and the reset path also
 * clears the HistoryTag map.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import net.sytador.common.R
import net.sytador.common.shopping.search.HistoryTag
import net.sytador.common.shopping.search.HistoryTagType
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.utils.NationHashMap

/**
 * viewType is stored in the root view's tag; filterType configures the HistoryTag.
 */
class HistoryTagHolder(itemView: View, viewType: Int, filterType: Int) : ViewHolder(itemView) {
    private val mContext = itemView.context
    private val mScrollView: HorizontalScrollView = itemView.findViewById(R.id.tag_scroll)
    private val mTagLayout: LinearLayout = itemView.findViewById(R.id.tag_layout)
    private val mHistoryTag: HistoryTag = HistoryTag(filterType)
    private val mNationMap: NationHashMap = NationHashMap.getInstance()

    init {
        itemView.tag = viewType
        itemView.findViewById<ImageButton>(R.id.reset_tag_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only a SearchFilter host hears the reset, sent as RESET with an empty value; the
                // local map is cleared either way.
                if (mContext is SearchFilter) {
                    mContext.removeHistoryTag(HistoryTagType.RESET, "")
                }
                mHistoryTag.clearMap()
            }
        })
    }

    fun setUnderLineColor(color: Int) {
        itemView.findViewById<View>(R.id.under_line).setBackgroundColor(color)
    }

    /**
     * Existing buttons are removed first, so each call rebuilds the row from the current tag map.
     */
    fun bindData(searchInfo: SearchInfo) {
        mTagLayout.removeAllViews()
        mHistoryTag.changeTag(mContext, searchInfo)

        // Keys are HistoryTagType codes and values are filter values; a null value becomes an
        // empty string.
        val tagMap = mHistoryTag.currentTagMap as Map<Int, String?>
        if (tagMap.isNotEmpty()) {
            for ((key, value) in tagMap) {
                val tempKey = key
                val tempValue = value ?: ""
                val tagView = getTagView(tempKey, tempValue, searchInfo)
                mTagLayout.addView(tagView)
                val params = tagView.layoutParams as LinearLayout.LayoutParams
                // Params exist only after addView, because buttons are inflated without a parent
                // and addView supplies LinearLayout defaults. Each tag then gets an offset5 left
                // margin.
                params?.leftMargin = mContext.resources.getDimensionPixelOffset(R.dimen.offset5)
            }

            // Posted so the row's width is known after layout; scrolling to it keeps the last tag
            // in view.
            mScrollView.post(object : Runnable {
                override fun run() {
                    mScrollView.scrollTo(mTagLayout.width, 0)
                }
            })
        }
    }

    private fun getTagView(type: Int, value: String,
                           searchInfo: SearchInfo): View {
        @SuppressLint("InflateParams") val btn = LayoutInflater.from(mContext).inflate(R.layout.view_search_tag_button, null, false) as Button
        // Zero means no left drawable, so types that set text instead, such as QX, show no icon.
        var leftIcon = 0
        when (type) {
            HistoryTagType.OFFICIAL_BRAND -> leftIcon = R.drawable.img_tag_official
            HistoryTagType.DAILY_DEAL -> leftIcon = R.drawable.search_tag_dailydeal
            HistoryTagType.DELEVERY_FREE -> leftIcon = R.drawable.search_tag_free
            HistoryTagType.QS -> leftIcon = R.drawable.search_tag_qsicon
            HistoryTagType.QPRIME -> leftIcon = R.drawable.search_tag_qprime
            HistoryTagType.DEAL -> leftIcon = R.drawable.search_tag_deal
            HistoryTagType.STORE_PICKUP -> leftIcon = R.drawable.search_tag_storepickup
            HistoryTagType.GROUP_BUY -> leftIcon = R.drawable.search_tag_groupbuy
            HistoryTagType.TIME_SALE -> leftIcon = R.drawable.search_tag_timesale
            HistoryTagType.QUICK_TODAY -> leftIcon = R.drawable.img_tag_quicktoday
            HistoryTagType.QX -> btn.setText(R.string.history_tag_quick)
            HistoryTagType.E_TICKET -> leftIcon = R.drawable.search_tag_eticket
            HistoryTagType.SHIPPING_FROM -> {
                // Resolved in two steps: a nation-map lookup, or getMultiTitle on the raw value
                // when that is empty. The result then passes through getMultiTitle again before
                // filling the from template.
                var tempCode = mNationMap[value]
                val nationName = if (TextUtils.isEmpty(tempCode)) mNationMap.getMultiTitle(mContext, value) else tempCode
                val multiTitle = mNationMap.getMultiTitle(mContext, nationName)
                val templete = mContext.resources.getString(R.string.search_history_from)
                val historyTag = String.format(templete, multiTitle)
                btn.text = historyTag
            }
            HistoryTagType.SHIP_TO -> {
                // Same lookup as SHIPPING_FROM, but without the second getMultiTitle pass.
                var tempCode = mNationMap[value]
                val nationName = if (TextUtils.isEmpty(tempCode)) mNationMap.getMultiTitle(mContext, value) else tempCode
                val templete = mContext.resources.getString(R.string.search_history_to)
                val historyTag = String.format(templete, nationName)
                btn.text = historyTag
            }
            HistoryTagType.ALL_LOCATION -> btn.text = searchInfo.shipToForLocation + "-" + mContext.resources.getString(R.string.search_shipping_all)
            HistoryTagType.BUYER_FEEDBACK -> {
                val buyerFeedback = searchInfo.filterBuyerFeedback
                // Text comes from searchInfo.filterBuyerFeedback rather than value; any other
                // rating keeps the inflated text.
                when (buyerFeedback) {
                    SearchFilterData.BuyerFeedback.STAR2UP -> btn.text = "★★ " + mContext.resources.getText(R.string.filter_buyer_feedback_up)
                    SearchFilterData.BuyerFeedback.STAR3UP -> btn.text = "★★★ " + mContext.resources.getText(R.string.filter_buyer_feedback_up)
                    SearchFilterData.BuyerFeedback.STAR4UP -> btn.text = "★★★★ " + mContext.resources.getText(R.string.filter_buyer_feedback_up)
                    SearchFilterData.BuyerFeedback.STAR5UP -> btn.text = "★★★★★"
                    else -> {}
                }
            }
            else -> {
                // Codes 300–399 are location tags, shown as shipToForLocation, a hyphen, and the
                // selectedLocationList entry equal to value.
                if (type in 300..399) {
                    val tempIndex = searchInfo.selectedLocationList.indexOf(value)
                    btn.text = searchInfo.shipToForLocation + "-" + searchInfo.selectedLocationList.get(tempIndex)
                } else if (type in 400..999) {
                    val matchIndex = searchInfo.classPropertyNoList.indexOf(value)
                    btn.text = searchInfo.classPropertyNameList.get(matchIndex)
                } else {
                    btn.text = value
                }
            }
        }

        // Every button gets the remove icon on the right, whatever its type.
        btn.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, R.drawable.btn_search_history, 0)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickView: View) {
                // Removal goes to the host with the tag's own type and value; without a
                // SearchFilter host the tap does nothing.
                if (mContext is SearchFilter) {
                    mContext.removeHistoryTag(type, value)
                    // 最後のタグは画面から削除しない
                    if (mTagLayout.childCount > 1) {
                        mTagLayout.removeView(clickView)
                    }
                }
            }
        })
        return btn
    }
}
