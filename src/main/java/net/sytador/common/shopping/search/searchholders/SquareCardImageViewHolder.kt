/*
 * Shows one square image in a recycler row and sends taps to the listener along with the bound
 * item's action link. bind loads the icon and stores the action. The click handler set up once in
 * init reads that stored link, so a tap before any bind, or on an item with an empty action, does
 * nothing.
 */
package net.sytador.common.shopping.search.searchholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.Qoo10ImageLoader

class SquareCardImageViewHolder(itemView: View, private var listener: SearchListener?) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.related_image_view)

    private var itemLink = ""


    init {
        imageView.setOnClickListener {
            if (!TextUtils.isEmpty(itemLink)) {
                listener?.onImageClick(itemLink)
            }
        }
    }

    fun bind(item: MobileAppContents) {
        // The last argument is true only when etc10 equals "Y", ignoring case.
        Qoo10ImageLoader.getInstance().displayImage(itemView.context, item.iconImage, imageView, CommApplication.getUniversalDisplayImageOptions(), "Y".equals(item.etc10, true))
        itemLink = item.action
    }
}
