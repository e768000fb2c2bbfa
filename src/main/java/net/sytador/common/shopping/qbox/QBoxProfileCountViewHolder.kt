/*
 * Binds one profile counter row and handles taps on it. The adapter sets link and type on each
 * bind, and the click handler reads them to open that path on the web site. Cash rows first ask
 * for confirmation, then open through a pass-through page carrying the login key. All other rows
 * go straight to the app's URL handling.
 */
package net.sytador.common.shopping.qbox

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.utils.UriHelper

class QBoxProfileCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.qbox_profile_count_title)
    val count: TextView = itemView.findViewById(R.id.qbox_profile_count)

    var link = ""
    var type = QBoxProfileCountType.NONE

    init {
        // The listener is attached once per holder, so it acts on whatever link and type were
        // bound last. An empty link, which is the initial value, makes the click do nothing.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(link)) {
                // Only the OK button opens anything; cancel just closes the dialog.
                if (type == QBoxProfileCountType.CASH) {
                    val dialog = AlertDialog.Builder(itemView.context)
                            .setMessage(R.string.qbox_cash_page_message)
                            .setNegativeButton(R.string.cancel_text) { dialog, which ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(R.string.ok_text) { dialog, which ->
                                val url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx"
                                val uriHelper = UriHelper(url)
                                // The full target URL goes in as next_url, and the stored login
                                // key as key_value. Both therefore reach whatever activity handles
                                // the ACTION_VIEW intent, instead of going through
                                // AppUtils.startActivityWithUrl.
                                uriHelper.addParameter("next_url", AppInitializer.sApplicationInfo.getWebSiteUrl() + link, true)

                                val loginMgr = PreferenceLoginManager.getInstance(CommApplication.sAppContext)
                                uriHelper.addParameter("key_value", loginMgr.getLoginKeyValue(), true)

                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = uriHelper.getUri()
                                itemView.context.startActivity(intent)

                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                } else {
                    // All other rows open their page on the web site through the app's own URL
                    // handling.
                    AppUtils.startActivityWithUrl(itemView.context, AppInitializer.sApplicationInfo.getWebSiteUrl() + link)
                }
            }
        }
    }
}
