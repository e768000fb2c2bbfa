/*
 * Sets up process-wide services when the application process starts, and keeps a static, ordered
 * stack of activities that other code pushes to and pops from through the companion object.
 * onCreate runs its setup in a fixed order: WebView data directory, Firebase, the shared context,
 * notification channels, the running flag, Facebook app events, the Dagger component and the
 * affiliation reset. The parent, child and current getters all derive their position from
 * currentActivityStackIndex, which is the last list position, or -1 when the list is empty or
 * null. The image-option helpers pass sAppContext to AppInitializer, so they depend on onCreate
 * having assigned it.
 */
package net.sytador.common

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.DrawableRes
import androidx.multidex.MultiDexApplication

import com.android.volley.RequestQueue
import com.bumptech.glide.request.RequestOptions
import com.facebook.FacebookException
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.nostra13.universalimageloader.core.DisplayImageOptions

import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.NotificationChannelUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.utils.network.RetrofitModule
import net.sytador.common.utils.network.VolleyRequestHelper

open class CommApplication : MultiDexApplication() {
    private var component: ApplicationComponent? = null

    override fun onCreate() {
        super.onCreate()
        val appContext: Context = this

        // From API 28 on, each process gets its own WebView data directory, named with its process
        // name as the suffix. The suffix has to be set before any WebView is created in this
        // process. It is skipped when the process name is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!TextUtils.isEmpty(AppUtils.getProcessName(appContext))) WebView.setDataDirectorySuffix(AppUtils.getProcessName(appContext))
        }

        FirebaseApp.initializeApp(appContext)

        // The plain application context is assigned first and then replaced by the
        // language-wrapped one, so channel registration, AppInitializer and every later user of
        // sAppContext get the wrapped context.
        sAppContext = applicationContext
        sAppContext = LanguageContextWrapper.wrap(applicationContext)

        // Channel 등록
        NotificationChannelUtil.registerNotificationChannel(sAppContext)

        // The flag is true when either ShoppingMainActivity or IntroBannerActivity is found as a
        // base activity of this package, and it is checked once per process start.
        sIsAppRunning = AppUtils.isBaseActivityRunning(appContext, packageName, ShoppingMainActivity::class.java.name)
                || AppUtils.isBaseActivityRunning(appContext, packageName, IntroBannerActivity::class.java.name)

        // Facebook App ID
        val applicationInfo: AppResourceInfoData = AppInitializer.getInstance(sAppContext).applicationInfo
        val appId = applicationInfo.facebookAppID
        // App events are activated only when the resource info has a non-empty Facebook app ID. A
        // FacebookException is printed and startup continues.
        if (!TextUtils.isEmpty(appId)) {
            try {
                AppEventsLogger.activateApp(this)
            } catch (e: FacebookException) {
                e.printStackTrace()
            }
        }

        // Dagger
        component = DaggerApplicationComponent.builder()
                .retrofitModule(RetrofitModule())
                .build()

        // The affiliation code is cleared on every process start, after the component is built.
        AppUtils.clearAffiliationCode()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val appContext: Context = this
        val currentLanguageType = DefaultDataManager.getInstance(appContext).languageType

        // The stored language type is re-applied after each configuration change. When none is
        // stored, the new configuration is left as delivered.
        if (currentLanguageType != null) {
            CommApplicationUtils.setLocale(appContext, currentLanguageType)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // The Volley queue is stopped before the stack is dropped. The platform calls onTerminate
        // only in emulated process environments.
        stopVolleyManager()
        clearAllActivityStack()
    }

