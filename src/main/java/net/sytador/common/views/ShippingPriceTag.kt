/*
 * Renders a one-line shipping label as a left compound-drawable icon plus coloured text, chosen
 * from a two-letter shipping type code and a goods type code. Every public initTag method first
 * makes the view visible and undoes any e-ticket styling, and most also clear the background. They
 * then map the type code to a private setter. Those setters all end in one of the setText
 * overloads, which set the icon, the icon gap, the text and the colour. The e-ticket image mode
 * changes padding and text size, so it saves the earlier values for restoreEticketStyle to put
 * back. Paid prices are scaled by the stored currency exchange rate before they are formatted.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager

/**
 * Open so subclasses can override the protected setText(drawable, textColor, text) that most
 * text-bearing modes route through.
 */
open class ShippingPriceTag : AppCompatTextView {

    /**
     * Loaded once in init() and reused. The same Drawable instances are handed to
     * setCompoundDrawablesWithIntrinsicBounds on every call.
     */
    private var internalIconFree: Drawable? = null  //DF 내부 free
    private var internalIconPaid: Drawable? = null  //DC 내부 기본
    private var internalQprimeIcon: Drawable? = null// 내부 QPrime 아이콘
    private var abroadIconPaid: Drawable? = null // IC
    private var abroadIconFree: Drawable? = null  //IF 해외 free
    private var abroadQprimeIcon: Drawable? = null// 해외 QPrime 아이콘
    private var primeTodayIcon: Drawable? = null

    /**
     * Label texts are fixed in init(). setEraseText blanks them, and the blank values are then
     * used by every later init call on this view.
     */
    private var freeText: String? = null
    private var qprimeText: String? = null
    private var qprimeFreeText: String? = null
    private var primeTodayText: String? = null

    /**
     * Text size captured in init() before any e-ticket styling. restoreEticketStyle uses it to
     * undo setEticketImage.
     */
    private var txtSize: Float = 0.toFloat()
    /**
     * Set only by setEticketImage. The padding is therefore saved just once, so repeated e-ticket
     * calls cannot overwrite the original padding with the e-ticket padding.
     */
    private var eticketStyled = false
    private var savedPaddingLeft = 0
    private var savedPaddingRight = 0
    private var savedPaddingTop = 0
    private var savedPaddingBottom = 0
    /**
     * Free text uses colorForFree. Prices, conditional shipping, e-ticket and QFlier use
     * colorForPaid. Store pickup uses colorForPickup, Qprime uses colorForQprime, and plain
     * PrimeToday or building text uses colorForDefualt.
     */
    private val colorForFree = Color.parseColor("#ff3f47")
    private val colorForPaid = Color.parseColor("#a5a5a5")
    private val colorForPickup = Color.parseColor("#919191")
    private val colorForQprime = Color.parseColor("#666666")
    private val colorForDefualt = Color.parseColor("#555555")

