/*
 * Shows a horizontal, scrolling row of category icons built from the bound list, leaving out null
 * entries and those whose priority is one of four fixed values. bindData rebuilds the filtered
 * list and hands it to an inner adapter, whose icon holders load each image and title and route a
 * tap by category type. A null or empty list collapses the whole row to zero size, and the next
 * non-empty bind restores its saved size.
 */
package net.sytador.common.shopping.main.holders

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

import android.content.Intent

class GroupCategoryViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<DummyCategory?>?>(itemView) {

    private var majorCategoryList: ArrayList<DummyCategory>? = null
    // Priorities of groups that are left out of the category row
    private val extraGroup:IntArray = intArrayOf(108, 109, 110, 111)
    /**
     * The item view itself must be a RecyclerView; any other view fails this cast when the holder
     * is built.
     */
    private val mRecyclerView = itemView as RecyclerView
    private var mAdapter: CategoryGridAdapter? = null
    private var mOriginalLayoutParams: ViewGroup.LayoutParams? = null

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bindData(data: ArrayList<DummyCategory?>?) {
        if (data != null && data.size > 0) {
            // Undoes a collapse made by an earlier empty bind; if nothing was saved the params
            // stay as they are.
            mOriginalLayoutParams?.let { itemView.layoutParams = it }
            majorCategoryList = ArrayList()
            for (dummyCategory in data) {
                if (dummyCategory != null && !isContain(dummyCategory.getPriority())) {
                    majorCategoryList!!.add(dummyCategory)
                }
            }

            // The adapter reads majorCategoryList directly, so after the first bind a plain notify
            // is enough to show the newly built list.
            if (mAdapter == null) {
                mAdapter = CategoryGridAdapter()
                mRecyclerView.adapter = mAdapter
                itemView.requestLayout()
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        } else {
            // Saved only once, so a second empty bind in a row does not overwrite the real params
            // with the 0×0 ones set below.
            if (mOriginalLayoutParams == null) {
                mOriginalLayoutParams = itemView.layoutParams
            }
            itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        }
    }

    /**
     * Linear scan of extraGroup; e.g. priority 109 returns true and the category is skipped, while
     * 107 returns false and it is kept.
     */
    private fun isContain(priority: Int): Boolean {
        for (groupNo in extraGroup) {
            if (priority == groupNo)
                return true
        }

        return false
    }

    private inner class CategoryGridAdapter : RecyclerView.Adapter<GroupIconHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupIconHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_main_category, parent, false)
            return GroupIconHolder(view)
        }

        override fun onBindViewHolder(holder: GroupIconHolder, position: Int) {
            holder.bindData(majorCategoryList!![position])
        }

        override fun getItemCount(): Int {
            return if (majorCategoryList == null) {
                0
            } else {
                majorCategoryList!!.size
            }
        }
    }

    internal inner class GroupIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemImage : ImageView  = itemView.findViewById(net.sytador.shopping.sg.R.id.main_category_image)
        private val itemTitle : TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.main_category_title)

        fun bindData(data: DummyCategory?) {
            if (data == null) {
                return
            }

            Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, data.getImgPath(), itemImage, CommApplication.getGlideDisplayImageOptions(0))
            itemTitle.text = data.getName(context)
            itemView.setOnClickListener {
                // Type G opens the group category screen with the name as title and the group code
                // as position; type C goes by its trimmed custom URL, where one fixed URL opens
                // the category screen and any other opens a web page; other types do nothing.
                if ("G" == data.getType()) {
                    val intent = Intent(context, GroupCategoryActivity::class.java)
                    intent.putExtra("title", data.getName(context))
                    intent.putExtra("groupPosition", data.getGroupCode())
                    context.startActivity(intent)
                } else if ("C" == data.getType()) {
                    val contentsUrl: String = data.getCustomUrl().trim()

                    if (contentsUrl == "qoo10://categorymap") {
                        startCategoryActivity()
                    } else {
                        startWebActivity(contentsUrl, false)
                    }
                }
            }
        }
    }
}
