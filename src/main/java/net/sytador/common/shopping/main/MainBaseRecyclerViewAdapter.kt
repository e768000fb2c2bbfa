/*
 * Base view holder that gives item rows a shared set of helpers. The helpers cover image loading
 * through the application-wide loader, launching web, category and search screens, storing
 * tracking data before some launches, and reading display width and login gender. Subclasses
 * override one of the bindData overloads to fill their views. The login gender is captured at
 * construction, and isGenderChanged compares it again so a row can detect a change since it last
 * checked. Every helper reaches the context through itemView.
 */
package net.sytador.common.shopping.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.CommApplication
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.utils.UriChecker
import net.sytador.qlibrary.utils.UriHelper

abstract class MainBaseRecyclerViewAdapter<ITEM>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    /**
     * Holds the gender value read at construction, or at the last isGenderChanged read that found
     * a change.
     */
    protected var mCurrentGender = ""

    init {
        // context is a getter over itemView, which the superclass constructor has already set, so
        // reading it here is valid.
        mCurrentGender = PreferenceLoginManager.getInstance(context).lastLoginGenderValue
    }

    protected val dispWidth: Int
        /**
         * The JVM name prevents a clash with the explicit getDispWidth() below, which would
         * otherwise share the getter's JVM signature. The width is queried from the default
         * display on every read.
         */
        @JvmName("dispWidthPx") get() {
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

    protected fun getDispWidth(): Int = dispWidth

    /**
     * Both overloads do nothing by default. Subclasses override the one their caller uses, and
     * currentCtg carries the active category code.
     */
    open fun bindData(item: ITEM?) {}

    open fun bindData(item: ITEM?, currentCtg: String?) {}

    protected fun displayImage(path: String?, view: ImageView?, options: DisplayImageOptions?) {
        imageLoader.displayImage(path, view, options)
    }

    protected fun displayImage(path: String?, view: ImageView?, options: DisplayImageOptions?, useSmall: Boolean) {
        imageLoader.displayImage(context, path, view, options, useSmall)
    }

    protected fun displayImage(path: String?, view: ImageView?, options: DisplayImageOptions?, listener: ImageLoadingListener?) {
        imageLoader.displayImage(path, view, options, listener)
    }

    /**
     * Talk-page URLs go to startShoppingTalkActivity. Any other URL opens through the new-task
     * launcher with the given context.
     */
    protected fun startWebActivity(context: Context?, url: String?) {
        if (UriChecker(url).isShoppingTalkPage) {
            startShoppingTalkActivity(url)
        } else {
            startShoppingWebActivity(context, url)

        }
    }

    /**
     * Routing is the same, except that a non-talk URL goes through the URL-check launcher together
     * with currentUrl.
     */
    protected fun startWebActivity(context: Context?, url: String?, currentUrl: String?) {
        if (UriChecker(url).isShoppingTalkPage) {
            startShoppingTalkActivity(url)
        } else {
            startShoppingWebActivity(context, url, currentUrl)
        }
    }

    protected fun startShoppingTalkActivity(uri: String?) {
        // Intentionally left empty.
    }

    /**
     * Resetting the tracking data to empty strings first means no earlier tracking code or
     * category is left stored for this launch. Unlike the overloads above, this one uses the
     * holder's own context.
     */
    fun startWebActivity(url: String?, resetTrackingCode: Boolean) {
        if (resetTrackingCode) {
            PreferenceManager.getInstance(context).setTrackingData("", "")
        }
        if (UriChecker(url).isShoppingTalkPage) {
            startShoppingTalkActivity(url)
        } else {
            startShoppingWebActivity(context, url)
        }
    }

    fun startWebActivity(url: String?, currentUrl: String?, resetTrackingCode: Boolean) {
        if (resetTrackingCode) {
            PreferenceManager.getInstance(context).setTrackingData("", "")
        }
        if (UriChecker(url).isShoppingTalkPage) {
            startShoppingTalkActivity(url)
        } else {
            startShoppingWebActivity(context, url, currentUrl)
        }
    }

    protected fun startGoodsPageFromQoobo(context: Context?, url: String?) {
        var qooboPartnerBannerNo: String? = null
        // Nations are checked in the order SG, US, QB, and the first match picks the banner
        // number. With no match the number stays null, and the URL launches unchanged.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            qooboPartnerBannerNo = "1824039"
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            qooboPartnerBannerNo = "192335"
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            qooboPartnerBannerNo = "190786"
        }

        var goodsUrl = url
        if (!TextUtils.isEmpty(qooboPartnerBannerNo)) {
            val tempUriHelper = UriHelper(goodsUrl)
            // Adds banner_no to the URL through UriHelper before the launch.
            tempUriHelper.addParameter("banner_no", qooboPartnerBannerNo, true)
            goodsUrl = tempUriHelper.uri.toString()
        }

        startShoppingWebActivity(context, goodsUrl)
    }

    protected fun startHomeTimeSaleFragWebActivity(url: String?, ctg: String?) {
        // Stores this screen's tracking code together with the category before launching, and a
        // null category becomes an empty string. Time sale and group buy use the new-task
        // launcher, while daily deal uses the plain one.
        PreferenceManager.getInstance(context).setTrackingData("2250", if (ctg == null) "" else ctg)
        AppUtils.startNewTaskActivityWithUrl(context, url)
    }

    protected fun startHomeDailyDealFragWebActivity(url: String?, ctg: String?) {
        PreferenceManager.getInstance(context).setTrackingData("2300", if (ctg == null) "" else ctg)
        AppUtils.startActivityWithUrl(context, url)
    }

    protected fun startHomeGroupBuyFragWebActivity(url: String?, ctg: String?) {
        PreferenceManager.getInstance(context).setTrackingData("2358", if (ctg == null) "" else ctg)
        AppUtils.startNewTaskActivityWithUrl(context, url)
    }

    fun startCategoryActivity() {
        val intent = Intent(context, CategoryActivity::class.java)
        context.startActivity(intent)
    }

    fun startSearchKeywordActivity(keyword: String?) {
        // The keyword is both saved to preferences and passed to the search screen as the
        // "keyword" extra.
        PreferenceManager.getInstance(context).setSearchKeyword(keyword)
        val searchIntent = Intent(context, SearchTotalActivity::class.java)
        searchIntent.putExtra("keyword", keyword)
        context.startActivity(searchIntent)
    }

    fun startShoppingWebActivity(context: Context?, url: String?) {
        AppUtils.startNewTaskActivityWithUrl(context, url)
    }

    protected fun startShoppingWebActivity(context: Context?, url: String?, currentUrl: String?) {
        AppUtils.startUrlCheckActivityWithUrl(context, url, currentUrl)
    }

    protected fun findViewById(id: Int): View {
        return itemView.findViewById(id)
    }

    val context: Context
        get() = itemView.context

    /**
     * Reading this property has a side effect: on a change it stores the new value, so only the
     * first read after a change returns true. For example, with "A" stored and "B" in preferences,
     * the first read returns true and the next returns false.
     */
    protected val isGenderChanged: Boolean
        get() {
            var result = false
            val gender = PreferenceLoginManager.getInstance(context).lastLoginGenderValue
            if (gender != mCurrentGender) {
                mCurrentGender = gender
                result = true
            }
            return result
        }

    /**
     * Compares directly against the stored preference and leaves mCurrentGender unchanged.
     */
    protected fun isGenderEqual(genderType: String): Boolean {
        return PreferenceLoginManager.getInstance(context).lastLoginGenderValue == genderType
    }

    fun itemViewShow() {
        itemView.visibility = View.VISIBLE
    }

    fun itemViewGone() {
        itemView.visibility = View.GONE
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup, viewType: Int): View {
        // Inflates without attaching to parent and tags the view with viewType.
        val view = LayoutInflater.from(context).inflate(resId, parent, false)
        view.tag = viewType
        return view
    }

    /**
     * Input that is not a plain Int, such as "12a" or an overflowing value, falls back to 0. The
     * result uses the default locale's grouping, so "1234567" becomes "1,234,567" in English.
     */
    protected fun getDisplaycount(data: String): String {
        var cnt = 0
        try {
            cnt = data.toInt()
        } catch (e: Exception) {
        }

        return String.format("%,d", cnt)
    }
}
