/*
 * Shows one seller shop as a row of an outer list: a seller header, an optional large "premium"
 * card for the first product, and a horizontal strip of further products that can end in a "see
 * more" cell. The outer adapter calls bindPremiumItem or bindStandardItem. Both fill the header
 * through setSellerLayout and store goodsList and sellerShopItemCount, which the inner
 * CategoryShopBottomAdapter reads whenever it lays out or binds. The visibility of the premium
 * card doubles as the premium flag that the more-cell count depends on. Clicks open URLs or toggle
 * wish state through WishItemApiUtils.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SellerShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ItemSpaceDecoration
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.SellerShopInfoTag
import net.sytador.common.views.SquareImageView

/**
 * The holder is its own click listener for the header views, the premium card and the top wish
 * button; onClick tells them apart by identity.
 */
class SearchCategoryShopPremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    /**
     * Internal so that the inner adapter and holders can load images, drawables and strings with
     * it.
     */
    internal val mContext: Context = itemView.context

    /***
     * singleImage view
     * */
    // top seller
    private val mSellerLayout: View = itemView.findViewById(R.id.category_shop_seller_view)
    private val mSellerImage: ImageView = itemView.findViewById(R.id.category_shop_seller_icon)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.category_shop_seller_title)
    private val mSellerInfoTag: SellerShopInfoTag = itemView.findViewById(R.id.seller_shop_info)
    /**
     * Its background depends on the service nation (set in init). setSellerLayout hides it,
     * keeping its space, when the seller has no simpleAddr.
     */
    private val mSellerLocalName: TextView = itemView.findViewById(R.id.category_shop_local_name)

    // top item
    private val mPremiumLayer: ConstraintLayout =
        itemView.findViewById(R.id.category_shop_premium_layer)
    private val mTopImage: SquareImageView = itemView.findViewById(R.id.category_shop_image)
    private val mTopTitle: TextView = itemView.findViewById(R.id.category_shop_item_title)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.category_shop_item_price)
    private val mRetailPrice: CellItemTextView =
        itemView.findViewById(R.id.category_shop_retail_price)
    /**
     * Toggles the wish state of mainItem. Its touch area is enlarged in init.
     */
    private val mWishButton: ImageButton = itemView.findViewById(R.id.category_shop_wish_button)

    /**
     * Horizontal product strip backed by mBottomAdapter.
     */
    private val mBottomRecyclerView: FlingRecyclerView =
        itemView.findViewById(R.id.category_shop_recycler_view)
    private val mDivider: View = itemView.findViewById(R.id.category_shop_divider)

    /**
     * Set by both bind methods. While it is empty, seller clicks and the more cell do nothing.
     */
    internal var mSellerShopLink: String = ""
    /**
     * Link of the premium item. Only bindPremiumItem assigns it, and it is only used when the
     * premium card itself is clicked.
     */
    private var mAction: String = ""
    /**
     * First product of the last premium binding. A wish click is ignored while this is still null.
     */
    private var mainItem: SytadorSearchAPIResult? = null
    /**
     * Total number of items the seller sells. hasMoreItem compares it with 10, and the more cell
     * derives its remaining count from it.
     */
    private var sellerShopItemCount: Int = 0 // sellerShopItemCount
    /**
     * Position of the last ACTION_DOWN on the strip, used to judge the drag direction on
     * ACTION_MOVE.
     */
    private var oldX: Float = 0f
    private var oldY: Float = 0f

    /**
     * Products shown in the strip: everything after the first item for premium rows, every item
     * for standard rows.
     */
    internal var goodsList: List<SytadorSearchAPIResult> = ArrayList()
    /**
     * One adapter per holder, reused on every bind. Because it reads goodsList through the outer
     * instance, re-setting it after goodsList changes makes it show the new data.
     */
    private var mBottomAdapter: CategoryShopBottomAdapter =
        CategoryShopBottomAdapter()

    //RecyclerView  init fling speed.
    private val FLYING_SPEED = 0.7f


    /**
     * Runs once per holder, not per bind, so everything here must be independent of the bound
     * data.
     */
    init {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            mSellerLocalName.setBackgroundResource(R.drawable.tag_bg32)
        else
            mSellerLocalName.setBackgroundResource(R.drawable.bg_rounding_edge_local)
        // Horizontal, not reversed.
        mBottomRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Adds 9dp between strip items, converted to pixels for this context.
        mBottomRecyclerView.addItemDecoration(ItemSpaceDecoration(AppUtils.dipToPx(mContext,9f), 1))
        // The listener never consumes events. It only detects a mostly horizontal drag and stops
        // ancestors from intercepting, so the outer vertical list does not take over a sideways
        // swipe. Example: a move 30px right and 10px down gives diffX 30 > diffY 10, so
        // interception is blocked. An equal or larger vertical movement leaves the parent free.
        mBottomRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val diffX = Math.abs(e.x - oldX)
                        val diffY = Math.abs(e.y - oldY)
                        // 수평으로 스크롤 되었다면 부모까지 올라가 DisallowInterceptTouchEvent를 호출
                        if (diffX > diffY) {
                            // Goes two levels up from the strip, so the request reaches the
                            // grandparent view and, through the standard propagation, the views
                            // above it.
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false leaves every event to the strip's own scrolling.
                return false
            }

            override fun onTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
        // Passes the 0.7 factor to FlingRecyclerView for horizontal flings.
        mBottomRecyclerView.setFlingSpeedX(FLYING_SPEED)
        mPremiumLayer.setOnClickListener(this)
        mSellerLayout.setOnClickListener(this)
        mSellerTitle.setOnClickListener(this)
        mSellerImage.setOnClickListener(this)
        mSellerInfoTag.setOnClickListener(this)
        mWishButton.setOnClickListener(this)
        // Posted so it runs after layout, when getHitRect returns real bounds. The rect grows 20
        // raw pixels (not dp) on each side and becomes a TouchDelegate on the parent view. A view
        // holds only one delegate, so this replaces any earlier one.
        mWishButton.post(object : Runnable {
            override fun run() {
                val r = Rect()
                mWishButton.getHitRect(r)
                r.left -= 20
                r.top -= 20
                r.right += 20
                r.bottom += 20
                (mWishButton.getParent() as? View)?.setTouchDelegate(
                    TouchDelegate(
                        r,
                        mWishButton
                    )
                )
            }
        })
    }

    /**
     * Requires goodsData to be non-empty; goodsData[0] throws otherwise. The first product fills
     * the premium card, and the strip appears only when at least two more follow.
     */
    fun bindPremiumItem(
        sellerData: SellerShopInfo,
        goodsData: List<SytadorSearchAPIResult>
    ) {
        setSellerLayout(sellerData)

        mPremiumLayer.visibility = View.VISIBLE

        val mainData = goodsData[0]
        mainItem = mainData

        Qoo10GlideImageLoader.displayImage(
            mContext,
            mainData.m4SImageUrl,
            mTopImage,
            CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m),
            mainData.isAdultGoods
        )

        // The name goes in the top title; the retail price comes from the time-sale calculation,
        // and the sell price from the normal one.
        mTopTitle.text = mainData.gdNm
        val retailPriceValue = PriceUtils.calculateRetailPrice(mContext, mainData, PriceUtils.GoodsType.timesale)
        val normalPriceValue = PriceUtils.calculateSellPrice(mContext, mainData, PriceUtils.GoodsType.normal)
        // set retail price
        mRetailPrice.setRetailPriceText(retailPriceValue, normalPriceValue)

        // set normal price
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // On QB the price display also depends on the wholesale display type.
            mSellPrice.setSellPriceTextByDispType(
                normalPriceValue,
                mainData.isSoldOut,
                false,
                mainData.wholesaleDispType
            )
        } else {
            mSellPrice.setSellPriceText(normalPriceValue, mainData.isSoldOut, false)
        }



        // The initial icon reflects the stored wish state, keyed by goods number and auction
        // number as text.
        if (WishDataHelper.getInstance(mContext).isWishItem(
                mainData.gdNo,
                mainData.auctionNo.toString()
            )
        ) {
            mWishButton.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)
        } else {
            mWishButton.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
        }

        mSellerShopLink = sellerData.brandQstoreDomain
        mAction = mainData.linkUrl
        val goodsDataSize = goodsData.size
        // With exactly two products, the second appears nowhere. Example: 5 products give
        // goodsList = subList(1, 5), four items in the strip. In the else branch goodsList and
        // sellerShopItemCount keep their previous values, but the strip is hidden.
        if (goodsDataSize > 2) { //bottom recyclerview가 있는 구조일때, 즉 상품이 3개 이상일때

            mBottomRecyclerView.visibility = View.VISIBLE

            goodsList = goodsData.subList(1, goodsDataSize)
            sellerShopItemCount = sellerData.sellingItemCount

            // Setting the adapter again makes the strip drop its old views and rebuild from the
            // current goodsList.
            mBottomRecyclerView.setAdapter(mBottomAdapter)

        } else {
            mBottomRecyclerView.visibility = View.GONE
        }
    }

    /**
     * The premium card is hidden and every product goes to the strip, even an empty list. mAction
     * and mainItem are left as they were.
     */
    fun bindStandardItem(
        sellerData: SellerShopInfo,
        goodsData: List<SytadorSearchAPIResult>
    ) {
        setSellerLayout(sellerData)

        // standard view type 일때 premium layer 는 gone 처리
        mPremiumLayer.visibility = View.GONE

        // standard view type 일때 bottom recyclerview는 무조건 visible이다.
        mBottomRecyclerView.visibility = View.VISIBLE

        mSellerShopLink = sellerData.brandQstoreDomain
        goodsList = goodsData
        // isPremium() now returns false, so the more cell will subtract 10 rather than 11.
        sellerShopItemCount = sellerData.sellingItemCount

        mBottomRecyclerView.setAdapter(mBottomAdapter)
    }

    fun setDividerVisible(visible: Boolean) {
        if (visible) {
            mDivider.visibility = View.VISIBLE
        } else {
            mDivider.visibility = View.GONE
        }
    }

    /**
     * Loads the seller image with a nation-specific placeholder. It then picks the title in order:
     * nickname, then masked login id, then sellerCustNm.
     */
    private fun setSellerLayout(sellerData: SellerShopInfo) {
        val resId =
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) R.drawable.qb_seller_img
            else R.drawable.qoo10_seller_img

        Qoo10GlideImageLoader.displayImageLoadingCenterCrop(
            mContext,
            sellerData.dealerShopImageUrl,
            mSellerImage,
            CommApplication.getGlideDisplayImageOptions(resId)
        )


        if (!TextUtils.isEmpty(sellerData.nickname)) {
            mSellerTitle.text = sellerData.nickname
        } else if (!TextUtils.isEmpty(sellerData.loginId)) {
            // The lookbehind matches every character that has at least three characters before it,
            // so only the first three stay readable. Example: "abcdef" becomes "abc***", and a
            // login of three or fewer characters is unchanged.
            mSellerTitle.text = sellerData.loginId.replace("(?<=.{3}).".toRegex(), "*")
        } else {
            mSellerTitle.text = sellerData.sellerCustNm
        }

        // SellerShopInfoTag Bind Data
        mSellerInfoTag.bind(sellerData)

        if (!TextUtils.isEmpty(sellerData.simpleAddr)) {
            mSellerLocalName.visibility = View.VISIBLE
            mSellerLocalName.text = sellerData.simpleAddr
        } else {
            // INVISIBLE rather than GONE, so the header layout does not shift between rows with
            // and without an address.
            mSellerLocalName.visibility = View.INVISIBLE
        }
    }

    /**
     * Derived from the card's visibility, so it reflects whichever bind method ran last.
     */
    private fun isPremium(): Boolean {
        return mPremiumLayer.visibility == View.VISIBLE
    }

    /**
     * Example: a premium row with 11 products gives goodsList.size 10. With sellerShopItemCount 25
     * this returns true; with 10 or fewer it returns false. Any other strip size never shows the
     * more cell.
     */
    private fun hasMoreItem(): Boolean {
        // 상품 show count 가 10개이고 seller shop count 가 10개보다 많을때
        return goodsList.size == 10 && sellerShopItemCount > 10
    }

    /**
     * A null URL is passed on as an empty string.
     */
    internal fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url ?: "")
    }

    override fun onClick(v: View) {
        if (v == mSellerLayout || v == mSellerTitle || v == mSellerImage || v == mSellerInfoTag) {
            if (!TextUtils.isEmpty(mSellerShopLink))
                AppUtils.startActivityWithUrl(itemView.context, mSellerShopLink)
        } else if (v == mPremiumLayer) {
            if (!TextUtils.isEmpty(mAction))
                AppUtils.startActivityWithUrl(itemView.context, mAction)
        } else if (v == mWishButton) {
            // A click before any premium bind does nothing.
            if(mainItem == null) return
            val wishDataHelper = WishDataHelper.getInstance(mContext)

            val item = mainItem as SytadorSearchAPIResult
            val isWishItem = wishDataHelper.isWishItem(item.gdNo, item.auctionNo.toString())
            // The request decides between add and remove from isWishItem, then calls back here.
            // Each callback shows a 1.5 s popup anchored on the button and swaps its icon to match
            // the new state.
            val wishAPIUtils = object : WishItemApiUtils() {
                override fun onAddWishItem() {
                    AnimationPopup.makePopup(mContext, 1500L)
                        .setPopupImage(R.drawable.wishicon_addbg)
                        .setPopupText(mContext.getString(R.string.added))
                        .setAnimType(0)
                        .show(v)
                    v.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)

                }

                override fun onRemoveWishItem() {
                    AnimationPopup.makePopup(mContext, 1500L)
                        .setPopupImage(R.drawable.wishicon_removebg)
                        .setPopupText(mContext.getString(R.string.removed))
                        .setAnimType(0)
                        .show(v)
                    v.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
                }
            }
            wishAPIUtils.requestAddOrRemoveWishItem(mContext, isWishItem, item)
        }
    }

    /**
     * Exposes goodsList and, when hasMoreItem is true, one extra trailing cell that leads to the
     * seller shop.
     */
    inner class CategoryShopBottomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            // Only the last position can be the more cell, and only when hasMoreItem holds.
            return if (hasMoreItem() && position == itemCount - 1) BOTTOM_VIEW_TYPE_MORE else BOTTOM_VIEW_TYPE_ITEM
        }

        override fun getItemCount(): Int {
            // Example: 10 products with more items give 11 positions; index 10 is the more cell.
            return if (hasMoreItem()) goodsList.size + 1 else goodsList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == BOTTOM_VIEW_TYPE_MORE)
                CategoryShopMoreViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_category_shop_more,
                        parent,
                        false
                    )
                )
            else
                CategoryShopBottomItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_category_search_category_shop_bottom,
                        parent,
                        false
                    )
                )
        }

        /**
         * The more cell is skipped here because its text and click are set once in its own init.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) != BOTTOM_VIEW_TYPE_MORE) {
                val itemHolder = holder as CategoryShopBottomItemViewHolder
                val mainData =
                    goodsList[position]
                if (mainData != null) {
                    Qoo10GlideImageLoader.displayImageWithCrossFade(
                        mContext,
                        mainData.sImageUrl,
                        itemHolder.itemImage,
                        CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m),
                        mainData.isAdultGoods
                    )

                    val normalPriceValue =
                        PriceUtils.calculateSellPrice(mContext, mainData, PriceUtils.GoodsType.normal)

                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        itemHolder.mSellPrice.setSellPriceTextByDispType(
                            normalPriceValue,
                            mainData.isSoldOut,
                            false,
                            mainData.wholesaleDispType
                        )
                    } else {
                        itemHolder.mSellPrice.setSellPriceText(
                            normalPriceValue,
                            mainData.isSoldOut,
                            false
                        )
                    }


                    itemHolder.itemTitle.text = mainData.gdNm

                    // Same wish lookup as the top item, so icons stay consistent after a toggle
                    // elsewhere.
                    if (WishDataHelper.getInstance(mContext).isWishItem(
                            mainData.gdNo,
                            mainData.auctionNo.toString()
                        )
                    ) {
                        itemHolder.wishButton.background =
                            ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)
                    } else {
                        itemHolder.wishButton.background =
                            ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
                    }

                    // The row click is rebound on every bind with the current link. itemPosition
                    // lets the wish button find its product at click time.
                    itemHolder.setOnClickListener(mainData.linkUrl);
                    itemHolder.itemPosition = position
                }
            }
        }
    }

    /**
     * Holds one product cell. The wish click reads goodsList at click time, using the position
     * recorded at bind.
     */
    inner class CategoryShopBottomItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: SquareImageView
        val itemTitle: TextView
        val mSellPrice: CellItemTextView
        val wishButton: ImageButton
        var itemPosition: Int = -1

        init {
            itemImage = view.findViewById(net.sytador.shopping.sg.R.id.main_st_img)
            itemTitle = view.findViewById(R.id.main_st_title)
            mSellPrice = view.findViewById(net.sytador.shopping.sg.R.id.main_st_item_price)
            wishButton = view.findViewById(R.id.main_st_item_wish_button)

            // The cast throws if the drawable is not a GradientDrawable. Its rounded shape,
            // together with clipToOutline, rounds the image corners.
            val bgdrawable =
                ContextCompat.getDrawable(mContext, R.drawable.bg_rounding_edge_white) as GradientDrawable
            itemImage.background = bgdrawable
            itemImage.setClipToOutline(true)

            // Enlarges the wish button's touch area 20px per side, as the top wish button does.
            wishButton.post(object : Runnable {
                override fun run() {
                    val r = Rect()
                    wishButton.getHitRect(r)
                    r.left -= 20
                    r.top -= 20
                    r.right += 20
                    r.bottom += 20
                    (wishButton.getParent() as? View)?.setTouchDelegate(
                        TouchDelegate(
                            r,
                            wishButton
                        )
                    )
                }
            })
            wishButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // -1 until the first bind, so early clicks are ignored.
                    if (itemPosition < 0) return
                    val wishDataHelper = WishDataHelper.getInstance(mContext)
                    val item = goodsList[itemPosition]
                    val isWishItem =
                        wishDataHelper.isWishItem(item.gdNo, item.auctionNo.toString())
                    val wishAPIUtils = object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            AnimationPopup.makePopup(mContext, 1500L)
                                .setPopupImage(R.drawable.wishicon_addbg)
                                .setPopupText(mContext.getString(R.string.added))
                                .setAnimType(0)
                                .show(v)
                            v.background =
                                ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)

                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(mContext, 1500L)
                                .setPopupImage(R.drawable.wishicon_removebg)
                                .setPopupText(mContext.getString(R.string.removed))
                                .setAnimType(0)
                                .show(v)
                            v.background =
                                ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
                        }
                    }
                    wishAPIUtils.requestAddOrRemoveWishItem(mContext, isWishItem, item)
                }
            })
        }

        /**
         * Replaces the whole cell's click listener so that it opens url through the outer holder.
         */
        fun setOnClickListener(url: String) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startWebActivity(url)
                }

            })
        }


    }

    /**
     * The text is computed once, when the holder is created, from the state at that moment; it is
     * not refreshed on bind.
     */
    inner class CategoryShopMoreViewHolder(moreItemView: View) :
        RecyclerView.ViewHolder(moreItemView) {
        private val countView: TextView = moreItemView.findViewById(R.id.category_shop_more_item_count)

        init {
            // Premium rows show the top item plus 10 strip items, so 11 are subtracted; standard
            // rows subtract 10. Example: a seller with 25 items gives 14 for premium and 15 for
            // standard.
            val itemCount = if (isPremium()) sellerShopItemCount - 11 else sellerShopItemCount - 10

            // Counts of 1000 or more collapse to "999+". Smaller counts are formatted with the
            // locale's grouping.
            val countStr: String = if (itemCount < 1000) {
                String.format("%,d", itemCount)
            } else {
                "999+"
            }

            // The string resource holds a placeholder that receives countStr, and the result is
            // parsed as HTML.
            val seeMoreFormat = moreItemView.context.getString(R.string.see_more_items)
            val moreText = String.format(seeMoreFormat, countStr)

            // Uses the flagged overload where the platform has it, and the older single-argument
            // form below API 24.
            countView.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    moreText,
                    Html.FROM_HTML_MODE_LEGACY
                ) else Html.fromHtml(moreText)

            moreItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!TextUtils.isEmpty(mSellerShopLink))
                        AppUtils.startActivityWithUrl(itemView.context, mSellerShopLink)
                }
            })
        }
    }

    /**
     * View types that the strip adapter returns from getItemViewType and checks in
     * onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        const val BOTTOM_VIEW_TYPE_ITEM: Int = 0
        const val BOTTOM_VIEW_TYPE_MORE: Int = 1
    }
}
