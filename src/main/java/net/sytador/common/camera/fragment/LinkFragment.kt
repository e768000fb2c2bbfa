/*
 * Lets the user enter a link, waits for typing to pause, checks the address over the network,
 * builds a preview card from it and hands it to the hosting CameraActivity for upload. Each text
 * change or keyboard search action restarts a one-second Timer, and its background thread runs
 * executeParsing. An address ending in mp4 has one frame grabbed and uploaded as a thumbnail; any
 * other page is fetched with Jsoup and read for og: meta tags. The result lives in mLinkData,
 * which the preview, upload and cancel paths share, and view changes are posted back through
 * runOnUiThread.
 */
package net.sytador.common.camera.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header

import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.camera.data.CallbackData
import net.sytador.common.camera.data.LinkThumbData
import net.sytador.common.camera.data.ParamData
import net.sytador.common.camera.view.BigThumbNailView
import net.sytador.common.camera.view.SmallThumbNailView
import net.sytador.common.camera.view.UpLoadToastView
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.managers.FileUploadTaskManager
import net.sytador.qlibrary.crypto.CryptDES
import net.sytador.qlibrary.utils.UriHelper

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Keeps the state of a single link between parses: mLinkData is created anew on every parse of a
 * reachable address, and cleared after a hand-off, a cancel or a failed parse.
 */
class LinkFragment : Fragment() {

    /**
     * Read from the fragment arguments in onCreate and sent as the folder and basepath upload
     * parameters; empty when the argument is absent.
     */
    private var mFolder: String = ""
    private var mBasePath: String = ""
    private lateinit var mUrlEditView: EditText
    private lateinit var mSmallThumbView: SmallThumbNailView
    private lateinit var mBigThumbView: BigThumbNailView
    private lateinit var mUploadButton: Button
    private lateinit var mEditCancelButton: ImageButton
    private lateinit var mNoLinkTextView: TextView
    private lateinit var mLoadingView: ProgressBar
    /**
     * Debounce timer for parsing; both callers stop the old one before a new one is created, so
     * only the most recent input leads to a parse.
     */
    private var mTimer: Timer? = null

    /**
     * Link being previewed; null means there is nothing to upload, and the upload button then does
     * nothing.
     */
    private var mLinkData: LinkThumbData? = null
    /**
     * Temporary JPEG written for a video thumbnail; it is deleted when the upload answers and
     * again in onDestroy.
     */
    private var mTempUri: Uri? = null
    /**
     * Supplies extra upload parameters; it is set directly on the instance rather than stored in
     * the arguments Bundle as folder and basePath are.
     */
    private var mCallbackData: CallbackData? = null

