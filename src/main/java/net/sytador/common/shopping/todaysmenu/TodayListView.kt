/*
 * Shows a drawer panel with tabbed lists in a view pager, each list backed by a TodayViewModel
 * shared across the host activity. The adapter's callbacks ask the view model to load, delete or
 * add to cart, and LiveData observers push each loaded result back into the adapter. Actions that
 * leave the panel close the drawer and notify the close listener first, then start the next screen
 * 200 ms later. The context must be an AppCompatActivity, or the casts in init throw, and
 * initTodayList should run once this view sits inside a TodayDrawerLayout so the drawer can be
 * found.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import net.sytador.common.R
import net.sytador.common.databinding.LayoutTodaysviewBinding
import net.sytador.common.jsonentity.TodayAddToCartResult
import net.sytador.common.jsonentity.TodayBrandList
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.TodayDrawerLayout

class TodayListView : ConstraintLayout {

    enum class Type {
        GOODS, THEME, WISH, BRAND
    }

    /**
     * Inflated in init and attached to this view; the view pager and tab layout come from it.
     */
    private var mBinding: LayoutTodaysviewBinding? = null

    /**
     * Stays null until initDrawerLayout finds a TodayDrawerLayout parent, so before that
     * closeDrawers only notifies the close listener.
     */
    private var mDrawerLayout: TodayDrawerLayout? = null

    private var adapter: TodayViewPagerAdapter? = null

    private var mCloseListener: CloseListener? = null

    /**
     * Screen point the add-to-cart popup moves toward; when null the popup plays animation type 0
     * in place instead.
     */
    private var cartPopupTarget: PointF? = null

    /**
     * Only passed on to the targeted add-to-cart popup, never to the untargeted one or to wish
     * popups.
     */
    private var mPopupListener: AnimationPopupView.PopupAnimationListener? = null

    private var viewModel: TodayViewModel? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        mBinding = LayoutTodaysviewBinding.inflate(LayoutInflater.from(context), this, true)

        // Scoping to the activity means every view in the same activity gets the same view model
        // and its cached LiveData; NewInstanceFactory builds it through its no-argument
        // constructor.
        viewModel = ViewModelProvider(context as AppCompatActivity, ViewModelProvider.NewInstanceFactory()).get(TodayViewModel::class.java)
        // Observers follow the activity's lifecycle, not this view's, so they stay registered as
        // long as the activity lives.
        viewModel?.goodsLiveData?.observe(context as AppCompatActivity, object : Observer<TodayGoodsData> {
            override fun onChanged(goodsData: TodayGoodsData) {
                adapter?.bindGoodsData(goodsData)
                // Posted after every goods update, in addition to rebinding the adapter.
                EventBusPostHelper.postEvent("refresh_today_info")
            }
        })
        viewModel?.themeLiveData?.observe(context as AppCompatActivity, object : Observer<TodayThemeData> {
            override fun onChanged(themeData: TodayThemeData) {
                adapter?.bindThemeData(themeData)
            }
        })
        viewModel?.wishLiveData?.observe(context as AppCompatActivity, object : Observer<TodayWishList> {
            override fun onChanged(wishList: TodayWishList) {
                adapter?.bindWishData(wishList)
            }
        })
        viewModel?.brandLiveData?.observe(context as AppCompatActivity, object : Observer<TodayBrandList> {
            override fun onChanged(brandList: TodayBrandList) {
                adapter?.bindBrandData(brandList)
            }
        })

        // The adapter is assigned after the observers above are registered, and they reach it only
        // through a null-safe call.
        adapter = object : TodayViewPagerAdapter(context) {
            override fun abCloseDrawer() {
                closeDrawers()
            }

            override fun abLoadGoodsData() {
                viewModel?.loadGoodsData(context)
            }

            override fun abLoadThemeData() {
                viewModel?.loadThemeData(context)
            }

            override fun abLoadWishData() {
                viewModel?.loadWishData(context)
            }

            override fun abLoadBrandData() {
                viewModel?.loadBrandData(context)
            }

            override fun abAddToCart(gdNo: String) {
                viewModel?.addToCart(gdNo, object : CommWebViewHolder.DataReceivedListener {
                    override fun onReceived(result: String?) {

                        // A null or empty response is ignored, so nothing is shown.
                        if (!TextUtils.isEmpty(result)) {
                            // A response that is not valid JSON is ignored, like an empty one.
                            val addToCartResult: TodayAddToCartResult = try {
                                Gson().fromJson(result, TodayAddToCartResult::class.java)
                            } catch (e: JsonParseException) {
                                // Returns from onReceived, so no popup or navigation happens.
                                return
                            }
                            // items with options are opened in the web view instead of being added directly
                            if (addToCartResult.hasOption()) {
                                closeDrawers()
                                // The web page is opened 200 ms after the drawer starts closing,
                                // posted on this view's message queue.
                                postDelayed({
                                    startWebActivity(addToCartResult.url)
                                }, 200)
                            } else {
                                // Items without options get only the add-to-cart animation.
                                showAddCartPopup()
                            }
                        }
                    }
                })
            }

            override fun abDeleteGoodsData(data: String) {
                viewModel?.deleteGoodsData(data, context)
            }

            override fun abDeleteThemeData(data: String) {
                viewModel?.deleteThemeData(data, context)
            }

            override fun abDeleteBrandData(data: String) {
                viewModel?.deleteBrandData(data, context)
            }

            override fun abShowSpecialWishToast(method: String) {
                showSpecialWishToast(method)
            }

            // Same close-then-delay pattern as the option case of abAddToCart, also routed through
            // startWebActivity so the referer and tracking data are recorded.
            override fun abStartWebActivityWithCloseDrawer(nextUrl: String) {
                closeDrawers()
                postDelayed({
                    startWebActivity(nextUrl)
                }, 200)
            }

            override fun abStartCategoryActivity() {
                closeDrawers()
                postDelayed({
                    val intent = Intent(context, CategoryActivity::class.java)
                    context.startActivity(intent)
                }, 200)
            }

            override fun abShowWishAddRemoveLayer(isAdd: Boolean) {
                showWishAddRemoveLayer(isAdd)
            }
        }
        mBinding?.apply {
            // Keeps pages up to four positions away from the current one alive, so switching tabs
            // does not recreate them.
            viewPager.offscreenPageLimit = 4
            viewPager.adapter = adapter
            // Builds the tabs from the adapter's pages and keeps tab and page selection in sync.
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tells the adapter which position became active; reselecting the current tab
                    // does nothing.
                    adapter?.setSelectedTabData(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    adapter?.setUnselectedTabData(tab.position)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}

            })
        }
    }

    fun destroyView() {
    }

    /**
     * Only the goods list is reloaded on open; the other lists load through the adapter's own
     * callbacks.
     */
    fun notifyOpened() {
        viewModel?.loadGoodsData(context)
    }

    fun setCartPopupTarget(popupTarget: PointF?) {
        this.cartPopupTarget = popupTarget
    }

    fun setPopupListener(listener: AnimationPopupView.PopupAnimationListener?) {
        mPopupListener = listener
    }

    fun setCloseListener(listener: CloseListener?) {
        mCloseListener = listener
    }

    interface CloseListener {
        fun onClose()
    }

    private fun closeDrawers() {
        mDrawerLayout?.closeDrawers()
        mCloseListener?.onClose()
    }

    fun initTodayList() {
        // Falls back to 0 only when the binding is null; TabLayout itself reports -1 when no tab
        // is selected, and that value is passed on unchanged.
        val currentIndex: Int = mBinding?.tabLayout?.selectedTabPosition ?: 0
        adapter?.setSelectedTabData(currentIndex)
        initDrawerLayout()
    }

    internal fun startWebActivity(url: String?) {
        // Records the referer and tracking data before the URL is launched, so the next screen
        // sees them.
        RefererDataManager.getInstance(context).recode(RefererRecordable.RefererType.TODAYSVIEW)
        PreferenceManager.getInstance(context).setTrackingData("2700", "")
        AppUtils.startActivityWithUrl(context, url)
    }

    private fun initDrawerLayout() {
        // Looks up the parent once; after a drawer is stored, later calls keep the first one even
        // if the view is moved.
        if (mDrawerLayout == null && parent is TodayDrawerLayout) {
            mDrawerLayout = parent as TodayDrawerLayout
        }
    }

    internal fun showAddCartPopup() {
        // With a target the 500 ms popup is translated to it with animation type 1 and reports to
        // the popup listener; without one it plays type 0 with no listener.
        cartPopupTarget?.let { target ->
            AnimationPopup.makePopup(context, 500L)
                .setPopupImage(R.drawable.carticon_addbg)
                .setTranslate(target)
                .setAnimType(1)
                .setPopupListener(mPopupListener)
                .show(rootView)
        } ?: AnimationPopup.makePopup(context, 500L)
            .setPopupImage(R.drawable.carticon_addbg)
            .setAnimType(0)
            .show(rootView)

    }

    /**
     * Both branches show a 1500 ms popup with animation type 0; only the image and the added or
     * removed text differ.
     */
    internal fun showWishAddRemoveLayer(isAdd: Boolean) {
        if (isAdd) {
            AnimationPopup.makePopup(context, 1500L)
                .setPopupImage(R.drawable.wishicon_addbg)
                .setPopupText(context.getString(R.string.added))
                .setAnimType(0)
                .show(rootView)
        } else {
            AnimationPopup.makePopup(context, 1500L)
                .setPopupImage(R.drawable.wishicon_removebg)
                .setPopupText(context.getString(R.string.removed))
                .setAnimType(0)
                .show(rootView)
        }
    }

    /**
     * Kept so a new toast can cancel the one still showing.
     */
    private var specialWishToast: Toast? = null
    fun showSpecialWishToast(type: String) {
        // Inflated with no parent because the root becomes the toast's own view.
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_favorite_result, null, false)
        binding.root.apply {
            val circle: ImageView = findViewById(R.id.circle)
            val textView: TextView = findViewById(R.id.text)
            // Only "I", in any letter case, counts as added; every other value, including an empty
            // string, shows the removed image and text.
            if ("I".equals(type, true)) {
                circle.setImageResource(R.drawable.toast_img_fav_on)
                textView.setText(R.string.added)
            } else {
                circle.setImageResource(R.drawable.toast_img_fav_off)
                textView.setText(R.string.removed)
            }

            // Cancelling first stops toasts from queuing when the user taps quickly, so only the
            // latest result is shown.
            specialWishToast?.cancel()
            specialWishToast = Toast(context)
            specialWishToast?.apply {
                this.view = binding.root
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    }

    private fun updateWishData() {
    }
}
