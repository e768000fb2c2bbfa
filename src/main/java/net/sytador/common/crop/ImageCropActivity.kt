/*
 * Lets the user choose a region of an image and uploads that region for an image search. onCreate
 * gets the source in one of two ways. It either downloads a remote image through Glide into a temp
 * JPEG or takes the Uri passed in the intent. setPickedImage then decodes the image with sampling,
 * applies the EXIF rotation, rewrites it to the originTemp file and passes the bitmap to
 * startCrop, which centers the view and adds a default HighlightView. On search, decodeRegionCrop
 * cuts the chosen rectangle from that temp file, saveOutput resizes and writes it on a worker
 * thread, and requestMobileAPIForImageUpload posts it. The URL from the response is kept in
 * savedFilePath and forwarded to a result screen, a web page or a category picker. Worker threads
 * and HTTP callbacks return UI work through handler, and finish deletes the temp files.
 */
package net.sytador.common.crop

import android.app.Activity
import android.content.Intent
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
import android.view.View
import android.widget.Button
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import com.loopj.android.http.RequestParams
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.managers.FileUploadTaskManager
import net.sytador.common.utils.managers.ImageHistoryManager
import net.sytador.common.views.CommLoadingDialog
import net.sytador.qlibrary.crypto.CryptDES
import net.sytador.qlibrary.utils.UriHelper

class ImageCropActivity : EventBusActivity(), View.OnClickListener {

    private lateinit var mBtnCancel: Button
    lateinit var mBtnSearch: Button
    lateinit var mCropImage: CropImageView
    lateinit var mLoadingDialog: CommLoadingDialog
    /**
     * Temp file holding the decoded, rotated source image. decodeRegionCrop reads from it, so crop
     * coordinates are taken in this file's pixel space. It is deleted in finish.
     */
    private var mImageCaptureUri: Uri? = null
    /**
     * Set only on the Glide path (imagePV "2367"). The file is deleted on each search tap and
     * again in finish.
     */
    private var mRemoteImageUri: Uri? = null
    /**
     * Destination of the cropped JPEG. It is reset to null on each search tap so a fresh name is
     * chosen; in QStyle builds that name carries a timestamp.
     */
    private var mImageCroppedUri: Uri? = null
    private var bitmapUri: Uri? = null
    /**
     * Comes from the "searchHistory" extra. When it is null and the build is not QStyle, a
     * successful upload opens SelectCategoryActivity first.
     */
    var mCurrentSearch: SearchInfo? = null
    /**
     * Assigned only in Cropper.crop, and only when exactly one highlight view exists.
     * onSaveClicked refuses to go on while this is null.
     */
    var mCropView: HighlightView? = null
    /**
     * Full image URL taken from the upload response. An empty value means no upload result is
     * available.
     */
    var savedFilePath: String = ""
    /**
     * Set only in QStyle builds. startQStyleSearchActivity records it in ImageHistoryManager.
     */
    private var mImageCroppedFileName: String = ""

