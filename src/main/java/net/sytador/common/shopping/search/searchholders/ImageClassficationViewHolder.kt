/*
 * Shows one classification image in a selectable grid, with an overlay and a check mark for the
 * selected item. On each bind the adapter calls setImage and setPosition, then setCheckImage or
 * setNoCheckImage; a tap reports the stored position and item to the optional listener.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.BorderImageView

class ImageClassficationViewHolder(itemView: View, private val mPositionListener: ItemImageClick?) : BaseRecyclerViewHolder(itemView) {

    private val imageView: BorderImageView
    private var itemInfo: ImageCalssficationInfo? = null
    private val imageSelectView: View
    private val selectCheckView: ImageView
    /**
     * Read when the image is tapped, so it must be updated on every bind or the click reports a
     * stale index.
     */
    internal var position: Int = 0

    init {
        imageView = itemView.findViewById(R.id.category_class_image)
        imageSelectView = itemView.findViewById(R.id.image_select_layout)
        selectCheckView = itemView.findViewById(R.id.select_check_image)
        imageView.changeBorder(Color.parseColor("#50d1d1d1"))
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mPositionListener != null) {
                    mPositionListener.clickItemPosition(position, itemInfo)
                }
            }
        })
    }

    /**
     * Hides the selection views so a recycled row does not keep an earlier selection, then loads
     * the image through the base holder.
     */
    fun setImage(item: ImageCalssficationInfo) {
        imageSelectView.visibility = View.GONE
        selectCheckView.visibility = View.GONE
        itemInfo = item
        displayImage(item.imageUrl, imageView, CommApplication.getUniversalDisplayImageOptions())
    }

    fun setPosition(itemPosition: Int) {
        this.position = itemPosition
    }

    /**
     * A value of -1 hides the selection views. Any other value shows them only on a match and
     * otherwise leaves them as they are. For example, selectPosition 3 marks the row at position 3
     * and leaves the row at position 2 untouched, so that row depends on setImage having hidden
     * them.
     */
    fun setCheckImage(selectPosition: Int) {
        if (selectPosition != -1) {
            if (position == selectPosition) {
                imageSelectView.visibility = View.VISIBLE
                selectCheckView.visibility = View.VISIBLE
            }
        } else {
            imageSelectView.visibility = View.GONE
            selectCheckView.visibility = View.GONE
        }
    }


    fun setNoCheckImage() {
        imageSelectView.visibility = View.GONE
        selectCheckView.visibility = View.GONE
    }

    /**
     * Receives the tapped row's position and item, which may be null if the row was never bound.
     */
    interface ItemImageClick {
        fun clickItemPosition(position: Int, itemInfo: ImageCalssficationInfo?)
    }
}
