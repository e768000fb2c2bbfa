/*
 * Drives the side menu's sign-in/sign-out row plus two support links, an error report page and a
 * bug report page. The login button acts on isLogin, which only bindView refreshes from login
 * preferences, so bindView must run before a tap can reflect the real state. Signing out goes
 * through a web logout helper, then rebinds and closes the drawer. Signing in closes the drawer
 * and opens the login page. The error report link stays hidden behind a cover until repeated taps
 * unlock it, and the unlock is remembered in preferences.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.view.View
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.newweb.WebLogoutHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CommLoadingDialog
import java.util.Locale

abstract class HomeSideMainSignHolder(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView) {
    private val mContext = itemView.context

    private val loginBtn = itemView.findViewById<TextView>(R.id.side_main_sign_txt)

    private val reportErrorBtn = itemView.findViewById<TextView>(R.id.side_main_report_error)
    private val reportErrorCoverBtn = itemView.findViewById<TextView>(R.id.side_main_report_error_cover)
    private val bugReportBtn = itemView.findViewById<TextView>(R.id.side_main_bug_report)


    /**
     * Counts taps on the cover for this holder only; the count is not stored anywhere.
     */
    private var reportErrorTextClickCount = 0
    private var isLogin = false

    init {
        // This is a placeholder label until bindView sets the text from the real login state.
        loginBtn.text = mContext.resources.getString(R.string.sign_out)
        loginBtn.setOnClickListener {
            if (isLogin) {
                // When the network state is reported as None, a tap while signed in does nothing.
                if (AppUtils.getNetworkState(mContext) != "None") {
                    object : WebLogoutHelper(mContext, CommLoadingDialog(mContext)) {
                        override fun logOutFinished() {

                            // The host is told about the logout only if it implements the
                            // listener; bindView then switches the label to sign in.
                            if (mContext is SearchSideMenuListener) {
                                mContext.onLogout()
                            }

                            bindView()
                            drawerClose()
                        }
                    }.logout()
                }
            } else {
                drawerClose()

                val loginUrl = AppInitializer.sApplicationInfo.loginUrl
                startWebActivity(loginUrl, mCurrentUrl)
            }
        }

        // The report_error flag, saved by the tap sequence on the cover, decides whether the real
        // button or its cover is shown.
        var developerMode = PreferenceManager.getInstance(CommApplication.sAppContext).getBoolean("report_error")
        if (developerMode) {
            reportErrorBtn.visibility = View.VISIBLE
            reportErrorCoverBtn.visibility = View.GONE
        } else {
            reportErrorBtn.visibility = View.GONE
            reportErrorCoverBtn.visibility = View.VISIBLE
        }

        reportErrorCoverBtn.setOnClickListener { onReportErrorTextClick() }

        reportErrorBtn.setOnClickListener { requestReportErrorSend() }

        bugReportBtn.setOnClickListener {
            // Bug reports need stored login info; otherwise a short toast is shown instead.
            if (PreferenceLoginManager.getInstance(mContext).loginInfoValue != null) {
                requestTFSBugReportSend()
            } else {
                Toast.makeText(mContext, "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun onReportErrorTextClick() {
        reportErrorTextClickCount++

        if (reportErrorTextClickCount > 10) {
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("report_error", true)
            reportErrorBtn.visibility = View.VISIBLE
            reportErrorCoverBtn.visibility = View.GONE
            reportErrorTextClickCount = 0
        }
    }

    private fun requestReportErrorSend() {
        // Both report pages hang off the site base URL with the __ar=Y query and open through
        // AppUtils.
        val reportErrorUrl = String.format(
            Locale.ENGLISH,
            "%s/gmkt.inc/Mobile/CSCenter/QARequest.aspx?__ar=Y",
            AppInitializer.sApplicationInfo.webSiteUrl
        )
        AppUtils.startActivityWithUrl(mContext, reportErrorUrl)
    }

    private fun requestTFSBugReportSend() {
        val reportBugTfsUrl = String.format(
            Locale.ENGLISH,
            "%s/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y",
            AppInitializer.sApplicationInfo.webSiteUrl
        )
        AppUtils.startActivityWithUrl(mContext, reportBugTfsUrl)
    }

    fun bindView() {
        isLogin = PreferenceLoginManager.getInstance(itemView.context).isLogin

        if (isLogin) {
            loginBtn.text = mContext.resources.getString(R.string.sign_out)
        } else if (!isLogin) {
            loginBtn.text = mContext.resources.getString(R.string.sign_in)
        }
        loginBtn.requestLayout()

        // The bug report button follows the stored developer mode setting, which is separate from
        // the report_error flag.
        val developerMode = DefaultDataManager.getInstance(mContext).isDeveloperMode
        if (developerMode) {
            bugReportBtn.visibility = View.VISIBLE
        } else if (!developerMode) {
            bugReportBtn.visibility = View.GONE
        }
        bugReportBtn.requestLayout()
    }


    /**
     * Supplied by subclasses; it is called after logout finishes and before the login page opens.
     */
    abstract fun drawerClose()
}
