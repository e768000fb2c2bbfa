package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.database.PreferenceManager

/**
 * Shows a radio list of ship-to nations. The selection is held as a nation code and its name; an
 * empty code before bind means "not chosen", and bind then selects the first entry (the callers
 * hand in lists sorted with their choice first). An entry with an empty code is "all nations".
 */
class TotalSettingShipToAdapter(context: Context, nationCode: String, nationName: String) :
        BaseSettingAdapter<SideMenuDataList.SecondDepthData>(context, LayerType.SITE_LAYER) {

    var selectedNationCode: String = nationCode
    private var mSelectedNationName: String = nationName
    private var isSelected = nationCode.isNotEmpty()
    private val radioOn: Int
    private val radioOff: Int

    init {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
    }

    val selectedNationName: String
        get() = getNationName(selectedNationCode, mSelectedNationName)

    override fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>) {
        bind(list, null)
    }

    /**
     * The recent ship-to codes, in their order, lead the list; codes not in the list are skipped.
     */
    fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>?, recentShipTo: List<String>? = null) {
        val items = ArrayList<SideMenuDataList.SecondDepthData>()
        recentShipTo?.forEach { code ->
            list?.firstOrNull { code.trim().equals(it.nationCode, true) && !items.contains(it) }?.let { items.add(it) }
        }
        list?.forEach { if (!items.contains(it)) items.add(it) }
        mList = items
        if (!isSelected && items.isNotEmpty()) {
            selectedNationCode = items[0].nationCode ?: ""
            mSelectedNationName = items[0].title ?: ""
            isSelected = true
        }
        notifyDataSetChanged()
    }

    override fun getSelectedItem(): String {
        return selectedNationName
    }

    override fun getSelectedNation(): String {
        return selectedNationCode
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BaseSettingAdapter<*>.SettingItemViewHolder
        val item = mList!![position]
        viewHolder.mTitle.text = getNationName(item.nationCode, item.title)
        viewHolder.mRadioIcon.setImageResource(if (isSelected && selectedNationCode.equals(item.nationCode ?: "", true)) radioOn else radioOff)
    }

    override fun onClick(position: Int) {
        val list = mList ?: return
        if (position < 0 || position >= list.size) return
        selectedNationCode = list[position].nationCode ?: ""
        mSelectedNationName = list[position].title ?: ""
        isSelected = true
        notifyDataSetChanged()
        mListener?.onItemChanged(selectedNationName)
    }

    /**
     * Stores the chosen nation as the delivery nation; "all nations" is stored as "ALL".
     */
    override fun saveData() {
        if (!isSelected) return
        PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, if (TextUtils.isEmpty(selectedNationCode)) "ALL" else selectedNationCode)
    }

    /**
     * The nation's name from the nation contents, else the given title.
     */
    private fun getNationName(code: String?, title: String?): String {
        val name = NationHashMap.getInstance()[if (TextUtils.isEmpty(code)) "all" else code]
        return if (!TextUtils.isEmpty(name)) name!! else title ?: ""
    }
}
