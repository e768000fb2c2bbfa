/*
 * Sets up the company-introduction row of the side menu. Tapping the company text closes the
 * drawer and, 250 ms later, opens a page under the configured web site URL through
 * startWebActivity. The version text is filled once, at construction, from the installed package.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.os.Build
import android.view.View
import android.widget.TextView
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.sidemenu.search.SideViewHolder

abstract class HomeSideCompanyIntroHolder(itemView: View, mCurrentUrl: String) : SideViewHolder(itemView) {

    init {
        itemView.findViewById<View>(R.id.text_company).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                drawerClose()
                // The delay lets the drawer start closing before the web screen opens.
                itemView.postDelayed({
                    val url = "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Company/AboutCompany.aspx"
                    startWebActivity(url, mCurrentUrl)
                }, 250L)
            }
        })

        val packageInfo = itemView.context.packageManager.getPackageInfo(itemView.context.packageName, 0)
        val version = packageInfo.versionName

        // On API 28 and above longVersionCode is read; older versions use the int versionCode.
        // Example: name "1.2" with code 45 shows "1.2 45".
        val versionText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            version + " " + packageInfo.longVersionCode
        } else {
            version + " " + packageInfo.versionCode
        }

        itemView.findViewById<TextView>(R.id.text_version).text = versionText
    }

    abstract fun drawerClose()
}
