/*
 * A RecyclerView adapter for choosing a language that keeps a pending choice (selectedLan) apart
 * from the language it started with (currentLan). init sets both from a given code or the stored
 * language type. onClick changes only selectedLan and redraws the radio icons. saveData stores the
 * choice and sets isChangedLan by comparing it with the starting language.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsLanguage
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.database.DefaultDataManager

class TotalSettingLanguageAdapter : BaseSettingAdapter<ContentsLanguage> {

    var selectedLan = ""
    var isChangedLan = false

    private var currentLan = ""
    /**
     * Set once in each constructor from the package style, so every row uses the same pair of
     * icons.
     */
    private val radioOn: Int
    private val radioOff: Int

    constructor(context: Context, type: LayerType) : super(context, type) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
        init(null)
    }

    constructor(context: Context, type: LayerType, selectedCd: String?) : super(context, type) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
        init(selectedCd)
    }

    // Falls back to the stored language when no code is given; Qstyle-in packages always use English
    private fun init(selectedCd: String?) {
        currentLan = selectedCd ?: DefaultDataManager.getInstance(mContext).languageType

        if (AppUtils.isQStyleInPackage(mContext)) {
            currentLan = "en"
        }

        // Starting selection equals the starting language, so nothing counts as changed until the
        // user picks a row.
        selectedLan = currentLan
        isChangedLan = false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder
        val mList = mList as ContentsLanguageList
        val language = mList[position]
        itemHolder.mTitle.text = language.title
        itemHolder.mTitle.tag = language.code
        // An empty code is never shown as chosen, even when selectedLan is also empty.
        if (!TextUtils.isEmpty(language.code) && language.code == selectedLan) {
            itemHolder.mRadioIcon.setImageResource(radioOn)
        } else {
            itemHolder.mRadioIcon.setImageResource(radioOff)
        }
    }

    fun bind(list: ContentsLanguageList?) {
        mList = list ?: ArrayList()
    }

    override fun saveData() {
        DefaultDataManager.getInstance(mContext).languageType = selectedLan
        // currentLan is not updated here, so each save compares with the starting language:
        // starting at "en", saving "ko" gives true, but saving "en" again gives false.
        isChangedLan = selectedLan != currentLan
        NationHashMap.newInstance()
    }

    override fun getSelectedItem(): String {
        return LanguageDataHelper.getInstance().getLangTitle(selectedLan)
    }

    override fun onClick(position: Int) {
        val mList = mList as ContentsLanguageList
        selectedLan = mList[position].code
        // The whole list is redrawn because the row that was chosen before must also switch to
        // radioOff.
        notifyDataSetChanged()

        // The listener receives the language title, not its code.
        if (mListener != null) mListener!!.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(selectedLan))
    }

    fun update(selectedCode: String?) {
        // Resets currentLan, selectedLan and isChangedLan, dropping any choice that was not saved.
        init(selectedCode)
    }
}
