/*
 * Shows a full-width, white, untitled dialog listing the sort options for search results; tapping
 * a row reports that option's code to the subclass and closes the dialog. Callers use
 * show(sortType): the first call builds the list adapter from the given code, and later calls only
 * change which code is marked as selected. The option list is fixed when the adapter is built, so
 * whether the accuracy option appears depends only on the code passed to the first show.
 * Subclasses must implement onClickItem to apply the chosen code.
 */
package net.sytador.common.shopping.search.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import net.sytador.common.R

/**
 * Abstract because the item-click outcome is left to subclasses through onClickItem.
 */
abstract class SortDialog(context: Context) : Dialog(context) {
    private val mContext = context
    private lateinit var mListView: ListView
    /**
     * Stays null until the first show(sortType) call, which creates the adapter and attaches it to
     * the list.
     */
    private var mAdapter: SortAdapter? = null
    private lateinit var mBtnClose: ImageView

    init {
        // window is nullable here, so the white background is set only when a window exists.
        with(window) {
            this?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_sort_dailog, null, true)
        mListView = dialogView.findViewById<ListView>(R.id.listView)
        mBtnClose = dialogView.findViewById<ImageView>(R.id.btnClose)
        mBtnClose.setOnClickListener {
            this.dismiss()
        }
        setContentView(dialogView)
        // Set after setContentView so the dialog spans the screen width while its height wraps the
        // list rows.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * For example, show("accuracy") on a new dialog builds eight rows with accuracy checked, while
     * show("rank_point") builds seven rows; a later show("accuracy") on that dialog marks no row,
     * because the accuracy row was never added.
     */
    fun show(sortType: String) {
        if (mAdapter == null) {
            mAdapter = SortAdapter(sortType)
            mListView.adapter = mAdapter
        } else {
            // Only the stored code changes here; rows show the new mark when getView runs for them
            // again.
            mAdapter!!.setSelectedCode(sortType)
        }
        this.show()
    }

    /**
     * Receives one of the companion-object codes for the tapped row, just before the dialog
     * dismisses itself.
     */
    abstract fun onClickItem(cd:String)

    private inner class SortAdapter(code: String) : BaseAdapter() {

        private var selectedCode = code
        // selectedCode is declared above this line, so it is already set when getKeywordListData
        // runs during construction.
        private val mListData: ArrayList<ItemData> = getKeywordListData(selectedCode)

        private inner class ViewHolder {
            var checkBox: ImageView? = null
            var titleView: TextView? = null
        }

        fun setSelectedCode(sortType: String) {
            this.selectedCode = sortType
        }

        private fun getKeywordListData(sortType:String): ArrayList<ItemData> {
            val data: ArrayList<ItemData> = ArrayList()
            data.add(ItemData(getString(R.string.sort_bestselling), RANK))
            data.add(ItemData(getString(R.string.sort_new_listed), NEWEST))
            data.add(ItemData(getString(R.string.sort_low), PRICE_ASC))
            data.add(ItemData(getString(R.string.sort_high), PRICE_DESC))
            data.add(ItemData(getString(R.string.sort_most_recommended), MOST_RECOMMEND))
            data.add(ItemData(getString(R.string.sort_most_reviewed), MOST_REVIEWED))
            data.add(ItemData(getString(R.string.sort_fastest_shipping), FASTEST_SHIPPING))
            // The accuracy option is only offered when it is the current sort type
            if(ACCURACY.equals(sortType, ignoreCase = true)) {
                data.add(ItemData(getString(R.string.sort_accuracy), ACCURACY))
            }
            return data
        }

        override fun getCount(): Int {
            return mListData.size
        }

        override fun getItem(position: Int): Any {
            return mListData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            // A recycled row keeps its ViewHolder in its tag, so only new rows inflate the layout
            // and look up their child views.
            val convertView = if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                val listItemView = inflater.inflate(R.layout.view_item_sort_dailog, null)
                holder = ViewHolder().apply {
                    checkBox = listItemView.findViewById(R.id.checkBox)
                    titleView = listItemView.findViewById(R.id.textTitle)
                }
                listItemView.tag = holder
                listItemView
            } else {
                holder = convertView.tag as ViewHolder
                convertView
            }

            val data = mListData[position]
            holder.titleView!!.text = data.title
            // Exact, case-sensitive match between the stored code and the row's code decides the
            // selected or normal radio image.
            if (selectedCode == data.code) {
                holder.checkBox!!.setImageResource(R.drawable.search_layer_radiobt_s)
            } else {
                holder.checkBox!!.setImageResource(R.drawable.search_layer_radiobt_n)
            }

            // The listener is set again on every bind, so a recycled row always reports the item
            // it currently shows.
            convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only this row's image is switched to selected; other rows are not redrawn,
                    // since the dialog is dismissed right after.
                    holder.checkBox?.setImageResource(R.drawable.search_layer_radiobt_s)
                    onClickItem(data.code)
                    dismiss()
                }
            })
            return convertView
        }
    }

    private fun getString(id: Int): String {
        return context.resources.getString(id)
    }

    /**
     * Pairs a row's displayed title with the sort code that is passed to onClickItem.
     */
    private inner class ItemData(val title: String, val code: String)

    companion object {
        const val RANK = "rank_point"
        const val NEWEST = "gd_no"
        const val PRICE_ASC = "sell_price_asc"
        const val PRICE_DESC = "sell_price_desc"
        const val MOST_RECOMMEND = "recommend_cnt"
        const val MOST_REVIEWED = "most_reviewed"
        const val FASTEST_SHIPPING = "shipping_avg_dt"
        const val ACCURACY = "accuracy"
    }
}
