/*
 * Shows a seller's service badges from a SellerShopInfo: referral, coupon, point back, Mamego,
 * quick delivery, store pick-up and QPrime. The referral, coupon and point-back badges also have a
 * value label. The views are inflated and looked up once in init, and each setSellerInfoTag call
 * then sets the visibility of every badge. Money amounts are multiplied by the stored exchange
 * rate and passed through PriceUtils before display. The Boolean result tells the caller whether
 * any badge was made visible.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SellerShopInfo
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.database.PreferenceManager

class SellerInfoTag : LinearLayout {

    /**
     * Badge icons, one per service; setSellerInfoTag shows or hides each one on its own.
     */
    private var referral: ImageView? = null
    private var coupon: ImageView? = null
    private var pointBack: ImageView? = null
    private var mamego: ImageView? = null
    private var quick: ImageView? = null
    private var storePickUp: ImageView? = null
    private var qprime: ImageView? = null

    /**
     * Amount labels for the referral, coupon and point-back badges. Each is hidden when there is
     * no positive amount or no unit to show.
     */
    private var referralValue: TextView? = null
    private var couponValue: TextView? = null
    private var pointValue: TextView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Inflates with attachToRoot set to true, so the badges become children of this
        // LinearLayout. Both constructors run this before any setSellerInfoTag call, and every
        // lookup below needs these ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_seller_info_tag, this, true)

        referral = findViewById(R.id.seller_info_tag_referral)
        coupon = findViewById(R.id.seller_info_tag_coupon)
        pointBack = findViewById(R.id.seller_info_tag_point_back)
        mamego = findViewById(R.id.seller_info_tag_mame)
        quick = findViewById(R.id.seller_info_tag_quick)
        storePickUp = findViewById(R.id.seller_info_tag_pick_up)
        qprime = findViewById(R.id.seller_info_tag_qprime)

        referralValue = findViewById(R.id.seller_info_tag_referral_value)
        couponValue = findViewById(R.id.seller_info_tag_coupon_value)
        pointValue = findViewById(R.id.seller_info_tag_point_value)

    }

    /**
     * With null info, no view is changed and false is returned, so the badges keep whatever state
     * an earlier call left.
     */
    fun setSellerInfoTag(info: SellerShopInfo?): Boolean {
        var isInfo = false

        val preferenceManager = PreferenceManager.getInstance(context)
        // Every branch below treats a rate of 1.0 or 0.0 as no conversion and leaves the amount in
        // the source currency.
        val rate = preferenceManager.currencyExchangeRate
        val exchangeCurrencyCode = AppInitializer.sApplicationInfo.exchangeCurrencyCode

        if (info != null) {
            // 리퍼럴
            if (!TextUtils.isEmpty(info.affiliateGdNo)) {
                isInfo = true
                referral!!.visibility = View.VISIBLE

                // An empty or null final price becomes 0.0, which hides the value label while the
                // referral icon stays visible.
                var referralPrice = if (!TextUtils.isEmpty(info.affiliateFinalPrice)) QMathUtils.parseDouble(info.affiliateFinalPrice) else 0.0
                if (referralPrice > 0) {
                    if (rate != 1.0 && rate != 0.0)
                        // For example, 1000.0 at rate 1.2 becomes 1200.0 before
                        // PriceUtils.priceCuttingCurrency handles it for the exchange currency.
                        referralPrice = PriceUtils.priceCuttingCurrency(referralPrice * rate, exchangeCurrencyCode, 1)

                    referralValue!!.visibility = View.VISIBLE
                    referralValue!!.text = PriceUtils.getCurrencyPrice(context, referralPrice)
                } else
                    referralValue!!.visibility = View.GONE
            } else {
                referral!!.visibility = View.GONE
                referralValue!!.visibility = View.GONE
            }

            // 쿠폰
            if (info.isCouponYN || info.isShopCouponEventYn) {
                // Either the coupon flag or the shop coupon event flag shows the badge; the value
                // label also needs a non-empty cost unit.
                isInfo = true
                coupon!!.visibility = View.VISIBLE

                if (!TextUtils.isEmpty(info.shopCostUnit)) {
                    couponValue!!.visibility = View.VISIBLE
                    // "R" in any letter case means a percentage, so shopCostRate 10 shows "10%".
                    // Any other non-empty unit is read as a fixed amount and converted like the
                    // referral price.
                    if ("R".equals(info.shopCostUnit, ignoreCase = true)) {
                        couponValue!!.text = "${info.shopCostRate}%"
                    } else {
                        var couponPrice = info.shopCostPrice
                        if (rate != 1.0 && rate != 0.0)
                            couponPrice = PriceUtils.priceCuttingCurrency(couponPrice * rate, exchangeCurrencyCode, 1)
                        couponValue!!.text = PriceUtils.getCurrencyPrice(context, couponPrice)
                    }
                } else {
                    couponValue!!.visibility = View.GONE
                }
            } else {
                coupon!!.visibility = View.GONE
                couponValue!!.visibility = View.GONE
            }

            // 포인트백
            if (info.isPointBack) {
                isInfo = true
                pointBack!!.visibility = View.VISIBLE
                if (info.pointBackAmount > 0) {
                    var pointAmount = info.pointBackAmount.toDouble()
                    if (rate != 1.0 && rate != 0.0)
                        // Point amounts are converted the same way, but with 2 passed to
                        // priceCuttingCurrency instead of 1.
                        pointAmount = PriceUtils.priceCuttingCurrency(pointAmount * rate, exchangeCurrencyCode, 2)
                    pointValue!!.visibility = View.VISIBLE
                    pointValue!!.text = PriceUtils.getCurrencyPrice(context, pointAmount)
                } else {
                    pointValue!!.visibility = View.GONE
                }
            } else {
                pointBack!!.visibility = View.GONE
                pointValue!!.visibility = View.GONE
            }

            // Mamego
            if (info.isMamemonEvent) {
                // This badge and the three below have no value label. Each is visible only when
                // its flag is set or its product number is non-empty.
                isInfo = true
                mamego!!.visibility = View.VISIBLE
            } else {
                mamego!!.visibility = View.GONE
            }

            // Quick
            if (!TextUtils.isEmpty(info.quickDeliveryGdNo)) {
                isInfo = true
                quick!!.visibility = View.VISIBLE
            } else {
                quick!!.visibility = View.GONE
            }

            // Store pick up
            if (!TextUtils.isEmpty(info.storePickupGdNo)) {
                isInfo = true
                storePickUp!!.visibility = View.VISIBLE
            } else {
                storePickUp!!.visibility = View.GONE
            }

            // QPrime
            if (!TextUtils.isEmpty(info.qprimeGdNo)) {
                isInfo = true
                qprime!!.visibility = View.VISIBLE
            } else {
                qprime!!.visibility = View.GONE
            }
        }

        // True if at least one of the seven badges was made visible in this call.
        return isInfo
    }

}
