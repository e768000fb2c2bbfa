/*
 * Lets the user choose a crop region on a picked image and saves the cropped result as a JPEG
 * keyed by a tag. onCreate reads the source URI and tag from the intent and wires the bottom bar.
 * setPickedImage then decodes a subsampled copy, rotates it by its EXIF orientation, writes it to
 * a temp file and passes it to startCrop. startCrop shows the bitmap and waits on a worker thread
 * until the view is centered; Cropper then adds a full-image HighlightView, which becomes
 * mCropView. On "COMPLETION", onSaveClicked cuts that rectangle out of the temp file, and
 * saveOutput writes it on a background thread, records it in UpLoadImageDataHelper and closes the
 * activity.
 */
package net.sytador.common.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.camera.view.CameraDetailView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.views.CommLoadingDialog

class UpLoadImageCropActivity : EventBusActivity() {

    /**
     * Used both as the key in putCropImageMap and as the prefix of the crop temp file name.
     */
    private var mTag = ""
    /**
     * Starts as the intent's data, then setPickedImage replaces it with the rotated temp copy;
     * decodeRegionCrop reads from it and finish deletes it.
     */
    private var mImageCaptureUri: Uri? = null
    private lateinit var mBottomLayout: CameraDetailView
    /**
     * Temp file that receives the crop; deleted and nulled before each save so every save writes a
     * fresh file.
     */
    private var mImageCroppedUri: Uri? = null
    private lateinit var mLoadingDialog: CommLoadingDialog
    private var savedFilePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_image_crop)

        mImageCaptureUri = intent?.data
        mTag = intent?.getStringExtra("Tag") ?: ""

        mBottomLayout = findViewById(net.sytador.shopping.sg.R.id.bottom_layout)
        mBottomLayout.initUpLoadImageCrop()
        mBottomLayout.setCameraDetailBottomListener(object : CameraDetailView.CameraDetailBottomViewListener {
            override fun onClickView(viewTag: String) {
                if ("COMPLETION" == viewTag) {
                    // Taps are ignored while the loading dialog is showing, so a save in progress
                    // cannot be started a second time.
                    if (!mLoadingDialog.isShowing) {
                        if (mImageCroppedUri != null) {
                            ImageUtils.deleteTempImageFile(mImageCroppedUri)
                        }
                        mImageCroppedUri = null
                        onSaveClicked()
                    }
                } else if ("CANCEL" == viewTag) {
                    onBackPressed()
                }
            }
        })

        findViewById<Button>(R.id.cancel_button).setOnClickListener { finish() }
        findViewById<TextView>(net.sytador.shopping.sg.R.id.title_text).text = UpLoadImageDataHelper.getInstance().headerViewTitle
        mCropImage = findViewById<CropImageView>(R.id.crop_image)
        // The view hands back bitmaps it discards so they can be released at once.
        mCropImage!!.setRecycler { b ->
            if (b != null) {
                b.recycle()
            }
        }

        mLoadingDialog = CommLoadingDialog(this)

        // load choose image
        setPickedImage()

        // Status bar color change
        changeStatusBarColor(Color.BLACK)
    }

    override fun recodeReferer(setTrackingData: Boolean) {}

    private fun setPickedImage() {
        // The rotated image is written here and all later crops read from this file, not from the
        // original.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, "originTemp.jpg"))
        val tempImageFile = File(mImageCaptureUri!!.path)
        try {
            // Falls back to the temp file uri when the intent carries no data
            var imageUri: Uri? = mImageCaptureUri
            val tempBitmap: Bitmap?
            intent?.getData()?.let { imageUri = it }

            val options = BitmapFactory.Options()
            // The subsampled bitmap is what gets saved, so crop coordinates later refer to this
            // smaller, rotated image.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this@UpLoadImageCropActivity, imageUri)
            options.inJustDecodeBounds = false

            val inputStream = contentResolver.openInputStream(imageUri!!)
            tempBitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
            // On a failed decode the activity stays open with no highlight, so mCropView stays
            // null and saving shows the failure alert.
            if (tempBitmap == null) return

            var targetPath = ImageUtils.getRealPathFromURI(applicationContext, imageUri)
            // Orientation comes from the original file, because the decoded bitmap carries no EXIF
            // data.
            val exif = ExifInterface(targetPath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val rotatedBitmap = ImageUtils.rotate(tempBitmap, ImageUtils.exifOrientationToDegrees(orientation))

            // Saving the rotated pixels at quality 100 makes the temp file match what is on
            // screen, so the crop rectangle lines up with decodeRegionCrop's input.
            val tmpFileOutputStream = FileOutputStream(tempImageFile)
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpFileOutputStream)
            tmpFileOutputStream.flush()
            tmpFileOutputStream.close()

            startCrop(rotatedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Main-thread handler through which the background jobs post their UI work.
     */
    internal val handler = Handler(Looper.getMainLooper())

    fun isSavedImageFile(): Boolean {
        return !TextUtils.isEmpty(savedFilePath)
    }

    private fun startCrop(bitmap: Bitmap) {

        if (isFinishing) {
            return
        }

        mCropImage!!.setImageRotateBitmapResetBase(bitmap, true)
        // The worker blocks until center() has run on the main thread, so the highlight is only
        // set up against the centered view.
        startBackgroundJob(Runnable {
            val latch = CountDownLatch(1)
            handler.post {
                mCropImage!!.center()
                latch.countDown()
            }
            try {
                latch.await()
            } catch (e: InterruptedException) {
                // An interrupt becomes a RuntimeException, which ends this worker thread without
                // cropping.
                throw RuntimeException(e)
            }

            Cropper().crop(bitmap)
        })

    }

    lateinit internal var mCropImage: CropImageView
    internal var mCropView: HighlightView? = null

    inner class Cropper {

        /**
         * The default crop rectangle equals the bitmap bounds. For example, a 1080x1920 bitmap
         * gives a rectangle from (0,0) to (1080,1920).
         */
        fun makeDefault(bitmap: Bitmap?) {
            if (bitmap == null) {
                return
            }

            val hv = HighlightView(mCropImage!!)
            val width = bitmap.width
            val height = bitmap.height

            val imageRect = Rect(0, 0, width, height)

            // The default crop area covers the whole image
            val cropRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            hv.setup(mCropImage!!.unrotatedMatrix, imageRect, cropRect, false, 255)
            mCropImage!!.add(hv)
        }

        fun crop(bitmap: Bitmap) {
            handler.post {
                makeDefault(bitmap)
                mCropImage!!.invalidate()
                // The highlight is taken as mCropView only when exactly one exists; a second call
                // would add another and leave mCropView unset.
                if (mCropImage!!.highlightViews.size == 1) {
                    mCropView = mCropImage!!.highlightViews[0]
                    mCropView!!.setFocus(true)
                    mCropView!!.setBitmapScale(mCropImage!!.bitmapScale)
                }
            }
        }
    }

    /**
     * Runs on the main thread. The region decode happens here synchronously, and only the file
     * write moves to a background job.
     */
    private fun onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this@UpLoadImageCropActivity, applicationContext.getString(R.string.upload_fail_msg))
            return
        }

        // The bar stays disabled and the dialog stays up until saveOutput either finishes the
        // activity or re-enables them after an error.
        mBottomLayout.setClickable(false)
        mLoadingDialog.show()

        val cropRect = mCropView!!.cropRect
        val width = cropRect.width()
        val height = cropRect.height()
        var sampledImage: Bitmap? = null
        try {
            // An out-of-bounds rectangle raises IllegalArgumentException, and the activity then
            // closes.
            sampledImage = decodeRegionCrop(cropRect, width, height)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            finish()
            return
        }

        this.savedFilePath = ""

        saveImage(sampledImage)
    }

    private fun saveImage(sampledImage: Bitmap?) {
        if (sampledImage != null) {

            startBackgroundJob(Runnable { saveOutput(sampledImage) })
        } else {
            finish()
        }
    }

    /**
     * Crops rect out of the temp file. It scales down only when rect is larger than
     * outWidth/outHeight, e.g. a 500x400 rect with 250x200 scales by 0.5 on each axis.
     * onSaveClicked passes the rect's own size, so no scaling occurs there. IOException and
     * OutOfMemoryError return null, which saveImage turns into finish.
     */
    private fun decodeRegionCrop(rect: Rect, outWidth: Int, outHeight: Int): Bitmap? {
        var inputStream: InputStream? = null
        var regionDecoder: BitmapRegionDecoder? = null
        var sampledBitmap: Bitmap? = null
        var width: Int
        var height: Int
        try {
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, mTag + "cropTemp.jpg"))
            }
            if (mImageCaptureUri != null) {
                inputStream = contentResolver.openInputStream(mImageCaptureUri!!)
            }

            regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false)
            width = regionDecoder!!.width
            height = regionDecoder!!.height

            try {
                sampledBitmap = regionDecoder!!.decodeRegion(rect, BitmapFactory.Options())
                if (sampledBitmap != null) {
                    if (rect.width() > outWidth || rect.height() > outHeight) {
                        val widthScale = outWidth.toFloat() / rect.width()
                        val heightScale = outHeight.toFloat() / rect.height()

                        val matrix = Matrix()
                        matrix.postScale(widthScale, heightScale)
                        sampledBitmap = Bitmap.createBitmap(sampledBitmap!!, 0, 0, sampledBitmap!!.width, sampledBitmap!!.height, matrix, true)
                    }
                }
            } catch (e: IllegalArgumentException) {
                // Rethrown with the image size so the caller's catch sees which bounds were
                // exceeded.
                throw IllegalArgumentException("Rectangle $rect is outside of the image ($width,$height)", e)
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } finally {
            ImageUtils.closeSilently(inputStream)
            // The decoder is released on every path; the returned bitmap does not depend on it.
            regionDecoder?.recycle()
        }
        return sampledBitmap
    }


    /**
     * Runs on a background thread started by saveImage. The result of ImageUtils.resize with 1440
     * is what gets written as JPEG.
     */
    private fun saveOutput(croppedImage: Bitmap) {

        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, mTag + "cropTemp.jpg"))
        }
        try {

            val cropFile = File(mImageCroppedUri!!.path)
            val tmpFileOutputStream = FileOutputStream(cropFile)
            val resizeBitmap = ImageUtils.resize(croppedImage, 1440)
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpFileOutputStream)
            tmpFileOutputStream.flush()
            tmpFileOutputStream.close()

            // The URI is registered under mTag and the activity closes only when the file exists;
            // otherwise the dialog stays up.
            if (cropFile.exists()) {
                UpLoadImageDataHelper.getInstance().putCropImageMap(mTag, mImageCroppedUri!!)
                mLoadingDialog.dismiss()
                handler.post({ finish() })
            }
            // Recycling is posted after the finish post, so it runs on the main thread once the
            // save is done.
            handler.post({ resizeBitmap.recycle() })
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            handler.post {
                mLoadingDialog.dismiss()
                mBottomLayout.setClickable(true)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            handler.post {
                mLoadingDialog.dismiss()
                mBottomLayout.setClickable(true)
            }
        }

    }

    /**
     * Every finish, including the cancel button's, deletes the rotated temp source and clears the
     * crop view.
     */
    override fun finish() {
        super.finish()


        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri)
        }

        mCropImage!!.clear()

    }

    companion object {

        /**
         * Each job gets its own new thread, and its UI work is posted back through handler.
         */
        fun startBackgroundJob(job: Runnable) {
            Thread(job).start()
        }

    }
}
