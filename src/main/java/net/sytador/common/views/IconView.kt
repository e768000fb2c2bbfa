/*
 * Builds a home-menu icon cell by inflating a layout into itself and keeping its icon image, title
 * text and selection line. Both constructors run init, which finds those views once, and every
 * later setter writes to them through !!, so they rely on init having run. Titles are set either
 * directly or after a lookup through LanguageDataHelper. Icons become state selectors built by
 * AppUtils.getDrawableSelecter, from bitmaps that LocalImageTask delivers to onResultDelivery or
 * from drawable resource ids.
 */
package net.sytador.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask

/**
 * 홈 메뉴 아이콘
 */

class IconView : RelativeLayout {

    /**
     * Set once in init; the casts there throw if an id is absent, so after construction these are
     * non-null.
     */
    private var mIcon: ImageView? = null
    private var mTitle: TextView? = null
    private var mSelectedLine: View? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    @SuppressLint("InflateParams")
    private fun init() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.shopping_home_group_category_icon, this, true)

        mIcon = findViewById<View>(R.id.shopping_home_group_icon) as ImageView
        mTitle = findViewById<View>(R.id.shopping_home_group_title) as TextView
        mSelectedLine = findViewById<View>(R.id.shopping_home_group_line) as View
    }

    fun getmIcon(): ImageView? {
        return mIcon
    }

    fun getmTitle(): TextView? {
        return mTitle
    }

    fun getmSelectedLine(): View? {
        return mSelectedLine
    }

    /**
     * 타이틀 다국어 설정
     */
    fun setMultiTitle(contentsName: String?, multiIndex: String?, orgTitle: String?) {
        // The shown text comes from LanguageDataHelper, given the contents name, index and
        // original title; this method only displays the result.
        val title = LanguageDataHelper.getInstance().getContentsMultiLangRes(contentsName, multiIndex, orgTitle)
        mTitle!!.text = title
    }

    /**
     * 타이틀 설정
     */
    fun setTitle(title: String?) {
        mTitle!!.text = title
    }

    /**
     * 타이틀 가져오기
     */
    fun getMultiTitle(): String {
        // Returns whatever text is currently shown, whether it came from setTitle or
        // setMultiTitle.
        return mTitle!!.text.toString()
    }

    /**
     * 아이콘이미지 셋팅(2개로 이루어진 버전)
     */
    fun setIconImage(localFilePath: String, normalState: String, highlightState: String) {
        val imageTask = @SuppressLint("HandlerLeak")
        object : LocalImageTask() {
            // Bitmaps arrive in the order the paths were passed to getBitmaps: index 0 is normal
            // and index 1 is highlight, and fewer than two throws.
            override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                super.onResultDelivery(bitmaps)

                //success
                val successStateDraw: Drawable = BitmapDrawable(resources, bitmaps[0])
                //ing
                @Suppress("DEPRECATION") val ingStateDraw: Drawable = BitmapDrawable(resources, bitmaps[1])

                mIcon!!.setImageDrawable((AppUtils.getDrawableSelecter(successStateDraw, ingStateDraw)))
            }
        }
        // Paths are joined by plain concatenation, so "/icons/" plus "home.png" gives
        // "/icons/home.png"; localFilePath must end with its own separator.
        imageTask.getBitmaps(localFilePath + normalState, localFilePath + highlightState)
    }

    /**
     * 아이콘이미지 셋팅(3개로 이루어진 버전-이미지 3개를 넣어주면background모드로 동작)
     */
    fun setIconImage(localFilePath: String, normalState: String, highlightState: String, overtState: String) {
        // Unlike the two-image version, the selector goes to the icon's background, with indexes
        // 0, 1 and 2 taken from the normal, highlight and overt paths.
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                //success
                @Suppress("DEPRECATION") val successStateDraw: Drawable = BitmapDrawable(resources, bitmaps[0])
                //ing
                @Suppress("DEPRECATION") val ingStateDraw: Drawable = BitmapDrawable(resources, bitmaps[1])
                //error
                @Suppress("DEPRECATION") val errorStateDraw: Drawable = BitmapDrawable(resources, bitmaps[2])

                mIcon!!.setBackgroundDrawable((AppUtils.getDrawableSelecter(successStateDraw, ingStateDraw, errorStateDraw)))
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState)
    }

    /**
     * 아이콘이미지 셋팅(리소스 3개로 이루어진 버전)
     */
    fun setIconImage(drawableNormal: Int, drawableHigh: Int, drawableOver: Int) {
        // The three resources go to the selector in the order normal, high, over, matching the
        // file-based versions.
        mIcon!!.setImageDrawable((AppUtils.getDrawableSelecter(resources.getDrawable(drawableNormal)
                , resources.getDrawable(drawableHigh)
                , resources.getDrawable(drawableOver))))
    }

    /**
     * Colors the inner root_layout found by id instead of this view itself.
     */
    override fun setBackgroundColor(color: Int) {
        findViewById<RelativeLayout>(net.sytador.shopping.sg.R.id.root_layout).setBackgroundColor(color)
    }

    fun setRootPadding() {
        val layout: RelativeLayout = findViewById(net.sytador.shopping.sg.R.id.root_layout)
        val topPadding = layout.paddingTop
        // Keeps the existing top padding and sets left, right and bottom to zero.
        layout.setPadding(0, topPadding, 0, 0)
    }
}
