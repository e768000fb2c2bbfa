/*
 * Binds categories into a horizontal row of text tabs, and the item view is itself the
 * RecyclerView. Unlike the icon row, it keeps every category, and a null or empty list leaves the
 * previously bound tabs in place. The tab matching the stored group code is bold, takes the theme
 * colour and a red underline, and is scrolled to only when its index is above 3. Tapping the
 * selected tab does nothing; other taps route by type to GroupCategoryActivity, CategoryActivity
 * or a URL.
 */
package net.sytador.common.shopping.search.groupholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.AppUtils

class GroupIconViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ArrayList<DummyCategory>> {

    private var mRecyclerView : RecyclerView? = null

    private var groupCode : String? = null

    private var mAdapter : CategoryGridAdapter? = null

    private  var majorCategoryList : ArrayList<DummyCategory>? = null


    init {
        init()
    }

    private fun init() {
        // The item view must be a RecyclerView, or this cast throws ClassCastException.
        mRecyclerView = itemView as RecyclerView
        val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        mRecyclerView!!.setLayoutManager(layoutManager)
    }

    /**
     * Only stores the code; call it before bindData so the highlight and scroll use it.
     */
    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }

    override fun bindData(groupDataItems: ArrayList<DummyCategory>?) {
        if (groupDataItems != null && groupDataItems.size > 0) {

            // A fresh copy on each bind; the adapter reads this list live after
            // notifyDataSetChanged.
            majorCategoryList = ArrayList<DummyCategory>()
            for (category in groupDataItems) {
                    majorCategoryList!!.add(category)
            }

            if (mAdapter == null) {
                mAdapter = CategoryGridAdapter()
                mRecyclerView!!.adapter = mAdapter
                itemView.requestLayout()
            } else {
                mAdapter!!.notifyDataSetChanged()
            }

            val focusItem = getFocusItemPosition()

            // Tabs at indices 0 to 3 are left where the list already is. For example, a selected
            // tab at index 5 is scrolled to, but one at index 2 is not; a missing match gives 0,
            // so there is no scroll.
            if(focusItem > 3) {
                mRecyclerView!!.scrollToPosition(getFocusItemPosition())
            }

        }
    }



    /**
     * Returns the first index whose group code equals the stored code, or 0 when the code is null,
     * empty or unmatched.
     */
    private fun getFocusItemPosition(): Int {
        if (majorCategoryList != null && majorCategoryList!!.size > 0) {
            val size: Int = majorCategoryList!!.size
            for (i in 0 until size) {
                if (!TextUtils.isEmpty(groupCode) && groupCode == majorCategoryList!!.get(i).groupCode) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Opens CategoryActivity with no extras; tab clicks use it for the category map address.
     */
    fun startCategoryActivity() {
        val intent = Intent(context, CategoryActivity::class.java)
        context.startActivity(intent)
    }

    private inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {

        /**
         * Position 0 is HEADER, the last position is FOOTER and the rest are CTG; with a single
         * item, position 0 gives HEADER. onCreateViewHolder inflates the same layout for every
         * type.
         */
        var HEADER = 0
        var FOOTER = 1
        var CTG = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.main_item_category_grid, parent, false)
            return GroupIconHolder(v)
        }

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            holder.bindData(majorCategoryList!![position])
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return HEADER
            } else {
                return if (position == majorCategoryList!!.size - 1) FOOTER else CTG
            }
        }

        override fun getItemCount(): Int {
            return if (majorCategoryList == null) 0 else majorCategoryList!!.size
        }
    }

    inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText
                : TextView

        init {
            // The root of main_item_category_grid must be a TextView for this cast.
            titleText = itemView as TextView
        }

        fun bindData(data: DummyCategory?) {
            if (data != null) {
                titleText.text = data.getName(context)

                val groupCode: String? = data.groupCode
                if (!TextUtils.isEmpty(this@GroupIconViewHolder.groupCode)
                        && this@GroupIconViewHolder.groupCode == groupCode) {
                    itemView.isSelected = true
                    val color = context.getResources().getColor(R.color.theme_color)
                    titleText.setTextColor(color)
                    titleText.setBackgroundResource(R.drawable.bg_underline_red)
                    titleText.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    itemView.isSelected = false
                    titleText.setTextColor(Color.parseColor("#3e3e3e"))
                    titleText.setBackgroundResource(R.drawable.bg_underline_grey)
                    titleText.setTypeface(Typeface.DEFAULT)
                }

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // isSelected was set in bindData, so a tap on the current group's tab is
                        // ignored.
                        if (v.isSelected) { return }
                        if (data != null) {
                            if ("G" == data.type) {
                                val intent = Intent(context, GroupCategoryActivity::class.java)
                                intent.putExtra("title", data.getName(context))
                                intent.putExtra("groupPosition", data.groupCode)
                                context.startActivity(intent)

                            } else if ("C" == data.type) {
                                // Trimming spaces and control characters lets a padded URL still
                                // match the category map literal.
                                val targetUrl = data.customUrl.trim { it <= ' ' }
                                if ("qoo10://categorymap" == targetUrl) {
                                    startCategoryActivity()
                                } else {
                                    AppUtils.startActivityWithUrl(context, targetUrl)

                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
