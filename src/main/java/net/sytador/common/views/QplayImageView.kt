/*
 * Shows a product image with a row of small tag views overlaid on its top-left corner. The square
 * image view is added first and the horizontal icon row second, so the row draws above the image.
 * Both sit at the parent's top-left because no placement rules are set. Callers load the picture
 * with setImage, then pick a tag set with initTag or initSearchTag. Each of these empties the row
 * before adding its own tag, so repeated calls on a reused view never stack tags.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class QplayImageView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private lateinit var mMainImageView: SquareImageView

    private lateinit var mIconLayout: LinearLayout

    init {
        init()
    }

    private fun init() {
        mMainImageView = SquareImageView(context)
        val imageParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        mMainImageView.layoutParams = imageParams
        addView(mMainImageView)
        mIconLayout = LinearLayout(context)
        val iconParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        mIconLayout.layoutParams = iconParams
        mIconLayout.orientation = LinearLayout.HORIZONTAL
        addView(mIconLayout)
    }

    /**
     * Passes a height ratio of 1.1 to the image view; how that ratio is applied is decided by that
     * view.
     */
    fun changeImageViewRatio() {
        mMainImageView.changeHeightRatio(1.1f)
    }

    /**
     * Loads the path into the image through the project's image loader, with loading_l as the
     * placeholder; the adult-goods flag is passed along unchanged.
     */
    fun setImage(path: String?, isAdultGoods: Boolean) {
        Qoo10GlideImageLoader.displayImageDefaultScale(
            context, path, mMainImageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_l),
            isAdultGoods)
    }

    fun initTag(isGlobal: Boolean) {
        // Shifts the image 2dp right and 2dp down, so the tag row overlapping its corner has a
        // little room around it.
        val layoutParams = mMainImageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = AppUtils.dipToPx(context, 2f)
        layoutParams.topMargin = AppUtils.dipToPx(context, 2f)
        mMainImageView.layoutParams = layoutParams

        // Clearing first keeps the row to at most one tag per call, even when the same view is set
        // up many times.
        mIconLayout.removeAllViews()
        if(isGlobal) addTagIcon(R.drawable.qstyle_tag_global)
    }

    fun initSearchTag(isCoupon: Boolean) {
        val layoutParams = mMainImageView.layoutParams as RelativeLayout.LayoutParams
        mMainImageView.layoutParams = layoutParams

        mIconLayout.removeAllViews()
        if(isCoupon) addSearchTagIcon()
    }

    /**
     * The right margin of 6 is in raw pixels, while the left and top margins are converted from
     * 2dp.
     */
    fun addTagIcon(iconDrawable: Int) {
        val iv = ImageView(context)
        iv.setImageResource(iconDrawable)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = 6
        params.leftMargin = AppUtils.dipToPx(context, 2f)
        params.topMargin = AppUtils.dipToPx(context, 2f)
        iv.layoutParams = params

        mIconLayout.addView(iv)
    }

    fun addSearchTagIcon() {
        val tv = TextView(context)
        tv.setBackgroundColor(Color.parseColor("#ff656b"))
        // Wraps the coupon string in bold tags so the label renders bold.
        tv.text = Html.fromHtml("<b>" + resources.getString(R.string.item_coupon) + "</b>")
        tv.setTextColor(Color.parseColor("#ffffff"))
        // The size is first converted to pixels and then applied as pixels, which gives a 13dp
        // text size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(context, 13f).toFloat())
        tv.setPadding(AppUtils.dipToPx(context, 7.3f), AppUtils.dipToPx(context, 3.1f), AppUtils.dipToPx(context, 9.3f), AppUtils.dipToPx(context, 3.1f))

        mIconLayout.addView(tv)
    }
}
