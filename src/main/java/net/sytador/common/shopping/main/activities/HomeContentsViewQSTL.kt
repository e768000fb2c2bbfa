/*
 * Hosts the home web pager inside a FrameLayout and wires it to a QstyleWebPagerAdapter. On each
 * page selection it saves the page's category code, loads the selected page and its neighbours,
 * scrolls every other page to the top and requests the live-cast list for that category. The
 * pager's vertical translation follows the header: it rests at the header height, moves with
 * header drags and animates between 0 and the header height. setHeaderBottomView has to be called
 * before bindMenuData, because setting the adapter lets the pager create pages that need the
 * header and bottom views. Subclasses react to selection through pageSelected.
 */
package net.sytador.common.shopping.main.activities

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.viewpager.widget.ViewPager

import com.android.volley.VolleyError
import com.nineoldandroids.view.ViewHelper
import com.nineoldandroids.view.ViewPropertyAnimator

import net.sytador.common.R
import net.sytador.common.jsonentity.LiveCastInfoList
import net.sytador.common.jsonentity.QstyleHeaderMenuList
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.MainViewController
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.shopping.main.QstyleWebPagerAdapter
import net.sytador.common.shopping.main.Scrollable
import net.sytador.common.shopping.main.lounge.LoungeView
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HomeHeaderView
import net.sytador.common.views.LiveCastFloatingView
import net.sytador.common.views.WebViewViewPager
import net.sytador.common.views.observablescrollview.ScrollState

abstract class HomeContentsViewQSTL @JvmOverloads constructor(context: Context, progressBar: ProgressBar? = null) : FrameLayout(context), MainViewController {
    private val mViewPager: WebViewViewPager
    private val mAdapter: QstyleWebPagerAdapter

