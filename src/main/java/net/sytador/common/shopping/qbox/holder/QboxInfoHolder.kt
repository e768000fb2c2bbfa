/*
 * Fills the Qbox app information row once, when the holder is created, with the app's version name
 * read from the package manager.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

/**
 * App information row: the installed version name.
 */
class QboxInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        val context = itemView.context
        // If the lookup throws, the version becomes an empty string inside the formatted text and
        // the row still shows.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        itemView.findViewById<TextView>(R.id.qbox_app_version).text = context.getString(R.string.qbox_app_version, versionName)
    }
}
