/*
 * Builds one styled line for an item: optional premium and global icons, an auction or deal-type
 * icon, a boxed seller-only label, then the title, all set on this view in one setText call. init
 * sets mTextHeight in the constructors, so every icon from getImageFlag and the IconOverSpan label
 * share that height.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QCellUtils
import net.sytador.common.utils.ServiceNationType

class ImageTextView : AppCompatTextView {

    /**
     * Pixel height of every inline icon, converted from 17dp; it stays zero until init runs.
     */
    var mTextHeight: Int = 0

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    private fun init() {
        mTextHeight = AppUtils.dipToPx(context, 17F)
    }

    /**
     * Passes a null displayType, so auction icons depend only on the auction code.
     */
    fun initTagText(auction: String?, basisType: String, title: String?, isGlobal: Boolean, isPremium: Boolean, displayOpt: String?) {
        initTagText(auction, null, basisType, title, isGlobal, isPremium, displayOpt)
    }

    fun initTagText(auction: String?, displayType: String?, basisType: String, title: String?, isGlobal: Boolean, isPremium: Boolean, displayOpt: String?) {
        val spannableStringBuilder = SpannableStringBuilder()

        if (isPremium) {
            spannableStringBuilder.append(getImageFlag(R.drawable.premiumicon))
        }
        if (isGlobal) {
            spannableStringBuilder.append(getImageFlag(R.drawable.flag_global))
        }

        if (QCellUtils.isAuctionItem(auction)) {
            // Auction items get an icon only when displayType is null, empty or "A" in any case,
            // and they never get the basis-type icons below; other auction codes add nothing.
            if (displayType.isNullOrEmpty() || displayType.equals("A", true)) {
                when (auction) {
                    "A01" -> spannableStringBuilder.append(getImageFlag(R.drawable.flag_auction))
                    "A03" -> spannableStringBuilder.append(getImageFlag(R.drawable.flag_lucky_auction))
                }
            }
        } else {
            // Spaces and control characters are trimmed from both ends before matching; unknown
            // codes add nothing.
            when (basisType.trim { it <= ' ' }) {
                "GB" -> spannableStringBuilder.append(getImageFlag(R.drawable.flag_groupbuy))
                "TD" -> spannableStringBuilder.append(getImageFlag(R.drawable.flag_timesale))
                "DD", "PD" -> spannableStringBuilder.append(getImageFlag(R.drawable.flag_dailydeal))
                else -> {
                }
            }
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && !displayOpt.isNullOrEmpty() && "S".equals(displayOpt, ignoreCase = true)) {
            val tagSellerOnly = context.getString(R.string.seller_only)
            // With a five-character label the string is ten characters long and endLength is 9, so
            // the three spans cover indices 0 to 8.
            val startLength = 2
            val endLength = startLength + 2 + tagSellerOnly.length
            var spannableContent = SpannableString("  $tagSellerOnly   ")
            var sellerTagDrawable = context.getDrawable(R.drawable.rounded_seller_only)
            spannableContent.setSpan(IconOverSpan(mTextHeight, sellerTagDrawable!!), 0, endLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableContent.setSpan(ForegroundColorSpan(Color.parseColor("#444444")), 0, endLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE) // 글자색상
            spannableContent.setSpan(AbsoluteSizeSpan(AppUtils.dipToPx(context, 11F)), 0, endLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE) // 글자크기
            spannableStringBuilder.append(spannableContent)
        }

        spannableStringBuilder.append(title ?: "")
        setText(spannableStringBuilder)
    }

    private fun getImageFlag(drawableResId: Int): SpannableString {
        // The two dollar signs are hidden under the ImageSpan on indices 0 to 2; the trailing
        // space stays visible and separates the icon from the next piece.
        var spannableContent = SpannableString("\$\$ ")
        var dr = context.resources.getDrawable(drawableResId)
        // ImageSpan sizes itself from these bounds, so each flag is drawn as an mTextHeight
        // square.
        dr.setBounds(0, 0, mTextHeight, mTextHeight) // textview bounds
        spannableContent.setSpan(ImageSpan(dr), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE) // symbol -> drawable
        return spannableContent
    }
}
