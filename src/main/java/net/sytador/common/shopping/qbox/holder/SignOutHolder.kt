package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

/**
 * Subclasses react to a completed logout through finishedLogOut.
 */
abstract class SignOutHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val loginBtn = itemView.findViewById<Button>(R.id.side_main_sign_txt)

    init {
        loginBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Login state is read at click time, so one button serves both logout and login.
                val isLogin = GlobalVariable.isLogin
                if (isLogin) {
                    // The toast appears before the logout result is known.
                    Toast.makeText(mContext, R.string.qbox_toast_logout, Toast.LENGTH_SHORT).show()
                    val logoutHandler = OrderLogoutHandler(mContext)
                    logoutHandler.logout(object : OrderLogoutHandler.OnLogoutCompleteListener(mContext) {
                        override fun onFinishLogout() {
                            finishedLogOut()
                        }

                        // A failed logout is ignored; finishedLogOut runs only on success.
                        override fun onFailedLogout() {
                        }
                    })
                } else {
                    val loginIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ConstantsURL.URL_LOGIN))
                    loginIntent.putExtra(BundleKeySet.KEY_NATION.getKeyName(), ConstantsVariable.CODE_KOREA)

                    mContext.startActivity(loginIntent)
                }
            }
        })
    }

    abstract fun finishedLogOut()
}
