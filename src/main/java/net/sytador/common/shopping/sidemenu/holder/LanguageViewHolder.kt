/*
 * Shows the current app language in a side menu row and opens a language picker when the row's
 * text is tapped. The label is filled only when bindViewHolder runs, using the language type
 * stored in default data and mapped to a title by LanguageDataHelper.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.SettingLanguageSelectView

abstract class LanguageViewHolder(itemView: View) : SideViewHolder(itemView) {

    private val mContentsTextView: TextView = itemView.findViewById(R.id.textView)

    init {
        mContentsTextView.setOnClickListener { showLanguageSelectDialog() }
    }

    private fun getCurrentLanguage(): String {
        // The stored language type is turned into the title that is shown.
        val language = DefaultDataManager.getInstance(itemView.context).languageType
        return LanguageDataHelper.getInstance().getLangTitle(language)
    }

    internal fun showLanguageSelectDialog() {
        SettingLanguageSelectView(itemView.context).show()
    }

    fun bindViewHolder() {
        // The label does not follow a choice made in the picker until this method runs again.
        mContentsTextView.text = getCurrentLanguage()
    }

    abstract fun drawerClose()
}
