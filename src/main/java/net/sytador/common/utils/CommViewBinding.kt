/*
 * Data-binding adapters for layouts. One loads an image URL, center-cropped, with a loading
 * placeholder. The other makes a view open a URL when tapped.
 */
package net.sytador.common.utils

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.request.RequestOptions

import net.sytador.common.R

@BindingAdapter("displayImageDefaultLoadingL")
fun displayImage(imageView: ImageView, url: String?) {
    val options = RequestOptions().centerCrop()
    // The context comes from the ImageView itself, and the loading_l drawable is passed with the
    // URL and the crop options.
    Qoo10GlideImageLoader.displayImageWithThumbnail(imageView.context, url, R.drawable.loading_l, imageView, options)
}

@BindingAdapter("onClickNextUrl")
fun setOnClickNextUrl(view: View, url: String?) {
    // When the URL is null or empty, no listener is set, and whatever listener the view already
    // has stays in place.
    if(!TextUtils.isEmpty(url)) {
        view.setOnClickListener {
            AppUtils.startActivityWithUrl(it.context, url)
        }
    }
}
