/*
 * Builds a horizontally scrolling row of text tabs, one per image classification, and keeps one of
 * them highlighted. bindData rebuilds the row from a new list and highlights the tab stored by
 * setSelectedTab, so that setter must run before the list is bound. A click highlights the tapped
 * tab, scrolls it into view and reports its index to the listener set through
 * setImageHeaderListener. Highlighting restyles every tab, and the scroll is posted so that it
 * uses laid-out positions.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils

/**
 * 검색결과 - 카테고리 세부분류 헤더 아이템
 */
class SearchImageClassHeaderViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<ImageClassfication>> {

    private lateinit var mScrollView: HorizontalScrollView
    private lateinit var mClassNameView: LinearLayout

    private var mList: List<ImageClassfication>? = null
    private var mListener: ImageHeaderClickListener? = null

    /**
     * Index of the tab to highlight when a list is bound, set through setSelectedTab.
     */
    private var shownTab: Int = 0
    /**
     * Tabs in display order, recreated on each rebuild so that their indexes line up with the
     * current list.
     */
    private var mTextViewList: ArrayList<TextView>? = null

    init {
        mScrollView = findViewById(R.id.image_class_scrollView) as HorizontalScrollView
        mClassNameView = findViewById(R.id.image_class_layout) as LinearLayout
    }

    /**
     * Does nothing when the same list instance is passed again, so a new shownTab only shows after
     * a different list is bound. A null or empty list is stored, but the existing tabs stay on
     * screen.
     */
    override fun bindData(list: List<ImageClassfication>?) {
        if (mList !== list) {
            mList = list

            if (list?.isNotEmpty() == true) {
                mTextViewList = ArrayList()
                mClassNameView.removeAllViews()

                mList?.forEach {
                    addView(it)
                }
                when {
                    shownTab == 0 -> selectedFirstPosition()
                    shownTab < mList!!.size -> selectedPosition(shownTab)

                }
            }
        }

    }

    private fun addView(imageClass: ImageClassfication) {
        mClassNameView.addView(createMenuView(imageClass))
    }

    private fun createMenuView(imageClass: ImageClassfication): TextView {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER

        val menuView = TextView(context)
        menuView.gravity = Gravity.CENTER
        menuView.layoutParams = params
        menuView.text = imageClass.className
        menuView.setPadding(AppUtils.dipToPx(context, 18f), 0, AppUtils.dipToPx(context, 18f), 0)
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.category_image_classification_header).toFloat())
        menuView.setTextColor(Color.parseColor("#373737"))
        // Order in mTextViewList matches child order in mClassNameView, which lets indexOf serve
        // as the tab position.
        mTextViewList!!.add(menuView)

        menuView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The index is looked up at click time rather than captured, so it gives the tab's
                // place in the current list.
                selectedPosition(mTextViewList!!.indexOf(menuView))
                if (mListener != null)
                    mListener!!.onTabSelect(mTextViewList!!.indexOf(menuView))
            }
        })
        return menuView
    }

    private fun selectedFirstPosition() {
        selectedPosition(0)
    }

    private fun selectedPosition(position: Int) {
        if (mTextViewList != null && mTextViewList!!.size > 0) {
            for (index in 0 until mTextViewList!!.size) {
                if (position == index)
                    selectTab(index)
                else
                    noSelectTab(index)
            }

            // position must be below the tab count here, because it indexes mTextViewList
            // directly.
            moveTab(mTextViewList!![position])
        }
    }

    private fun selectTab(position: Int) {
        mTextViewList!![position].setBackgroundResource(R.drawable.shopping_search_selecttab)

        mTextViewList!![position].setTypeface(null, Typeface.BOLD)
        mTextViewList!![position].setTextColor(Color.parseColor("#2dcea6"))
    }

    private fun noSelectTab(position: Int) {
        mTextViewList!![position].setBackgroundResource(R.drawable.shopping_search_classification_deletetab)

        mTextViewList!![position].setTypeface(null)
        mTextViewList!![position].setTextColor(Color.parseColor("#373737"))
    }

    /**
     * Posting defers the scroll until pending layout is done, so getLeft gives the tab's placed
     * position instead of zero for a freshly added view.
     */
    private fun moveTab(target: View) {
        mScrollView.post(object : Runnable {
            override fun run() {
                // Leaves a margin of AppUtils.dipToPx(context, 60f) to the left of the tab. A tab
                // starting at 500 with a margin of 120 scrolls the row to 380.
                mScrollView.scrollTo(target.getLeft() - AppUtils.dipToPx(context, 60f), 0)
            }
        })
    }

    // Change Image Tap Index
    public fun setSelectedTab(imageSelectedTab: Int) {
        // -1 is treated as the first tab. The value is only read on the next bindData call with a
        // different list.
        shownTab = if (imageSelectedTab == -1) 0 else imageSelectedTab
    }

    interface ImageHeaderClickListener {
        fun onTabSelect(position: Int)
    }

    public fun setImageHeaderListener(listener: ImageHeaderClickListener?) {
        this.mListener = listener
    }
}
