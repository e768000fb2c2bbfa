/*
 * Binds one brand shop entry through data binding, and supplies the two custom layout attributes
 * that the binding uses for the brand image and the brand-store icon.
 */
package net.sytador.common.shopping.search.searchholders

import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import net.sytador.common.R
import net.sytador.common.databinding.ViewSearchCategoryBrandItemBinding
import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType

class SearchCategoryBrandViewHolder(val binding: ViewSearchCategoryBrandItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SytadorSearchBrandShopInfo?) {
        binding.item = item
        // Applies the new item at once instead of on the next frame, so recycled views show the
        // right brand before they are measured and drawn.
        binding.executePendingBindings()
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:displayWithGlide")
        fun displayImage(imageView: ImageView, url: String?) {
            val context = imageView.context
            val requestOptions = RequestOptions()
            Qoo10GlideImageLoader.displayImageWithThumbnail(context, url, R.drawable.search_branddefault, imageView, requestOptions)
        }

        @JvmStatic
        @BindingAdapter("android:bindBrandAvenue")
        fun bindBrandAvenue(textView: TextView, isOfficialBrandStore: Boolean) {
            val BRAND_AVENUE_ICON = if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) R.drawable.ic_brandlist_ba_sg else R.drawable.ic_brandlist_ba
            if (isOfficialBrandStore) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, BRAND_AVENUE_ICON, 0)
            } else {
                // Clearing is needed because a recycled TextView may still carry the icon from an
                // earlier brand.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
