/*
 * Handles the customer-center row of three buttons: help and qdesk open site pages in a web view,
 * and setting opens SettingActivity. At construction the qdesk button is hidden for the QB target
 * nation. The setting icon switches to its "new" drawable when the stored latest version is higher
 * than the installed one. startWebActivity joins relative paths to the configured site URL.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager

/**
 * qbox Customer Center
 *
 */
class QboxCustomerCenterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val mContext: Context = itemView.context

    private val mHelp: Button = itemView.findViewById<View>(R.id.qbox_customer_help) as Button
    private val mQdesk: Button = itemView.findViewById<View>(R.id.qbox_customer_qdesk) as Button
    private val mSetting: Button = itemView.findViewById<View>(R.id.qbox_customer_setting) as Button

    init {

        mHelp.setOnClickListener(this)
        mQdesk.setOnClickListener(this)
        mSetting.setOnClickListener(this)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mQdesk.visibility = View.GONE
        } else {
            mQdesk.visibility = View.VISIBLE
        }

        // Checked once, when the holder is built, so a latest version stored afterwards appears
        // only on a newly built holder.
        checkAppVersion(mSetting)

    }

    private fun qdeskUrl(): String {

        // The base path depends on the QB target nation; the nation suffix chosen below is
        // appended to whichever base was picked.
        var qdeskUrl: String = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            "/gmkt.inc.event/Board/MobileBoardDefault.aspx?bpid=1"
        } else {
            "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid="
        }

        val serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
        val installedPackageName = mContext.packageName

        // The first matching condition wins, so the package-name test sends that install to the SG
        // suffix whatever its nation type. US and QB share one suffix, and any other nation
        // appends nothing.
        qdeskUrl += when {
            serviceNationType == ServiceNationType.SG || installedPackageName == "net.sytador.qstyle.sg" -> "113"
            serviceNationType == ServiceNationType.ID -> "32"
            serviceNationType == ServiceNationType.MY -> "31"
            serviceNationType == ServiceNationType.HK -> "34"
            serviceNationType == ServiceNationType.US -> "28"
            serviceNationType == ServiceNationType.QB -> "28"
            serviceNationType == ServiceNationType.CN -> "21"
            serviceNationType == ServiceNationType.M18 -> "24"
            serviceNationType == ServiceNationType.IN -> "51"
            else -> ""
        }

        return qdeskUrl
    }

    override fun onClick(view: View) {

        if (view == mHelp) {
            startWebActivity("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx")
        } else if (view == mQdesk) {
            startWebActivity(qdeskUrl())
        } else if (view == mSetting) {
            val intent = Intent(mContext, SettingActivity::class.java)
            itemView.context.startActivity(intent)
        }
    }

    /**
     * app new version 체크
     */
    private fun checkAppVersion(item: Button) {
        try {
            val pm = mContext.packageManager
            val packageInfo = pm.getPackageInfo(mContext.packageName, 0)
            val appVersionName = packageInfo.versionName
            val preferenceUtil = PreferenceManager.getInstance(mContext)
            val newAppVersion = preferenceUtil.latestVersion

            // A part that isn't an integer, such as "2-beta", makes toInt throw; the catch below
            // then prints it and neither drawable is set.
            val installedAppVersion: List<Int> = appVersionName.split(".").map { it.toInt() }
            val latestAppVersion: List<Int> = newAppVersion.split(".").map { it.toInt() }

            if (compareVersion(installedAppVersion, latestAppVersion) < 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0)
            } else {
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares part by part, padding the shorter list with zeros: [1,2] equals [1,2,0], and [1,9]
     * against [1,10] returns a negative value, so 1.9 counts as older.
     */
    private fun compareVersion(a: List<Int>, b: List<Int>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * start web view
     *
     * @param openUrl webview에서 열 Url
     */
    private fun startWebActivity(openUrl: String) {
        // openUrl is a path starting with a slash, joined directly to the site URL without adding
        // a separator.
        val httpUrl = AppInitializer.sApplicationInfo.webSiteUrl + openUrl

        AppUtils.startActivityWithUrl(mContext, httpUrl)
    }
}
