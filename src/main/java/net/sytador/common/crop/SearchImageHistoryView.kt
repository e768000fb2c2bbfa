/*
 * Shows a horizontal strip of earlier search images and lets a tap either reopen a past search or
 * upload a stored image again. The constructor picks one of two modes from
 * AppUtils.isQStylePackage. One mode uses ImageAdapter, fed by ImageSearchLogManager entries; the
 * other uses QStyleImageAdapter, fed by ImageHistoryManager file names, and each mode has its own
 * cell size, background and spacing. In the QStyle path a tap posts the image file, reads a path
 * from the response and reports the URL or a failure to imageUploadListener on the main looper.
 */
package net.sytador.common.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import com.loopj.android.http.RequestParams
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ImageHistoryData
import net.sytador.common.shopping.search.ImageUploadListener
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.ItemSpaceDecoration
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.FileUploadTaskManager
import net.sytador.common.utils.managers.ImageHistoryManager
import net.sytador.common.utils.managers.ImageSearchLogManager
import net.sytador.common.views.SquareImageView
import net.sytador.qlibrary.crypto.CryptDES

class SearchImageHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Receives onStart, onComplete and onFail from the upload flow; while it is null, uploads
     * still run but nobody is told the result.
     */
    internal var imageUploadListener: ImageUploadListener? = null

    /**
     * Fixed once in init; it chooses the adapter, the decoration, the cell size and the
     * background, and the later height rules read it again.
     */
    private var isQStyleApp = false
    /**
     * Edge length in pixels of each square cell, set to 50dp in QStyle mode and 68dp otherwise;
     * both adapters read it when creating cells.
     */
    private var imageSize = 0
    private var mBackgroundColor = 0

    private var mRecyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_image_history, this, true)
        isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext)
        if (isQStyleApp) {
            imageSize = AppUtils.dipToPx(context, 50f)
            mBackgroundColor = Color.parseColor("#e9e9e9")
        } else {
            imageSize = AppUtils.dipToPx(context, 68f)
            mBackgroundColor = Color.WHITE
        }

        mRecyclerView = findViewById<RecyclerView>(R.id.image_history_recycler).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            if (isQStyleApp) {
                // QStyle spacing comes from ItemSpaceDecoration with a 7dp gap; the other mode
                // computes its offsets by hand below.
                addItemDecoration(ItemSpaceDecoration(AppUtils.dipToPx(context, 7f), 1))
                adapter = QStyleImageAdapter()
            } else {
                // Gives the outer cells a 10dp margin on the strip's edge and 3dp elsewhere. With
                // three items, position 0 gets 10dp left and 3dp right, position 2 gets 3dp left
                // and 10dp right, and position 1 gets 3dp on both sides. With a single item the
                // first branch wins, so its right offset is 3dp.
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val adapter = parent.adapter ?: return
                        // A view with no adapter position yields -1, which falls to the else
                        // branch with 3dp on both sides.
                        val position = parent.getChildAdapterPosition(view)

                        when (position) {
                            0 -> {
                                outRect.left = AppUtils.dipToPx(context, 10f)
                                outRect.right = AppUtils.dipToPx(context, 3f)
                            }
                            (adapter.itemCount - 1) -> {
                                outRect.left = AppUtils.dipToPx(context, 3f)
                                outRect.right = AppUtils.dipToPx(context, 10f)
                            }
                            else -> {
                                outRect.left = AppUtils.dipToPx(context, 3f)
                                outRect.right = AppUtils.dipToPx(context, 3f)
                            }
                        }
                    }
                })

                adapter = ImageAdapter()
            }
        }
        // The adapter loads its data in its own init, so the count is known here. An empty list
        // collapses the view to zero height and GONE, so no blank strip takes up space.
        val adapter = mRecyclerView.adapter
        if (adapter != null && adapter.itemCount == 0) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            layoutParams = if (isQStyleApp) {
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else {
                LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 120f))
            }
        }
    }

    /**
     * Refreshes the history from storage and recomputes visibility and height. The height rules
     * match the constructor: 0 when empty, wrap-content in QStyle mode, 120dp otherwise.
     */
    fun loadImageHistory() {
        ImageHistoryManager.getInstance().loadHistory()
        // Only a QStyleImageAdapter is re-bound and notified here; the as? casts make these calls
        // do nothing for an ImageAdapter.
        if (mRecyclerView.adapter != null) {
            (mRecyclerView.adapter as? QStyleImageAdapter)?.bindData()
            (mRecyclerView.adapter as? QStyleImageAdapter)?.notifyDataSetChanged()
        } else {
            mRecyclerView.adapter = QStyleImageAdapter()
        }
        val count = mRecyclerView.adapter?.itemCount ?: 0
        visibility = if (count == 0) View.GONE else View.VISIBLE
        // The existing layoutParams object is changed and assigned back, because assigning it
        // triggers a new layout pass.
        layoutParams = layoutParams.apply {
            height = when {
                count == 0 -> 0
                isQStyleApp -> LayoutParams.WRAP_CONTENT
                else -> AppUtils.dipToPx(context, 120f)
            }
        }
    }

    fun setImageUploadListener(listener: ImageUploadListener) {
        imageUploadListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Expects a log entry with at least one comma, whose second field is turned into restore
         * data by AppUtils.getSearchRestoreData. Entries that are empty or have no comma leave the
         * cell with no image and no click handler.
         */
        fun bindData(log: String) {
            if (TextUtils.isEmpty(log)) return
            if (log.contains(",")) {
                val uriStrings = log.split(",")
                val searchInfo = AppUtils.getSearchRestoreData(uriStrings[1])
                val imageUrl = searchInfo.imageUrl
                if (!TextUtils.isEmpty(imageUrl)) {
                    Qoo10ImageLoader.getInstance()
                            .displayImage(context, imageUrl, itemView as ImageView, CommApplication.getUniversalDisplayImageOptions(), false);
                }
                itemView.setOnClickListener(object : OnClickListener {
                    override fun onClick(view: View) {
                        // The entry is removed from the log before the search is reopened, and
                        // then the hosting Activity is finished. The context cast requires this
                        // view to live in an Activity.
                        ImageSearchLogManager.getInstance(context).removeData(log)
                        val intent = Intent(context, ImageSearchResultActivity::class.java)
                        intent.putExtra("searchHistory", searchInfo)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                })
            }
        }
    }


    /**
     * Sends imageFile as the multipart field attachFile to the upload URL plus imageUploadParams.
     * The result reaches the listener through the main-thread handlers below.
     */
    internal fun requestMobileAPIForImageUpload(imageFile: File) {
        val uploadAddress = FileUploadTaskManager.getUploadUrl() + imageUploadParams
        val aSyncHttpClient = AsyncHttpClient()
        aSyncHttpClient.setUserAgent(AppUtils.getCustomUserAgent(CommApplication.sAppContext))
        aSyncHttpClient.setTimeout(ImageCropActivity.TIME_OUT_MS)

        val param = RequestParams()
        try {
            // If the file is missing, the exception is only printed, and the POST is still sent
            // without the file part.
            param.put("attachFile", imageFile)
        } catch (fileNotFoundException: FileNotFoundException) {
            fileNotFoundException.printStackTrace()
        }
        aSyncHttpClient.post(uploadAddress, param, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, result: String?) {
                // A null body produces no callback at all, neither onComplete nor onFail.
                result?.let { response ->
                    val resultURL = getImageUrlPath(response)
                    // Posting to the main looper keeps listener callbacks on the UI thread
                    // whichever thread runs the response handler.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            imageUploadListener?.onComplete(resultURL)
                        }
                    })
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, errorMessage: String?, throwable: Throwable?) {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        imageUploadListener?.onFail()
                    }
                })
            }
        })
    }

    // Query string for the upload request, including the encrypted key and the site's nation code
    private val imageUploadParams: String
        get() {
            val key = imageParamKey
            // The site code is upper-cased with the default locale and appended as svc_nation_cd
            // at the end of the query.
            val nationCode = "&svc_nation_cd=" + AppInitializer.sApplicationInfo.contentsSiteCode.uppercase(Locale.getDefault())
            // Fixed upload options; only key and the nation code change from call to call.
            return "?size=4194304&ext=image&folder=image_search_temp&date=daily&basepath=dpthumbnail&callback=&width=500&height=500&quality=80&stillimage=&multiImage=&allsizeResize=N&remainSrcImage=N&extent=N&key=" +
                    key +
                    "&id=nShopImgSearchUpload&result_flag=STRING&commitYn=N&regId=&upload_channel=MB&effect=&support_image_format=" +
                    nationCode
        }

    // Current time, DES-encrypted; empty when encryption fails
    private val imageParamKey: String
        get() {
            return try {
                val date = Date(System.currentTimeMillis())
                // Locale.ENGLISH keeps the timestamp digits and format the same whatever the
                // device locale is, so the text is built as "Shop:" followed by the formatted
                // time.
                val dateText = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(date)
                val key = String.format("Shop:%s", dateText)
                CryptDES.encryptByKey(key, "YOUR_KEY")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    /**
     * Returns the host plus the first comma-separated piece that contains "path:", with every
     * "path:" removed from that piece. For example, "code:0,path:/a/b.jpg" gives the host followed
     * by "/a/b.jpg". An empty response, or one with no such piece, gives an empty string.
     */
    internal fun getImageUrlPath(result: String): String {
        var resultURL = ""
        if (!TextUtils.isEmpty(result)) {
            val responseArr = result.split(",").filter { !TextUtils.isEmpty(it) }
            for (pathInfo in responseArr) {
                if (pathInfo.contains("path:")) {
                    resultURL = FileUploadTaskManager.getHost("http://cdn.example") + pathInfo.replace("path:", "")
                    break
                }
            }
        }
        return resultURL
    }

    inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Taken once from ImageSearchLogManager when the adapter is built, so later log changes do
         * not show until a new adapter is made.
         */
        private var uriList: ArrayList<String>? = null

        init {
            uriList = ImageSearchLogManager.getInstance(context).imageLogList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var imageView = SquareImageView(context)
            imageView.setBackgroundColor(mBackgroundColor)
            imageView.layoutParams = RecyclerView.LayoutParams(imageSize, imageSize)

            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null list means a zero item count, so this early return is not reached in normal
            // binding.
            val uriList = uriList ?: return
            (holder as ViewHolder).bindData(uriList[position])
        }

        override fun getItemCount(): Int {
            return uriList?.size ?: 0
        }

    }


//    ----------------------------------------------Qstyle----------------------------------------------------------------------
//    ----------------------------------------------Qstyle----------------------------------------------------------------------
//    ----------------------------------------------Qstyle----------------------------------------------------------------------

    inner class QStyleImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * File names only, in the order ImageHistoryManager.histories returns them.
         */
        private var historyList: ArrayList<String> = ArrayList()

        init {
            bindData()
        }

        /**
         * Builds a new list and replaces the old one instead of changing it in place. Callers
         * outside init must call notifyDataSetChanged afterwards, as loadImageHistory does.
         */
        fun bindData() {
            val imageHistoryDatas = ArrayList<String>()
            for (data: ImageHistoryData in ImageHistoryManager.getInstance().histories) {
                imageHistoryDatas.add(data.fileName)
            }
            historyList = imageHistoryDatas
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = SquareImageView(context)
            imageView.setBackgroundColor(mBackgroundColor)
            imageView.layoutParams = RecyclerView.LayoutParams(imageSize, imageSize)
            return QStyleViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val historyData = historyList[position]
            (holder as QStyleViewHolder).bindData(historyData)
        }

        override fun getItemCount(): Int {
            return historyList.size
        }
    }

    inner class QStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData. The click listener, attached once in init, reads these fields, so a
         * recycled holder always acts on the item it was bound to last.
         */
        var path: String = ""
        var fileName: String = ""

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap does nothing unless the resolved path is non-empty and the file still
                    // exists. Otherwise it signals onStart, starts the upload and tells
                    // ImageHistoryManager the file was used again.
                    if (!TextUtils.isEmpty(path)) {
                        val file = File(path)
                        if (file.exists()) {
                            if (imageUploadListener != null) {
                                imageUploadListener?.onStart()
                            }
                            requestMobileAPIForImageUpload(file)
                            ImageHistoryManager.getInstance().updateHistory(fileName)
                        }
                    }
                }
            })
        }

        fun bindData(fileName: String) {
            this.fileName = fileName
            // Resolves the review temp file for this name into a real filesystem path, which
            // serves both Glide loading and the later upload on click.
            path = ImageUtils.getRealPathFromURI(context, Uri.fromFile(ImageUtils.getReviewTempImageFile(context, fileName)))
            Glide.with(context).load(path).into(itemView as ImageView)
        }
    }
}
