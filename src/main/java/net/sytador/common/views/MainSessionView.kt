/*
 * Provides a home-screen section made of a clickable title, a looping image pager with a page
 * navigator, and a placeholder/refresh area for loading and error states. Both constructors
 * inflate the same layout and bind the child views, and the view itself handles title clicks. The
 * initMainSessionView methods set the title text, color and a URL path kept in the title's tag,
 * and may attach a pager adapter. onClick later joins that tag to the site URL and opens it. The
 * show/hide state methods switch the placeholder, refresh view and navigator, and record whether
 * the error state is showing in isErrorState.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils

class MainSessionView : RelativeLayout, View.OnClickListener {
	/**
	 * Stays null until the first loading or error state inflates the placeholder stub.
	 */
	private var mTimeDefaultView: View? = null
	private var mMainSessionRoot: RelativeLayout? = null
	private lateinit var mTitle: Button
	private var mPager: LoopViewPager? = null
	private var mNavi: GalleryNavigator? = null
	private var mRefreshView: RefreshView? = null

	/**
	 * True only after showErrorStateView; every other state method sets it back to false.
	 */
	var isErrorState: Boolean = false
		private set

	constructor(context: Context) : super(context) {
		LayoutInflater.from(context).inflate(R.layout.shopping_view_main_session, this, true)
		mMainSessionRoot = findViewById(R.id.main_session_root)
		mTitle = findViewById(R.id.home_title_button)
		mTitle.setOnClickListener(this)
		mPager = findViewById(R.id.home_session_gallery)
		mNavi = findViewById(R.id.home_session_gallery_navi)
		mRefreshView = findViewById(R.id.refresh_view)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		LayoutInflater.from(context).inflate(R.layout.shopping_view_main_session, this, true)
		mMainSessionRoot = findViewById(R.id.main_session_root)
		mTitle = findViewById(R.id.home_title_button)
		mTitle.setOnClickListener(this)
		mPager = findViewById(R.id.home_session_gallery)
		mNavi = findViewById(R.id.home_session_gallery_navi)
		mRefreshView = findViewById(R.id.refresh_view)
	}

	fun getAdapter(): ViewPagerAdapter<*>? {
		return mPager?.adapter as ViewPagerAdapter<*>?
	}

	fun setOnStateViewClickListener(onClickListener: OnClickListener?) {
		mRefreshView!!.setOnClickListener(onClickListener)
	}

	/**
	 * A ViewStub can be inflated only once and then leaves the hierarchy, so the null check keeps
	 * a second call from looking up a stub that is gone.
	 */
	private fun setTimeDefaultView() {
		if (mTimeDefaultView == null) {
			mTimeDefaultView = findViewById<ViewStub>(R.id.time_sale_stub_view).inflate()
			val textView: TextView = mTimeDefaultView!!.findViewById(R.id.home_time_sale_sell_price_text)
			// Until real data arrives, the placeholder shows a zero amount formatted in the app
			// currency.
			textView.text = PriceUtils.getCurrencyPrice(context, 0.0)

			findViewById<View>(net.sytador.shopping.sg.R.id.refresh_layout).visibility = VISIBLE
		}
	}

	fun hideLoadingStateView() {
		mTimeDefaultView?.visibility = GONE
		mRefreshView!!.visibility = GONE
		mNavi!!.visibility = VISIBLE
		isErrorState = false
	}

	/**
	 * Needs no earlier call, because setTimeDefaultView inflates the placeholder on first use
	 * before it is made visible.
	 */
	fun showLoadingStateView() {
		setTimeDefaultView()
		mTimeDefaultView!!.visibility = VISIBLE
		mRefreshView!!.visibility = GONE
		mNavi!!.visibility = GONE
		isErrorState = false
	}

	fun showErrorStateView() {
		setTimeDefaultView()
		mTimeDefaultView!!.visibility = VISIBLE
		mRefreshView!!.visibility = VISIBLE
		mNavi!!.visibility = GONE
		isErrorState = true
	}

	fun invisibleStateView() {
		mTimeDefaultView?.visibility = GONE
		mRefreshView!!.visibility = GONE
		mNavi!!.visibility = VISIBLE
		isErrorState = false
	}

	fun setTitleColor(color: String) {
		mTitle.setTextColor(Color.parseColor(color))
	}

	fun setTitleColor(color: Int) {
		mTitle.setTextColor(color)
	}

	fun setGroupCategoryTitleOption() {
		mTitle.setTextColor(resources.getColor(R.color.group_category_title_color))
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.group_category_title_size))
		mTitle.setTypeface(null, Typeface.NORMAL)

		// The title sits in a RelativeLayout, so its params can be cast and the side margins
		// cleared.
		val lp = mTitle.layoutParams as RelativeLayout.LayoutParams
		lp.leftMargin = 0
		lp.rightMargin = 0
		mTitle.layoutParams = lp
	}

	fun hideTitle() {
		mTitle.visibility = GONE

		findViewById<View>(R.id.home_title_underline_image).visibility = GONE
	}

	fun hideUnderLine() {
		findViewById<View>(R.id.home_title_underline_image).visibility = INVISIBLE
	}

	fun showUnderLine() {
		findViewById<View>(R.id.home_title_underline_image).visibility = VISIBLE
	}

	fun changeNaviPositionRight() {
		if (mNavi != null) {
			val lp: RelativeLayout.LayoutParams = mNavi!!.layoutParams as RelativeLayout.LayoutParams
			lp.addRule(ALIGN_PARENT_RIGHT)
			// Passing 0 as the anchor clears the BELOW rule, so the navigator is no longer placed
			// under another view and can line up with the title's bottom.
			lp.addRule(BELOW, 0)
			if (mTitle != null) {
				lp.addRule(ALIGN_BOTTOM, mTitle.id)
			}
			// Right margin of 7 dp and bottom margin of 3 dp, converted to pixels for this device.
			lp.rightMargin = AppUtils.dipToPx(context, 7f)
			lp.bottomMargin = AppUtils.dipToPx(context, 3f)
			lp.topMargin = 0
			mNavi!!.layoutParams = lp
		}
	}

	fun changeGroupCategoryNaviPosition() {
		if (mNavi != null) {
			val lp: RelativeLayout.LayoutParams = mNavi!!.layoutParams as RelativeLayout.LayoutParams
			lp.addRule(ALIGN_PARENT_RIGHT)
			lp.addRule(BELOW, 0)
			if (mTitle != null) {
				lp.addRule(ALIGN_BOTTOM, mTitle.id)
			}
			lp.rightMargin = 0
			// Same placement as changeNaviPositionRight, but with no right margin and a 6 dp
			// bottom margin.
			lp.bottomMargin = AppUtils.dipToPx(context, 6f)
			lp.topMargin = 0
			mNavi!!.layoutParams = lp
		}
	}

	fun changeGroupCategoryViewPagerLaoyut() {
		if (mPager != null) {
			val lp: RelativeLayout.LayoutParams = mPager!!.layoutParams as RelativeLayout.LayoutParams
			lp.leftMargin = AppUtils.dipToPx(context, 2f)
			lp.rightMargin = AppUtils.dipToPx(context, 2f)
			mPager!!.layoutParams = lp
		}
	}

	fun setNavigationType(type: Int) {
		if (mNavi != null) {
			mNavi!!.setNavigationType(type)
		}
	}

	fun setMaximumCircleSize(circleSize: Int) {
		if (mNavi != null) {
			mNavi!!.setMaximumCircleSize(circleSize)
		}
	}

	fun initMainSessionView(stringValue: Int, rootUrl: String?, adapter: ViewPagerAdapter<*>?) {
		visibility = VISIBLE

		// stringValue is used both to load the title text and to choose its color in
		// getTitleColor.
		mTitle.text = context.resources.getString(stringValue)
		mTitle.setTextColor(getTitleColor(stringValue))
		// The tag holds the URL path that onClick adds to the site address.
		mTitle.tag = rootUrl

		if (adapter != null) {
			setMainSessionViewPager(adapter)
		}
	}

	fun initMainSessionView(title: String?, rootUrl: String?, adapter: ViewPagerAdapter<*>?) {
		visibility = VISIBLE

		mTitle.text = title
		mTitle.setTextColor(Color.BLACK)
		mTitle.tag = rootUrl

		if (adapter != null) {
			setMainSessionViewPager(adapter)
		}
	}

	/**
	 * Maps known menu string resources to fixed title colors; any other resource gets black.
	 */
	private fun getTitleColor(stringValue: Int): Int {
		return when (stringValue) {
			R.string.menu_time_sale, R.string.menu_todays_special -> Color.parseColor("#ff565d")
			R.string.menu_daily_deal, R.string.menu_auction -> Color.parseColor("#87c300")
			R.string.menu_group_buy, R.string.home_loyalty -> Color.parseColor("#ff7e00")
			R.string.menu_brand_zone -> Color.parseColor("#a55900")
			R.string.home_qchance -> Color.parseColor("#34baff")
			else -> Color.BLACK
		}
	}

	fun refreshIndex() {
		val adapter = getAdapter()
		if (adapter != null) {
			// Returning early here avoids a division by zero in the modulo below.
			if (adapter.pageCount == 0) {
				return
			}
			// Resets only when the current item is not at a page-count boundary: with 3 pages,
			// item 4 gives 4 % 3 = 1 and jumps to 0, while item 6 gives 0 and is left as it is.
			if (mPager!!.currentItem % adapter.pageCount != 0) {
				mPager!!.currentItem = 0
			}
		}
	}

	private fun setMainSessionViewPager(adapter: ViewPagerAdapter<*>) {
		mPager!!.adapter = adapter
		mPager!!.setPageNavigation(mNavi)
		// The navigator is shown only when the adapter reports more than one item.
		mNavi!!.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
	}

	fun getmPager(): LoopViewPager? {
		return mPager
	}

	/**
	 * This replaces the listener set in the constructor, so onClick no longer runs for title
	 * clicks.
	 */
	fun setOnTitleClickListener(listener: OnClickListener?) {
		mTitle.setOnClickListener(listener)
	}

	fun setNavigationVisibility(state: Int) {
		if (mNavi != null) {
			mNavi!!.visibility = state
		}
	}


	fun hideRootLayout() {
		mMainSessionRoot!!.visibility = View.GONE
	}

	override fun onClick(v: View) {
		// Tags are set only by initMainSessionView. A tag that is not a String would make this
		// cast throw.
		val tag = v.tag as String?
		if (!TextUtils.isEmpty(tag)) {
			// For example, a tag of "/deals" opens webSiteUrl followed by "/deals". A null or
			// empty tag opens nothing.
			val btnUrl = AppInitializer.sApplicationInfo.webSiteUrl + v.tag
			AppUtils.startActivityWithUrl(context, btnUrl)
		}
	}
}
