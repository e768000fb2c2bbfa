/*
 * Builds one page per premium shop for a ViewPager from a list of GroupPremiumShop entries. For
 * each page it fills in the shop title and a masked logo, plus up to three top product cards.
 * Below those it shows either a banner image or up to three more product cards. instantiateItem
 * decides whether the page has a banner and passes that to setView, which in turn relies on
 * setItemData and the logo helpers. Logo loading falls back to a nation-specific default seller
 * image when the download fails or gives no bitmap.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

class GroupPremiumShopPagerAdapter(context: Context, list: List<GroupPremiumShop>) : ViewPagerAdapter<GroupPremiumShop>(context, list) {

    /**
     * Inflates a fresh page each time without reusing views, fills it and attaches it to the
     * container; the returned view is the page's key object.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pagerElement: GroupPremiumShop = getItem(position)
        val view = inflater.inflate(R.layout.item_group_category_premium_shop, null)

        // isBanner is true only when shopInfo exists and bannerImageUrl is non-empty, so the
        // banner branch in setView can safely dereference shopInfo.
        var isBanner = false
        pagerElement.shopInfo?.let {
            isBanner = !TextUtils.isEmpty(it.bannerImageUrl)
        }

        setView(view, pagerElement, isBanner)
        container.addView(view)
        return view
    }

    private fun setView(view: View, shop: GroupPremiumShop?, isBanner: Boolean) {
        val logo: ImageView = view.findViewById(R.id.shop_logo)
        val title: TextView = view.findViewById(R.id.shop_title)
        val itemContainer: LinearLayout = view.findViewById(R.id.shop_bottom_item_container)
        val bannerContainer: CardView = view.findViewById(R.id.shop_bottom_banner_container)

        shop?.let {
            it.shopInfo?.let { shopInfo ->
                title.text = shopInfo.title

                // The logo is loaded as a Bitmap rather than displayed directly, so it can be
                // composited with the circular mask before it is shown.
                Qoo10GlideImageLoader.loadBitmapImage(context, shopInfo.shopImageUrl, object: RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        setDefaultImage(logo)
                        // Returning false leaves Glide's own target handling in place; the
                        // ImageView is updated manually by setDefaultImage.
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (resource != null) setSellerImage(logo, resource)
                        else setDefaultImage(logo)

                        return false
                    }
                })

                title.setOnClickListener { AppUtils.startActivityWithUrl(context, shopInfo.shopUrl) }
                logo.setOnClickListener { AppUtils.startActivityWithUrl(context, shopInfo.shopUrl) }
            }

            // Items 0..2 fill the top slots; a slot with no matching item becomes INVISIBLE rather
            // than GONE, so the layout keeps its spacing. For example, with 2 items, slot 2 is
            // hidden because 2 > 2 - 1.
            for (i in 0..2) {
                val topItemView = getTopItemView(view, i)
                if (i > it.items.size - 1) {
                    topItemView.visibility = View.INVISIBLE
                } else {
                    topItemView.visibility = View.VISIBLE
                    setItemData(topItemView, it.items[i])
                }
            }

            // A banner takes the place of the bottom product row entirely, so items 3..5 are not
            // shown even if they exist.
            if (isBanner) {
                itemContainer.visibility = View.INVISIBLE
                bannerContainer.visibility = View.VISIBLE

                val banner: ImageView = view.findViewById(R.id.shop_bottom_banner)
                Qoo10GlideImageLoader.displayImage(context, it.shopInfo!!.bannerImageUrl, banner, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m))
                banner.setOnClickListener { _ -> AppUtils.startActivityWithUrl(context, it.shopInfo!!.bannerConnUrl) }
            } else {
                itemContainer.visibility = View.VISIBLE
                bannerContainer.visibility = View.INVISIBLE

                // List indices 3..5 map to bottom slots 0..2; with 4 items, only bottom slot 0
                // (item 3) is visible.
                for (i in 3..5) {
                    val bottomItemView = getBottomItemView(view, (i - 3))
                    if (i > it.items.size - 1) {
                        bottomItemView.visibility = View.INVISIBLE
                    } else {
                        bottomItemView.visibility = View.VISIBLE
                        setItemData(bottomItemView, it.items[i])
                    }
                }
            }
        }
    }

    private fun setItemData(view: View, item: SytadorSearchAPIResult) {
        val image: SquareImageView = view.findViewById(R.id.card_item_image)
        val retailPrice: CellItemTextView = view.findViewById(R.id.card_item_retail_price)
        val sellPrice: CellItemTextView = view.findViewById(R.id.card_item_sell_price)

        Qoo10GlideImageLoader.displayImage(context, item.m4SImageUrl, image, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)

        // The wholesale display type is passed on only when the QB nation is targeted; otherwise
        // an empty string is used.
        val wholesaleDispType = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) item.wholesaleDispType else ""

        // The sell price is computed once and reused, both for the sell-price label and as an
        // argument to the retail-price label.
        val sellPriceValue = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
        sellPrice.setSellPriceText(sellPriceValue, item.isSoldOut, wholesaleDispType)
        retailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.normal), sellPriceValue, true)

        view.setOnClickListener { AppUtils.startActivityWithUrl(context, item.linkUrl) }
    }

    /**
     * Any position outside 0..2 falls back to the first top slot instead of failing;
     * getBottomItemView follows the same rule.
     */
    private fun getTopItemView(view: View, position: Int): View {
        return when(position) {
            0 -> view.findViewById(R.id.shop_top_item1)
            1 -> view.findViewById(R.id.shop_top_item2)
            2 -> view.findViewById(R.id.shop_top_item3)
            else -> view.findViewById(R.id.shop_top_item1)
        }
    }

    private fun getBottomItemView(view: View, position: Int): View {
        return when(position) {
            0 -> view.findViewById(R.id.shop_bottom_item1)
            1 -> view.findViewById(R.id.shop_bottom_item2)
            2 -> view.findViewById(R.id.shop_bottom_item3)
            else -> view.findViewById(R.id.shop_bottom_item1)
        }
    }

    /**
     * Decodes the mask resource on every call and composites it onto the loaded bitmap, using a
     * size of 30dp converted to pixels for both dimensions.
     */
    private fun setSellerImage(imageView: ImageView, loadedImage: Bitmap) {
        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.shop_90_mask)
        val rPx = AppUtils.dipToPx(context, 30f)

        val imageWithMask = ImageUtils.compositeDrawableWithMask(loadedImage, mask, rPx, rPx)
        imageView.setImageBitmap(imageWithMask)
    }

    private fun setDefaultImage(imageView: ImageView) {
        // Picks the QB or default seller image by target nation, then runs it through the same
        // mask as a downloaded logo.
        var sellerImageRes = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) R.drawable.qb_seller_img else R.drawable.qoo10_seller_img
        setSellerImage(imageView, BitmapFactory.decodeResource(context.resources, sellerImageRes))
    }

    /**
     * Returning POSITION_NONE makes the ViewPager discard and re-create every page on
     * notifyDataSetChanged, so list updates always rebuild the pages.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