    private var mLiveCastView: LiveCastFloatingView
    /**
     * Height of the header in pixels, used as the pager's resting vertical offset.
     */
    private var headerHeight = context.resources.getDimension(R.dimen.home_qstl_header_total_height)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_qstyle_main, this, true)

        mViewPager = findViewById(R.id.view_pager)
        mLiveCastView = findViewById(R.id.live_cast_view)

        mAdapter = QstyleWebPagerAdapter(context)
        mAdapter.setViewPager(mViewPager)
        val params = mViewPager.layoutParams as MarginLayoutParams
        // The pager is pushed down by translation rather than by margin, and the margins are
        // zeroed so the translation alone sets its position.
        ViewHelper.setTranslationY(mViewPager, headerHeight)
        params.setMargins(0, 0, 0, 0)
        mViewPager.layoutParams = params
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // For example, selecting page 3 loads page 3 (reloading it if it is the lounge page),
            // loads pages 2 and 4 if they are still unloaded, then scrolls pages 0, 1, 2, 4 and
            // onward to the top. Neighbours outside the range are ignored by the adapter.
            override fun onPageSelected(position: Int) {
                // Stores the selected page's category code. The code is an empty string if the
                // page has no holder.
                with(PreferenceManager.getInstance(context)) {
                    setMainCategoryCode(mAdapter.getCategoryCode(position))
                }

                mAdapter.loadContentSelectedPosition(position)
                mAdapter.loadContent(position - 1)
                mAdapter.loadContent(position + 1)
                pageSelected(position)

                // An empty category code hides the live-cast view and sends no request.
                val categoryCode = mAdapter.getCategoryCode(position)
                if (!TextUtils.isEmpty(categoryCode))
                    loadLiveCast(categoryCode)
                else
                    enableLiveCast(false)

                (0 until mAdapter.count).filterNot { it == position }
                        .forEach { mAdapter.scrollTop(it) }

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        WriteAccessLogger.requestTrackingAPI(context, "579", "", "", "", "")
    }

    abstract fun pageSelected(position: Int)

    override fun bindMenuData(data: QstyleHeaderMenuList?) {
        // A limit equal to the menu size keeps every page created, so the adapter's map covers
        // them all. When data is null the limit falls back to 7.
        mViewPager.offscreenPageLimit = data?.size ?: 7

        mAdapter.setData(data)
        // Setting the adapter here lets the pager start creating pages, so the adapter's data and
        // views must already be in place.
        mViewPager.adapter = mAdapter
    }

    override fun setHeaderBottomView(header: HomeHeaderView, bottom: BottomNavigationView, loungeView: LoungeView) {
        mAdapter.setHeaderBottomViews(header, bottom, object : HideShowControlListener {
            override fun onTranslateHeader(translate: Float) {
                // For example, with a header height of 150 and a translate of -50, the pager sits
                // at 100, just below the header as it moves.
                val y = headerHeight + translate
                ViewHelper.setTranslationY(mViewPager, y)
            }

            override fun onTranslateBottom(translate: Float) {
                // The lounge view is shown only when the translate is exactly 0, and any other
                // value dismisses it.
                if (translate == 0f) {
                    loungeView.showWithAnimation()
                } else {
                    loungeView.dismiss()
                }
            }

            override fun onAnimHeader(translate: Float) {
                // A translate of 0 animates the pager back under the header, and any other value
                // slides it to the top over 200 ms. Cancelling first stops a running animation
                // from fighting the new one.
                if (translate == 0f) {
                    ViewPropertyAnimator.animate(mViewPager).cancel()
                    ViewPropertyAnimator.animate(mViewPager).translationY(headerHeight).setDuration(200).start()
                } else {
                    ViewPropertyAnimator.animate(mViewPager).cancel()
                    ViewPropertyAnimator.animate(mViewPager).translationY(0f).setDuration(200).start()
                }
            }

            override fun onAnimBottom(translate: Float) {
                if (translate == 0f) {
                    loungeView.showWithAnimation()
                } else {
                    loungeView.dismiss()
                }
            }

            override fun onScrollFinished(isBottom: Boolean) {}

            override fun onDownMotionEvent() {}
            override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}
            override fun onScrollChanged(dy: Int, firstScroll: Boolean, dragging: Boolean) {}
            override fun onScrollEnded() {
                // Waits 500 ms after scrolling stops before showing the lounge view again.
                mViewPager.postDelayed({ loungeView.showWithAnimation() }, 500)
            }
        })
    }

    private fun reLoadWebPages() {
        mAdapter.reLoadWebPages()
    }

    override fun onDestroy() {}

    override fun getView(): View {
        return this
    }

    override fun scrollTop() {
        mAdapter.scrollTop(mViewPager.currentItem)

    }

    override fun showLoading() {}

    override fun stopTimer() {

    }

    override fun getScrollable(): Scrollable? {
        return null
    }

    override fun requestNewsAPi() {

    }

    override fun loadMainContentsWithoutCache() {
        reLoadWebPages()
    }

    override fun loadMainContents() {
        reLoadWebPages()
    }

    override fun loginStateChanged(loginState: Boolean) {

    }

    /**
     * Restores the same placement that init sets up.
     */
    override fun resetFlags() {
        val params = mViewPager.layoutParams as MarginLayoutParams
        ViewHelper.setTranslationY(mViewPager, headerHeight)
        params.setMargins(0, 0, 0, 0)
        mViewPager.layoutParams = params
    }

    override fun setScrollCallbackListener(viewController: ObservableScrollViewCallbacks) {

    }

    override fun resetHome(isCache: Boolean) {
        // Uses page 0's category code. If page 0 has no holder yet the code is empty and the
        // live-cast view is hidden.
        val categoryCode = mAdapter.getCategoryCode(0)
        with(PreferenceManager.getInstance(context)) {
            setMainCategoryCode(categoryCode)
        }

        if (!TextUtils.isEmpty(categoryCode))
            loadLiveCast(categoryCode)
        else
            enableLiveCast(false)
    }


    override fun setViewListener(viewListener: HomeContentsView.ViewListener) {

    }

    override fun updateGender(selectedGender: String?) {
        reLoadWebPages()
    }

    override fun startTimer() {
        // Resumes only the first page's web view and its timers.
        mAdapter.onResume()
    }

    override fun setViewPagerPosition(position: Int) {
        mViewPager.setCurrentItem(position, true)
    }


    private fun loadLiveCast(code: String) {

        // Drops any pending live-cast request tagged with this view, so a reply for an older
        // category cannot overwrite the newer one. The new request gets the same tag below.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        if (!TextUtils.isEmpty(code)) {
            val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyle20AppOnAirLiveCastList_570")
            val jsonBody = CommJsonObject().apply { insert("ctg_code", code) }

            val request = VolleyRequestHelper.getInstance().createGsonRequest(LiveCastInfoList::class.java, requestUrl, jsonBody, object : GsonResponseListener<LiveCastInfoList>(context) {
                override fun onResult(result: LiveCastInfoList?) {
                    // A null or empty result hides the live-cast view, and a network error does
                    // the same.
                    if (result != null && result.size > 0) {
                        mLiveCastView.setLiveCastData(result)
                        enableLiveCast(true)
                    } else {
                        enableLiveCast(false)
                    }
                }
            }, object : CommNetWorkErrorListener() {
                override fun onNetworkError(error: VolleyError) {
                    enableLiveCast(false)
                }
            })
            request.setTag(this)
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        } else {
            enableLiveCast(false)
        }
    }


    private fun enableLiveCast(enable: Boolean) {
        if (enable)
            mLiveCastView.setVisibility(true)
        else
            mLiveCastView.setVisibility(false)
    }
}