    enum class DrawablePosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Runs from both constructors, so labels, icons and the single-line ellipsized layout are
     * ready before any initTag call.
     */
    private fun init() {
        freeText = "Free"
        qprimeText = "Qprime"
        qprimeFreeText = "Qprime Free"
        primeTodayText = context.resources.getString(R.string.quick_today)

        // Must be read here, before setEticketImage can change the size. Otherwise
        // restoreEticketStyle would restore the e-ticket size.
        this.txtSize = this.textSize
        this.setBackgroundColor(Color.TRANSPARENT)
        this.gravity = Gravity.CENTER
        this.setIncludeFontPadding(false)

        //set drawable
        internalIconFree = context.resources.getDrawable(R.drawable.shippingicon_red_truck)
        internalIconPaid = context.resources.getDrawable(R.drawable.shippingicon_gray_truck)
        internalQprimeIcon = context.resources.getDrawable(R.drawable.shippingicon_qprime_truck)
        abroadIconPaid = context.resources.getDrawable(R.drawable.shippingicon_gray_air)
        abroadIconFree = context.resources.getDrawable(R.drawable.shippingicon_red_air)
        abroadQprimeIcon = context.resources.getDrawable(R.drawable.shippingicon_qprime_air)

        primeTodayIcon = context.resources.getDrawable(R.drawable.delivery_primetoday_)

        // One line with an end ellipsis, so a long formatted price is cut off with an ellipsis
        // rather than wrapping.
        this.maxLines = 1
        this.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * textView setting에 사용
     */
    protected fun setText(drawable: Drawable?, text: SpannableStringBuilder?) {
        // Used for multi-coloured labels, so no text colour is set here and the spans carry the
        // colours. A null builder drops the 5dp icon gap to 0 and leaves the current text in
        // place.
        compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        if (text != null) {
            setText(text)
        } else {
            compoundDrawablePadding = 0
        }
    }

    /**
     * Plain-text variant. A null or empty text leaves the previous text and colour as they were
     * and only removes the icon gap, so the icon shows alone without padding.
     */
    protected open fun setText(drawable: Drawable?, textColor: Int, text: String?) {
        compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        if (!TextUtils.isEmpty(text)) {
            setText(text)
            setTextColor(textColor)

        } else {
            compoundDrawablePadding = 0
        }
    }

    /**
     * Icon-only display: zero gap and the text cleared to an empty string.
     */
    private fun setText(drawable: Drawable?) {
        compoundDrawablePadding = 0
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        setText("")
    }

    /**
     * Uses colorForDefualt for the main text. PrimeToday is its only caller.
     */
    private fun setText(drawable: Drawable?, text: String?, bFree: Boolean) {
        setText(drawable, text, colorForDefualt, bFree)
    }

    /**
     * 아이콘과 text 설정, free 이면 뒤에 free text 추가
     */
    private fun setText(drawable: Drawable?, text: String?, textColor: Int, bFree: Boolean) {
        // When bFree is true, colour comes from spans and setTextColor is not called. Example:
        // text "Today" becomes "Today Free", with indices 0..5 in textColor and 5..10 in
        // colorForFree.
        compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        if (TextUtils.isEmpty(text)) {
            compoundDrawablePadding = 0
        }
        if (bFree) {
            setText(appendFree(text, textColor))
        } else {
            setText(text)
            setTextColor(textColor)
        }
    }

    /**
     * The free span starts at length - 1, so it covers the separating space as well. For a
     * 5-character text the space sits at index 5 and freeText spans 5..10.
     */
    private fun appendFree(text: String?, textColor: Int): SpannableStringBuilder {
        val FreeResultString = SpannableStringBuilder(text)
        FreeResultString.setSpan(ForegroundColorSpan(textColor), 0, FreeResultString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //space + free
        FreeResultString.append(" ")
        val start = FreeResultString.length - 1
        FreeResultString.append(freeText)
        FreeResultString.setSpan(ForegroundColorSpan(colorForFree), start, FreeResultString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return FreeResultString
    }

    /**
     * Icon plus freeText alone, all in colorForFree.
     */
    private fun setFreeShip(freeDrawable: Drawable?) {
        setText(freeDrawable, colorForFree, freeText)
    }

    private fun setQprimeFreeShip(drawable: Drawable?) {
        // The split point is qprimeText's length, which assumes qprimeFreeText starts with
        // qprimeText. With the init texts, 0..6 "Qprime" gets colorForQprime and 6..11 " Free"
        // gets the fixed colour literal.
        val qprimeFreeBuilder = SpannableStringBuilder(qprimeFreeText)
        qprimeFreeBuilder.setSpan(ForegroundColorSpan(colorForQprime), 0, qprimeText!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        qprimeFreeBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ff2c90")), qprimeText!!.length, qprimeFreeText!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(drawable, qprimeFreeBuilder)
    }

    /**
     * paid
     */
    private fun setPaidShip(drawable: Drawable?, itemPrice: Double, color: Int) {
        var itemPrice = itemPrice
        val preferenceManager = PreferenceManager.getInstance(context)

        val selectedCountryValuationRate = preferenceManager.currencyExchangeRate
        // A rate of 1.0 or 0.0 leaves the price unconverted and uncut, so an unset rate of 0.0
        // cannot zero the price.
        if (selectedCountryValuationRate != 1.0 && selectedCountryValuationRate != 0.0) {
            itemPrice *= selectedCountryValuationRate
            itemPrice = PriceUtils.priceCuttingCurrency(itemPrice, 2)
        }
        setText(drawable, colorForPaid, PriceUtils.getCurrencyPrice(context, itemPrice) + "~")
    }

    /**
     * 조건 배송비는 Free '~' 로 처리
     */
    private fun setConditionShip(drawable: Drawable?) {
        // Conditional shipping shows freeText + "~" in the paid grey, using the paid icon the
        // caller passes, not the free icon.
        setText(drawable, colorForPaid, freeText + "~")
    }

    private fun setInternalFreeShip() {
        setFreeShip(internalIconFree)
    }

    private fun setAbroadFreeShip() {
        setFreeShip(abroadIconFree)
    }

    /**
     * Icon-only free variants.
     */
    private fun setInternalFreeShipOnlyIcon() {
        setText(internalIconFree)
    }

    private fun setAbroadFreeShipOnlyIcon() {
        setText(abroadIconFree)
    }

    private fun setQprimeInternalFreeShip() {
        setQprimeFreeShip(internalQprimeIcon)
    }

    private fun setQprimeAbroadFreeShip() {
        setQprimeFreeShip(abroadQprimeIcon)
    }

    private fun setInternalPaidShip(itemPrice: Double) {
        setPaidShip(internalIconPaid, itemPrice, colorForPaid)
    }

    private fun setAbroadPaidShip(itemPrice: Double) {
        setPaidShip(abroadIconPaid, itemPrice, colorForPaid)
    }

    /**
     * Qprime paid and Qprime conditional display the same thing: the Qprime icon and qprimeText in
     * colorForQprime.
     */
    private fun setQprimeInternalPaidShip() {
        setText(internalQprimeIcon, colorForQprime, qprimeText)
    }

    private fun setQprimeAbroadPaidShip() {
        setText(abroadQprimeIcon, colorForQprime, qprimeText)
    }

    /**
     * Overloads of the price-taking versions that show only the paid icon with no text.
     * initTagWithTypeInvisiblePrice and initTagWithTypeNoneShip use them.
     */
    private fun setInternalPaidShip() {
        setText(internalIconPaid)
    }

    private fun setAbroadPaidShip() {
        setText(abroadIconPaid)
    }

    private fun setInternalConditionShip() {
        setConditionShip(internalIconPaid)
    }

    private fun setAbroadConditionShip() {
        setConditionShip(abroadIconPaid)
    }

    private fun setQprimeInternalConditionShip() {
        setText(internalQprimeIcon, colorForQprime, qprimeText)
    }

    private fun setQprimeAbroadConditionShip() {
        setText(abroadQprimeIcon, colorForQprime, qprimeText)
    }

    /**
     * No icon; shows the e-ticket string in grey at the view's current size and padding.
     */
    private fun setEticketText() {
        setTextColor(colorForPaid)
        includeFontPadding = false
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        text = context.getString(R.string.filter_eticket)
    }

    private fun setStorePickupText() {
        includeFontPadding = false
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setTextColor(colorForPickup)
        text = context.getString(R.string.filter_store_pickup)
    }

    /**
     * Saves padding only on the first call after a restore. It then sets 3dp left, 4dp right and
     * zero vertical padding, and switches the text size to a dimension in pixels. These changes
     * persist until restoreEticketStyle runs.
     */
    private fun setEticketImage() {
        if (!eticketStyled) {
            savedPaddingLeft = paddingLeft
            savedPaddingTop = paddingTop
            savedPaddingRight = paddingRight
            savedPaddingBottom = paddingBottom
            eticketStyled = true
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        text = context.getString(R.string.filter_eticket)
        setTextColor(colorForPaid)
        setPadding(AppUtils.dipToPx(context, 3f), 0, AppUtils.dipToPx(context, 4f), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.main_timesale_list_eticket).toFloat())
    }

    private fun setQFlier() {
        setTextColor(colorForPaid)
        includeFontPadding = false
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // When ServiceNationType reports SG as a target nation, the QFlier tag shows empty text.
        text = if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) "" else context.getString(R.string.flier_search_result_title)
    }

    /**
     * Does nothing unless setEticketImage styled the view. The flag is cleared first, then the
     * padding and size are put back.
     */
    private fun restoreEticketStyle() {
        if (!eticketStyled) return
        eticketStyled = false
        setPadding(savedPaddingLeft, savedPaddingTop, savedPaddingRight, savedPaddingBottom)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
    }

    /**
     * Always the abroad paid icon with no text. Unlike the other init methods it leaves the
     * background as it is.
     */
    fun initTagWithTypeNoneShip() {
        visibility = View.VISIBLE
        restoreEticketStyle()
        setAbroadPaidShip()
    }

    /**
     * Call order matters. The view is made visible first so a recycled view hidden earlier can
     * reappear. Any e-ticket styling is undone and the background cleared before a mode is chosen.
     */
    fun initTagWithType(type: String, itemPrice: Double, gdType: String) {
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        // Checked before gdType, so a QFlier item with an empty type is still hidden.
        if (TextUtils.isEmpty(type)) {
            visibility = View.GONE
            return
        }

        // QFlier 상품
        if ("FI" == gdType) {
            // gdType "FI" takes priority over every shipping type code.
            setQFlier()
            return
        }

        if (type == "IF") {
            setAbroadFreeShip()
        } else if (type == "DF") {
            setInternalFreeShip()
        } else if (type == "IC") {
            setAbroadPaidShip(itemPrice)
        } else if (type == "DC") {
            setInternalPaidShip(itemPrice)
        } else if (type == "ID") {
            setAbroadConditionShip()
        } else if (type == "DD") {
            setInternalConditionShip()
        } else if (type == "ET") {
            setEticketText()
        } else if (type == "DV") {
            setStorePickupText()
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Same mapping as initTagWithType, except that ET uses setEticketImage. That call changes
     * padding and text size, which the next init call restores.
     */
    fun initTagWithTypeTimeSale(type: String, itemPrice: Double, gdType: String) {
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (TextUtils.isEmpty(type)) {
            visibility = View.GONE
            return
        }

        // QFlier 상품
        if ("FI" == gdType) {
            setQFlier()
            return
        }

        if (type == "IF") {
            setAbroadFreeShip()
        } else if (type == "DF") {
            setInternalFreeShip()
        } else if (type == "IC") {
            setAbroadPaidShip(itemPrice)
        } else if (type == "DC") {
            setInternalPaidShip(itemPrice)
        } else if (type == "ID") {
            setAbroadConditionShip()
        } else if (type == "DD") {
            setInternalConditionShip()
        } else if (type == "ET") {
            setEticketImage()
        } else if (type == "DV") {
            setStorePickupText()
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Takes no price. Free codes show the two-colour "Qprime Free"; paid and conditional codes
     * show just "Qprime".
     */
    fun initTagWithTypeQprime(type: String, gdType: String) {
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (TextUtils.isEmpty(type)) {
            visibility = View.GONE
            return
        }

        // QFlier 상품
        if ("FI" == gdType) {
            setQFlier()
            return
        }

        if (type == "IF") {
            setQprimeAbroadFreeShip()
        } else if (type == "DF") {
            setQprimeInternalFreeShip()
        } else if (type == "IC") {
            setQprimeAbroadPaidShip()
        } else if (type == "DC") {
            setQprimeInternalPaidShip()
        } else if (type == "ID") {
            setQprimeAbroadConditionShip()
        } else if (type == "DD") {
            setQprimeInternalConditionShip()
        } else if (type == "ET") {
            setEticketText()
        } else if (type == "DV") {
            setStorePickupText()
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 가격은 노출하지 않는다(paid도). free , pick, eticket만 노출
     */
    fun initTagWithTypeInvisiblePrice(type: String, gdType: String) {
        // ID and DD are shown exactly like IC and DC here: paid icon only, with no "Free~".
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (TextUtils.isEmpty(type)) {
            visibility = View.GONE
            return
        }

        // QFlier 상품
        if ("FI" == gdType) {
            setQFlier()
            return
        }

        if (type == "IF") {
            setAbroadFreeShip()
        } else if (type == "DF") {
            setInternalFreeShip()
        } else if (type == "IC") {
            setAbroadPaidShip()
        } else if (type == "DC") {
            setInternalPaidShip()
        } else if (type == "ID") {
            setAbroadPaidShip()   //바로 Paid처리
        } else if (type == "DD") {
            setInternalPaidShip()   //바로 Paid처리
        } else if (type == "ET") {
            setEticketText()
        } else if (type == "DV") {
            setStorePickupText()
        } else {
            visibility = View.GONE
        }
    }

    /**
     * PrimeToday
     */
    private fun initTagWithTypePrimeToday(type: String?, gdType: String?) {
        // Every delivery code shows the same PrimeToday icon and text. IF and DF append the free
        // suffix; the other four do not.
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (TextUtils.isEmpty(type)) {
            visibility = View.GONE
            return
        }

        // QFlier 상품
        if ("FI" == gdType) {
            setQFlier()
            return
        }

        if (type == "IF") {
            setText(primeTodayIcon, primeTodayText, true)
        } else if (type == "DF") {
            setText(primeTodayIcon, primeTodayText, true)
        } else if (type == "IC") {
            setText(primeTodayIcon, primeTodayText, false)
        } else if (type == "DC") {
            setText(primeTodayIcon, primeTodayText, false)
        } else if (type == "ID") {
            setText(primeTodayIcon, primeTodayText, false)   //바로 Paid처리
        } else if (type == "DD") {
            setText(primeTodayIcon, primeTodayText, false)   //바로 Paid처리
        } else if (type == "ET") {
            setEticketText()
        } else if (type == "DV") {
            setStorePickupText()
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 배송 불가 상품(eticket, pickup 제외)은 아이콘만 노출
     */
    fun initTagWithTypeInternalWithoutPrice(isQPrime: Boolean, isPrimeToday: Boolean, canDelivery: Boolean, type: String, gdType: String) {
        // Priority order: undeliverable, then PrimeToday, then Qprime, then the price-hidden
        // mapping. The ET/DV exemption here ignores case, but the delegates compare
        // case-sensitively, so a lowercase "et" or "dv" ends up hidden. An undeliverable item
        // shows the abroad paid icon alone.
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (!canDelivery && !"ET".equals(type, ignoreCase = true) && !"DV".equals(type, ignoreCase = true)) {
            setText(abroadIconPaid)

        } else if (isPrimeToday) {
            initTagWithTypePrimeToday(type, gdType)

        } else if (isQPrime) {
            initTagWithTypeQprime(type, gdType)

        } else {
            initTagWithTypeInvisiblePrice(type, gdType)
        }
    }

    /**
     * 배송 불가 상품(eticket, pickup 제외)은 아이콘만 노출
     */
    fun initTagWithTypeAbroadWithoutPrice(isQPrime: Boolean, isPrimeToday: Boolean, canDelivery: Boolean, type: String, gdType: String) {
        // Same branches and the same icons as initTagWithTypeInternalWithoutPrice.
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        if (!canDelivery && !"ET".equals(type, ignoreCase = true) && !"DV".equals(type, ignoreCase = true)) {
            setText(abroadIconPaid)

        } else if (isPrimeToday) {
            initTagWithTypePrimeToday(type, gdType)

        } else if (isQPrime) {
            initTagWithTypeQprime(type, gdType)

        } else {
            initTagWithTypeInvisiblePrice(type, gdType)
        }
    }

    fun initTagWithTypeFoodExpressDelivery(buildingInfo: String?) {
        // Shows buildingInfo unchanged with no icon in colorForDefualt. A null value leaves the
        // text empty.
        visibility = View.VISIBLE
        restoreEticketStyle()
        setBackgroundResource(0)

        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setTextColor(colorForDefualt)
        text = buildingInfo
    }

    fun setEraseText() {
        // Does not redraw the current label; only later init calls use the blank texts. Nothing
        // here restores the defaults, because only init() sets them.
        freeText = ""
        qprimeText = ""
        qprimeFreeText = ""
        primeTodayText = ""
    }
}
