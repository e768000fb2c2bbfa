/*
 * A dialog that lets the user pick the app's language from a two-column grid and shows the chosen
 * title in its header. The inner adapter holds two values: the language stored when it was
 * created, and the selection the user is making. Tapping a row changes the selection, redraws the
 * radio marks and sends the new title to the header. The grid gets its adapter only after
 * LanguageDataHelper delivers the list. Saving writes the language, pushes it to the web layer
 * when it changed, and notifies a host that implements SearchSideMenuListener.
 */
package net.sytador.common.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.view_language_select.view.*
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.ContentsLanguage
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

class SettingLanguageSelectView(private val mContext: Context) : Dialog(mContext) {

    init {
        // With a null parent the attachToRoot flag has no effect, so the inflated view is passed
        // to setContentView below.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_language_select, null, true)
        // A transparent window background leaves only the inflated layout's own background visible
        // around the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The framework requires window features to be requested before setContentView, so this
        // call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val itemCount = 2
        view.language_recycler_view.layoutManager = GridLayoutManager(context, itemCount)
        view.language_recycler_view.addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15f)))
        setContentView(view)

        // The header starts with the stored language's title and changes only through the adapter
        // listener below.
        view.findViewById<TextView>(R.id.language_selected_text).text = getCurrentLanguage()

        val adapter = LanguageAdapter(context)
        adapter.setListener(object : ExpandSettingView.ItemChangeListener {
            override fun onItemChanged(title: String) {
                view.language_selected_text.text = title
            }
        })

        if (AppUtils.isM18Package(CommApplication.sAppContext)) {
            view.findViewById<TextView>(R.id.btn_language_save).setBackgroundColor(Color.parseColor("#ff2e79"))
        }
        view.findViewById<TextView>(R.id.btn_language_save).setOnClickListener {
            // On the M18 package's first install, no confirmation is asked. The install flag is
            // cleared, and the language is saved and the host notified only if the selection
            // differs. The dialog then closes either way.
            if (AppUtils.isM18Package(mContext)
                    && DefaultDataManager.getInstance(mContext).isFirstInstall) {
                DefaultDataManager.getInstance(mContext).appFirstInstalled()

                if (adapter.isChangedLanguage) {
                    adapter.saveData()

                    startNextActivity()
                }

                dismiss()
            } else {
                // In every other case a confirmation is shown, even when the selection is
                // unchanged. Confirming then rewrites the same value and rebuilds NationHashMap.
                AlertDialog.Builder(mContext)
                        .setMessage(R.string.setting_lan_changed_msg)
                        .setPositiveButton(R.string.ok_text) { _, _ ->
                            adapter.saveData()
                            startNextActivity()
                            dismiss()
                        }
                        .setNegativeButton(R.string.cancel_text) { dialog, _ -> dialog.dismiss() }
                        .setOnCancelListener { dialog -> dialog.dismiss() }
                        .setOnKeyListener { dialog, keyCode, _ ->
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss()
                                true
                            } else {
                                false
                            }
                        }
                        .show()
            }
        }

        view.findViewById<ImageView>(R.id.btn_language_close).setOnClickListener {
            dismiss()
        }

        // Until this callback runs, the grid has no adapter and stays empty. The loaded items are
        // copied into a new list before binding.
        LanguageDataHelper.getInstance().getContents(context, object : LanguageDataHelper.OnContentsLoadFinishedListener {
            override fun onContentsLoaded(languageList: ContentsLanguageList) {
                val list = ContentsLanguageList()
                list.addAll(languageList)
                adapter.bind(list)
                view.language_recycler_view.adapter = adapter
            }
        })
    }

    /**
     * Maps the stored language code to its display title.
     */
    private fun getCurrentLanguage(): String {
        val defaultDataManager = DefaultDataManager.getInstance(context)
        val languageType = defaultDataManager.languageType
        return LanguageDataHelper.getInstance().getLangTitle(languageType)
    }

    /**
     * Only a context that implements SearchSideMenuListener is told about the change; any other
     * context gets no notification.
     */
    private fun startNextActivity() {
        if (mContext is SearchSideMenuListener) {
            val listener: SearchSideMenuListener = mContext
            listener.onChangedLanguage()
        }
    }

    /**
     * As an inner class, the adapter reads the dialog's mContext for storage and style checks.
     */
    inner class LanguageAdapter(context: Context) : BaseSettingAdapter<ContentsLanguage>(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER) {
        /**
         * Snapshot taken once at creation; isChangedLanguage and saveData compare the selection
         * against it.
         */
        private var mCurrentLan: String = DefaultDataManager.getInstance(mContext).languageType
        private var mSelectedLan: String = mCurrentLan


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast assumes that every holder comes from BaseSettingAdapter's
            // SettingItemViewHolder.
            val itemViewHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder

            val contentsLanguage = (mList as ContentsLanguageList)[position]
            itemViewHolder.mTitle.text = contentsLanguage.title
            itemViewHolder.mTitle.tag = contentsLanguage.code

            // A row with an empty code is never drawn as selected.
            if (!TextUtils.isEmpty(contentsLanguage.code) && contentsLanguage.code == mSelectedLan) {
                val drawableId =
                        if (AppUtils.isQStyleInPackage(mContext) || AppUtils.isM18Package(mContext))
                            R.drawable.radio_on
                        else
                            R.drawable.m_layer_radio_on
                itemViewHolder.mRadioIcon.setImageResource(drawableId)
                itemViewHolder.mTitle.setTextColor(context.resources.getColor(R.color.theme_color))
            } else {
                val drawableId =
                        if (AppUtils.isQStyleInPackage(mContext) || AppUtils.isM18Package(mContext))
                            R.drawable.radio_off
                        else
                            R.drawable.m_layer_radio_off
                itemViewHolder.mRadioIcon.setImageResource(drawableId)
                itemViewHolder.mTitle.setTextColor(Color.parseColor("#333333"))
            }
        }

        fun bind(contentsLanguageList: ContentsLanguageList) {
            mList = contentsLanguageList
        }

        /**
         * The comparison ignores case, so a stored "en" against a selected "EN" counts as
         * unchanged here. saveData's check compares with case.
         */
        val isChangedLanguage: Boolean
            get() = !mCurrentLan.equals(mSelectedLan, ignoreCase = true)

        override fun saveData() {
            val defaultDataManager = DefaultDataManager.getInstance(mContext)
            // The new code is stored before langCodeForWeb is read below.
            defaultDataManager.languageType = mSelectedLan

            if (mSelectedLan != mCurrentLan) {
                val webLangCode = LanguageDataHelper.getInstance().langCodeForWeb
                CommWebViewHolder.executeChangeLang(webLangCode)

                // The member language is sent only when QB is not among the target nations.
                if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    CommWebViewHolder.executeSetMemberLanguage(webLangCode)
                }
            }

            // Runs on every save, whether or not the language changed.
            NationHashMap.newInstance()
        }

        override fun getSelectedItem(): String
            {
                return LanguageDataHelper.getInstance().getLangTitle(mSelectedLan)
            }

        /**
         * Only the selection changes here; nothing is written until saveData.
         */
        override fun onClick(position: Int) {
            val contentsLanguage = (mList as ContentsLanguageList)[position]
            mSelectedLan = contentsLanguage.code
            // A full redraw is needed so the previously selected row switches its radio mark off.
            notifyDataSetChanged()

            if (mListener != null) mListener!!.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(mSelectedLan))
        }
    }
}