    private fun clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack!!.clear()
            // Once this is null, addStack returns -1, the index getter returns -1 and the activity
            // getters return null.
            sActivityStack = null
        }
    }

    private fun stopVolleyManager() {
        val requestQueue: RequestQueue? = VolleyRequestHelper.getVolleyRequestQueue()
        requestQueue?.stop()
    }

    private val userInfo: String
        get() {
            val loginInfoData: LoginInfoData? = PreferenceLoginManager.getInstance(this).loginInfoValue
            // The result reads "[isLogin:NO]" when logged out, or
            // "[isLogin:YES//Name:<userName>//Email:<userEmail>]" when logged in.
            val userInfoBuilder = StringBuilder().apply {
                append("[")
                if (loginInfoData == null) {
                    append("isLogin:NO")
                } else {
                    append("isLogin:YES//")
                    append("Name:")
                    append(loginInfoData.userName)
                    append("//Email:")
                    append(loginInfoData.userEmail)
                }
                append("]")
            }
            return userInfoBuilder.toString()
        }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The background flag is set only for the UI-hidden level, and nothing here sets it back
        // to false.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            AppInformationManager.isBackgroundState = true
        }
    }

    companion object {

        @JvmField
        var sAppContext: Context? = null
        @JvmField
        var stopTimer = false

        @JvmField
        var sIsAppRunning = false  // 앱 실행 여부
        @JvmField
        var sJavascriptErrorCount = 0  // Javascript Error count
        @JvmField
        var sScriptUncaughtErrorCount = 0  // Javascript Throw Uncaught Error count
        @JvmField
        var mActivityPauseTime: Long = 0
        @JvmField
        var mainStopTime = false

        /**
         * Holds the oldest activity at index 0 and the newest last. It starts empty and becomes
         * null only in clearAllActivityStack.
         */
        private var sActivityStack: ArrayList<Activity>? = ArrayList()


        @JvmStatic
        fun getUniversalImageLoader(): Qoo10ImageLoader =
            AppInitializer.getInstance(sAppContext).getUniversalImageLoader()

        @JvmStatic
        fun getUniversalDisplayImageOptions(): DisplayImageOptions =
            AppInitializer.getInstance(sAppContext).getUniversalDisplayImageOptions()

        @JvmStatic
        fun getGlideDisplayImageOptions(@DrawableRes loadingResourceId: Int): RequestOptions {
            return AppInitializer.getInstance(sAppContext).getGlideDefaultImageOptions(loadingResourceId)
        }

        @JvmStatic
        fun getUniversalPlaceHolderImageOptions(): DisplayImageOptions =
            AppInitializer.getInstance(sAppContext).getUniversalPlaceHolderImageOptions()

        @JvmStatic
        val parentActivity: Activity?
            get() {
                // Returns the entry one below the top. With three entries, the index is 2 - 1 = 1.
                // With one entry, the index is -1 and the result is null.
                val index = currentActivityStackIndex - 1
                if (sActivityStack != null && sActivityStack!!.size > index && index > -1) {
                    return sActivityStack!![index]
                }
                return null
            }

        /**
         * @return WebFragment에서 Parent Activity 판별하는 함수
         */
        @JvmStatic
        val parentActivityFromWebFragment: Activity?
            get() {
                // Uses the same index as currentActivity, so with three entries it returns element
                // 2, the top one.
                val index = currentActivityStackIndex
                if (sActivityStack != null && sActivityStack!!.size > index && index > -1) {
                    return sActivityStack!![index]
                }
                return null
            }

        @JvmStatic
        val childActivity: Activity?
            get() {
                val index = currentActivityStackIndex
                // Returns the top entry, but the index > 0 check gives null when the top is the
                // only entry at index 0.
                if (sActivityStack != null && sActivityStack!!.size > index && index > 0) {
                    return sActivityStack!![index]
                }
                return null
            }

        @JvmStatic
        val currentActivityStackIndex: Int
            get() {
                // Size 3 gives 2, and an empty or null stack gives -1.
                if (sActivityStack != null && sActivityStack!!.size > 0) {
                    return sActivityStack!!.size - 1
                }
                return -1
            }

        @JvmStatic
        val currentActivity: Activity?
            get() {
                if (sActivityStack != null && sActivityStack!!.size > 0) {
                    return sActivityStack!![currentActivityStackIndex]
                }
                return null
            }

        @JvmStatic
        fun addStack(activity: Activity?): Int {
            if (sActivityStack != null) {
                // A null activity is not added, but the current top index is still returned. For
                // example, with two entries, addStack(null) returns 1. It returns -1 when the
                // stack is null or still empty.
                activity?.let { sActivityStack!!.add(it) }
                if (sActivityStack!!.size > 0) {
                    return sActivityStack!!.size - 1
                }
            }
            return -1
        }

        @JvmStatic
        fun removeStack(index: Int) {
            // A negative index throws, an index past the end makes removeAt throw, and a null
            // stack is ignored.
            if (index < 0) {
                throw Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.")
            }

            if (sActivityStack != null) {
                sActivityStack!!.removeAt(index)
            }
        }

        @JvmStatic
        fun removeStack(activity: Activity?) {
            // Removes only the first entry equal to the given activity, and leaves the list
            // unchanged when no entry matches.
            sActivityStack!!.remove(activity)
        }

        @JvmStatic
        fun setMainTimeSaleTimer(timer: Boolean) {
            // Only writes mainStopTime; nothing in this class reads it.
            mainStopTime = timer
        }

        @JvmStatic
        fun finishActivities() {
            sActivityStack?.let {
                // Calls finish on each entry from oldest to newest but removes none of them.
                // Entries stay in the list until removeStack is called.
                for (i in it.indices) {
                    it[i].finish()
                }
            }
        }
    }

}
