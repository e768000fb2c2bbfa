/*
 * Binds one brand row: it loads the brand image and then wires the row's click in one of two ways.
 * In select mode, a click flips the isSelected flag stored on the bound TodayBrandData, redraws
 * the check icon and tells the listener. Otherwise the checkbox is hidden, and a click closes the
 * drawer and opens the brand URL through the listener. Selection lives on the data object, so a
 * rebind shows the flag the item already carries.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import net.sytador.common.R
import net.sytador.common.databinding.ViewTodaysBrandBinding
import net.sytador.common.jsonentity.TodayBrandData
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.Qoo10GlideImageLoader

class BrandItemViewHolder(private val viewBinding: ViewTodaysBrandBinding,
                          internal val listener: TodayViewPagerAdapter.TodayViewListener?) : RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * The same placeholder and error drawable is used while loading and on failure, so a row never
     * shows an empty image slot.
     */
    private val imageOption: RequestOptions

    init {
        imageOption = RequestOptions().fitCenter()
                .placeholder(R.drawable.img_default_brand)
                .error(R.drawable.img_default_brand)
    }

    fun bindData(item: TodayBrandData?, isSelectMode: Boolean) {
        // A null item changes nothing, so the view keeps whatever the previous bind set.
        item?.let { data ->
            val brandImage = data.brandImage
            val brandUrl = data.brandUrl

            Qoo10GlideImageLoader.displayImage(itemView.context, brandImage, viewBinding.imageView, imageOption)

            if (isSelectMode) {
                viewBinding.checkBox.visibility = View.VISIBLE
                // Replaces any earlier click listener, so the holder never has both behaviours at
                // once.
                itemView.setOnClickListener(getCheckBoxListener(data))
                if (data.isSelected)
                    viewBinding.checkBox.setImageResource(R.drawable.btn_today_check_s)
                else
                    viewBinding.checkBox.setImageResource(R.drawable.btn_today_check_n)
            } else {
                viewBinding.checkBox.visibility = View.GONE
                itemView.setOnClickListener {
                    listener?.let {
                        it.onCloseDrawer()
                        // A null brandUrl is passed on as an empty string, not skipped.
                        it.onStartWebActivity(brandUrl ?: "")
                    }
                }
            }
        }
    }

    private fun getCheckBoxListener(item: TodayBrandData): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                // Mutates the shared data item, so the adapter sees the new state without a
                // rebind; onCheckSelectItem is called after the icon update.
                item.isSelected = !item.isSelected
                if (item.isSelected)
                    viewBinding.checkBox.setImageResource(R.drawable.btn_today_check_s)
                else
                    viewBinding.checkBox.setImageResource(R.drawable.btn_today_check_n)

                listener?.onCheckSelectItem()
            }
        }
    }


}
