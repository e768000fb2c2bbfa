/*
 * Shows a row that explains nearby search. Its allow button runs the listener passed in. bind
 * shows the note only for some location permission states.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.databinding.ViewNearByNoteBinding
import net.sytador.common.utils.AppLocationManager

class SearchNearByNoteViewHolder(
    private val mBinding: ViewNearByNoteBinding,
    listener: () -> Unit
) : RecyclerView.ViewHolder(mBinding.root) {

    init {
        mBinding.searchNearbyAllow.setOnClickListener { listener.invoke() }
    }

    /**
     * Only DENY and GRANTED_GPS_OFF show the note. For example, LOADING sets the note to GONE, so
     * it takes no space until a later bind changes the state.
     */
    fun bind(state: AppLocationManager.PermissionState) {
        when (state) {
            AppLocationManager.PermissionState.GRANTED_GPS_OFF,
            AppLocationManager.PermissionState.DENY -> {
                showNoteTab(true)
            }
            AppLocationManager.PermissionState.GRANTED_GPS_ON,
            AppLocationManager.PermissionState.NO_GRANTED,
            AppLocationManager.PermissionState.LOADING -> {
                showNoteTab(false)
            }
        }
    }

    fun showNoteTab(show: Boolean) {
        mBinding.noteLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

}
