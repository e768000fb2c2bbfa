/*
 * View holder for a group title row: bindData hands the GroupData to the layout, and the holder
 * itself is exposed to the layout so its expressions can call startGroupActivity to open
 * GroupCategoryActivity. The companion also registers a binding adapter that loads a
 * PremiumShopBanner image into an ImageView and opens the banner's link when the image is tapped.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.R
import net.sytador.common.databinding.ItemGroupTitleBinding
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.PremiumShopBanner
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader

class GroupHolder private constructor(private val mBinding: ItemGroupTitleBinding) : BaseViewHolder<GroupData>(mBinding.root) {

    init {
        mBinding.holder = this
    }

    /**
     * A null item leaves the last row's values in place; executePendingBindings applies the new
     * item now rather than on the next frame, so a recycled row does not show stale data.
     */
    override fun bindData(data: GroupData?) {
        if (data == null) return

        mBinding.item = data
        mBinding.executePendingBindings()
    }

    /**
     * Passes both values as String extras under the keys title and groupPosition.
     */
    fun startGroupActivity(multiLangName: String, groupPosition: String) {
        val context = itemView.context
        val intent = Intent(context, GroupCategoryActivity::class.java)
        intent.putExtra("title", multiLangName)
        intent.putExtra("groupPosition", groupPosition)
        itemView.context.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): GroupHolder {
            val binding: ItemGroupTitleBinding = ItemGroupTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            return GroupHolder(binding)
        }

        /**
         * Data binding calls this for an android:src attribute bound to a PremiumShopBanner. A
         * null banner leaves the view untouched. Otherwise the view is reset, the image is cached
         * in memory and on disk, a loading placeholder is shown, and the image is scaled exactly
         * and decoded as RGB_565.
         */
        @BindingAdapter("android:src")
        @JvmStatic
        fun displayImage(imageView: ImageView, item: PremiumShopBanner?) {
            if (item == null) return

            val options = DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.loading_s)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

            Qoo10ImageLoader.getInstance().displayImage(item.imgUrl, imageView, options)

            imageView.setOnClickListener {
                AppUtils.startActivityWithUrl(imageView.context, item.linkUrl)
            }
        }
    }
}
