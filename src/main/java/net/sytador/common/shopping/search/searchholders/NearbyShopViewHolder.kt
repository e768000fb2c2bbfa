/*
 * Shows a horizontally scrolling strip of nearby-shop items inside a search list. Depending on the
 * location permission state, it switches between that strip, a permission prompt and a note view.
 * bind sets visibility, fills an optional store banner and hands the list to an inner adapter.
 * showLoadingView swaps in a skeleton adapter of three placeholder cells, and bind restores the
 * real adapter once a list arrives while GPS is on. Item cells keep their link in a field that a
 * click listener, set once at creation, reads on tap.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.OssMallInfo
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.SquareImageView

/**
 * 附近店铺商品横向滚动列表的viewHolder；listitem为NearbyShopViewHolder.NearbyShopItemViewHolder
 * 相关布局：item_search_nearby_shop、item_search_nearby_shop_skeleton
 **/
class NearbyShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The inner item holders load thumbnails through this loader, which is why they are inner
     * classes.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private val shopRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_nearby_shop_recycler_view)
    private val shopAllowView: RelativeLayout = itemView.findViewById(R.id.search_nearby_shop_request_permission_view)
    private val shopAllowButton: TextView = itemView.findViewById(R.id.search_nearby_shop_allow)
    private val shopNoteView: LinearLayout = itemView.findViewById(R.id.search_nearby_shop_note_view)
    private val ossMallLayout: ConstraintLayout = itemView.findViewById(R.id.search_nearby_shop_oss_mall_layout)
    private val ossMallText: TextView = itemView.findViewById(R.id.search_nearby_shop_oss_mall)

    private val adapter by lazy { NearbyShopAdapter() }
    /**
     * Three placeholder cells, built only the first time showLoadingView runs.
     */
    private val skeletonAdapter by lazy { NearbyShopSkeletonAdapter(3) }

    init {
        // The tap has an effect only when the hosting context implements SearchFilter; otherwise
        // it is ignored.
        shopAllowButton.setOnClickListener {
            (itemView.context as? SearchFilter)?.requestLocationPermission()
        }
        // The real adapter is attached up front, so the strip shows zero items until bind supplies
        // a list.
        shopRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        shopRecyclerView.adapter = adapter
    }

    /**
     * Each state sets the prompt and strip visibility. The note view appears only for GPS_OFF and
     * DENY.
     */
    fun bind(list: List<SytadorSearchAPIResult>?, ossMallInfo: OssMallInfo?, state: AppLocationManager.PermissionState) {
        when (state) {
            AppLocationManager.PermissionState.GRANTED_GPS_ON -> {
                shopAllowView.visibility = View.GONE
                shopRecyclerView.visibility = View.VISIBLE
                hideNoteTab()
                // The banner needs a non-null info with a non-empty name; otherwise it is hidden.
                if (ossMallInfo != null && !TextUtils.isEmpty(ossMallInfo.ossName)) {
                    ossMallLayout.visibility = View.VISIBLE
                    // The link is built from the site's web URL plus this store's ossNo.
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx?oss_no=" + ossMallInfo.ossNo
                    ossMallLayout.setOnClickListener { AppUtils.startActivityWithUrl(itemView.context, url) }
                    val text = String.format(itemView.context.getString(R.string.search_nearby_oss_mall), ossMallInfo.ossName)
                    val buildText = SpannableStringBuilder(text)
                    // The name is located inside the formatted text so only it is bolded. For
                    // example, if the text is "Near Abc", start is 5 and the span covers indices 5
                    // to 8.
                    val start = text.indexOf(ossMallInfo.ossName)
                    buildText.setSpan(StyleSpan(Typeface.BOLD), start, start + (ossMallInfo.ossName.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ossMallText.text = buildText
                } else {
                    ossMallLayout.visibility = View.GONE
                }
                // A null list leaves the strip with whatever adapter and data it already had,
                // including the skeleton if showLoadingView ran.
                if (list != null) {
                    adapter.setData(list)
                    // This restores the real adapter after showLoadingView installed the skeleton.
                    // The check avoids reattaching it when it is already in place.
                    if (shopRecyclerView.adapter !is NearbyShopAdapter)
                        shopRecyclerView.adapter = adapter
                }
            }
            AppLocationManager.PermissionState.GRANTED_GPS_OFF -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                showNoteTab()
            }
            AppLocationManager.PermissionState.DENY -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                showNoteTab()
            }
            // Unlike GPS_OFF and DENY, this state shows the prompt without the note.
            AppLocationManager.PermissionState.NO_GRANTED -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                hideNoteTab()
            }
            AppLocationManager.PermissionState.LOADING -> {
                // The strip stays visible and its adapter is not touched, so it shows the skeleton
                // if showLoadingView ran.
                shopAllowView.visibility = View.GONE
                shopRecyclerView.visibility = View.VISIBLE
                hideNoteTab()
            }
        }
    }

    fun showLoadingView() {
        // Only the adapter is swapped; visibility is left to bind.
        shopRecyclerView.adapter = skeletonAdapter
    }

    fun showNoteTab() {
        shopNoteView.visibility = View.VISIBLE
    }

    fun hideNoteTab() {
        shopNoteView.visibility = View.GONE
    }

    private inner class NearbyShopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var shopList: List<SytadorSearchAPIResult>? = null

        /**
         * The list is stored as given, and every cell is redrawn.
         */
        fun setData(list: List<SytadorSearchAPIResult>) {
            shopList = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_nearby_shop, parent, false)
            return NearbyShopItemViewHolder(view)
        }

        /**
         * A null list counts as zero items.
         */
        override fun getItemCount(): Int = shopList?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NearbyShopViewHolder.NearbyShopItemViewHolder) {
                shopList?.get(position)?.let { item -> holder.bind(item) }
            }
        }
    }

    private inner class NearbyShopSkeletonAdapter(private val itemCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_nearby_shop_skeleton, parent, false)
            return NearbyShopSkeletonViewHolder(view)
        }

        override fun getItemCount(): Int = itemCount

        /**
         * Placeholders carry no data, so there is nothing to bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }

    private inner class NearbyShopSkeletonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    }

    inner class NearbyShopItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sellerName: TextView = itemView.findViewById(R.id.search_nearby_shop_seller)
        private val itemImage: SquareImageView = itemView.findViewById(R.id.search_nearby_shop_item_image)
        private val itemAddress: TextView = itemView.findViewById(R.id.search_nearby_shop_item_address)
        private val itemTitle: TextView = itemView.findViewById(R.id.search_nearby_shop_item_title)
        private val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_nearby_shop_item_price)

        /**
         * The click listener reads this at tap time, so bind resets it for every item. An empty
         * value makes taps do nothing.
         */
        var itemLink: String = ""

        init {
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(itemLink)) {
                    AppUtils.startActivityWithUrl(itemView.context, itemLink)
                }
            }
        }

        fun bind(item: SytadorSearchAPIResult) {
            sellerName.text = item.nickName
            if (item.buildingInfo != null && !TextUtils.isEmpty(item.buildingInfo)) {
                itemAddress.text = item.buildingInfo
                itemAddress.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the address line's space in the layout.
                itemAddress.visibility = View.INVISIBLE
            }
            imageLoader.displayImage(itemView.context, item.m4SImageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), false)
            itemTitle.text = item.gdNm
            // Cleared to empty when the item has no link, so a recycled cell cannot open a
            // previous item's link.
            itemLink = if (!TextUtils.isEmpty(item.linkUrl)) item.linkUrl else ""
            // The price is computed as normal goods, and the sold-out and auction flags are passed
            // along to shape the price text.
            val calculateSellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
            itemPrice.setSellPriceText(calculateSellPrice, item.isSoldOut, PriceUtils.isAuction(item))
        }
    }
}
