/*
 * Defines an abstract RecyclerView adapter base for setting lists, where the constructor's
 * layerType decides which of three item layouts every row inflates. All rows share
 * SettingItemViewHolder, which holds a radio icon and a title and sends row taps to the subclass's
 * onClick with the row's position. Binding is left to subclasses, since onBindViewHolder here does
 * nothing, and the row count comes from mList. Subclasses can report changes through the listener
 * given to setListener.
 */
package net.sytador.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.views.ExpandSettingView

abstract class BaseSettingAdapter<T>(protected var mContext: Context, private var layerType: LayerType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var mListener: ExpandSettingView.ItemChangeListener? = null
    /**
     * Nullable so getItemCount can treat a null list as zero rows.
     */
    protected var mList: ArrayList<T>? = ArrayList()

    enum class LayerType {
        SITE_LAYER, SIDE_MENU_LAYER, QSTL_SITE_LAYER
    }

    /**
     * viewType is ignored, so every row in one adapter gets the same layout; SIDE_MENU_LAYER falls
     * to the else branch and uses view_setting_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (layerType) {
            LayerType.SITE_LAYER -> SettingItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_total_setting_item, parent, false))
            LayerType.QSTL_SITE_LAYER -> SettingItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_qstl_setting_item, parent, false))
            else -> SettingItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, parent, false))
        }
    }

    /**
     * Empty, so rows stay unfilled unless a subclass overrides this.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    abstract fun getSelectedItem(): String
    /**
     * Adapters with no nation choice keep this empty default.
     */
    open fun getSelectedNation(): String {
        return ""
    }

    open fun bindSelectedShipTo(shipTo: String) {}

    open fun saveData() {}

    abstract fun onClick(position: Int)

    fun setListener(listener: ExpandSettingView.ItemChangeListener?) {
        mListener = listener
    }

    open fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>) {}

    inner class SettingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRadioIcon: ImageView
        var mTitle: TextView

        init {
            mRadioIcon = itemView.findViewById(R.id.setting_radio_icon)
            mTitle = itemView.findViewById(R.id.setting_item_title)
            // A tap anywhere on the row reaches the subclass with the holder's current adapter
            // position.
            itemView.setOnClickListener { onClick(adapterPosition) }
        }
    }
}
