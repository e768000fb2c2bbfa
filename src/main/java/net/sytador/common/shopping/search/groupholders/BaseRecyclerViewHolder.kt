/*
 * A base holder for the search lists that keeps the item's context and an image loader from
 * CommApplication, both taken once when the holder is created. Subclasses get small protected
 * helpers for finding views, opening a URL through AppUtils and showing images. The three
 * displayImage overloads all forward to the loader, and only the skipMemCache variant also passes
 * the context.
 */
package net.sytador.common.shopping.search.groupholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import net.sytador.common.CommApplication
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader

open class BaseRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read once from itemView; startWebActivity and the skipMemCache overload use it, and
     * subclasses use it for resources.
     */
    val context: Context = itemView.context

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    protected fun findViewById(id: Int): View = itemView.findViewById(id)

    protected fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(context, url)
    }

    protected fun displayImage(path: String?, view: ImageView, options: DisplayImageOptions?) {
        imageLoader.displayImage(path, view, options)
    }

    protected fun displayImage(path: String?, view: ImageView, options: DisplayImageOptions?, skipMemCache: Boolean) {
        imageLoader.displayImage(context, path, view, options, skipMemCache)
    }

    protected fun displayImage(path: String?, view: ImageView, options: DisplayImageOptions?, listener: ImageLoadingListener) {
        imageLoader.displayImage(path, view, options, listener)
    }

}
