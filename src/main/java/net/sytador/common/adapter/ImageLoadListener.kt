package net.sytador.common.adapter

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Shows a loaded bitmap in the image view; a failed load leaves the view as it was.
 */
class ImageLoadListener(private val imageView: ImageView) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        imageView.setImageBitmap(resource)
        return false
    }
}
