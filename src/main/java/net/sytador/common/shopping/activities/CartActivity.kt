/*
 * The cart screen, built on the shared shopping web activity. It reloads its root page on each new
 * intent. When the web view leaves the loaded URL, it arms a one-shot cart button handler that
 * returns to the cart page. It restarts itself when the language, currency or login changes. If it
 * was brought forward by a reorder-to-front intent and is not the task root, finishing also moves
 * its task to the front.
 */
package net.sytador.common.shopping.activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView

import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

import org.apache.http.util.EncodingUtils

/**
 * Cart页面 Activity
 *
 *
 */
class CartActivity : ShoppingWebActivity() {

    /**
     * Set in onNewIntent when the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT and read in
     * finish; nothing here sets it back to false.
     */
    private var mIsReordered = false

    override fun shouldOverrideUrlLoadingForUi(view: WebView, url: String) {
        super.shouldOverrideUrlLoadingForUi(view, url)
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl != url) {
            mBottomView.setOnCartButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
                        // For the US or QB nation types, the cart page is reached by POST with the
                        // body "AppUrl=<app scheme>://kcppay"; other nations use a plain load.
                        webviewPostUrl(mLoadUrl, EncodingUtils.getBytes("AppUrl=" + AppUtils.getSchemeString(applicationContext) + "://kcppay", "BASE64"))
                    } else {
                        webviewLoadUrl(mLoadUrl)
                    }
                    mBottomView.setOnCartButtonClickListener(null)
                }
            })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        reLoadRootUrl()

        // Kotlin's infix `and` binds tighter than `>`, so the flags are masked first and any set
        // bit gives a positive result.
        if (intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT > 0) {
            mIsReordered = true
        }
    }

    override fun onResume() {
        super.onResume()
        mBottomView?.cartBtnOn()
    }

    override fun finish() {
        super.finish()
        // This applies only when another activity lies beneath this one and the activity came in
        // through a reorder.
        if (!isTaskRoot && mIsReordered) {
            val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    override fun onChangedLanguage() {
        reStartActivity()
    }

    override fun onChangedCurrency() {
        reStartActivity()
    }

    override fun onLogout() {
        reStartActivity()
    }

    /**
     * Opens a fresh CartActivity at the cart path under the configured web site URL, with no
     * transition animation, and then finishes this instance so the page reloads with the new
     * settings.
     */
    private fun reStartActivity() {
        val applicationInfo: AppResourceInfoData = AppInitializer.sApplicationInfo
        val url = applicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Order/Cart.aspx"
        val intent = Intent(this, CartActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }
}
