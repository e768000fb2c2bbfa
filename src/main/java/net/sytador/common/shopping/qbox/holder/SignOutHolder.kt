/*
 * Base view holder whose button chooses between signing out and opening the login URL, based on
 * the stored login flag. When logged in, it shows a toast and starts logoutWithoutAlert on a
 * WebLogoutHelper that uses a loading dialog. The helper's logOutFinished callback forwards to
 * finishedLogOut, which each subclass must implement.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.newweb.WebLogoutHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CommLoadingDialog

abstract class SignOutHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val loginBtn = itemView.findViewById<Button>(R.id.side_main_sign_txt)

    init {
        loginBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is read on each click, not when the holder is created, so the button
                // follows login changes made elsewhere.
                val isLogin = PreferenceLoginManager.getInstance(mContext).isLogin
                if (isLogin) {
                    Toast.makeText(mContext, R.string.qbox_toast_logout, Toast.LENGTH_SHORT).show()
                    object : WebLogoutHelper(mContext, CommLoadingDialog(mContext)) {
                        override fun logOutFinished() {
                            finishedLogOut()
                        }
                    }.logoutWithoutAlert()
                } else {
                    AppUtils.startActivityWithUrl(mContext, AppInitializer.sApplicationInfo.loginUrl)
                }
            }
        })
    }

    /**
     * Invoked only from the helper's logOutFinished callback, so subclasses place their
     * post-logout updates here.
     */
    abstract fun finishedLogOut()
}
