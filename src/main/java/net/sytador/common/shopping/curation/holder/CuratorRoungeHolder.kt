/*
 * Shows a grid of curator lounge items inside a list holder and hides the whole block when there
 * are no items. bindData stores the list in dataList, and the inner grid adapter reads that field
 * on every call. Because of this, the adapter is created once and later binds only call
 * notifyDataSetChanged. Each grid cell shows the affiliate rate, title, sold count, price and a
 * discount flag, loads the item image, and sends image taps to nextPage, which the subclass
 * supplies. The "see all" text also calls nextPage, with a fixed path on the site.
 */
package net.sytador.common.shopping.curation.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.curation.data.CuratorLounge
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.views.ExpandedGridView

abstract class CuratorRoungeHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<CuratorLounge>>(itemView) {

    companion object {
        /**
         * The value 10 separates this holder from HotTopicsHolder, which uses 1.
         */
        const val VIEW_TYPE = 10
    }

    private val mContext: Context = itemView.context
    private val textLayout = itemView.findViewById<RelativeLayout>(R.id.curator_lounge_text_layout)
    private val mGridView = itemView.findViewById<ExpandedGridView>(R.id.grid_view)
    private val mSeeAllText = itemView.findViewById<TextView>(R.id.see_all_text)
    /**
     * The inner adapter reads this field directly instead of keeping a copy, so the grid follows
     * whatever list the latest bindData stored.
     */
    private var dataList: ArrayList<CuratorLounge>? = null
    /**
     * Created on the first non-empty bind and reused for every later bind.
     */
    private var mAdapter: CuratorRoungeGridAdapter? = null

    init {
        // An empty StateListDrawable stops the grid from drawing its default highlight on pressed
        // cells.
        mGridView.selector = StateListDrawable()
        mGridView.isExpanded = true
        mSeeAllText.setOnClickListener {
            // The link is the application's site URL plus a fixed path, built at click time so it
            // uses whatever webSiteUrl holds then.
            val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815"
            nextPage(url)
        }
    }

    override fun bindData(data: ArrayList<CuratorLounge>?) {
        dataList = data
        // Null or empty data hides the block with GONE so it takes no space; textLayout is made
        // visible only on the non-empty path.
        if (data != null && data.size > 0) {
            itemView.visibility = View.VISIBLE
            textLayout.visibility = View.VISIBLE
            // The first bind attaches the adapter; later binds only tell the grid that the list
            // may have changed, since the adapter already reads dataList itself.
            if (mAdapter == null) {
                mAdapter = CuratorRoungeGridAdapter()
                mGridView.adapter = mAdapter
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        } else {
            itemView.visibility = View.GONE
        }
    }

    /**
     * Supplied by the concrete holder; receives a full URL from the see-all text and from item
     * image taps.
     */
    abstract fun nextPage(url: String)

    private inner class CuratorRoungeGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Returns zero while no list is bound, so the grid draws no cells.
            return if (dataList == null) 0 else dataList!!.size
        }

        // Returns null only when no list is bound; a position outside the list still throws from
        // get.
        override fun getItem(position: Int): CuratorLounge? {
            return dataList?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // Reuses cells through the ViewHolder kept in the view tag, so findViewById runs only when
        // a new cell is inflated.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var view = convertView
            val viewHolder: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_curator_rounge, null)
                viewHolder = ViewHolder()
                viewHolder.imageView = view.findViewById(R.id.image_view)
                viewHolder.affiliateText = view.findViewById(R.id.affiliate_text)
                viewHolder.sellerTitle = view.findViewById(R.id.seller_title)
                viewHolder.soldCount = view.findViewById(R.id.sold_count)
                viewHolder.priceText = view.findViewById(net.sytador.shopping.sg.R.id.price_text)
                viewHolder.discountFlag = view.findViewById(R.id.discount_flag)
                // The flag's original background is saved once per cell so the discount branch can
                // restore it after the no-discount branch has cleared it with
                // setBackgroundResource(0).
                viewHolder.discountBackground = viewHolder.discountFlag!!.background
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }
            // A null item returns the cell unchanged, so a recycled cell keeps its previous
            // contents.
            val item = getItem(position) ?: return view
            // Example: an affiliateRate of 5 gives "5%(", then the currency-formatted
            // affiliateFinalDouble, then ")". The percent sign is passed as an argument rather
            // than written into the format string.
            viewHolder.affiliateText!!.text = String.format("%s%s(%s)", item.affiliateRate, "%", PriceUtils.getCurrencyPrice(mContext, item.affiliateFinalDouble))
            viewHolder.sellerTitle!!.text = item.goodsName
            // Counts of 10 or more show the formatted sold count; a count of 9, for example, shows
            // the new-arrival string instead.
            if (item.soldCount >= 10) {
                viewHolder.soldCount!!.text = String.format(parent.context.getString(R.string.list_goods_sold_count), item.soldCount)
            } else {
                viewHolder.soldCount!!.setText(R.string.goods_new_arrival)
            }
            val price = PriceUtils.calculateMainSellPrice(context, item.goodsFinalPrice, item.calSellPrice, item.calDiscountPrice, item.calNormalDiscountPrice)
            viewHolder.priceText!!.text = PriceUtils.getCurrencyPrice(mContext, price)
            // Example: a discountRate of 25 gives a bold "25", then "% " and a line break, then
            // "OFF" at the home_discount_flag_off_size pixel size. Rates under 10 clear both the
            // text and the background so a recycled cell does not keep an old flag.
            if (item.discountRate >= 10) {
                viewHolder.discountFlag!!.background = viewHolder.discountBackground
                val discountValue = SpannableString(item.discountRate.toString())
                discountValue.setSpan(StyleSpan(Typeface.BOLD), 0, discountValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewHolder.discountFlag!!.text = discountValue
                viewHolder.discountFlag!!.append("% \n")
                val discountStr = SpannableString("OFF")
                val fontSize = parent.context.resources.getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)
                discountStr.setSpan(AbsoluteSizeSpan(fontSize), 0, discountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewHolder.discountFlag!!.append(discountStr)
            } else {
                viewHolder.discountFlag!!.setBackgroundResource(0)
                viewHolder.discountFlag!!.text = ""
            }
            // Built on each getView call. Memory and disk caching let cells that scroll back
            // reload quickly, and RGB_565 drops the alpha channel, which halves bitmap memory
            // compared with ARGB_8888.
            val options = DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_m)
                    .showImageOnLoading(R.drawable.loading_m)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            val goodsImage = item.goodsImage
            displayImage(goodsImage, viewHolder.imageView, options)
            // The listener is replaced on every bind so a recycled cell opens its current item; a
            // tap does nothing when connectUrl is empty.
            viewHolder.imageView!!.setOnClickListener {
                val url = AppInitializer.sApplicationInfo.webSiteUrl + item.connectUrl
                if (!TextUtils.isEmpty(item.connectUrl)) {
                    nextPage(url)
                }
            }
            return view
        }

        // Caches one cell's child views and the discount flag's original background.
        private inner class ViewHolder {
            var imageView: ImageView? = null
            var affiliateText: TextView? = null
            var sellerTitle: TextView? = null
            var soldCount: TextView? = null
            var priceText: TextView? = null
            var discountFlag: TextView? = null
            var discountBackground: Drawable? = null
        }

    }


}
