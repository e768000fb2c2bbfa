/*
 * Shows a checkable list of location names with an extra "all" row at position 0, so row n shows
 * location n minus one. mSelectedLocation is the selection shared by every row: bindData and
 * clearSelectedLocation reset it, the row click listeners change it, and each bind reads it to
 * pick the checked or unchecked icon. Tapping "all" toggles between selecting every location and
 * none.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class SearchLocationFilterAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mLocationList: List<String> = emptyList()
    /**
     * Names currently checked, compared by equality, so two locations with the same name share one
     * check state.
     */
    var mSelectedLocation: MutableList<String> = ArrayList()
    var mViewList: MutableList<LocationViewHolder> = ArrayList()

    fun bindData(list: List<String>, selectedList: List<String>) {
        mLocationList = list

        // Copies the given selection into this adapter's own list, so later changes to
        // selectedList have no effect here.
        mSelectedLocation.clear()
        mSelectedLocation.addAll(selectedList)
        notifyDataSetChanged()
    }

    fun clearSelectedLocation() {
        mSelectedLocation.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_location, parent, false)

        val holder = LocationViewHolder(view)
        mViewList.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val locationViewHolder = holder as LocationViewHolder

        if (position != 0)
            locationViewHolder.bind(position)
        else
            locationViewHolder.bindFirstItem()
    }

    /**
     * One extra row for "all", so an empty location list still shows a single row.
     */
    override fun getItemCount() = mLocationList.size + 1

    inner class LocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val mRootLayout: RelativeLayout = view.findViewById(R.id.location_root_layout)
        val mCheckBtn: ImageView = view.findViewById(R.id.check_btn)
        private val mTitle: TextView = view.findViewById(R.id.location_text)

        fun bindFirstItem() {
            // "All" is shown checked only when the selected count equals the location count, e.g.
            // 3 of 3; with an empty location list and nothing selected, 0 equals 0 and it is
            // checked too.
            if (mSelectedLocation.size == mLocationList.size)
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
            else
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_n)

            mTitle.text = mContext.resources.getString(R.string.filter_location_all)

            mRootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Selects everything when fewer than all are selected, otherwise clears; e.g.
                    // with 4 locations, 2 selected becomes 4, and 4 selected becomes 0.
                    if (mSelectedLocation.isEmpty() || mSelectedLocation.isNotEmpty() && mSelectedLocation.size < mLocationList.size) {
                        mSelectedLocation.clear()
                        mSelectedLocation.addAll(mLocationList)
                    } else {
                        mSelectedLocation.clear()
                    }

                    notifyDataSetChanged()
                }
            })
        }

        fun bind(position: Int) {
            // Shifted by one because position 0 is the "all" row.
            val item = mLocationList[position - 1]
            if (mSelectedLocation.contains(item))
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
            else
                mCheckBtn.setImageResource(R.drawable.search_layer_toggle_n)

            mTitle.text = item

            mRootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tapped row's icon is set directly, and a full refresh runs only when the
                    // count crosses the all-selected mark so the "all" row's icon stays in step:
                    // with 4 locations, dropping from 4 to 3 selected or rising from 3 to 4
                    // triggers it.
                    if (mSelectedLocation.contains(item)) {
                        mSelectedLocation.remove(item)
                        mCheckBtn.setImageResource(R.drawable.search_layer_toggle_n)

                        if (mSelectedLocation.size == mLocationList.size - 1)
                            notifyDataSetChanged()
                    } else {
                        mSelectedLocation.add(item)
                        mCheckBtn.setImageResource(R.drawable.search_layer_toggle_s)
                        if (mSelectedLocation.size == mLocationList.size)
                            notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
