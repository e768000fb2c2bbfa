/*
 * Shows hot topics as a grid of image cells, each captioned with a hashtag keyword, and hides the
 * block when the list is null or empty. bindData stores the list in dataList, which the inner
 * adapter reads on every call, so the adapter is attached on the first non-empty bind and only
 * notified afterwards. Tapping a cell opens its searchURL through startWebActivity when one is
 * present, and otherwise searches its keyword through startSearchActivity. Both targets are left
 * to the subclass.
 */
package net.sytador.common.shopping.curation.holder

import android.graphics.Bitmap
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import net.sytador.common.R
import net.sytador.common.shopping.curation.data.HotTopics
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.ExpandedGridView

abstract class HotTopicsHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<HotTopics>>(itemView) {

    companion object {
        /**
         * The value 1 separates this holder from CuratorRoungeHolder, which uses 10.
         */
        const val VIEW_TYPE = 1
    }

    private val mTitle = itemView.findViewById<TextView>(R.id.hot_topic_text)
    private val mGridView = itemView.findViewById<ExpandedGridView>(R.id.grid_view)
    /**
     * The inner adapter reads this field directly, so the grid shows whatever list the latest
     * bindData stored.
     */
    private var dataList: ArrayList<HotTopics>? = null
    private var mAdapter: ShoppingTalkGridAdapter? = null

    init {
        // The empty selector drawable stops the grid from drawing its default highlight on pressed
        // cells.
        mGridView.selector = StateListDrawable()
        mGridView.isExpanded = true
    }

    override fun bindData(data: ArrayList<HotTopics>?) {
        dataList = data
        // Null or empty data hides the block with GONE; mTitle is made visible only on the
        // non-empty path.
        if (data != null && data.size > 0) {
            itemView.visibility = View.VISIBLE
            mTitle.visibility = View.VISIBLE
            // The adapter is attached once; later binds only notify it, since it already reads
            // dataList directly.
            if (mAdapter == null) {
                mAdapter = ShoppingTalkGridAdapter()
                mGridView.adapter = mAdapter
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        } else {
            itemView.visibility = View.GONE
        }
    }

    abstract fun startSearchActivity(keyword: String?)

    abstract fun startWebActivity(url: String)

    private inner class ShoppingTalkGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return if (dataList == null) 0 else dataList!!.size
        }

        override fun getItem(position: Int): HotTopics? {
            // Returns null only when no list is bound; a position outside the list still throws.
            return if (dataList == null) null else dataList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // Reuses the ViewHolder kept in the view tag, so child views are looked up only when a
        // cell is inflated.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var view = convertView
            val viewHolder: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_hot_topic, null)
                viewHolder = ViewHolder()
                viewHolder.imageView = view.findViewById(R.id.image_view)
                viewHolder.textView = view.findViewById(net.sytador.shopping.sg.R.id.title_text)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }

            // loading_s is shown both while loading and when the URI is empty, and loaded images
            // fade in over 500 ms.
            val options = DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_s)
                    .showImageOnLoading(R.drawable.loading_s)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(FadeInBitmapDisplayer(500))
                    .resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            val goodsImage = dataList!![position]?.goodsImage
            displayImage(goodsImage, viewHolder.imageView, options)
            val keyword = dataList!![position]?.keyword
            // Example: the keyword "sale" is shown as "#sale".
            viewHolder.textView!!.text = "#$keyword"

            // 상품이 따로 있지않고 검색 데이터인 경우 검색키워드에대한 결과창으로 이동
            view!!.setOnClickListener {
                val movingUrl = dataList!![position]?.searchURL
                if (TextUtils.isEmpty(movingUrl)) {
                    startSearchActivity(dataList!![position]?.keyword)
                } else {
                    startWebActivity(movingUrl!!)
                }
            }
            return view
        }

        // Holds one cell's image and caption views.
        private inner class ViewHolder {
            var imageView: ImageView? = null
            var textView: TextView? = null
        }

    }


}
