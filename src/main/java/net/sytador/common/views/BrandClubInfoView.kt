/*
 * Shows a brand club header: the brand name, an optional seller shop name, the count of items on
 * sale, a coupon badge, an official-brand tag and a seller grade badge. The constructors inflate
 * the layout and look up every child view. After that, each bind call fills the views from one
 * BrandClubInfo. Each branch in bind sets visibility both ways, so binding new data over old data
 * leaves no stale badge.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

/**
 * The lateinit fields are set only by init, so bind must not run before a constructor has
 * finished.
 */
class BrandClubInfoView : RelativeLayout {

    private lateinit var mTitle: TextView
    private lateinit var mShopTitle: TextView
    private lateinit var mOnSaleCount: TextView
    private lateinit var mBrandCoupon: TextView
    private lateinit var mOfficialLayout: LinearLayout
    private lateinit var mOfficialImage: ImageView
    private lateinit var mSellerGradeLayout: LinearLayout
    private lateinit var mSellerGradeIcon: ImageView
    private lateinit var mSellerGradeText: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    fun init() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below find the
        // children that were just added to it.
        val view = LayoutInflater.from(context).inflate(R.layout.brand_club_header_info, this@BrandClubInfoView, true)
        mTitle = view.findViewById(R.id.brand_title)
        mShopTitle = view.findViewById(R.id.shop_title)
        mOnSaleCount = view.findViewById(R.id.items_on_sale)
        mBrandCoupon = view.findViewById(R.id.brand_coupon)
        mOfficialLayout = view.findViewById(R.id.brand_official_layout)
        mOfficialImage = view.findViewById(R.id.brand_official_icon)
        mSellerGradeLayout = view.findViewById(R.id.brand_club_seller_grade)
        mSellerGradeIcon = view.findViewById(R.id.brand_club_seller_icon)
        mSellerGradeText = view.findViewById(R.id.brand_club_seller_text)
    }


    fun bind(info: BrandClubInfo) {
        mTitle.text = info.brandTitle
        mTitle.setOnClickListener {
            AppUtils.startActivityWithUrl(context, info.brandUrl)
        }

        // A null or empty shop title hides the row with INVISIBLE, unlike the GONE used for the
        // other views, so its space in the layout is kept.
        if (info.sellerShopTitle != null && info.sellerShopTitle.isNotEmpty()) {
            mShopTitle.visibility = View.VISIBLE
            val sellerNameFormat = context.resources.getString(R.string.brand_club_seller_name)
            mShopTitle.text = String.format(sellerNameFormat, info.sellerShopTitle)
            mShopTitle.setOnClickListener {
                AppUtils.startActivityWithUrl(context, info.sellerShopUrl)
            }
        } else
            mShopTitle.visibility = View.INVISIBLE

        // When itemCount is null the sale count text is cleared.
        info.itemCount?.let {
            // itemCount is a string: empty becomes 0, and any text that is not a plain integer
            // makes parseInt throw NumberFormatException.
            val itemCount = if (it.isEmpty()) 0 else Integer.parseInt(it)
            // This is the count with grouping separators, used only for its length; for example
            // 1234 gives "1,234", which is 5 characters.
            val countUnderLine = String.format("%,d", itemCount)
            val saleFormat = context.resources.getString(R.string.seller_shop_info_sale)
            val saleText = String.format(saleFormat, itemCount)
            val saleSpan = SpannableStringBuilder(saleText)
            // Tints characters 0 up to countUnderLine.length of saleText, so with 1234 the first
            // five characters are colored; this matches the number only when the sale format puts
            // the count first.
            saleSpan.setSpan(ForegroundColorSpan(Color.parseColor("#444444")), 0,
                    countUnderLine.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mOnSaleCount.text = saleSpan
        } ?: run { mOnSaleCount.text = "" }

        // The comparison ignores case and treats a null flag as not "Y", so the coupon badge is
        // then removed with GONE.
        if ("Y".equals(info.brandCouponYn, ignoreCase = true))
            mBrandCoupon.visibility = View.VISIBLE
        else
            mBrandCoupon.visibility = View.GONE

        if ("Y".equals(info.officialBrandYN, ignoreCase = true)) {
            mOfficialLayout.visibility = View.VISIBLE
            // Service nation SG gets its own official tag image, and every other nation gets the
            // default icon.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                mOfficialImage.setImageResource(R.drawable.brand_style_official_tag_sg)
            }else{
                mOfficialImage.setImageResource(R.drawable.search_brand_officialicon)
            }
        } else
            mOfficialLayout.visibility = View.GONE


        // Only grades A1 and B1 show a badge, A1 as power and B1 as good; any other value,
        // including null, hides the whole grade row.
        if (info.sellerGrade != null && (info.sellerGrade == "A1" || info.sellerGrade == "B1")) {
            mSellerGradeLayout.visibility = View.VISIBLE
            if (info.sellerGrade == "A1") {
                mSellerGradeIcon.setImageResource(R.drawable.img_seller_power)
                mSellerGradeText.setText(R.string.power)
            } else if (info.sellerGrade == "B1") {
                mSellerGradeIcon.setImageResource(R.drawable.img_seller_good)
                mSellerGradeText.setText(R.string.good)
            }
        } else {
            mSellerGradeLayout.visibility = View.GONE
        }
    }
}
