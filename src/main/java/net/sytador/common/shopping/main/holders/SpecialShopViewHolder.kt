package net.sytador.common.shopping.main.holders

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.databinding.LayoutSpecialShopBinding
import net.sytador.common.jsonentity.SpecialShopItem
import net.sytador.common.shopping.main.holders.adapter.SpecialShopsItemAdapter
import net.sytador.common.utils.AppUtils

/**
 * The home's single special shop: its title, which opens the shop's page, over a horizontal row
 * of its goods. Used when there is one special shop; SpecialShopsViewHolder shows several as tabs.
 */
class SpecialShopViewHolder(private val viewBinding: LayoutSpecialShopBinding) : RecyclerView.ViewHolder(viewBinding.root) {

    private val adapter: SpecialShopsItemAdapter = SpecialShopsItemAdapter(itemView.context)

    init {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.recyclerView.adapter = adapter
    }

    fun bindData(list: List<SpecialShopItem>?) {
        val item = list?.firstOrNull() ?: return
        viewBinding.titleText.text = item.title
        viewBinding.titleText.setOnClickListener {
            if (!TextUtils.isEmpty(item.url)) {
                AppUtils.startActivityWithUrl(itemView.context, item.url)
            }
        }
        adapter.bindData(item.itemList)
        adapter.notifyDataSetChanged()
    }
}
