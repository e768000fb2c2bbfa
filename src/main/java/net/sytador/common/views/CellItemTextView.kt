/*
 * Renders prices, sold counts and group-buy counters into one text view, and each public setter
 * rewrites the text, colour, compound icon and sometimes the visibility or strike-through. Most
 * setters start by removing any compound drawable and restoring the text colour captured at
 * construction, so a reused view does not keep the cash-back icon or a custom colour. Convenience
 * overloads work out the shown price through QstyleUtils or pass defaults, then fall through to a
 * few core setters that format through PriceUtils. Auction prices are built locally: for US/QB and
 * SG service nations a DecimalFormat with an empty currency symbol gets a hand-written prefix and
 * a trailing tilde, and elsewhere a tilde is appended to the PriceUtils text. Visibility and the
 * strike-through flag are changed by only some setters, so their last value carries over into
 * setters that leave them alone.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QstyleUtils
import net.sytador.common.utils.ServiceNationType

/**
 * Both constructors call init after the base TextView constructor has applied any XML attributes,
 * which lets init read the configured text colour.
 */
open class CellItemTextView : AppCompatTextView {

    /**
     * Loaded once in init and shown only by setRewardPriceText; clearDrawable removes it again.
     */
    private var cashBackIcon: Drawable? = null
    private val cashBackColor: Int = Color.parseColor("#ffa735")
    /**
     * The text colour in effect when the view was built; setters restore it because
     * setRewardPriceText, the group-buy setters, setSellAndLeftCountText and the colour overload
     * of setSellCountText overwrite the colour.
     */
    private var defaultColor = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        cashBackIcon = context.getDrawable(R.drawable.cashback)
        defaultColor = currentTextColor
    }

    /**
     * Called first by most setters, so the cash-back icon placed by setRewardPriceText does not
     * stay on a reused view.
     */
    private fun clearDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    fun setPriceText(price: Double) {
        clearDrawable()
        setTextColor(defaultColor)
        // Exactly zero hides the view but keeps its space and leaves the old text in place; any
        // other value, negative included, is formatted.
        if (price == 0.0) {
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            text = PriceUtils.getCurrencyPrice(context, price)
        }
    }

    fun setRetailPriceText(retailPrice: Double, sellPrice: Double) {
        clearDrawable()
        setTextColor(defaultColor)
        // Only a retail price above the sell price is shown, e.g. 30.0 against 25.0 shows 30.0
        // struck through, while an equal or lower one clears the text. The strike flag added here
        // stays on through later setters until setRetailPriceNoStrikeText or setRewardPriceText
        // clears it.
        if (retailPrice > sellPrice) {
            visibility = VISIBLE
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            text = PriceUtils.getCurrencyPrice(context, retailPrice)
        } else {
            visibility = INVISIBLE
            text = ""
        }
    }

    fun setRetailPriceText(retailPrice: Double, sellPrice: Double, isGone: Boolean) {
        clearDrawable()
        setTextColor(defaultColor)
        if (retailPrice > sellPrice) {
            visibility = VISIBLE
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            text = PriceUtils.getCurrencyPrice(context, retailPrice)
        } else {
            // isGone chooses whether the empty place collapses (GONE) or keeps its space
            // (INVISIBLE).
            visibility = if (isGone) {
                GONE
            } else {
                INVISIBLE
            }
            text = ""
        }
    }

    /** The struck-through list price of goods whose sell price has a discount taken off. */
    fun setRetailPriceText(retailPrice: Double, sellPrice: Double, discountPrice: Double) {
        // The same three prices go to getDisplayPrice twice, with 0 and then 1 as the last
        // argument, and the two-price overload compares the results as retail and sell price.
        setRetailPriceText(QstyleUtils.getDisplayPrice(retailPrice, sellPrice, discountPrice, 0),
                QstyleUtils.getDisplayPrice(retailPrice, sellPrice, discountPrice, 1))
    }

    /** The struck-through retail price; zero or less leaves the place empty. */
    fun setRetailPriceText(retailPrice: Double) {
        // Passing 0.0 as the sell price turns the comparison into retailPrice > 0.
        setRetailPriceText(retailPrice, 0.0)
    }

    fun setRetailPriceNoStrikeText(retailPrice: Double) {
        clearDrawable()
        setTextColor(defaultColor)
        // Clears only the strike bit and keeps the other paint flags, since setRetailPriceText may
        // have set it on this view earlier.
        paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // Zero or a negative price collapses the view with GONE.
        if (retailPrice > 0) {
            visibility = VISIBLE
            text = PriceUtils.getCurrencyPrice(context, retailPrice)
        } else {
            visibility = GONE
            text = ""
        }
    }

    /** The price paid: the sell price less the discount. */
    fun setSellPriceText(retailPrice: Double, sellPrice: Double, discountPrice: Double) {
        setSellPriceText(QstyleUtils.getDisplayPrice(retailPrice, sellPrice, discountPrice, 1))
    }

    /** The price of goods on sale, neither sold out nor auctioned. */
    fun setSellPriceText(sellPrice: Double) {
        // Resolves to the Boolean, Boolean overload, which hands an empty display type to
        // setSellPrice.
        setSellPriceText(sellPrice, false, false)
    }

    /**
     * None of the sell-price setters touch visibility, so a view hidden by setPriceText or a
     * retail setter stays hidden.
     */
    fun setSellPriceText(sellPrice: Double, isSoldOut: Boolean, dispType: String?) {
        clearDrawable()
        setTextColor(defaultColor)
        if (isSoldOut) {
            setText(R.string.goods_sold_out)
        } else {
            // A sell price of exactly -1.0 is rendered as "???" instead of being formatted.
            text = if (sellPrice == -1.0) "???" else PriceUtils.getCurrencyPrice(context, sellPrice, dispType)
        }
    }

    fun setSellPriceTextForQco(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean) {
        clearDrawable()
        setTextColor(defaultColor)
        if (isSoldOut) {
            setText(R.string.goods_sold_out)
        } else {
            if (sellPrice == -1.0) {
                text = "???"
            } else {
                // Non-auction text comes from getQcoPrice; the US and SG auction branches below
                // replace it, and the last branch appends to it.
                text = PriceUtils.getQcoPrice(sellPrice)
                if (isAuction) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {

                        // Blanking the currency symbol leaves only the number from the en-US
                        // currency pattern, fixed to comma grouping and a dot decimal, so the
                        // prefix can be written by hand: 1234.5 becomes "US$1,234.50~".
                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "US")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol

                        text = "US" + "$" + format.format(sellPrice) + "~"
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {

                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "SG")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol

                        text = "S" + "$" + format.format(sellPrice) + "~"
                    } else {
                        // Other nations keep the formatted price and only mark it with a trailing
                        // tilde.
                        append("~")
                    }
                }
            }
        }
    }

    fun setSellPriceText(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean) {
        setSellPrice(sellPrice, isSoldOut, isAuction, "")
    }

    /**
     * Derives price, sold-out and auction state from a search result; a null item returns before
     * anything on the view changes, so the old text remains.
     */
    fun setSellPrice2(con: Context?, item: SytadorSearchAPIResult?){
        var goodsPrice = 0.0
        var isSoldOut = false
        var isAuction = false
        if(item != null){
            goodsPrice = PriceUtils.calculateSellPrice(con, item, PriceUtils.GoodsType.normal)
            isSoldOut = item.isSoldOut
            isAuction = PriceUtils.isAuction(item)
        }else{
            return
        }

        clearDrawable()
        setTextColor(defaultColor)
        if (isSoldOut) {
            setText(R.string.goods_sold_out)
        } else {
            if (goodsPrice == -1.0) {
                text = "???"
            } else {
                text = PriceUtils.getCurrencyPrice(context, goodsPrice)
                if (isAuction) {
                    // In auctions the shown figure is the next possible bid price, not the
                    // calculated goodsPrice.
                    val nextPrice :Double = item.succBidPossPrice
                    val maxPrice :Double = item.maxSuccBidPossPrice

                    // QB shares the US formatting here and in setSellPrice, while
                    // setSellPriceTextForQco checks US alone.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {

                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "US")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol

                        var moneyString = "US" + "$" + format.format(nextPrice) + "~"
                        // For auction kind A03, in any case, with a positive maximum, a range is
                        // shown, e.g. next 10.0 and max 25.0 give "US$10.00~US$25.00"; otherwise
                        // the tilde is left open.
                        if("A03".equals(item.auctionKind, true) && (maxPrice > 0)) {
                            moneyString += "US" + "$" + format.format(maxPrice)
                        }
                        text = moneyString
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {

                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "SG")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol

                        var moneyString = "S" + "$" + format.format(nextPrice) + "~"
                        if("A03".equals(item.auctionKind, true) && (maxPrice > 0)) {
                            moneyString += "S" + "$" + format.format(maxPrice)
                        }
                        text = moneyString
                    } else {
                        append("~")
                    }
                }
            }
        }
    }

    fun setSellPriceTextByDispType(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean, displayType: String?) {
        setSellPrice(sellPrice, isSoldOut, isAuction, displayType)
    }

    /**
     * @param isAuction      경매 여부
     * @param displayType    US/QB 경매에서 P 이면 리셀러 전용 문구 노출
     */
    fun setSellPrice(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean, displayType: String?) {
        clearDrawable()
        setTextColor(defaultColor)
        if (isSoldOut) {
            setText(R.string.goods_sold_out)
        } else {
            if (sellPrice == -1.0) {
                text = "???"
            } else {
                // A null or empty display type uses the plain formatter; setSellPriceText passes
                // an empty string and so always takes that path.
                text = if (!TextUtils.isEmpty(displayType)) {
                    PriceUtils.getCurrencyPrice(context, sellPrice, displayType)
                } else {
                    PriceUtils.getCurrencyPrice(context, sellPrice)
                }
                if (isAuction) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {

                        // For US/QB auctions the PriceUtils text is replaced: a display type of P
                        // in any case shows reseller_only, and anything else, null included
                        // because the nullable equals returns false, shows the price with a US$
                        // prefix and a trailing tilde.
                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "US")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol
                        //P -> 리셀러 전용 텍스트 노출, 그 외에는 가격 노출
                        text = if (displayType.equals("P", true)) {
                            //Reseller Only
                            context.resources.getString(R.string.reseller_only)
                        } else {
                            "US" + "$" + format.format(sellPrice) + "~"
                        }
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {

                        val formatSymbol = DecimalFormatSymbols()
                        formatSymbol.currencySymbol = ""
                        formatSymbol.groupingSeparator = ','
                        formatSymbol.decimalSeparator = '.'

                        val format = NumberFormat.getCurrencyInstance(Locale("en", "SG")) as DecimalFormat
                        format.decimalFormatSymbols = formatSymbol

                        // The SG branch ignores displayType and always shows the price.
                        text = "S" + "$" + format.format(sellPrice) + "~"
                    } else {
                        append("~")
                    }
                }
            }
        }
    }


    fun setRoulettePriceText(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean) {
        setRoulettePrice(sellPrice, isSoldOut, isAuction, "")
    }

    fun setRoulettePriceTextByDispType(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean, displayType: String) {
        setRoulettePrice(sellPrice, isSoldOut, isAuction, displayType)
    }

    private fun setRoulettePrice(sellPrice: Double, isSoldOut: Boolean, isAuction: Boolean, displayType: String) {
        clearDrawable()
        setTextColor(defaultColor)
        if (isSoldOut) {
            setText(R.string.goods_sold_out)
        } else {
            if (sellPrice == -1.0) {
                text = "???"
            } else {
                // displayType is non-null here, so its length alone picks the formatter.
                val length = displayType.length

                // Roulette prices carry a tilde even when the goods are not auctioned.
                text = if (length > 0) {
                    PriceUtils.getCurrencyPrice(context, sellPrice, displayType) + "~"
                } else {
                    PriceUtils.getCurrencyPrice(context, sellPrice) + "~"
                }
                // Auctions use the US format whatever the service nation, and P shows
                // reseller_only as in setSellPrice.
                if (isAuction) {
                    val formatSymbol = DecimalFormatSymbols()
                    formatSymbol.currencySymbol = ""
                    formatSymbol.groupingSeparator = ','
                    formatSymbol.decimalSeparator = '.'
                    val format = NumberFormat.getCurrencyInstance(Locale("en", "US")) as DecimalFormat
                    format.decimalFormatSymbols = formatSymbol
                    text = if (length > 0 && displayType.equals("P", true)) {
                        //Reseller Only
                        context.resources.getString(R.string.reseller_only)
                    } else {
                        "US" + "$" + format.format(sellPrice) + "~"
                    }
                }
            }
        }
    }

    fun setSellCountText(monthContrCnt: Int) {
        clearDrawable()
        setTextColor(defaultColor)
        // Text is cleared first, so the GONE branch leaves nothing behind.
        text = ""
        // Negative counts collapse the view, 0 to 4 show the new-arrival text, and 5 and up are
        // grouped by the default locale, e.g. 1234 gives "1,234 " followed by the goods_sold_count
        // string in an English locale.
        if (monthContrCnt < 0) {
            visibility = GONE
        } else {
            if (monthContrCnt < 5) {
                visibility = VISIBLE
                text = context.resources.getString(R.string.goods_new_arrival)
            } else {
                visibility = VISIBLE
                text = String.format("%,d " + context.resources.getString(R.string.goods_sold_count), monthContrCnt)
            }
        }
    }

    /** The sold count in the given colour. */
    fun setSellCountText(monthContrCnt: Int, colorResId: Int) {
        // The base overload resets the colour to default, so the given colour has to be applied
        // after it.
        setSellCountText(monthContrCnt)
        setTextColor(ContextCompat.getColor(context, colorResId))
    }

    fun setGroupBuySellPurchasedText(nowCount: String?) {
        clearDrawable()
        text = nowCount
        // The colour set here stays until the next setter that calls setTextColor(defaultColor).
        setTextColor(Color.parseColor("#ff1e2f"))
    }

    fun setGroupBuySellLimitedText(nowCount: String?, maxCount: String?) {
        clearDrawable()
        text = nowCount
        // append joins max directly after now with no separator, so any separator has to come
        // inside the strings passed in.
        append(maxCount)
        setTextColor(Color.parseColor("#ff1e2f"))
    }

    fun setSellAndLeftCountText(soldCnt: Int, timeSaleLimitRemainCnt: String) {
        clearDrawable()
        text = ""
        if (soldCnt < 0) {
            visibility = GONE
        } else {
            // The colour is not restored to default in either branch, so a hidden view keeps its
            // previous colour.
            setTextColor(Color.parseColor("#ff1e2f"))
            visibility = VISIBLE

            // This local text shadows the view property, which is why the result is assigned
            // through this.text at the end.
            var text: CharSequence = if(soldCnt < 5) context.resources.getString(R.string.goods_new_arrival) else String.format("%,d " + context.resources.getString(R.string.goods_sold_count), soldCnt)
            if(!TextUtils.isEmpty(timeSaleLimitRemainCnt)){
                // A non-numeric remaining count makes toInt throw NumberFormatException, and a
                // count of zero or less adds nothing; e.g. 12 sold and "3" left gives the
                // sold-count text, " / ", then qty_left formatted with 3.
                val leftCnt = timeSaleLimitRemainCnt.toInt()
                if(leftCnt > 0){
                    text = text.toString() + " / " + String.format(context.resources.getString(R.string.qty_left), Integer.parseInt(timeSaleLimitRemainCnt))
                }
            }

            this.text = text
        }
    }

    fun setExchangePriceText(price: Double) {
        clearDrawable()
        setTextColor(defaultColor)
        if (price == 0.0) {
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            // Same zero rule as setPriceText, formatted through getExchangeCurrencyPrice.
            text = PriceUtils.getExchangeCurrencyPrice(context, price)
        }
    }

    fun setRewardPriceText(price: Double?) {
        // Setting paintFlags to 0 drops every paint flag, the strike-through included, not just
        // that one bit.
        paintFlags = 0
        setCompoundDrawablesWithIntrinsicBounds(cashBackIcon, null, null, null)
        // 3 dp between icon and text, converted to pixels for this device.
        compoundDrawablePadding = AppUtils.dipToPx(context, 3f)
        setTextColor(cashBackColor)
        // A null price throws NullPointerException from !!, and visibility is left as it was.
        text = PriceUtils.getCurrencyPrice(context, price!!)
    }
}
