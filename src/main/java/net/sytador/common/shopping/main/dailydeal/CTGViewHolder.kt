/*
 * Builds a horizontally scrolling row of category icons and keeps one of them marked as selected.
 * bindData starts an IconAsyncTask, whose doInBackground calls getCategoryIcon for each item and
 * for a share-plus entry when existSharePlusItem is set. onPostExecute then replaces the row's
 * children and calls changeSelectedState. Each icon is tagged with its item's action, and a tap
 * passes that tag to the subclass's changeCTG, reselects the row and scrolls to the chosen icon. A
 * scroll listener set up in init shows or hides the edge gradation images depending on the scroll
 * position.
 */
package net.sytador.common.shopping.main.dailydeal

import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.lang.ref.WeakReference

import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.IconView

abstract class CTGViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<DataList.DataItem>>(itemView) {

    private val mCategoryLayout: LinearLayout = itemView.findViewById(R.id.category_btn_layout)
    private val categoryScrollView: HorizontalScrollView = itemView.findViewById(net.sytador.shopping.sg.R.id.category_btn_scroll_layout)

    private val mGradationLeft: ImageView
    private val mGradationRight: ImageView
    private val mUnderLine: View
    /**
     * Set by changeSelectedState to the matching icon, or null when none matches. Read by the
     * posted scroll runnable.
     */
    private var mSelectedIconView: IconView? = null

    /**
     * The flag is copied into each task when it starts, so setExistSharePlusItem must run before
     * bindData for the share-plus icon to show.
     */
    private var existSharePlusItem: Boolean = false

    abstract fun changeCTG(ctg: String)

