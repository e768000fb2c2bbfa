/*
 * A dialog listing seller countries with a single highlighted choice. bindData replaces the list
 * and the choice, then redraws. Each holder highlights itself when its item's categoryCode matches
 * selectedItem. onSelect moves the highlight from the holder remembered in selectedView to the
 * tapped one. The select button reports selectedItem to the listener without dismissing the
 * dialog.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.dialog_search_seller_country.*

import net.sytador.common.R
import net.sytador.common.databinding.ViewItemSellerCountryBinding
import net.sytador.common.jsonentity.CategorySearchResult

class SearchSellerCountryDialog(private val mContext: Context, listener: (CategorySearchResult) -> Unit) : Dialog(mContext, R.style.DialogDimTheme) {

    private var mAdapter = SellerCountryAdapter()

    /**
     * The holder currently highlighted, set only by selectItem(true). It is un-highlighted when
     * another row is picked.
     */
    private var selectedView: SellerCountryViewHolder? = null
    private var sellerCountryList: List<CategorySearchResult> = mutableListOf()
    /**
     * Rows are compared with this by categoryCode only.
     */
    private var selectedItem = CategorySearchResult("ALL", "")

    init {
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.dialog_search_seller_country)
        setCanceledOnTouchOutside(true)

        dialog_recycler_view.layoutManager = LinearLayoutManager(mContext)
        dialog_recycler_view.adapter = mAdapter

        dialog_seller_country_select.setOnClickListener {
            listener(selectedItem)
        }

        dialog_seller_country_close.setOnClickListener {
            dismiss()
        }
    }

    fun bindData(originList: List<CategorySearchResult>, selected: CategorySearchResult) {
        sellerCountryList = originList
        selectedItem = selected
        // A full refresh makes every row recheck its highlight against the new selection.
        mAdapter.notifyDataSetChanged()
        dialog_recycler_view.scrollToPosition(0)
    }

    inner class SellerCountryAdapter : RecyclerView.Adapter<SellerCountryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellerCountryViewHolder {
            val binding = ViewItemSellerCountryBinding.inflate(LayoutInflater.from(mContext), parent, false)
            return SellerCountryViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SellerCountryViewHolder, position: Int) {
            // Skips binding when the position is past the end of the list.
            if (sellerCountryList.size > position) {
                holder.bind(sellerCountryList[position])
            }
        }

        override fun getItemCount(): Int {
            return sellerCountryList.size
        }

    }

    inner class SellerCountryViewHolder(private val view: ViewItemSellerCountryBinding) : RecyclerView.ViewHolder(view.root) {

        init {
            // Exposes this holder to the layout binding.
            view.holder = this
        }

        fun bind(item: CategorySearchResult) {
            view.item = item
            selectItem(item.categoryCode == selectedItem.categoryCode)
            // Case-insensitive. A row named "ALL" shows the localized all-shipping text instead of
            // its name.
            if ("ALL".equals(item.categoryName, true)) {
                view.sellerCountryText.text = mContext.getString(R.string.search_shipping_all)
            } else {
                view.sellerCountryText.text = item.categoryName
            }
        }

        fun onSelect() {
            // Nothing happens if no item has been bound yet.
            val item = view.item ?: return
            // Tapping the row that is already chosen changes nothing.
            if (selectedItem.categoryCode != item.categoryCode) {
                // The previous holder loses its highlight first. Then selectItem(true) makes this
                // holder the new selectedView.
                selectedView?.selectItem(false)
                selectItem(true)
                selectedItem = item
            }
        }

        private fun selectItem(on: Boolean) {
            if (on) {
                view.sellerCountryText.setTextColor(mContext.resources.getColor(R.color.theme_color_q10_qb))
                view.sellerCountryText.setTypeface(null, Typeface.BOLD)
                view.checkImg.visibility = View.VISIBLE
                // Only this branch updates selectedView. Turning a row off leaves the reference
                // unchanged.
                selectedView = this
            } else {
                view.sellerCountryText.setTextColor(Color.parseColor("#333333"))
                view.sellerCountryText.setTypeface(null, Typeface.NORMAL)
                view.checkImg.visibility = View.GONE
            }
        }

    }


}
