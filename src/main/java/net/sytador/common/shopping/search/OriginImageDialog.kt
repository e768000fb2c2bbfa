/*
 * Shows one image in a dialog that has a transparent background, no title and a close button.
 * setImageUrl loads the image through the image loader. When the bitmap arrives, it sizes the
 * image view to fit within 90% of the screen while keeping the image's aspect ratio. A failed or
 * cancelled load dismisses the dialog if it is showing. The view is inflated in init, so
 * setImageUrl may be called any time after construction.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.RelativeLayout

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.BorderImageView

class OriginImageDialog(context: Context) : Dialog(context) {
    private val mContext: Context = context
    private var originImageView: BorderImageView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_origin_image, null, false)
        originImageView = view.findViewById(R.id.origin_image) as BorderImageView
        originImageView?.setBorderVisible(true)

        val closeBtn = view.findViewById<ImageButton>(net.sytador.shopping.sg.R.id.close_btn)
        closeBtn.setOnClickListener { dismiss() }

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires window features to be requested before setContentView; reversing these
        // two lines would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    fun setImageUrl(imageUrl: String?) {
        Qoo10ImageLoader.getInstance().displayImage(imageUrl, originImageView, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {}

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                if (isShowing) dismiss()
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                var maxWidth: Double
                var maxHeight: Double

                // A null bitmap leaves the view at its layout size.
                if (loadedImage != null) {
                    val displayMetrics = mContext.resources.displayMetrics
                    // The bitmap's pixel size is multiplied by scaledDensity; for example, a
                    // 400x200 bitmap at density 3.0 becomes 1200x600.
                    val scaledImageWidth = loadedImage.getWidth() * displayMetrics.scaledDensity
                    val scaledImageHeight = loadedImage.getHeight() * displayMetrics.scaledDensity
                    val scaledImageRatio = scaledImageWidth / scaledImageHeight

                    // Fit the image into 90% of the screen, keeping its aspect ratio
                    maxWidth = displayMetrics.widthPixels * 0.9
                    maxHeight = displayMetrics.heightPixels * 0.9

                    // The box is shrunk only when one side overflows. The smaller bound is derived
                    // from the other, so both sides keep the image ratio.
                    if (scaledImageWidth > maxWidth || scaledImageHeight > maxHeight) {
                        // Worked example: on a 1080x1920 screen the box is 972x1728, ratio 0.5625.
                        // A 1200x600 image has ratio 2, which is at least 0.5625, so the height
                        // becomes 972/2 = 486 and the image fits at 972x486.
                        if (scaledImageRatio >= maxWidth / maxHeight) {
                            maxHeight = maxWidth / scaledImageRatio
                        } else {
                            maxWidth = maxHeight * scaledImageRatio
                        }
                    }

                    // Min means an image already inside the box keeps its scaled size and is never
                    // enlarged to fill the box.
                    val fitWidth = Math.min(scaledImageWidth.toDouble(), maxWidth).toInt()
                    val fitHeight = Math.min(scaledImageHeight.toDouble(), maxHeight).toInt()
                    // The new params set an exact pixel size and replace any params the layout
                    // gave the view.
                    originImageView?.setLayoutParams(RelativeLayout.LayoutParams(fitWidth, fitHeight))
                }
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                if (isShowing) dismiss()
            }
        })
    }
}
