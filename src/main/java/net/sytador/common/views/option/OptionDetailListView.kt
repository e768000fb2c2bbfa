/*
 * A ListView for option detail rows that holds an OptionDetailAdapter. It shows a "please select"
 * header row while that adapter is empty and limits its own height to a few row heights. It takes
 * touch events from a scrolling parent while pressed. setListSettingData stores the type and
 * level, and resetListView uses them to choose between clearing only the selected title and
 * emptying the list.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.adapter.OptionDetailAdapter
import net.sytador.common.jsonentity.option.OptionDetailData
import net.sytador.common.utils.AppUtils

class OptionDetailListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyle: Int = 0) : ListView(context, attrs, defStyle) {
    private var mHeaderView: TextView? = null
    private var mAdapter: OptionDetailAdapter? = null

    var selName: String = ""    // 선택된 데이터 name
    var dataLevel: Int = 0      // 선택된 데이터 level
    var selectedTitle: String = ""      // 선택된 타이틀
        private set

    var detailOptionType = OptionView.DetailOptionType.option   // 디테일 옵션의 종류
    private var useImage: Boolean = false   // 이미지 사용 여부

    init {
        // Between ACTION_DOWN and ACTION_UP the parent may not intercept, so drags scroll this
        // list. The listener returns true, consuming every event, and passes events to the list
        // itself only while it is shown.
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Disallow the parent to intercept touch events.
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        // Allow the parent to intercept touch events.
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }// Handle ListView touch events.
                if (this@OptionDetailListView.isShown) {
                    v.onTouchEvent(event)
                }

                return true
            }
        })


        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        divider = null
        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer)
    }

    /**
     * Only stores the values; no adapter or header is touched here.
     */
    fun setListSettingData(selName: String, dataLevel: Int, type: OptionView.DetailOptionType, useImage: Boolean) {
        this.selName = selName
        this.dataLevel = dataLevel
        this.detailOptionType = type
        this.useImage = useImage
    }

    private fun setListHeaderView() {
        // The header uses the row layout so it looks like a row, with its own tint, check icon and
        // prompt text.
        mHeaderView = LayoutInflater.from(context!!).inflate(R.layout.item_option_detail, this, false) as TextView
        mHeaderView!!.setBackgroundColor(Color.parseColor("#ecf8ff"))
        mHeaderView!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0)
        mHeaderView!!.setText(R.string.option_please_select)
        addHeaderView(mHeaderView!!)
    }

    /**
     * A non-null adapter must be an OptionDetailAdapter or the cast throws. A null argument keeps
     * the previous adapter. The header is settled before ListView gets the adapter.
     */
    override fun setAdapter(adapter: ListAdapter?) {
        if (adapter != null) {
            this.mAdapter = adapter as OptionDetailAdapter
        }
        setListViewSize()
        super.setAdapter(mAdapter)
    }

    private fun setListViewSize() {
        // Adds the header only for an existing, empty adapter with no header yet. In every other
        // case, including no adapter, any header is removed.
        if (mAdapter != null && mAdapter!!.count == 0 && headerViewsCount == 0) {
            // Please select.
            setListHeaderView()
        } else {
            if (mHeaderView != null) {
                removeHeaderView(mHeaderView)
            }
        }
    }

    fun changeData(list: List<OptionDetailData>, useImage: Boolean) {
        if (mAdapter != null) {
            mAdapter!!.setData(list, useImage)
        }
        setListViewSize()
    }

    override fun getAdapter(): OptionDetailAdapter? {
        return mAdapter
    }

    /**
     * Kotlin binds && before ||. Inventory lists at level 0 and all option lists only lose the
     * selected title. Inventory lists at deeper levels are emptied.
     */
    @Throws(Exception::class)
    fun resetListView() {
        if (detailOptionType == OptionView.DetailOptionType.inventory && dataLevel == 0 ||
                detailOptionType == OptionView.DetailOptionType.option) {
            unselectedTitle()
        } else {
            removeAllData()
        }
    }

    fun removeAllData() {
        // Clears only when there are rows. The header is then recomputed, so an emptied list shows
        // the prompt.
        if (mAdapter != null && mAdapter!!.count > 0) {
            mAdapter!!.clear()
        }
        unselectedTitle()
        setListViewSize()
    }

    fun unselectedTitle() {
        // With no adapter, the selected title is left as it was.
        if (mAdapter != null) {
            selectedTitle = ""
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun setSelectedTitle(title: String) {
        // The title is always stored, but rows are redrawn only when the adapter has items.
        selectedTitle = title
        if (mAdapter != null && mAdapter!!.count > 0) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rows with an image or a color chip are taller, so fewer of them are shown.
        val useImageOrChip = mAdapter?.useImage == true || mAdapter?.useColorChip == true
        // count includes the header. Height becomes (measured height − gap) × min(count, 3 or 5).
        // For example, with a measured height of 150 px, a 9 px gap and count 7 without images,
        // the height is 141 × 5 = 705.
        if (count > 1) {
            val dividerHeight = AppUtils.dipToPx(context, if (useImageOrChip) 4f else 3f)
            setMeasuredDimension(widthMeasureSpec,
                    ((measuredHeight - dividerHeight) * Math.min(count.toFloat(), if (useImageOrChip) 3f else 5f)).toInt())
        }
    }

    override fun layoutChildren() {
        try {
            val adapterItemCount = mAdapter?.count ?: 0
            // When the adapter's item count no longer matches ListView's rows minus headers, the
            // view is measured again before layout.
            if (adapterItemCount > 0 && adapterItemCount != (count - headerViewsCount)) {
                measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), measuredHeight)
            }
            super.layoutChildren()
        } catch (e: IllegalStateException) {
            // Re-measure instead of crashing when the adapter count is out of sync.
            measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), measuredHeight)
        }

    }
}
