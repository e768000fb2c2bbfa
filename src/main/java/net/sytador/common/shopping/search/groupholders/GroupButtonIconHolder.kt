/*
 * Binds a list of categories into a horizontal row of icon buttons and leaves out any category
 * whose priority is one of four fixed values. When the list is null or empty, the row collapses to
 * zero size and saves its layout params; the next non-empty bind restores them. The stored group
 * code is shared by the scroll lookup and the inner item holders: the matching button is scrolled
 * into view and highlighted, so setGroupCode must run before bindData. A tap routes by category
 * type to GroupCategoryActivity or to a URL.
 */
package net.sytador.common.shopping.search.groupholders

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.Qoo10ImageLoader

class GroupButtonIconHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ArrayList<DummyCategory>> {

    /**
     * Gets a horizontal layout manager in init, but its adapter is only attached on the first
     * non-empty bind.
     */
    private val mRecyclerView: RecyclerView
    /**
     * Priorities whose categories are dropped from the row; isContain checks each category's
     * priority against these four values.
     */
    private val extraGroup = intArrayOf(108, 109, 110, 111)

    /**
     * Rebuilt on every non-empty bind, and read directly by the inner adapter and by
     * getFocusItemPosition, so both always see the same filtered list.
     */
    private var majorCategoryList: ArrayList<DummyCategory>? = null
    private var mAdapter: CategoryGridAdapter? = null
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private var groupCode: String? = null
    /**
     * Holds the original layout params while the row is collapsed for empty data; null means the
     * row is not collapsed.
     */
    private var expandedParams: ViewGroup.LayoutParams? = null

    init {
        mRecyclerView = itemView.findViewById(R.id.group_icon_recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun bindData(categories: ArrayList<DummyCategory>?) {
        if (categories != null && categories.size > 0) {
            // Restores the params once and clears them, so a second non-empty bind does not apply
            // them again.
            if (expandedParams != null) {
                itemView.layoutParams = expandedParams
                expandedParams = null
            }
            // extraGroup 에 속한 priority 의 버튼은 제외한다.
            majorCategoryList = ArrayList()
            // For example, priorities 100, 108 and 112 keep the categories with 100 and 112.
            for (category in categories) {
                if (!isContain(category.priority)) {
                    majorCategoryList!!.add(category)
                }
            }

            // The first bind attaches the adapter and requests a layout; later binds reuse it and
            // only refresh, because the adapter reads majorCategoryList live.
            if (mAdapter == null) {
                mAdapter = CategoryGridAdapter()
                mRecyclerView.adapter = mAdapter
                itemView.requestLayout()
            } else {
                mAdapter!!.notifyDataSetChanged()
            }

            // Scrolls to the button whose group code equals the stored one; with no code or no
            // match this is position 0.
            val focusItemPosition: Int = getFocusItemPosition()
            mRecyclerView.scrollToPosition(focusItemPosition)

        } else {
            // Saves only on the first empty bind, so repeated empty binds cannot replace the real
            // params with the 0x0 ones set below; uses MATCH_PARENT by WRAP_CONTENT when the view
            // has none.
            if (expandedParams == null) {
                expandedParams = itemView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // A 0x0 size hides the row inside the parent list without removing the item.
            val params = ViewGroup.LayoutParams(0, 0)
            itemView.layoutParams = params
        }
    }

    /**
     * Only stores the code, which takes effect on the next bindData or adapter refresh.
     */
    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }


    private fun isContain(target: Int): Boolean {
        for (i in extraGroup) {
            if (target == i) {
                return true
            }
        }
        return false
    }


    /**
     * Returns the first index whose group code equals the stored code; a null or empty stored code
     * never matches, so the result is 0.
     */
    private fun getFocusItemPosition(): Int {
        if (majorCategoryList != null && majorCategoryList!!.size > 0) {
            val size = majorCategoryList!!.size
            for (i in 0 until size) {
                if (!TextUtils.isEmpty(groupCode) && groupCode == majorCategoryList!![i].groupCode) {
                    return i
                }
            }
        }
        return 0
    }

    private inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_main_category, parent, false)
            return GroupIconHolder(v)
        }

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            holder.bindData(majorCategoryList!![position])
        }

        override fun getItemCount(): Int {
            return if (majorCategoryList == null) 0 else majorCategoryList!!.size
        }
    }

    inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemImage: ImageView
        private val itemTitle: TextView

        init {
            itemImage = itemView.findViewById(R.id.main_category_image)
            itemTitle = itemView.findViewById(R.id.main_category_title)
        }

        fun bindData(data: DummyCategory?) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.imgPath)) {
                    imageLoader.displayImage(data.imgPath, itemImage, CommApplication.getUniversalDisplayImageOptions())
                }
                itemTitle.text = data.getName(context)
                val groupCode: String? = data.groupCode
                // Uses the same match rule as getFocusItemPosition, so the button scrolled to is
                // the one highlighted.
                if (!TextUtils.isEmpty(this@GroupButtonIconHolder.groupCode)
                        && this@GroupButtonIconHolder.groupCode == groupCode) {
                    itemView.isSelected = true
                    itemTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                } else {
                    itemView.isSelected = false
                    itemTitle.setTextColor(Color.parseColor("#5c5c5c"))
                }
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (data != null) {
                            // Type "G" opens GroupCategoryActivity with the title and group code
                            // as extras. Type "C" opens it with no extras for the category map
                            // address, and otherwise hands the URL to startWebActivity. Other
                            // types do nothing.
                            if ("G" == data.type) {
                                val intent = Intent(context, GroupCategoryActivity::class.java)
                                intent.putExtra("title", data.getName(context))
                                intent.putExtra("groupPosition", data.groupCode)
                                context.startActivity(intent)
                            } else if ("C" == data.type) {
                                // The predicate strips leading and trailing spaces and control
                                // characters, so a padded URL still equals the literal below.
                                val targetUrl = data.customUrl.trim { it <= ' ' }
                                if ("qoo10://categorymap" == targetUrl) {
                                    val intent = Intent(context, GroupCategoryActivity::class.java)
                                    context.startActivity(intent)
                                } else {
                                    startWebActivity(targetUrl)
                                }
                            }

                        }

                    }
                })
            }
        }
    }
}
