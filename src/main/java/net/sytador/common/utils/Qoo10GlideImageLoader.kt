/*
 * Loads images into ImageView targets through GlideApp, with each public method building one
 * request from a URL and a fixed mix of options, listener, thumbnail or transition. Every URL is
 * trimmed and passed through getAvailableUri, so protocol-relative addresses gain an http scheme
 * before Glide sees them. The isAdultGoods overloads check the stored login adult flag first, then
 * either set a fixed adult placeholder or delegate to the matching plain overload.
 * displayContentImage chooses between a Glide network load and LocalImageTask for on-disk paths.
 */
package net.sytador.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.utils.ScaleLoadingImageViewTarget
import net.sytador.qlibrary.utils.UriHelper

object Qoo10GlideImageLoader {

    /**
     * Wraps the view in ScaleLoadingImageViewTarget.loadingCenter. The caller's options are
     * applied after load, so they govern placeholder, error and transforms for this request.
     */
    @JvmStatic
    fun displayImage(context: Context, url: String?, imageView: ImageView, options: RequestOptions) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .apply(options)
                .into(ScaleLoadingImageViewTarget.loadingCenter(imageView))
    }

    /**
     * Unlike displayImage, hands the bare ImageView to Glide, so Glide's own view target and the
     * view's current scale type are used instead of the loadingCenter wrapper.
     */
    fun displayImageDefaultScale(context: Context, url: String?, imageView: ImageView, options: RequestOptions) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .apply(options)
                .into(imageView)
    }

    /**
     * Same path as the four-argument displayImage but with no RequestOptions, so only GlideApp
     * defaults apply.
     */
    @JvmStatic
    fun displayImage(context: Context, url: String?, imageView: ImageView) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .into(ScaleLoadingImageViewTarget.loadingCenter(imageView))
    }

    /**
     * Differs from displayImage only in the target, which is
     * ScaleLoadingImageViewTarget.loadingCenterCrop.
     */
    @JvmStatic
    fun displayImageLoadingCenterCrop(context: Context, url: String?, imageView: ImageView, options: RequestOptions) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .apply(options)
                .into(ScaleLoadingImageViewTarget.loadingCenterCrop(imageView))
    }

    /**
     * The listener is attached before the options and receives Glide's load-failed and
     * resource-ready callbacks for this request. Its return value decides whether Glide still sets
     * the drawable on the target.
     */
    fun displayImage(context: Context, url: String?, imageView: ImageView, options: RequestOptions, listener: RequestListener<Drawable>) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .listener(listener)
                .apply(options)
                .into(ScaleLoadingImageViewTarget.loadingCenter(imageView))
    }

    /**
     * thumbnail is a resource id loaded as a second, fitCenter request, which Glide shows in the
     * view until the main URL finishes.
     */
    @JvmStatic
    fun displayImageWithThumbnail(context: Context, url: String?, thumbnail: Int, imageView: ImageView, options: RequestOptions) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .thumbnail(GlideApp.with(context)
                        .load(thumbnail)
                        .fitCenter())
                .apply(options)
                .into(ScaleLoadingImageViewTarget.loadingCenter(imageView))
    }

    /**
     * Fades the loaded drawable in over 500 ms.
     */
    fun displayImageWithCrossFade(context: Context, url: String?, imageView: ImageView, options: RequestOptions) {
        GlideApp.with(context)
                .load(getAvailableUri(url?.trim()))
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .apply(options)
                .into(ScaleLoadingImageViewTarget.loadingCenter(imageView))
    }

    /**
     * No view is involved: preload() fetches the bitmap into Glide's caches, and a caller sees the
     * result or failure only through the listener.
     */
    fun loadBitmapImage(context: Context, url: String?, listener: RequestListener<Bitmap>) {
        GlideApp.with(context)
                .asBitmap()
                .load(getAvailableUri(url?.trim()))
                .listener(listener)
                .preload()
    }

    /**
     * Shows the adult placeholder only when isAdultGoods is true and lastLoginAdultValue is not
     * "Y" in any letter case. A null or "N" value with adult goods gives the placeholder and
     * starts no Glide request, while any non-adult item loads normally through displayImage.
     */
    @JvmStatic
    fun displayImage(context: Context, url: String?, imageView: ImageView, options: RequestOptions, isAdultGoods: Boolean) {
        val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
        if (!"Y".equals(preferenceLoginManager.lastLoginAdultValue, ignoreCase = true)
                && isAdultGoods) {
            // adult image
            imageView.setImageResource(ImageUtils.getAdultImageResource(context))
        } else {
            displayImage(context, url, imageView, options)
        }
    }

    /**
     * Same gate as the adult displayImage overload, falling through to displayImageDefaultScale.
     */
    fun displayImageDefaultScale(context: Context, url: String?, imageView: ImageView, options: RequestOptions, isAdultGoods: Boolean) {
        val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
        if (!"Y".equals(preferenceLoginManager.lastLoginAdultValue, ignoreCase = true)
                && isAdultGoods) {
            // adult image
            imageView.setImageResource(ImageUtils.getAdultImageResource(context))
        } else {
            displayImageDefaultScale(context, url, imageView, options)
        }
    }

    /**
     * Same gate again, falling through to the cross-fade load.
     */
    @JvmStatic
    fun displayImageWithCrossFade(context: Context, url: String?, imageView: ImageView, options: RequestOptions, isAdultGoods: Boolean) {
        val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
        if (!"Y".equals(preferenceLoginManager.lastLoginAdultValue, ignoreCase = true)
                && isAdultGoods) {
            // adult image
            imageView.setImageResource(ImageUtils.getAdultImageResource(context))
        } else {
            displayImageWithCrossFade(context, url, imageView, options)
        }
    }

    /**
     * Branches are tried in order. An imagePath with a host goes to Glide with a cross-fade and no
     * adult check. Otherwise a non-empty dirPath hands the concatenation dirPath + imagePath to
     * LocalImageTask. With neither, the view is left untouched.
     */
    fun displayContentImage(context: Context, dirPath: String?, imagePath: String?, imageView: ImageView, options: RequestOptions) {
        when {
            imagePath != null && isUrlPath(imagePath) -> displayImageWithCrossFade(context, imagePath, imageView, options)

            dirPath != null && !TextUtils.isEmpty(dirPath) -> {
                val task = LocalImageTask(imageView)
                task.display(dirPath + imagePath)
            }

            else -> {
            }
        }
    }

    /**
     * Counts a path as a URL only when UriHelper parses a non-empty host from it.
     */
    private fun isUrlPath(imagePath: String): Boolean {
        val helper = UriHelper(imagePath)
        return !TextUtils.isEmpty(helper.host)
    }

    private fun getAvailableUri(uri: String?): String? {
        return when {
            (uri != null && !TextUtils.isEmpty(uri) && uri.startsWith("//")) -> "http:$uri"
            else -> uri
        }
    }
}
