/*
 * Adapter for the best-seller category side menu, one row per entry of the bound list. `bind`
 * stores the list and the local image path and, if the current selection is missing from the new
 * list, resets the stored preference to "0" and reports that to the listener. `selectGroupItem`
 * stores the selected code and redraws. Each view holder highlights the row whose Action matches
 * that code, and a click sends the holder's last bound Action to the listener. The listener must
 * be set before `bind` for the fallback to be reported.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.BestSellerCategoryView

class BestSellerCategoryViewAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mIconList: ContentsBestSellerSideMenuDataList? = null
    private var mLocalFilePath: String? = null
    private var mListener: BestSellerCategoryView.CategoryChangedListener? = null

    /**
     * An empty code means nothing is selected yet, and `isIndexOut` never reports an empty code as
     * missing.
     */
    private var mSelectedGroupCode: String = ""


    fun bind(contentList: ContentsBestSellerSideMenuDataList?, localFilePath: String?) {
        mIconList = contentList
        mLocalFilePath = localFilePath

        // Fall back to the default group when the selected group code is not in the list
        if (isIndexOut(mSelectedGroupCode)) {
            // Only the preference and the listener get "0" here. The adapter's own selection stays
            // unchanged until `selectGroupItem` is called.
            PreferenceManager.getInstance(mContext).userBestSellerCategoryGroupCode = "0"
            if (mListener != null) {
                // The second argument is true here and false for row clicks, so the listener can
                // tell a fallback from a user choice.
                mListener!!.onChanged("0",true)
            }
        }
        notifyDataSetChanged()
    }

    fun setCategoryChangeListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_bestseller_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupViewHolder = holder as CategoryViewHolder
        // `mIconList` is non-null whenever this runs, because `getItemCount` returns 0 when the
        // list is null.
        groupViewHolder.bindData(mIconList!![position])
    }

    override fun getItemCount(): Int {
        return mIconList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        private val title: TextView
        private val line: View
        /**
         * Holds the Action of the item last bound to this holder. It is used for click reports and
         * to skip reloading the icon when a recycled holder gets the same item again.
         */
        var action = ""

        init {
            icon = itemView.findViewById(R.id.shopping_home_group_icon)
            title = itemView.findViewById(R.id.shopping_home_group_title)
            line = itemView.findViewById(R.id.shopping_home_group_line)

            itemView.setOnClickListener {
                if (mListener != null)
                    mListener!!.onChanged(action,false)
            }
        }

        fun bindData(item: ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData?) {

            if (item != null) {
                //icon Image
                if (item.IconImage != null && action != item.Action) {
                    // This check must run before `action` is updated below, or the icon would
                    // never be loaded.
                    setIconImage(mLocalFilePath, item.IconImage, item.IconImage2, item.IconImage3)
                }

                //title Text
                val contentsName = item.SeqNo.toString()
                val title = item.Title
                this.title.text = getMultiTitle("BestsellerMultiLang", contentsName, title)
                action = item.Action
                // action 을 비교그룹 코드라고 생각하는데 그래도 일치할경우에만 하이라이트를 비춰줍니다.
                if (mSelectedGroupCode.equals(item.Action, ignoreCase = true)) {
                    // Both branches set all four view properties, because a recycled holder may
                    // still show the other state.
                    this.title.isSelected = true
                    this.title.setTypeface(null, Typeface.BOLD)
                    line.setVisibility(View.VISIBLE)
                    itemView.setBackgroundColor(Color.parseColor("#f5f5f5"))
                } else {
                    this.title.isSelected = false
                    this.title.setTypeface(null, Typeface.NORMAL)
                    line.setVisibility(View.INVISIBLE)
                    itemView.setBackgroundColor(Color.WHITE)
                }
            }
        }

        fun setIconImage(localFilePath: String?, normalState: String,
                         highlightState: String?, overtState: String?) {

            // The task loads the three files, each built as path plus file name. It delivers the
            // bitmaps in the order normal, highlight, overt. These are combined into one state
            // drawable set as the icon background.
            object : LocalImageTask() {
                override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                    val normal = BitmapDrawable(mContext.resources, bitmaps[0])
                    val highlight = BitmapDrawable(mContext.resources, bitmaps[1])
                    val overt = BitmapDrawable(mContext.resources, bitmaps[2])
                    icon.setBackgroundDrawable(AppUtils.getDrawableSelecter(normal, highlight, overt))
                }
            }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState)
        }
    }

    private fun getMultiTitle(contentsName: String, multiIndex: String, orgTitle: String): String {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes(contentsName, multiIndex, orgTitle)
    }

    fun selectGroupItem(groupCode: String) {
        mSelectedGroupCode = groupCode
        notifyDataSetChanged()
    }

    fun getSelectedGroupPosition(): Int {
        return getIndexFromIconList(mSelectedGroupCode)
    }

    /**
     * Returns the index of the first case-insensitive Action match. It returns 0 when there is no
     * match or no list, so 0 alone cannot tell "first item" from "not found".
     */
    private fun getIndexFromIconList(groupCode: String): Int {
        if (mIconList != null) {
            for (item in mIconList!!) {
                if (groupCode.equals(item.Action, ignoreCase = true)) {
                    return mIconList!!.indexOf(item)
                }
            }
        }
        return 0
    }

    private fun isIndexOut(groupCode: String): Boolean {
        // Treats 0 as not found only for a real code. For example, code "A" absent from the list
        // gives index 0, is not empty and is not "0", so the result is true. Code "0" or "" gives
        // false.
        return getIndexFromIconList(groupCode) == 0 && groupCode.isNotEmpty() && groupCode != "0"
    }
}
