/*
 * Displays the selected shipping nation in the search filter, either as text or as a flag image,
 * and reports taps on the root layout through FilterShippingListener. bindData chooses the
 * display. A null result, an empty code or the name "ALL" gives the "all" label. When
 * ServiceNationType.containsTargetNation(ID, MY) holds, the nation name is shown as text.
 * Otherwise a flag URL is tried first, then a local icon file, then the uppercase code. setText
 * and the two flag setters switch visibility so that only the text view or the flag image is
 * visible. The local-file path loads bitmaps asynchronously and falls back to code text using the
 * last bound data.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType

/**
 * 필터 하단 레이아웃, 배송국가<br></br>
 * All 필터로 설정됐을때는 No image 모드
 */
class FilterShippingView : ConstraintLayout {

    private val mTitle: TextView
    private val mRootLayout: ConstraintLayout
    /**
     * When null, taps on the root layout do nothing.
     */
    internal var mListener: FilterShippingListener? = null

    /**
     * The last bindData value. The asynchronous icon callback reads it later, so a rebind made
     * before the load finishes changes the fallback code it shows.
     */
    private var shippingData: CategorySearchResult? = null
    private val mFlageIcon: ImageView
    private val mSelectTextView: TextView
    private val mNationMap: NationHashMap

    /**
     * 배송국가 선택 이벤트
     */
    interface FilterShippingListener {

        fun selectShippingNation()
    }

    /**
     * Both constructors repeat the same setup, so any change must go into both.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.search_filter_shipping_view, this, true)

        mTitle = findViewById(net.sytador.shopping.sg.R.id.title_text)
        mRootLayout = findViewById(R.id.shipping_root_layout)
        mFlageIcon = findViewById(R.id.contents_image)
        mSelectTextView = findViewById(R.id.contents_text_view)
        mRootLayout.setOnClickListener {
            if (mListener != null) {
                mListener!!.selectShippingNation()
            }
        }
        mNationMap = NationHashMap.getInstance()
    }

    /**
     * Used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_filter_shipping_view, this, true)

        mTitle = findViewById(net.sytador.shopping.sg.R.id.title_text)
        mRootLayout = findViewById(R.id.shipping_root_layout)
        mFlageIcon = findViewById(R.id.contents_image)
        mSelectTextView = findViewById(R.id.contents_text_view)
        mRootLayout.setOnClickListener {
            if (mListener != null) {
                mListener!!.selectShippingNation()
            }
        }
        mNationMap = NationHashMap.getInstance()
    }

    fun bindData(shipData: CategorySearchResult?) {
        shippingData = shipData
        if (shipData != null) {
            // The name is compared ignoring case, so "all" or "All" also selects the all-nations
            // label.
            if (TextUtils.isEmpty(shipData.categoryCode) || "ALL".equals(shipData.categoryName, ignoreCase = true)) {//배송국가가 전체
                val strAllShipping = context.getString(R.string.search_shipping_all)
                setText(strAllShipping)

                // Only these service nations turn the label grey; elsewhere the text colour is
                // left unchanged.
                if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
                    mSelectTextView.setTextColor(Color.parseColor("#9e9e9e"))
                }
            } else {
                if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
                    setText(getNationName(shipData))

                    // The theme colour marks a specific nation as selected, in contrast to the
                    // grey used for "all".
                    mSelectTextView.setTextColor(context.resources.getColor(R.color.theme_color))
                } else {
                    //배송국가 아이콘 URL 우선, 없으면 로컬 아이콘 파일, 둘 다 없으면 국가 코드 텍스트
                    val flagImageUrl = mNationMap.getNationFlagImageUrl(shipData.categoryCode)
                    // Precedence: a non-empty flag URL wins, then a non-null local icon path, and
                    // only then the code as text.
                    if (!TextUtils.isEmpty(flagImageUrl)) {
                        setNationFlagWithUrl(flagImageUrl)
                    } else if (mNationMap.getIconFilePath(shipData.categoryCode) != null) {
                        val filePath = mNationMap.getIconFilePath(shipData.categoryCode)
                        setNationFlagWithFilePath(filePath)
                    } else {
                        // Locale.ROOT keeps the uppercasing independent of the device locale, e.g.
                        // "sg" becomes "SG" everywhere.
                        setText(shipData.categoryCode.toUpperCase(Locale.ROOT))
                    }
                }
            }
        } else {
            val strAllShipping = context.getString(R.string.search_shipping_all)
            setText(strAllShipping)
        }
    }

    /**
     * title 설정
     */
    fun setTitle(title: String) {
        mTitle.text = title
    }

    fun setListener(listener: FilterShippingListener?) {
        mListener = listener
    }

    /**
     * Text mode: the flag image is hidden so the two never show at once.
     */
    private fun setText(text: String) {
        mSelectTextView.visibility = View.VISIBLE
        mFlageIcon.visibility = View.GONE
        mSelectTextView.text = text
    }


    /**
     * Image mode hides the text, then loads the URL into the flag view with default request
     * options.
     */
    private fun setNationFlagWithUrl(url: String) {
        mSelectTextView.visibility = View.GONE
        mFlageIcon.visibility = View.VISIBLE
        Qoo10GlideImageLoader.displayImage(context, url, mFlageIcon, RequestOptions())
    }

    private fun setNationFlagWithFilePath(path: String) {
        mSelectTextView.visibility = View.GONE
        mFlageIcon.visibility = View.VISIBLE
        setIconImage(mFlageIcon, path)
    }

    /**
     * Only the first bitmap is used, scaled by the app's scale factor. A null or empty result
     * switches to text mode with the uppercase code, or an empty string if no data is bound.
     */
    private fun setIconImage(icon: ImageView, filePath: String) {
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap?>?) {
                super.onResultDelivery(bitmaps)
                if (bitmaps?.isNotEmpty() == true) {
                    val scaledDrawable = AppUtils.getScaledDrawable(this@FilterShippingView.context, bitmaps[0]!!, AppUtils.getScaleFactor(this@FilterShippingView.context))
                    icon.setImageDrawable(scaledDrawable)
                } else {
                    setText(shippingData?.categoryCode?.toUpperCase(Locale.ENGLISH) ?: "")
                }
            }
        }.getBitmaps(filePath)
    }


    /**
     * 국가명 출력<br></br>
     * category code 에 해당하는 국가명이 없으면 category name 사용
     */
    private fun getNationName(item: CategorySearchResult): String {
        // An empty code is looked up under the key "all". bindData only reaches here with a
        // non-empty code, so from there it is a direct lookup.
        var now_catecode: String? = item.categoryCode
        if (TextUtils.isEmpty(now_catecode)) {
            now_catecode = "all"
        }
        var nation_name: String? = NationHashMap.getInstance().get(now_catecode)
        // If the map has no name for the code, the category name is used instead. For example, an
        // unmapped code shows its categoryName.
        if (TextUtils.isEmpty(nation_name)) {
            nation_name = item.categoryName
        }
        // The result must be non-null at this point, so categoryName is required whenever the map
        // gives no name.
        return nation_name!!
    }
}