    init {

        mGradationLeft = itemView.findViewById(net.sytador.shopping.sg.R.id.gradation_left)
        mGradationRight = itemView.findViewById(net.sytador.shopping.sg.R.id.gradation_right)

        mUnderLine = itemView.findViewById<View>(R.id.underline)
        mUnderLine.setBackgroundColor(Color.parseColor("#e8e8e8"))

        // Hide the edge gradations when the category row is scrolled near either end
        categoryScrollView.viewTreeObserver.addOnScrollChangedListener {
            // Offsets are raw pixels, so the left gradation stays hidden while scrollX is 0 to 69.
            val offset = 70
            if (categoryScrollView.scrollX < offset) {
                mGradationLeft.visibility = View.GONE
            } else {
                mGradationLeft.visibility = View.VISIBLE
            }

            val gradationGap = 80
            val width = categoryScrollView.width
            val totalWidth = mCategoryLayout.width
            // Example: with the row 1000px wide and the scroll view 400px, the right gradation
            // hides once scrollX passes 1000 - 400 - 80 = 520.
            if (categoryScrollView.scrollX > totalWidth - width - gradationGap) {
                mGradationRight.visibility = View.GONE
            } else {
                mGradationRight.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null or empty list leaves the previous icons in place. A null localFilePath becomes an
     * empty string.
     */
    fun bindData(dataList: List<DataList.DataItem>?, currentCtg: String, localFilePath: String?) {
        dataList?.let {
            if (it.isNotEmpty()) {
                makeIconList(it, localFilePath ?: "", currentCtg)
            }
        }
    }

    fun setExistSharePlusItem(exist: Boolean) {
        existSharePlusItem = exist
    }

    private fun makeIconList(parsingDataList: List<DataList.DataItem>, localFilePath: String, currentCtg: String) {
        // Each call starts a new task. Every task clears and refills the row when it finishes, so
        // the last one to finish decides what is shown.
        IconAsyncTask(this, parsingDataList, localFilePath, currentCtg, existSharePlusItem).execute()
    }

    /**
     * The holder is held weakly, so a task that outlives its holder builds nothing and updates
     * nothing.
     */
    private class IconAsyncTask(viewHolder: CTGViewHolder, private val parsingDataList: List<DataList.DataItem>, private val localFilePath: String, private val currentCtg: String, private val existSharePlusItem: Boolean) : AsyncTask<Void, Void, ArrayList<IconView>>() {
        private val viewHolderReference: WeakReference<CTGViewHolder>
        private val sharePlusTitle: String

        init {
            this.viewHolderReference = WeakReference(viewHolder)
            sharePlusTitle = viewHolder.context.resources.getString(R.string.group_buy_share_plus_ctg)
        }

        override fun doInBackground(vararg voids: Void): ArrayList<IconView> {
            val iconList = ArrayList<IconView>()
            // If the holder is gone, an empty list is returned and onPostExecute skips as well.
            val viewHolder = viewHolderReference.get()
            viewHolder?.let {
                var index = 0
                val size = parsingDataList.size
                while (index < size) {
                    iconList.add(it.getCategoryIcon(parsingDataList[index], localFilePath, currentCtg))
                    index++
                }

                // Action "11" is the share plus category appended at the end
                if (existSharePlusItem) {
                    iconList.add(it.getCategoryIcon(DataList.DataItem("", sharePlusTitle, "11"), localFilePath, currentCtg))
                }
            }

            return iconList
        }

        override fun onPostExecute(iconList: ArrayList<IconView>) {
            val viewHolder = viewHolderReference.get()

            viewHolder?.let {
                // Clearing first keeps the icons of an earlier bind from piling up.
                it.mCategoryLayout.removeAllViews()

                for (linearLayout in iconList) {
                    it.mCategoryLayout.addView(linearLayout)
                }

                // Selection is applied again after the icons are attached, which also scrolls to
                // the selected one.
                it.changeSelectedState(currentCtg)
            }
        }
    }

    /**
     * Action "11", compared ignoring case, gets the bundled share-plus drawable for all three
     * states and its plain title. Other items load images from localFilePath only when iconImage
     * is non-null. They get a multi-language title only when both seqNo and title are non-empty;
     * otherwise no title is set.
     */
    private fun getCategoryIcon(item: DataList.DataItem, localFilePath: String, currentCtg: String): IconView {
        // Each icon is 65dp wide and 82dp tall, and its title below reuses the same width.
        val iconViewWidth = AppUtils.dipToPx(context, 65f)
        val iconView = IconView(context)

        if ("11".equals(item.action, ignoreCase = true)) {
            iconView.setIconImage(R.drawable.shareplus_cateicon, R.drawable.shareplus_cateicon, R.drawable.shareplus_cateicon)
        } else if (item.iconImage != null) {
            iconView.setIconImage(localFilePath, item.iconImage, item.iconImage2, item.iconImage2)
        }

        iconView.tag = item.action
        iconView.setOnClickListener {
            val tag = it.tag
            if (tag is String) {
                changeCTG(tag)
                changeSelectedState(tag)
            }
        }

        iconView.setLayoutParams(RelativeLayout.LayoutParams(iconViewWidth, AppUtils.dipToPx(context, 82f)))
        iconView.setGravity(Gravity.CENTER_VERTICAL)

        val iconParams = RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.category_btn_width), context.getResources().getDimensionPixelOffset(R.dimen.category_btn_width))
        // Centers the icon horizontally.
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)

        iconView.getmIcon()?.setLayoutParams(iconParams)

        if ("11".equals(item.action, ignoreCase = true)) {
            iconView.setTitle(item.title)
        } else if (!TextUtils.isEmpty(item.seqNo) && !TextUtils.isEmpty(item.title)) {
            iconView.setMultiTitle("DealCTGMultiLang", item.seqNo, item.title)
        }

        val textViewParams = RelativeLayout.LayoutParams(iconViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // RelativeLayout applies BELOW only if a sibling in the same parent has that id.
        textViewParams.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon)

        iconView.getmTitle()?.setLayoutParams(textViewParams)
        iconView.getmTitle()?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size).toFloat())
        iconView.getmTitle()?.setTextColor(Color.parseColor("#444444"))
        // Fixing the title at two lines keeps icons with short and long names the same height.
        iconView.getmTitle()?.setLines(2)
        iconView.getmTitle()?.setMaxLines(2)

        iconView.setRootPadding()
        // INVISIBLE hides the underline but keeps its space in the layout.
        iconView.getmSelectedLine()?.setVisibility(View.INVISIBLE)

        // The initial match ignores case, the same way changeSelectedState compares.
        if ("$currentCtg".equals(item.action, ignoreCase = true)) {
            iconView.getmIcon()?.isSelected = true
            iconView.getmTitle()?.isSelected = true
            iconView.getmTitle()?.setTypeface(null, Typeface.BOLD)
        }

        return iconView
    }

    /**
     * Marks each icon whose tag equals ctg (ignoring case) as selected with a bold title and
     * unmarks the rest. If several icons match, the last one is the one scrolled to.
     */
    private fun changeSelectedState(ctg: String) {
        // The catch swallows a ClassCastException from a child that isn't an IconView. The icons
        // after the failing one keep their old state.
        try {
            mSelectedIconView = null
            for (i in 0 until mCategoryLayout.getChildCount()) {
                val iconView = mCategoryLayout.getChildAt(i) as IconView
                if (ctg.equals(iconView.tag as? String, true)) {
                    iconView.getmIcon()?.isSelected = true
                    iconView.getmTitle()?.isSelected = true
                    iconView.getmTitle()?.setTypeface(null, Typeface.BOLD)
                    // This is cleared when nothing matches, so the scroll below then stays put.
                    mSelectedIconView = iconView
                } else {
                    iconView.getmIcon()?.isSelected = false
                    val titleView = iconView.getmTitle()
                    titleView?.isSelected = false
                    // Resetting to Typeface.DEFAULT undoes the bold set on selection.
                    titleView?.setTypeface(Typeface.DEFAULT)
                }
            }

            // Posting defers the scroll past the current layout pass, so icons just added in
            // onPostExecute have a real x.
            categoryScrollView.post {
                mSelectedIconView?.let {
                    // Brings the selected icon's left edge to the view's left edge; smoothScrollTo
                    // clamps this at the row's end.
                    categoryScrollView.smoothScrollTo(it.x.toInt(), 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setUnderLineGone() {
        mUnderLine.visibility = View.GONE
    }

    /**
     * Uses a different gray from the one set in init, and makes the line visible again after
     * setUnderLineGone.
     */
    fun setGroupBuyUnderLine() {
        mUnderLine.setBackgroundColor(Color.parseColor("#e0e0df"))
        mUnderLine.visibility = View.VISIBLE
    }

}
