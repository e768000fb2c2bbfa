/*
 * Shows a horizontal row of category icons, leaving out categories whose priority is 108 to 111.
 * bindData filters the data into majorCategoryList, which the inner adapter reads for its count
 * and for each icon holder. The adapter is created on the first non-empty bind and only refreshed
 * after that. A null or empty list collapses the row to zero size, and the saved layout params
 * restore it on the next non-empty bind.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.Qoo10GlideImageLoader

class GroupCategoryViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<DummyCategory>>(itemView) {

    private val mRecyclerView: RecyclerView = itemView as RecyclerView
    private var mAdapter: CategoryGridAdapter? = null
    private var majorCategoryList = ArrayList<DummyCategory>()
    /**
     * Layout params the row had before its first collapse. This stays null until an empty bind has
     * happened.
     */
    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    // Categories with these priorities are left out of the list
    private val extraGroup = intArrayOf(108, 109, 110, 111)

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun bindData(data: ArrayList<DummyCategory>?) {
        if (data != null && data.size > 0) {
            // Undoes a collapse left by an earlier empty bind, if there was one.
            originalLayoutParams?.let { itemView.layoutParams = it }

            // A new list is built on each bind, and the adapter reads this field on every call, so
            // it sees the new list after notifyDataSetChanged.
            majorCategoryList = ArrayList()
            for (category: DummyCategory in data) {
                if (!isContain(category.priority)) {
                    majorCategoryList.add(category)
                }
            }

            // The first non-empty bind creates and attaches the adapter and requests layout. Later
            // binds only notify the existing adapter.
            mAdapter?.notifyDataSetChanged() ?: run {
                mAdapter = CategoryGridAdapter()
                mRecyclerView.adapter = mAdapter
                itemView.requestLayout()
            }

        } else {
            // Saved only once, so a second empty bind does not replace the real params with the
            // 0x0 ones.
            if (originalLayoutParams == null) originalLayoutParams = itemView.layoutParams
            val layoutParams = ViewGroup.LayoutParams(0, 0)
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Linear scan of extraGroup. For example, 109 returns true and that category is skipped, while
     * 107 returns false.
     */
    private fun isContain(target: Int): Boolean {
        var result = false
        for (group_code: Int in extraGroup.iterator()) {
            if (target == group_code) {
                result = true
                break
            }
        }
        return result
    }

    inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_category, parent, false)
            return GroupIconHolder(view)
        }

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            holder.bindData(majorCategoryList[position])
        }

        override fun getItemCount(): Int {
            return majorCategoryList.size
        }
    }

    inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemImage: ImageView = itemView.findViewById(net.sytador.shopping.sg.R.id.main_category_image)
        private val itemTitle: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.main_category_title)

        var item: DummyCategory? = null

        init {
            itemView.setOnClickListener {
                item?.let {
                    // Type checks are case sensitive, and any type other than G or C ignores the
                    // tap. context here is the outer holder's.
                    if ("G".equals(it.type, false)) {
                        val intent = Intent(context, GroupCategoryActivity::class.java)
                        intent.putExtra("title", it.getName(context))
                        intent.putExtra("groupPosition", it.groupCode)
                        context.startActivity(intent)

                    } else if ("C".equals(it.type, false)) {
                        val url = it.customUrl.trim()
                        // The categorymap URL opens the category screen instead of a web page.
                        if (url == "qoo10://categorymap") {
                            startCategoryActivity()
                        } else {
                            startWebActivity(url, false)
                        }
                    }
                }
            }
        }

        fun bindData(data: DummyCategory?) {
            // A null category leaves the holder unchanged, so taps still use the item from its
            // previous binding.
            data?.let {
                Qoo10GlideImageLoader.displayImageWithCrossFade(context, data.imgPath, itemImage, CommApplication.getGlideDisplayImageOptions(0))
                itemTitle.text = data.getName(context)
                item = data
            }
        }
    }
}
