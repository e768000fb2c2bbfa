/*
 * Implements a search-results toolbar that inflates its button row and routes every tap to a
 * SearchFilter host taken from the Context; when the Context is not a SearchFilter, every tap does
 * nothing. The owner pushes the current filter state through refreshViewState, which updates each
 * icon and the internal flags. Toggle taps read those flags and invert them. Which category, brand
 * and delivery buttons appear depends on the hosting activity, the targeted service nation, the
 * ship-to value and the device locale country.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import net.sytador.common.R
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class SearchFilterView : FrameLayout {
    private var hasLocation = false
    private var isLocation = false
    private var shipTo = ""
    /**
     * Uppercased with Locale.ENGLISH so locale-specific case rules cannot change the country code.
     * It is compared with "SG" and shown on the location button when no ship-to value is set.
     */
    private val localNation = AppUtils.getSystemLocale().country.toUpperCase(Locale.ENGLISH)

    internal var isQuick = false  //퀵투데이
    internal var isFreeDelivery = false  //무료배송
    internal var isOfficialBrand = false  //오피셜브랜드
    internal var isFeedback = false //피드백이미지

    /**
     * One listener shared by both category image buttons. Property initializers run before the
     * secondary constructor bodies, so this is already set when initView attaches it.
     */
    private val categoryOnClickListener = CategoryOnClickListener(this)

    /**
     * Stays null unless the Context implements SearchFilter, so every ?. call below then does
     * nothing.
     */
    internal var mSearchFilter: SearchFilter? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Hides all category widgets first, then re-shows only those the host needs. The full category
     * toggle with its open/close arrow is offered only inside SearchTotalActivity.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true)
        if (context is SearchFilter) {
            mSearchFilter = context as SearchFilter
        }

        findViewById<ImageView>(R.id.img_btn_category).visibility = View.GONE
        findViewById<ImageView>(R.id.img_btn_category_show).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btn_category_container).visibility = View.GONE

        findViewById<View>(R.id.btn_category_line).visibility = View.GONE
        findViewById<TextView>(R.id.btn_category).visibility = View.GONE

        if (context is SearchTotalActivity) {
            findViewById<ImageView>(R.id.img_btn_category).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btn_category_container).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.btn_category_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_category).visibility = View.GONE
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {  //오피셜브랜드 (싱가폴만 사용함)
            findViewById<ImageView>(R.id.btn_official_brand).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.btn_official_brand).visibility = View.GONE
        }

        //간편지역설정
        findViewById<TextView>(R.id.btn_location).setOnClickListener {
            mSearchFilter?.showSimpleLocationDialog()
        }
        //퀵투데이
        findViewById<ImageView>(R.id.btn_quick).setOnClickListener {
            // Inside run, an unqualified name is looked up on the SearchFilter receiver first and
            // falls back to this view only if SearchFilter has no such member. Renaming members on
            // either type can change which one these taps update.
            mSearchFilter?.run {
                setQuickTodayState(!isQuick)
                onChangeQuickToday(isQuick, false)
            }
        }
        //무료배송
        findViewById<ImageView>(R.id.btn_free).setOnClickListener {
            mSearchFilter?.run {
                setFreeDeliveryState(!isFreeDelivery)
                onChangeFree()
            }
        }
        //오피셜브랜드
        findViewById<ImageView>(R.id.btn_official_brand).setOnClickListener {
            mSearchFilter?.run {
                setOfficialBrandState(!isOfficialBrand)
                onChangeOfficialBrand(isOfficialBrand)
            }
        }
        //피드백 이미지
        findViewById<ImageView>(R.id.btn_feedback).setOnClickListener {
            mSearchFilter?.run {
                setFeedbackState(!isFeedback)
                onChangeFeedback(isFeedback)
            }
        }
        //뷰 타입
        findViewById<ImageView>(R.id.btn_view_type).setOnClickListener {
            mSearchFilter?.onChangeItemViewType()
        }
        //정렬
        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {
            mSearchFilter?.showSortDialog()
        }
        //필터
        findViewById<ImageView>(R.id.btn_filter).setOnClickListener {
            // The argument is passed through to the host unchanged.
            mSearchFilter?.showFilterDialog(2)
        }
        //카테고리 필터
        findViewById<ImageView>(R.id.img_btn_category).setOnClickListener(categoryOnClickListener)
        findViewById<ImageView>(R.id.img_btn_category_show).setOnClickListener(categoryOnClickListener)
    }

    private fun setFilterState(selected: Boolean) {
        if (selected)
            findViewById<ImageView>(R.id.btn_filter).setImageResource(R.drawable.search_filtericon_s)
        else
            findViewById<ImageView>(R.id.btn_filter).setImageResource(R.drawable.btn_filter_filter)
    }

    /**
     * Picks which delivery toggle is shown. With SG targeted, && binds tighter than ||, so quick
     * shows when shipTo is "SG", or when shipTo is empty or "ALL" and the device country is SG.
     * Example: shipTo "us" shows free delivery, while shipTo "" on an SG device shows quick.
     * Whenever the quick button is hidden, its state is cleared and the host is told with a second
     * argument of true, so a hidden filter cannot stay applied.
     */
    private fun setVisibilityQuickAndFree() {
        //나라별로 퀵투데이, 무료배송 버튼 정책
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if ("SG".equals(shipTo, true) //싱가폴이면 퀵투데이
                    || (TextUtils.isEmpty(shipTo) || "ALL".equals(shipTo, true)) && "SG".equals(localNation, true)) { //싱가폴언어면 퀵투데이
                findViewById<ImageView>(R.id.btn_quick).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_free).visibility = View.GONE
            } else { // 나머지는 무료배송으로
                findViewById<ImageView>(R.id.btn_quick).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_free).visibility = View.VISIBLE

                mSearchFilter?.run {
                    setQuickTodayState(false)
                    onChangeQuickToday(false, true)
                }
            }
        } else {
            findViewById<ImageView>(R.id.btn_quick).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_free).visibility = View.VISIBLE

            mSearchFilter?.run {
                setQuickTodayState(false)
                onChangeQuickToday(false, true)
            }
        }
    }

    /**
     * Empty shipTo shows the device country, and any other value is uppercased, e.g. "sg" becomes
     * "SG". A null shipTo leaves the previous text in place, while colour and isLocation are still
     * updated. Without location data the button is hidden and isLocation is forced false.
     */
    private fun setSimpleLocationState(shipTo: String?, selected: Boolean) {
        if (hasLocation) {
            findViewById<TextView>(R.id.btn_location).visibility = View.VISIBLE
            shipTo?.let {
                if (TextUtils.isEmpty(it) && !"ALL".equals(it, true)) {
                    findViewById<TextView>(R.id.btn_location).text = localNation
                } else {
                    findViewById<TextView>(R.id.btn_location).text =
                        it.toUpperCase(Locale.ENGLISH)
                }
            }
            if (selected) findViewById<TextView>(R.id.btn_location).setTextColor(context.resources.getColor(R.color.theme_color_q10_qb))
            else findViewById<TextView>(R.id.btn_location).setTextColor(Color.parseColor("#c5c5c5"))

            isLocation = selected
        } else {
            findViewById<TextView>(R.id.btn_location).visibility = View.GONE
            isLocation = false
        }
    }

    /**
     * This setter and the three below it change the icon and then store the flag. Taps invert the
     * stored flag, so the stored value must match what the icon shows.
     */
    internal fun setQuickTodayState(selected: Boolean) {
        if (selected)
            findViewById<ImageView>(R.id.btn_quick).setImageResource(R.drawable.btn_quicktoday_on)
        else
            findViewById<ImageView>(R.id.btn_quick).setImageResource(R.drawable.btn_filter_quick)

        isQuick = selected
    }

    internal fun setFreeDeliveryState(selected: Boolean) {
        if (selected)
            findViewById<ImageView>(R.id.btn_free).setImageResource(R.drawable.search_truckicon_s)
        else
            findViewById<ImageView>(R.id.btn_free).setImageResource(R.drawable.btn_filter_free)

        isFreeDelivery = selected
    }

    internal fun setOfficialBrandState(selected: Boolean) {
        if (selected)
            findViewById<ImageView>(R.id.btn_official_brand).setImageResource(R.drawable.btn_official_on)
        else
            findViewById<ImageView>(R.id.btn_official_brand).setImageResource(R.drawable.btn_filter_official_brand)

        isOfficialBrand = selected
    }

    internal fun setFeedbackState(selected: Boolean) {
        if (selected)
            findViewById<ImageView>(R.id.btn_feedback).setImageResource(R.drawable.btn_feedback_on)
        else
            findViewById<ImageView>(R.id.btn_feedback).setImageResource(R.drawable.btn_filter_feedback)

        isFeedback = selected
    }

    /**
     * Any list type other than oneList and twoList falls through to the last icon.
     */
    fun setViewTypeState(t: Searches.ListType) {
        when (t) {
            Searches.ListType.oneList -> findViewById<ImageView>(R.id.btn_view_type).setImageResource(R.drawable.search_galleryicon_n)
            Searches.ListType.twoList -> findViewById<ImageView>(R.id.btn_view_type).setImageResource(R.drawable.search_cardicon_n)
            else -> findViewById<ImageView>(R.id.btn_view_type).setImageResource(R.drawable.search_listicon_n)
        }
    }

    /**
     * Acts only inside SearchTotalActivity and chooses one of three icons: selected wins over
     * having data, and without data the disabled icon is shown. The open/close arrow exists only
     * when there is category data, and its state is then synced from isShow.
     */
    private fun changeCategoryButtonState(isShow: Boolean, isActivate: Boolean, hasCategoryData: Boolean) {
        if (context is SearchTotalActivity) {
            if (isActivate) { //active
                findViewById<ImageView>(R.id.img_btn_category).setImageResource(R.drawable.search_categoryicon_s)
            } else if (hasCategoryData) { //inactive
                findViewById<ImageView>(R.id.img_btn_category).setImageResource(R.drawable.search_categoryicon_n)
            } else { //disabled
                findViewById<ImageView>(R.id.img_btn_category).setImageResource(R.drawable.search_categoryicon_d)
            }

            if (hasCategoryData) {
                findViewById<ImageView>(R.id.img_btn_category_show).visibility = View.VISIBLE
                syncCategoryBtnViewState(isShow)
            } else {
                findViewById<ImageView>(R.id.img_btn_category_show).visibility = View.GONE
            }
        }
    }

    /**
     * With no data, isShow and selected are ignored: the buttons are drawn disabled, the arrow is
     * hidden, and clicks are turned off. With data, clickability is restored before the icons are
     * drawn.
     */
    private fun setCategoryState(isShow: Boolean, selected: Boolean, hasData: Boolean) {
        if (context is SearchTotalActivity) {
            if (hasData) {
                findViewById<TextView>(R.id.btn_category).isClickable = true
                findViewById<ImageView>(R.id.img_btn_category).isClickable = true
                changeCategoryButtonState(isShow, selected, true)
            } else { //disabled
                changeCategoryButtonState(false, false, false)
                findViewById<TextView>(R.id.btn_category).isClickable = false
                findViewById<ImageView>(R.id.img_btn_category).isClickable = false
            }
        }
    }

    /**
     * Runs through post, so the updates happen on the UI thread after the messages already queued;
     * if the view is not attached yet, they wait until it is. A null viewStateData changes
     * nothing. Category state uses hasBrandData as its data flag. hasLocation and shipTo must be
     * stored before setVisibilityQuickAndFree and setSimpleLocationState read them.
     * setVisibilityQuickAndFree may clear the quick state that was just applied from the data.
     */
    fun refreshViewState(viewStateData: FilterViewStateData?, hasBrandData: Boolean, isCategoryShow: Boolean = false, hasLocationData: Boolean) {
        post {
            viewStateData?.let {
                setViewTypeState(it.viewType)
                setFilterState(it.isFilterApplied)
                setFreeDeliveryState(it.isFreeDelivery)
                setOfficialBrandState(it.isOfficial)
                setFeedbackState(it.isFeedback)
                setQuickTodayState(it.isQuickToday)
                setCategoryState(isCategoryShow, it.isCategoryChanged, hasBrandData)

                hasLocation = hasLocationData
                shipTo = it.shipToForLocation
                setVisibilityQuickAndFree()
                setSimpleLocationState(it.shipToForLocation, it.isLocation)
            }
        }
    }

    /**
     * Public so the host can flip the arrow when the category panel opens or closes. The divider
     * is hidden while the panel is shown and visible while it is closed.
     */
    fun syncCategoryBtnViewState(isCategoryShow: Boolean) {
        if (isCategoryShow) {
            findViewById<ImageView>(R.id.img_btn_category_show).setImageResource(R.drawable.search_closeicon)
            findViewById<View>(R.id.btn_category_line).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.img_btn_category_show).setImageResource(R.drawable.search_openicon)
            findViewById<View>(R.id.btn_category_line).visibility = View.VISIBLE
        }
    }
}