    /**
     * The "imagePV" extra. The value "2367" selects the remote-load path and skips the bitmap
     * recycler. Any non-empty value is forwarded to the result screen.
     */
    private var searchFromPV = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_crop)
        window.setWindowAnimations(0)
        mCurrentSearch = intent?.extras?.getParcelable<SearchInfo>("searchHistory")
        searchFromPV = intent?.getStringExtra("imagePV") ?: ""

        initUI()

        // Bitmaps that the view drops are recycled only outside the Glide path; on that path no
        // recycler is installed.
        if ("2367" != searchFromPV) {
            mCropImage.setRecycler(object : ImageViewTouchBase.Recycler {
                override fun recycle(b: Bitmap) {
                    b.recycle()
                }
            })
        }

        mBtnCancel.setOnClickListener(this)
        mBtnSearch.setOnClickListener(this)
        mLoadingDialog = CommLoadingDialog(this)

        // Here the intent data is loaded through Glide. The bitmap is written as a quality-100
        // JPEG to remoteTemp.jpg and then goes through the same setPickedImage path as a local
        // pick. If the data is null, nothing loads and the screen stays empty.
        if ("2367" == searchFromPV) {
            val uri = intent?.data
            uri?.let {
                Qoo10GlideImageLoader.loadBitmapImage(this@ImageCropActivity, uri.toString(), object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        mRemoteImageUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, "remoteTemp.jpg"))
                        val file = File(mRemoteImageUri?.path)
                        try {
                            val out = FileOutputStream(file)
                            resource?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                            out.flush()
                            out.close()
                            setPickedImage(mRemoteImageUri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            finish()
                        }

                        // Returning false lets Glide continue its normal delivery to the target.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        finish()
                        return false
                    }
                })
            }
        } else {
            if (intent?.data != null) {
                bitmapUri = intent.data
            }
            // With no data, bitmapUri stays null, so setPickedImage falls back to reading the
            // originTemp file itself.
            setPickedImage(bitmapUri)
        }

        changeStatusBarColor(Color.BLACK)
    }

    private fun initUI() {
        mBtnCancel = findViewById(R.id.cancel_btn)
        mBtnSearch = findViewById(R.id.search_btn)
        mCropImage = findViewById(R.id.crop_image)
    }

    override fun recodeReferer(setTrackingData: Boolean) {
    }

    override fun onClick(v: View) {
        when (v) {
            // Returns to ImageSearchActivity with imagePV "2364". finish then removes the temp
            // files.
            mBtnCancel -> {
                val intent = Intent(this, ImageSearchActivity::class.java)
                intent.putExtra("imagePV", "2364")
                startActivity(intent)
                finish()
            }
            mBtnSearch -> {
                // A visible dialog means an upload is in progress, so repeated taps are ignored.
                // Earlier cropped and remote temp files are deleted, and the cropped Uri is
                // cleared so this search writes a new file.
                if (!mLoadingDialog.isShowing) {
                    mImageCroppedUri?.let { ImageUtils.deleteTempImageFile(it) }
                    mRemoteImageUri?.let { ImageUtils.deleteTempImageFile(it) }

                    mImageCroppedUri = null

                    onSaveClicked()
                }
            }
        }
    }

    private fun setPickedImage(sourceUri: Uri?) {
        // The originTemp file is reused on every pick and is overwritten below with the rotated
        // bitmap.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, "originTemp.jpg"))

        val file = File(mImageCaptureUri!!.path)

        var imageUri: Uri = sourceUri ?: mImageCaptureUri!!
        try {
            val contentUri = imageUri.toString()
            // Google Photos content Uris are replaced by a local file path when ImageUtils can
            // find one; otherwise the content Uri is used as it is.
            if (contentUri.startsWith("content://com.google.android.apps.photos.content")) {
                val path = ImageUtils.getGooglePhotoPathFromURI(applicationContext, imageUri)
                if (path != null) {
                    imageUri = Uri.fromFile(File(path.toURI()))
                }
            }

            val options = BitmapFactory.Options()
            // The sample size shrinks the decode. For example, a value of 2 turns a 4000x3000
            // image into a 2000x1500 bitmap.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, imageUri)
            options.inJustDecodeBounds = false

            // If the stream cannot be opened, the method returns without finishing and the crop
            // view stays empty.
            val bitmap = contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return

            // ExifInterface is given a file path here, falling back to the Uri's path when
            // ImageUtils finds no real path.
            var path = ImageUtils.getRealPathFromURI(applicationContext, imageUri)
            if (TextUtils.isEmpty(path)) {
                path = imageUri.path
            }

            // Rotating before saving puts the displayed bitmap and the temp file on the same
            // upright pixel grid, which decodeRegionCrop relies on.
            val oriented = ImageUtils.rotate(bitmap, ImageUtils.exifOrientationToDegrees((ExifInterface(path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))))

            // Region decoding later reads this rewritten file, not the original source.
            val out = FileOutputStream(file)
            oriented.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()

            startCrop(oriented)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    private fun startCrop(bitmap: Bitmap) {
        if (isFinishing) {
            return
        }

        // Sets the bitmap on the view and resets its base matrix before any highlight is added.
        mCropImage.setImageRotateBitmapResetBase(bitmap, true)

        startBackgroundJob(object : Runnable {
            override fun run() {
                // Center the image on the UI thread before placing the default crop box
                val waitProcess = CountDownLatch(1)

                // The worker blocks on the latch, not the UI thread. Cropper.crop therefore runs
                // only after center() has finished, so the default box is set up against the
                // centered matrix.
                handler.post {
                    mCropImage.center()
                    waitProcess.countDown()
                }

                try {
                    waitProcess.await()
                } catch (e: InterruptedException) {
                    // An interruption becomes a RuntimeException on the worker thread, and no crop
                    // box is created.
                    throw RuntimeException(e)
                }

                Cropper().crop(bitmap)
            }
        })
    }

    private fun onSaveClicked() {
        // Search before the crop box exists shows an upload-failure alert.
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, this.applicationContext.getString(R.string.upload_fail_msg))
            return
        }

        // The button stays disabled until a failure handler or the upload success handler
        // re-enables it.
        mBtnSearch.isClickable = false
        mLoadingDialog.show()
        val mCrop = mCropView!!

        // The rectangle goes straight to decodeRegion, so it is taken as pixel coordinates of the
        // originTemp file.
        val r = mCrop.cropRect
        val width = r.width()
        val height = r.height()

        var croppedImage: Bitmap? = null
        try {
            // A rectangle outside the image closes the screen. A null result from IO or memory
            // errors reaches saveImage, which also finishes.
            croppedImage = decodeRegionCrop(r, width, height)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            finish()
            return
        }

        // Clearing this keeps an earlier upload's URL from being reused if this upload fails.
        savedFilePath = ""
        saveImage(croppedImage)
    }

    private fun saveImage(b: Bitmap?) {
        if (b != null) {
            // Encoding and writing the file happen off the UI thread.
            startBackgroundJob(object : Runnable {
                override fun run() {
                    saveOutput(b)
                }
            })
        } else {
            finish()
        }
    }

    /**
     * Decodes only the requested region of mImageCaptureUri. For example, a rect of
     * (300,200)-(1100,800) gives an 800x600 bitmap.
     */
    private fun decodeRegionCrop(rect: Rect, outWidth: Int, outHeight: Int): Bitmap? {
        var result: Bitmap? = null
        var decoder: BitmapRegionDecoder? = null

        var fis: InputStream? = null

        try {
            // saveOutput repeats this same check, so whichever method runs first picks the file
            // name and the other keeps it.
            if (mImageCroppedUri == null) {
                //여기에서 qstyle 구분
                if (AppUtils.isQStylePackage(applicationContext)) {
                    mImageCroppedFileName = getCropFileName()
                    mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, mImageCroppedFileName))
                } else {
                    mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, "cropTemp.jpg"))
                }
            }

            if (null != mImageCaptureUri) {
                fis = contentResolver.openInputStream(mImageCaptureUri!!)
            }
            decoder = BitmapRegionDecoder.newInstance(fis, false)
            val w = decoder!!.width
            val h = decoder.height
            try {
                result = decoder.decodeRegion(rect, BitmapFactory.Options())
                // Downscales when the region is larger than the requested size. For example, a
                // rect 2000 wide with outWidth 1000 scales x by 0.5.
                if (null != result && (rect.width() > outWidth || rect.height() > outHeight)) {
                    val matrix = Matrix()
                    matrix.postScale(outWidth.toFloat() / rect.width(), outHeight.toFloat() / rect.height())
                    result = Bitmap.createBitmap(result, 0, 0, result.width, result.height, matrix, true)
                }
            } catch (e: IllegalArgumentException) {
                // The exception is rethrown with the rect and the image size, and onSaveClicked
                // catches it.
                throw IllegalArgumentException("Rectangle $rect is outside of the image ($w,$h)", e)
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } finally {
            ImageUtils.closeSilently(fis)
            decoder?.recycle()
        }
        return result
    }

    /**
     * Runs on a worker thread, so every UI change here is posted to handler.
     */
    private fun saveOutput(croppedImage: Bitmap) {
        if (mImageCroppedUri == null) {
            if (AppUtils.isQStylePackage(applicationContext)) {
                mImageCroppedFileName = getCropFileName()
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, mImageCroppedFileName))
            } else {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(applicationContext, "cropTemp.jpg"))
            }
        }

        try {
            val imageUploadFile = File(mImageCroppedUri?.path)
            val out = FileOutputStream(imageUploadFile)

            // The bitmap is resized through ImageUtils.resize with 1440f and then written at JPEG
            // quality 100.
            val resized = ImageUtils.resize(croppedImage, 1440f)
            resized.compress(Bitmap.CompressFormat.JPEG, 100, out)

            out.flush()
            out.close()

            if (imageUploadFile.exists()) {
                handler.post { requestMobileAPIForImageUpload(imageUploadFile) }
            }

            // This is queued after the upload post. On the main looper it therefore runs after the
            // request has started, and the upload reads the file, not this bitmap.
            handler!!.post { resized.recycle() }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            handler.post {
                mLoadingDialog.dismiss()
                AppUtils.showAlertStyle1(this@ImageCropActivity, this@ImageCropActivity.applicationContext.getString(R.string.upload_fail_msg))
                mBtnSearch.isClickable = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            handler.post {
                mLoadingDialog.dismiss()
                AppUtils.showAlertStyle1(this@ImageCropActivity, this@ImageCropActivity.applicationContext.getString(R.string.upload_fail_msg))
                mBtnSearch.isClickable = true
            }
        }
    }

    /**
     * True once an upload has produced a non-empty path.
     */
    val isSavedImageFile: Boolean
        get() = !TextUtils.isEmpty(savedFilePath)

    /**
     * Builds the upload URL from FileUploadTaskManager's base plus the query string and sends the
     * file as the multipart field "attachFile". TIME_OUT_MS is the client timeout. If the file
     * cannot be attached, the post still goes out without it.
     */
    private fun requestMobileAPIForImageUpload(imageFile: File) {
        val queryParams = getImageUploadParams()
        val imgSearchUploadUrl = FileUploadTaskManager.getUploadUrl() + queryParams

        val client = AsyncHttpClient()
        client.setUserAgent(AppUtils.getCustomUserAgent(applicationContext))
        client.setTimeout(TIME_OUT_MS)

        val httpParams = RequestParams()
        try {
            httpParams.put("attachFile", imageFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        client.post(imgSearchUploadUrl, httpParams, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, result: String?) {
                // When the response has no "path:" entry, getImageUrlPath returns an empty string
                // and the flow continues with that value.
                if (result != null) {
                    savedFilePath = getImageUrlPath(result)
                    handler!!.post {
                        mBtnSearch.isClickable = true
                        mLoadingDialog.dismiss()
                        // QStyle builds open the web search. Otherwise a missing mCurrentSearch
                        // sends the user to the category picker, whose result comes back through
                        // onActivityResult; a present one goes straight to the result screen.
                        if (AppUtils.isQStylePackage(applicationContext)) {
                            startQStyleSearchActivity(null)
                        } else {
                            if (mCurrentSearch == null) {
                                val intent = Intent(applicationContext, SelectCategoryActivity::class.java)
                                startActivityForResult(intent, SELECT_CATEGORY)
                            } else {
                                startNewSearchActivity(null)
                            }
                        }
                    }
                } else {
                    handler.post {
                        mLoadingDialog.dismiss()
                        AppUtils.showAlertStyle1(this@ImageCropActivity, this@ImageCropActivity.applicationContext.getString(R.string.upload_fail_msg))
                        mBtnSearch.isClickable = true
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, errorMessage: String?, throwable: Throwable?) {
                handler!!.post {
                    mLoadingDialog.dismiss()
                    AppUtils.showAlertStyle1(this@ImageCropActivity, this@ImageCropActivity.applicationContext.getString(R.string.upload_fail_msg))
                    mBtnSearch.isClickable = true
                }
            }
        })
    }

    /**
     * Builds a fixed query string with a time-based key and the contents site code in upper case.
     */
    private fun getImageUploadParams(): String {
        val imgSearchKey = getImageParamKey()

        val contentsSiteCode = AppInitializer.sApplicationInfo.contentsSiteCode
        val svcNationCd = "&svc_nation_cd=" + contentsSiteCode.toUpperCase()

        return "?size=4194304&ext=image&folder=image_search_temp&date=daily&basepath=dpthumbnail&callback=&width=500&height=500&quality=80&stillimage=&multiImage=&allsizeResize=N&remainSrcImage=N&extent=N&key=$imgSearchKey&id=YOUR_UPLOAD_ID&result_flag=STRING&commitYn=N&regId=&upload_channel=MB&effect=&support_image_format=$svcNationCd"
    }

    /**
     * Formats the current time as "yyyy/MM/dd HH:mm:ss" in the English locale, prefixes it with
     * "Shop:" and encrypts it with CryptDES. Any exception yields an empty key.
     */
    private fun getImageParamKey(): String {
        try {
            val now = System.currentTimeMillis()
            val date = Date(now)
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.ENGLISH)
            val keyStr = sdf.format(date)
            val keyString = String.format("%s:%s", "Shop", keyStr)

            return CryptDES.encryptByKey(keyString, "CHANGEME")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Splits the response on commas, dropping trailing empty tokens. The first token containing
     * "path:" has that marker removed and is appended to getHost's result. For example,
     * "code:0,path:/a/b.jpg" gives the host plus "/a/b.jpg".
     */
    internal fun getImageUrlPath(result: String): String {
        var imageUri = ""
        if (!TextUtils.isEmpty(result)) {
            val params = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (param in params) {
                if (!TextUtils.isEmpty(param) && param.contains("path:")) {
                    imageUri = FileUploadTaskManager.getHost("http://images.example") + param.replace("path:", "")
                    break
                }
            }
        }

        return imageUri
    }

    internal fun startNewSearchActivity(selectedSearch: SearchInfo?) {
        // mCurrentSearch takes precedence over selectedSearch. If both are null, a null extra is
        // sent and no imageUrl is set.
        var search = mCurrentSearch

        mCropImage.clear()
        val intent = Intent(applicationContext, ImageSearchResultActivity::class.java)
        search = search ?: selectedSearch
        search?.imageUrl = savedFilePath

        intent.putExtra("searchHistory", search)

        if (!TextUtils.isEmpty(searchFromPV)) {
            intent.putExtra("imagePV", searchFromPV)
        }
        startActivity(intent)
        finish()
    }

    internal fun startQStyleSearchActivity(selectedSearch: SearchInfo?) {
        mCropImage.clear()

        // Records the cropped file name, which is set only in QStyle builds, in the image history
        // before opening the web search.
        ImageHistoryManager.getInstance().setHistory(mImageCroppedFileName)

        val searchUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx"

        val uriHelper = UriHelper(searchUrl)
        // The uploaded image URL is passed to the web page as the "si" parameter.
        uriHelper.addParameter("si", savedFilePath, true)
        val intent = Intent(this, ShoppingWebActivity::class.java)
        intent.putExtra("url", uriHelper.uri.toString())

        startActivity(intent)

        finish()
    }

    private fun getCropFileName(): String {
        // Produces for example "crop_" plus a 14-digit timestamp plus ".jpg", so two crops in the
        // same second share a name.
        val currentTime = QDateUtil.getCurrentTimeWithFormat("yyyyMMddHHmmss")
        return "crop_$currentTime.jpg"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a SELECT_CATEGORY result with OK and data continues the search; the chosen
        // SearchInfo is passed on.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == SELECT_CATEGORY) {
                var selectedSearch = data.extras?.getParcelable<SearchInfo>("searchHistory")

                if (AppUtils.isQStylePackage(applicationContext)) {
                    startQStyleSearchActivity(selectedSearch)
                }else{
                    startNewSearchActivity(selectedSearch)
                }

            }
        } else if (resultCode == Activity.RESULT_CANCELED || data == null) {
            savedFilePath = ""
        }
    }

    override fun finish() {
        // Deletes the source and remote temp files. The cropped file is left in place.
        mImageCaptureUri?.let { ImageUtils.deleteTempImageFile(it) }
        mRemoteImageUri?.let { ImageUtils.deleteTempImageFile(it) }

        mCropImage.clear()
        super.finish()
        // Disables the closing transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Bound to the main looper, so posts from worker threads and HTTP callbacks run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Starts a new plain thread for each job, with no pooling or cancellation, so a job can still
     * run after the activity has finished.
     */
    fun startBackgroundJob(job: Runnable) {
        Thread(job).start()
    }

    /**
     * Places the default crop box once the image is centered.
     */
    inner class Cropper {

        internal fun makeDefault(bitmap: Bitmap?) {
            if (bitmap == null) {
                return
            }

            val hv = HighlightView(mCropImage)
            val width = bitmap.width
            val height = bitmap.height
            val imageRect = Rect(0, 0, width, height)

            // The box is 70% of each side and centered. For example, a 1000x800 bitmap gives a
            // 700x560 box from (150,120) to (850,680).
            val cropWidth = width * 0.7f
            val cropHeight = height * 0.7f

            val x = (width - cropWidth) / 2f
            val y = (height - cropHeight) / 2f
            val cropRect = RectF(x, y, x + cropWidth, y + cropHeight)

            hv.setup(mCropImage.unrotatedMatrix, imageRect, cropRect, false, 50)
            mCropImage.add(hv)
        }

        fun crop(bitmap: Bitmap) {
            // Highlight views must be added on the UI thread. mCropView is set only when exactly
            // one exists, so a second call would leave it at its earlier value.
            handler.post {
                makeDefault(bitmap)
                mCropImage.invalidate()
                if (mCropImage.highlightViews.size == 1) {
                    val hl = mCropImage.highlightViews[0]
                    mCropView = hl
                    hl.setFocus(true)
                    hl.setBitmapScale(mCropImage.bitmapScale)
                }
            }
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the category picker. TIME_OUT_MS is in
         * milliseconds and is passed to the client's setTimeout.
         */
        const val SELECT_CATEGORY = 33
        const val TIME_OUT_MS = 20000
    }
}
