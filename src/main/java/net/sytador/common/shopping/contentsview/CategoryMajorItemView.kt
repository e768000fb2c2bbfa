/*
 * Binds one GroupCategoryQcashContents to an inflated row that shows a category title, up to three
 * product cells and an optional special banner. Each constructor fetches the shared image loader
 * and then calls init, which looks up and keeps every child view, so setContents may run only
 * after construction. setContents may be called again on a reused view: it clears the item list,
 * fills the slots, and calls setItemLayout for each one, which loads the image, picks which price
 * view shows and sets the click target. The banner uses its own display options, and
 * setBoldCountText formats its visit and share counts.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.BorderImageView
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView

class CategoryMajorItemView : RelativeLayout {
    /**
     * Holds the items for the current bind only, in slot order (left, center, right). setContents
     * clears it first, so a reused view never keeps items from an earlier bind.
     */
    private val mItemList = ArrayList<SytadorSearchAPIResult>()
    private val imageLoader: Qoo10ImageLoader

    private var mItemLayout: LinearLayout? = null
    private var mTitleLayout: LinearLayout? = null
    private var mTitleText: TextView? = null

    private var mItemContainerLeft: RelativeLayout? = null
    private var mItemContainerCenter: RelativeLayout? = null
    private var mItemContainerRight: RelativeLayout? = null

    private var mItemImageLeft: ImageView? = null
    private var mItemImageCenter: ImageView? = null
    private var mItemImageRight: ImageView? = null

    private var mItemPriceLeft: CellItemTextView? = null
    private var mItemPriceCenter: CellItemTextView? = null
    private var mItemPriceRight: CellItemTextView? = null

    private var mItemRetailPriceLeft: CellItemTextView? = null
    private var mItemRetailPriceCenter: CellItemTextView? = null
    private var mItemRetailPriceRight: CellItemTextView? = null

    private var mItemBlindPriceLeft: CellItemTextView? = null
    private var mItemBlindPriceCenter: CellItemTextView? = null
    private var mItemBlindPriceRight: CellItemTextView? = null

    private var mSpecialBannerImage: ImageView? = null

    private var mBannerLayout: CardView? = null
    private var bannerTitle: TextView? = null
    private var visitText: TextView? = null
    private var shareText: TextView? = null

    /**
     * The image loader must be assigned before init, because it is a non-null val.
     */
    constructor(context: Context) : super(context) {
        imageLoader = CommApplication.getUniversalImageLoader()
        init()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        imageLoader = CommApplication.getUniversalImageLoader()
        init()
    }

    private fun init() {
        // With attachToRoot set to true, the layout's children are added to this view, and the
        // returned view is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.group_category_recycler_major_item, this, true)

        mItemLayout = view.findViewById<View>(R.id.category_item_layout) as LinearLayout
        mTitleLayout = view.findViewById<View>(R.id.title_layout) as LinearLayout
        mTitleText = view.findViewById<View>(R.id.category_title) as TextView

        mItemContainerLeft = view.findViewById<View>(R.id.major_item_container1) as RelativeLayout
        mItemContainerCenter = view.findViewById<View>(R.id.major_item_container2) as RelativeLayout
        mItemContainerRight = view.findViewById<View>(R.id.major_item_container3) as RelativeLayout

        // The layout views are cast to SquareImageView and BorderImageView but kept as ImageView.
        // If the layout declares another type there, the cast throws ClassCastException during
        // construction.
        mItemImageLeft = view.findViewById<View>(R.id.major_item_image1) as SquareImageView
        mItemImageCenter = view.findViewById<View>(R.id.major_item_image2) as SquareImageView
        mItemImageRight = view.findViewById<View>(R.id.major_item_image3) as SquareImageView

        mItemPriceLeft = view.findViewById<View>(R.id.major_item_price1) as CellItemTextView
        mItemPriceCenter = view.findViewById<View>(R.id.major_item_price2) as CellItemTextView
        mItemPriceRight = view.findViewById<View>(R.id.major_item_price3) as CellItemTextView

        mItemRetailPriceLeft = view.findViewById<View>(R.id.major_item_retail_price1) as CellItemTextView
        mItemRetailPriceCenter = view.findViewById<View>(R.id.major_item_retail_price2) as CellItemTextView
        mItemRetailPriceRight = view.findViewById<View>(R.id.major_item_retail_price3) as CellItemTextView

        mItemBlindPriceLeft = view.findViewById<View>(R.id.blind_major_item_price1) as CellItemTextView
        mItemBlindPriceCenter = view.findViewById<View>(R.id.blind_major_item_price2) as CellItemTextView
        mItemBlindPriceRight = view.findViewById<View>(R.id.blind_major_item_price3) as CellItemTextView

        //banner
        mBannerLayout = view.findViewById<View>(R.id.group_category_special_layout) as CardView
        mSpecialBannerImage = view.findViewById<View>(R.id.banner_img_top) as BorderImageView
        bannerTitle = view.findViewById<View>(R.id.major_category_banner_title) as TextView
        visitText = view.findViewById<View>(R.id.visit_count) as TextView
        shareText = view.findViewById<View>(R.id.share_count) as TextView
    }

    /**
     * A null argument does nothing and leaves the previous contents on screen. Every click
     * listener set here replaces the one from an earlier bind.
     */
    fun setContents(data: GroupCategoryQcashContents?) {
        if (data != null) {
            mItemList.clear()
            // The cast needs the view to be hosted in a Searches activity, or the click throws
            // ClassCastException.
            mTitleLayout!!.setOnClickListener(object: OnClickListener {
                override fun onClick(view: View) {
                    (context as Searches).moveDownCategory(data.gdlcCode, data.gdlcName, "")
                }
            })
            // 아이템
            if (data.firstItem != null) {
                mItemList.add(data.firstItem)
            }
            // The list holds at most three items. firstItem goes first, then all of categoryItem
            // when it has fewer than three entries, otherwise only its first two. For example,
            // firstItem plus 5 category items gives 3, while no firstItem plus 5 category items
            // gives 2, so the right slot stays hidden.
            if (data.categoryItem != null && data.categoryItem.size > 0) {
                if (data.categoryItem.size < 3) {
                    mItemList.addAll(data.categoryItem)
                } else {
                    for (i in 0..1) {
                        mItemList.add(data.categoryItem[i])
                    }
                }
            }

            // Passes the group code and name to the multi-language lookup under the
            // "CategoryMultiLang" key.
            val title = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.gdlcCode, data.gdlcName)
            mTitleText!!.text = title

            // The left container's visibility is never changed here, so it keeps its layout state.
            // The center slot needs at least 2 items and the right slot needs exactly 3. An unused
            // slot is INVISIBLE rather than GONE, so the filled cells keep their positions.
            if (mItemList.size > 0) {
                mItemLayout!!.visibility = View.VISIBLE

                if (mItemList.size >= 1 && mItemList[0] != null) {
                    setItemLayout(mItemList[0], mItemContainerLeft, mItemImageLeft, mItemPriceLeft, mItemRetailPriceLeft, mItemBlindPriceLeft)
                }
                if (mItemList.size >= 2 && mItemList[1] != null) {
                    mItemContainerCenter!!.visibility = View.VISIBLE
                    setItemLayout(mItemList[1], mItemContainerCenter, mItemImageCenter, mItemPriceCenter, mItemRetailPriceCenter, mItemBlindPriceCenter)
                } else {
                    mItemContainerCenter!!.visibility = View.INVISIBLE
                }
                if (mItemList.size == 3 && mItemList[2] != null) {
                    mItemContainerRight!!.visibility = View.VISIBLE
                    setItemLayout(mItemList[2], mItemContainerRight, mItemImageRight, mItemPriceRight, mItemRetailPriceRight, mItemBlindPriceRight)
                } else {
                    mItemContainerRight!!.visibility = View.INVISIBLE
                }

            } else {
                // With no items, the whole item row collapses, but the title and banner are still
                // bound.
                mItemLayout!!.visibility = View.GONE
            }


            if (data.categorySpecial != null && data.categorySpecial.size > 0) {

                mBannerLayout!!.visibility = View.VISIBLE

                // Only the first special entry is shown.
                val specialBanner = data.categorySpecial[0]
                // The last displayImage argument is true only when etc10 is exactly "Y". The item
                // images always pass false.
                val isGarden = "Y" == specialBanner.etc10
                imageLoader.displayImage(context, specialBanner.iconImage, mSpecialBannerImage,
                        universalDisplayImageOptions, isGarden)

                if (!TextUtils.isEmpty(specialBanner.etc6)) {
                    val qcashIcon = Integer.parseInt(specialBanner.etc6)
                }

                bannerTitle!!.text = specialBanner.title
                // An empty etc2 counts as 0. Text that is not a number throws
                // NumberFormatException and stops the rest of the banner binding. The same holds
                // for etc5 below.
                val visitCount = if (!TextUtils.isEmpty(specialBanner.etc2)) Integer.parseInt(specialBanner.etc2) else 0
                val visitString = String.format(context.getString(R.string.visit))
                setBoldCountText(visitText, visitString, visitCount)

                val shareCount = if (!TextUtils.isEmpty(specialBanner.etc5)) Integer.parseInt(specialBanner.etc5) else 0
                val shareString = String.format(context.getString(R.string.share))
                setBoldCountText(shareText, shareString, shareCount)

                // The banner opens a page only when action is non-empty. Otherwise a tap does
                // nothing.
                mBannerLayout!!.setOnClickListener {
                    if (!TextUtils.isEmpty(specialBanner.action)) {
                        startWebActivity(specialBanner.action)
                    }
                }
            } else {
                // banner
                mBannerLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Precondition: data must be non-null, or the image call throws. The slot's views are first
     * reset to a known state (price view visible, retail and blind views hidden), because a reused
     * view may carry the previous item's visibility.
     */
    private fun setItemLayout(data: SytadorSearchAPIResult?, itemContainer: RelativeLayout?,
                              itemImageView: ImageView?, itemPriceView: CellItemTextView?,
                              itemRetailPriceView: CellItemTextView?, itemBlindPriceView: CellItemTextView?) {
        imageLoader.displayImage(context, data!!.m4SImageUrl, itemImageView, CommApplication.getUniversalDisplayImageOptions(), false)
        // The wholesale display type is used only when the QB nation is a target. Otherwise an
        // empty string is passed on.
        val wholesaleDispType = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) data.wholesaleDispType else ""

        val sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)

        itemPriceView!!.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
        itemPriceView.visibility = View.VISIBLE

        itemRetailPriceView?.visibility = View.INVISIBLE
        itemBlindPriceView?.visibility = View.INVISIBLE


        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            itemPriceView.visibility = View.VISIBLE
            itemRetailPriceView!!.visibility = View.VISIBLE
            itemBlindPriceView!!.visibility = View.INVISIBLE

            // A basisType of "GB", in any letter case, uses the group-buy retail price. Any other
            // value uses the retail price without the auction kind.
            if ("GB".equals(data.basisType, ignoreCase = true)) {
                itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal), sellPrice)
            } else {
                itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal), sellPrice)
            }

            if (itemRetailPriceView.visibility == View.INVISIBLE && itemBlindPriceView.visibility == View.INVISIBLE) {
                itemPriceView.visibility = View.INVISIBLE
                itemBlindPriceView.visibility = View.VISIBLE
                itemBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
            }
        } else {
            val price = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)

            if ("GB".equals(data.basisType, ignoreCase = true)) {
                itemRetailPriceView!!.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal), price)
            } else {
                itemRetailPriceView!!.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal), price)
            }

            if (itemRetailPriceView.visibility == View.INVISIBLE) {
                itemPriceView.visibility = View.INVISIBLE

                itemBlindPriceView!!.visibility = View.VISIBLE
                itemBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
            }
        }

        // Clicking the item cell opens linkUrl, but only when it is non-empty.
        itemContainer!!.setOnClickListener {
            if (!TextUtils.isEmpty(data.linkUrl))
                startWebActivity(data.linkUrl)
        }
    }

    /**
     * The getter builds a new options object on each access. It shows a loading drawable, resets
     * the view before loading, fades in over 500 ms, caches in memory and on disk, scales exactly,
     * and decodes as RGB_565 (2 bytes per pixel, no alpha). Only the banner uses it; item images
     * use the app-wide options.
     */
    private val universalDisplayImageOptions: DisplayImageOptions
        get() = DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .displayer(FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

    /**
     * Bolds the count after the label. For example, "Visit" with count 1234 gives "1,234" in a
     * locale that uses commas, so the title is "Visit 1,234" and the bold span covers characters 6
     * to 11. indexOf takes the first match, so a label that already contains the same digits would
     * get the bold span instead of the count. textView must be non-null.
     */
    private fun setBoldCountText(textView: TextView?, text: String, count: Int) {
        val countText = String.format("%,d", count)

        val title = "$text $countText"
        val builder = SpannableStringBuilder(title)
        val start = title.indexOf(countText)

        builder.setSpan(StyleSpan(Typeface.BOLD), start, start + countText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView!!.text = builder
    }

    private fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(context, url)
    }

    private fun setItemLayoutVisible(imageView: ImageView?, textView: TextView?, visible: Int) {
        imageView!!.visibility = visible
        textView!!.visibility = visible
    }
}
