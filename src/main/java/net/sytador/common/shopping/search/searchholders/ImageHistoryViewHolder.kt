/*
 * Inflates and binds the title row of the image search results. The companion factory inflates the
 * row and tags it with its view type. The two views are looked up once per holder, and bindData
 * fills the keyword and hands the image url to the shared image loader with the app's common
 * display options.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.Qoo10ImageLoader

/**
 * The title row of the image search results: the searched image and its keyword.
 */
class ImageHistoryViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.image_search_title_image)
    private val keywordText: TextView = itemView.findViewById(R.id.image_search_title_text)

    /**
     * A null keyword shows as empty text, so a recycled row does not keep an earlier keyword. The
     * url is passed to the loader unchanged.
     */
    fun bindData(keyword: String?, imageUrl: String?) {
        keywordText.text = keyword ?: ""
        Qoo10ImageLoader.getInstance().displayImage(imageUrl, imageView, CommApplication.getUniversalDisplayImageOptions())
    }

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): ImageHistoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_search_title, parent, false)
            // The adapter's view type is kept as the view's tag, so it can be read from the view
            // alone.
            view.tag = viewType
            return ImageHistoryViewHolder(view)
        }
    }
}