    companion object {
        /**
         * Hosts that isUploadUrlCheck classes as YOUTUBE; the match is exact, so another subdomain
         * does not count.
         */
        private const val HOST_YOUTUBE_1: String = "www.youtube.com"
        private const val HOST_YOUTUBE_2: String = "youtu.be"
        private const val HOST_YOUTUBE_3: String = "m.youtube.com"
        private const val YOUTUBE: String = "YOUTUBE"
        private const val MP4: String = "mp4"

        private const val META_QUERY: String = "meta[property^=og:]"
        private const val META_PROPERTY: String = "property"
        private const val META_CONTENT: String = "content"
        private const val OG_IMAGE_URL = "og:image"
        private const val OG_TITLE = "og:title"
        private const val OG_URL = "og:url"
        private const val OG_SITE_NAME = "og:site_name"
        /**
         * Heights as a fraction of a width: a 1080 px wide display gives a title height of 1080 ×
         * 0.11 = 118.8, truncated to 118.
         */
        private const val TITLE_RATIO: Float = 0.11f
        private const val EDIT_RATIO: Float = 0.12f
        private const val SMALL_THUMB_IMAGE_RATIO: Float = 0.31f

        @JvmStatic
        fun create(folder: String, basePath: String, linkCallback: CallbackData?): LinkFragment {
            val fragment = LinkFragment()
            val args = Bundle()
            args.putString("folder", folder)
            args.putString("basePath", basePath)
            fragment.arguments = args
            fragment.mCallbackData = linkCallback
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFolder = arguments?.getString("folder") ?: ""
        mBasePath = arguments?.getString("basePath") ?: ""
    }

    /**
     * Binds the views, wires the listeners, shows the keyboard and sizes the title, field and
     * small preview from widths once the layout has been measured.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.fragment_layout_link, container, false)

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val displayWidth = displayMetrics.widthPixels

        val titleTextView = layoutView.findViewById<TextView>(R.id.upload_link_title)

        val textView = layoutView.findViewById<TextView>(R.id.upload_link_text)
        textView.text = context?.resources?.getString(R.string.upload_link_text)

        mUrlEditView = layoutView.findViewById<EditText>(R.id.upload_link_edit)
        mEditCancelButton = layoutView.findViewById<ImageButton>(R.id.upload_link_cancel)
        mUploadButton = layoutView.findViewById<Button>(R.id.link_upload_btn)
        mNoLinkTextView = layoutView.findViewById<TextView>(R.id.upload_no_link_text)
        mBigThumbView = layoutView.findViewById<BigThumbNailView>(R.id.link_big_tumb_layout)
        mSmallThumbView = layoutView.findViewById<SmallThumbNailView>(R.id.link_small_tumb_layout)
        mLoadingView = layoutView.findViewById<ProgressBar>(R.id.progressbar)

        mEditCancelButton.setOnClickListener(onClickListener)
        mUploadButton.setOnClickListener(onClickListener)
        mUrlEditView.addTextChangedListener(mEditChangerListener)
        mUrlEditView.requestFocus()
        // Posted so the keyboard is requested only after the field is attached and focused.
        mUrlEditView.post { showSoftkeyboard(mUrlEditView) }
        // The search key restarts the parse timer just as typing does; returning false leaves the
        // default IME handling in place.
        mUrlEditView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setTimerStop()

                if (v?.text?.isNotEmpty() == true) {
                    mEditCancelButton.visibility = View.VISIBLE
                    setTimerStart()
                } else {
                    mEditCancelButton.visibility = View.GONE
                }
            }
            false
        }

        // Restores the hint text whenever the field loses focus.
        mUrlEditView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    mUrlEditView.hint = resources.getString(R.string.upload_link_hint)
                }
            }
        })

        // Touching outside the URL field drops its focus and hides the keyboard.
        layoutView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // rawX and rawY are screen coordinates, which matches the global visible rect of
                // the field, so the containment test compares like with like.
                if (mUrlEditView.isFocused) {
                    val outRect = Rect()
                    mUrlEditView.getGlobalVisibleRect(outRect)

                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        mUrlEditView.clearFocus()
                        hideSoftKeyboard(v)
                    }
                }
            }

            // Returns false so the touch is not consumed and child views still get it.
            false
        }

        // Runs after layout so that widths are real; a 900 px field gets a height of 900 × 0.12 =
        // 108.
        layoutView.post {
            titleTextView.height = getSize(displayWidth, TITLE_RATIO).toInt()
            mUrlEditView.height = getSize(mUrlEditView.width, EDIT_RATIO).toInt()
            mSmallThumbView.minimumHeight = getSize(mSmallThumbView.width, SMALL_THUMB_IMAGE_RATIO).toInt()
        }

        return layoutView
    }

    /**
     * The upload only proceeds when linkData.isThumbImageUrl is true and its thumbUrl classifies
     * as a YouTube host or an mp4 address; every other link shows the failure toast.
     */
    val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == mUploadButton) {
                val linkData = mLinkData
                if (linkData != null) {
                    if (linkData.isThumbImageUrl && !TextUtils.isEmpty(isUploadUrlCheck(linkData.thumbUrl))) {
                        val activity = activity
                        if (activity is CameraActivity) {
                            activity.upLoadLinkData(linkData)
                        }
                        // Cleared after the hand-off, so a second tap does nothing until a new
                        // parse builds fresh data.
                        mLinkData = null
                    } else {
                        showToast()
                    }
                }
            } else if (v == mEditCancelButton) {
                // Cancel stops any pending parse, empties the field and hides every result view,
                // leaving no link selected.
                setTimerStop()
                mUrlEditView.setText("")
                mUploadButton.visibility = View.GONE
                mBigThumbView.visibility = View.GONE
                mSmallThumbView.visibility = View.GONE
                mNoLinkTextView.visibility = View.GONE
                mLinkData = null
            }
        }
    }

    /**
     * Cancelling drops the scheduled task; it does nothing when no timer exists.
     */
    private fun setTimerStop() {
        mTimer?.cancel()
    }

    // Parses the entered URL one second after the last input.
    private fun setTimerStart() {
        mTimer = Timer()
        // The task runs once, 1000 ms after scheduling, on the Timer's own thread rather than the
        // UI thread.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                executeParsing()
            }
        }, 1000)
    }

    /**
     * Runs on the Timer thread, so the blocking network calls below stay off the main thread;
     * synchronized keeps two runs from overlapping on mLinkData.
     */
    @Synchronized
    private fun executeParsing() {
        setLoadingViewVisibility(View.VISIBLE)
        val url = mUrlEditView.text.toString()

        // An empty field, or an address that fails the reachability check, goes straight to the
        // no-link message.
        if (!TextUtils.isEmpty(url) && isUrlAvailable(url)) {
            mLinkData = LinkThumbData()
            val urlCheck = isUploadUrlCheck(url)
            // Only an mp4 address takes the video path; YOUTUBE and unclassified addresses are
            // parsed as web pages.
            if (!TextUtils.isEmpty(urlCheck) && urlCheck == MP4) {
                parsingVideo(url)
            } else {
                parsingUrl(url)
            }
        } else {
            setNoItemView()
        }
    }

    /**
     * VISIBLE also hides every result view so a stale preview never shows beside the spinner; GONE
     * only hides the spinner.
     */
    private fun setLoadingViewVisibility(visible: Int) {
        activity?.runOnUiThread {
            if (visible == View.VISIBLE) {
                mUploadButton.visibility = View.GONE
                mBigThumbView.visibility = View.GONE
                mSmallThumbView.visibility = View.GONE
                mNoLinkTextView.visibility = View.GONE
            }
            mLoadingView.visibility = visible
        }
    }

    /**
     * value says whether a thumbnail bitmap was decoded and compare whether it was wider than
     * tall: a 640×360 image goes to the big view, a 360×640 one to the small view.
     */
    private fun setPreviewDisplay(value: Boolean, compare: Boolean) {
        activity?.runOnUiThread {
            hideSoftKeyboard(mUrlEditView)
            mNoLinkTextView.visibility = View.GONE
            mUploadButton.visibility = View.VISIBLE
            // Already on the UI thread here; this queues a further UI task that hides the spinner.
            setLoadingViewVisibility(View.GONE)

            if (value == true && mLinkData?.isThumbImageUrl ?:false) {
                if (compare) {
                    mBigThumbView.visibility = View.VISIBLE
                    mSmallThumbView.visibility = View.GONE
                    mBigThumbView.bindData(mLinkData)
                } else {
                    mSmallThumbView.visibility = View.VISIBLE
                    mBigThumbView.visibility = View.GONE
                    mSmallThumbView.bindData(mLinkData)
                }
            } else {
                // Without a usable image the big view can still show text, but only when both a
                // title and a URL exist; otherwise the no-link message is shown.
                if (TextUtils.isEmpty(mLinkData?.thumbTitle) || TextUtils.isEmpty(mLinkData?.thumbUrl)) {
                    setNoItemView()
                } else {
                    mBigThumbView.visibility = View.VISIBLE
                    mSmallThumbView.visibility = View.GONE
                    mBigThumbView.noThumbBindData(mLinkData)
                }
            }
        }
    }

    /**
     * Clears mLinkData as well as the views, so a failed parse also disables the upload button's
     * path.
     */
    private fun setNoItemView() {
        activity?.runOnUiThread {
            setLoadingViewVisibility(View.GONE)
            if (mLinkData != null) mLinkData = null
            mUploadButton.visibility = View.GONE
            mBigThumbView.visibility = View.GONE
            mSmallThumbView.visibility = View.GONE
            mNoLinkTextView.visibility = View.VISIBLE
        }
    }

    private fun showSoftkeyboard(v: View?) {
        val inputMethodManager = v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.showSoftInput(v, 0)
    }

    private fun hideSoftKeyboard(v: View?) {
        val inputMethodManager = v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(v?.windowToken, 0)
    }

    /**
     * Grabs a frame from the video, records the scheme-and-host domain and the address, then
     * uploads the frame; if no frame can be read or no link data exists, the no-link message is
     * shown.
     */
    private fun parsingVideo(url: String) {
        if (url.isEmpty()) {
            return
        }

        val bitmap = getThumbNailFromVideo(url)
        val helper = UriHelper(url)

        val domain = "${helper.protocol}://${helper.host}"
        mLinkData?.let {
            if (bitmap == null) {
                setNoItemView()
            } else {
                it.thumbDomain = domain
                it.thumbUrl = url

                // The upload is started from the UI thread; its response handler later completes
                // the preview.
                activity?.runOnUiThread { upLoadThumbImage(bitmap) }
            }
        } ?: let {
            setNoItemView()
        }
    }

    /**
     * Fetches the page with a blocking Jsoup request and collects its og: meta tags; when a
     * property repeats, the last occurrence wins because each match overwrites the earlier value.
     */
    private fun parsingUrl(url: String) {
        if (url.isEmpty()) {
            return
        }

        try {
            val document = Jsoup.connect(url).userAgent("Mozilla").get()
            document?.let {
                val elements: Elements = it.select(META_QUERY)
                var property = ""
                var title = ""
                var content = ""
                var image = ""
                var siteName = ""
                // The site label falls back to the raw address when the page gives no
                // og:site_name.
                var site = url

                val size = elements.size
                for(i in 0 until size) {
                    val elem: Element = elements[i]
                    property = elem.attr(META_PROPERTY)

                    if (property == OG_IMAGE_URL) {
                        image = elem.attr(META_CONTENT)
                    } else if (property == OG_TITLE) {
                        title = elem.attr(META_CONTENT)
                    } else if(property == OG_URL) {
                        content = elem.attr(META_CONTENT)
                    } else if(property == OG_SITE_NAME) {
                        siteName = elem.attr(META_CONTENT)
                    }
                }

                if (!TextUtils.isEmpty(siteName)) {
                    site = siteName
                }

                // The concatenation is empty only when title, og:url and image are all missing; a
                // site name alone does not make a preview.
                if (TextUtils.isEmpty(title + content + image)) {
                    setNoItemView()
                } else {
                    mLinkData?.let { linkData ->
                        if (!TextUtils.isEmpty(title)) {
                            linkData.thumbTitle = title
                        } else {
                            // With no og:title, the site name or the raw address becomes the
                            // title.
                            linkData.thumbTitle = site
                        }

                        if (!TextUtils.isEmpty(content)) {
                            linkData.thumbUrl = content
                        }

                        if (!TextUtils.isEmpty(image)) {
                            linkData.thumbImageUrl = image
                        }

                        // The image is downloaded only to decide whether a preview image exists
                        // and which view to use; the views get mLinkData rather than the bitmap,
                        // so it can be recycled straight away.
                        val bitmap = getBitmapUrlThumbNail(linkData.thumbImageUrl)
                        setPreviewDisplay(bitmap != null, compareImage(bitmap))
                        bitmap?.recycle()
                    }
                }
            }
        } catch (e: IOException) {
            setNoItemView()
            e.printStackTrace()
        }
    }

    /**
     * Decodes a remote image at a sample size of 4, a quarter per side, so a 1200×630 image comes
     * out at about 300×158 and keeps its orientation for compareImage; any failure returns null.
     */
    private fun getBitmapUrlThumbNail(urlRaw: String): Bitmap? {
        if (TextUtils.isEmpty(urlRaw)) {
            return null
        }

        var httpConnect: HttpURLConnection? = null
        var bitmap: Bitmap? = null
        try {
            val url = URL(urlRaw)
            httpConnect = url.openConnection() as HttpURLConnection
            httpConnect.doInput = true
            httpConnect.connect()

            val inputStream = httpConnect.inputStream
            val options = BitmapFactory.Options()
            options.inSampleSize = 4
            bitmap = BitmapFactory.decodeStream(inputStream, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            httpConnect?.disconnect()
        }

        return bitmap
    }

    /**
     * Writes the frame as a full-quality JPEG to a temporary file and uploads it; the server's
     * reply supplies the hosted image URL that the preview then uses.
     */
    private fun upLoadThumbImage(bitmap: Bitmap?) {
        bitmap?.let {
            val fileName = "originTemp.jpg"
            val file = ImageUtils.getReviewTempImageFile(context, fileName)
            mTempUri = Uri.fromFile(file)

            var out: OutputStream? = null
            try {
                out = FileOutputStream(file)
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Both outcomes delete the temporary file; success with a path shows the preview,
            // while a missing path or a failure shows the no-link message.
            val responseHandler = object : TextHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                    response?.let {
                        val thumbImageUrl = getImageUrlPath(it)
                        mLinkData?.let {
                            if (!TextUtils.isEmpty(thumbImageUrl)) {
                                it.thumbImageUrl = thumbImageUrl
                                // Orientation comes from the frame that was uploaded, which is
                                // recycled only after it has been measured.
                                val compare = compareImage(bitmap)
                                setPreviewDisplay(bitmap != null, compare)
                                bitmap?.recycle()
                            } else {
                                setNoItemView()
                            }
                        }

                        mTempUri?.let {
                            ImageUtils.deleteTempImageFile(it)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, errorMessage: String?, throwable: Throwable?) {
                    mTempUri?.let {
                        ImageUtils.deleteTempImageFile(it)
                    }

                    bitmap?.recycle()
                    setNoItemView()
                }
            }
            val uploader = FileUploadTaskManager.getInstance(context)
            uploader.requestUploadFile(getImageUploadParams(), file, responseHandler)
        }
    }

    /**
     * Strictly wider than tall: a square image returns false and goes to the small view, and so
     * does a null one.
     */
    private fun compareImage(bitmap: Bitmap?): Boolean {
        if (bitmap == null) {
            return false
        }

        return bitmap.width > bitmap.height
    }

    /**
     * Builds the form fields for the upload request; extra parameters from mCallbackData are
     * appended at the end, and duplicates of the fixed names are not removed.
     */
    private fun getImageUploadParams(): ArrayList<ParamData> {
        val params = ArrayList<ParamData>()
        params.add(ParamData("size", CameraActivity.IMAGE_FILE_SIZE_LIMIT))
        params.add(ParamData("ext", "image"))
        params.add(ParamData("folder", mFolder))
        params.add(ParamData("date", "daily"))
        params.add(ParamData("basepath", mBasePath))
        params.add(ParamData("callback", ""))
        params.add(ParamData("width", "500"))
        params.add(ParamData("height", "500"))
        params.add(ParamData("quality", "80"))
        params.add(ParamData("stillimage", ""))
        params.add(ParamData("multiImage", ""))
        params.add(ParamData("allsizeResize", "N"))
        params.add(ParamData("remainSrcImage", "N"))
        params.add(ParamData("extent", "N"))
        params.add(ParamData("key", getImageParamKey()))
        params.add(ParamData("id", "nQoo10Mp4ThumbUpload"))
        params.add(ParamData("result_flag", "STRING"))
        params.add(ParamData("commitYn", "N"))
        params.add(ParamData("regId", ""))
        params.add(ParamData("upload_channel", "MB"))
        params.add(ParamData("effect", ""))
        params.add(ParamData("support_image_format",""))

        // toUpperCase without arguments uses the device's default locale.
        val svcNationCode = AppInitializer.sApplicationInfo.contentsSiteCode.toUpperCase()
        params.add(ParamData("svc_nation_cd", svcNationCode))

        mCallbackData?.let {
            if (it.extPrams.size > 0) {
                params.addAll(it.extPrams)
            }
        }

        return params
    }

    // Upload key: the current time, DES-encrypted; empty if encryption fails.
    private fun getImageParamKey(): String {
        var key = ""
        try {
            val tmStamp: Long = System.currentTimeMillis()
            val date = Date(tmStamp)
            val simpleDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)
            val currentDate = simpleDate.format(date)
            val keyString = String.format("Qoo10:%s", currentDate)
            val desKey = "DES_KEY_PLACEHOLDER"
            key = CryptDES.encryptByKey(keyString, desKey)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return key
    }

    /**
     * Splits the reply on commas and takes the text after the first "path:". For example
     * "code:0,path:/img/a.jpg" yields "/img/a.jpg", which then gets the upload host prefixed
     * because it has no protocol; with no such piece the result is empty.
     */
    private fun getImageUrlPath(response: String): String {
        var url = ""

        if (!TextUtils.isEmpty(response)) {
            val result = response.split(",")
            for (string in result) {
                if (!TextUtils.isEmpty(string) && string.contains("path:")) {
                    val index = string.indexOf("path:")
                    url = string.substring(index + "path:".length)

                    val uriHelper = UriHelper(url)
                    val protocol = uriHelper.protocol

                    if (TextUtils.isEmpty(protocol)) {
                        val imageHost = FileUploadTaskManager.getHost("http://cdn.example")
                        url = imageHost + url
                    }
                    break
                }
            }
        }

        return url
    }

    private fun isUploadUrlCheck(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val urlHelper = UriHelper(url)
        val host = urlHelper.host

        if (TextUtils.isEmpty(host)) {
            return ""
        }

        if (host == HOST_YOUTUBE_1 || host == HOST_YOUTUBE_2 || host == HOST_YOUTUBE_3) {
            return YOUTUBE
        } else {
            val lastIndex = url.lastIndexOf(".") + 1
            val substring = url.substring(lastIndex, url.length)

            if (substring == MP4) {
                return MP4
            }
        }

        return ""
    }

    /**
     * Opens the remote video with an empty header map, reads a representative frame and always
     * releases the retriever; any exception yields null.
     */
    fun getThumbNailFromVideo(videoPath: String): Bitmap? {
        if (TextUtils.isEmpty(videoPath)) {
            return null
        }

        var bitmap: Bitmap? = null
        val metaDataRetriever = MediaMetadataRetriever()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                metaDataRetriever.setDataSource(videoPath, HashMap<String, String>())
            else
                metaDataRetriever.setDataSource(videoPath)
            bitmap = metaDataRetriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            metaDataRetriever.release()
        }
        return bitmap
    }

    /**
     * Requires an active, connected network, then opens the address with a 3000 ms connect
     * timeout. A 200 counts as reachable, and so does a 301 or 302 that carries a Location header;
     * a 404 or any exception counts as unreachable.
     */
    private fun isUrlAvailable(url: CharSequence): Boolean {
        if (url.isEmpty()) {
            return false
        }

        val connectManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connectManager?.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            var connection: HttpURLConnection? = null
            try {
                val requestUrl = URL(url.toString())
                connection = requestUrl.openConnection() as HttpURLConnection
                connection.connectTimeout = 3000
                connection.connect()

                val responseCode = connection.responseCode
                when(responseCode) {
                    HttpURLConnection.HTTP_OK -> return true

                    HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP -> {
                        return !TextUtils.isEmpty(connection.getHeaderField("Location"))
                    }
                    else -> {}
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }
        }

        return false
    }

    /**
     * Shows the failure message through the custom toast view, and only while the fragment is
     * attached to a context.
     */
    private fun showToast() {
        context?.let { context ->
            val toast = UpLoadToastView(context)
            val text = getString(R.string.link_fail_text)
            toast.makeToast(text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private val mEditChangerListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Each edit cancels the pending parse and schedules a new one, so parsing starts one
        // second after the last keystroke; clearing the field hides the cancel button and leaves
        // no parse scheduled.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setTimerStop()

            if (!TextUtils.isEmpty(s)) {
                mEditCancelButton.visibility = View.VISIBLE
                setTimerStart()
            } else {
                mEditCancelButton.visibility = View.GONE
            }
        }
    }

    /**
     * Stops any pending parse and removes a leftover thumbnail file when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        setTimerStop()

        mTempUri?.let {
            ImageUtils.deleteTempImageFile(it)
        }
    }

    /**
     * Replaces the source of extra upload parameters used by the next thumbnail upload.
     */
    fun setCallbackData(callbackData: CallbackData?) {
        mCallbackData = callbackData
    }

    /**
     * Scales a pixel width by a ratio; callers truncate the result with toInt.
     */
    private fun getSize(windowSize: Int, ratio: Float): Float {
        return windowSize * ratio
    }
}
