/*
 * Runs the screen that takes, picks and uploads photos and videos or returns a link. onCreate
 * parses a JSON extra into CameraModuleData and copies its limits into companion-object statics
 * that other classes read. It then builds a tab menu whose clicks swap fragments through
 * showFragment. Results from child screens arrive in onActivityResult and go to uploadImages or
 * encodingVideoFile. A video is copied, then transcoded, then uploaded, and one lazily built
 * VideoProgressDialog serves both phases, with its cancel listener replaced for each phase. Each
 * completed upload or link path sets RESULT_OK with the callback function name and a Gson JSON
 * payload, then calls finish, which clears the shared UpLoadImageDataHelper maps.
 */
package net.sytador.common.camera.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.Future

import kotlin.text.Charsets

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.camera.data.CameraIntentData
import net.sytador.common.camera.data.CameraModuleData
import net.sytador.common.camera.data.LinkThumbData
import net.sytador.common.camera.data.VideoFormatStrategy
import net.sytador.common.camera.fragment.CameraFragment
import net.sytador.common.camera.fragment.PhotoGalleryFragment
import net.sytador.common.camera.fragment.VideoGalleryFragment
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.camera.view.TabMenuView
import net.sytador.common.camera.view.UploadProgressDialog
import net.sytador.common.camera.view.VideoProgressDialog
import net.sytador.common.jsonentity.FileUploadResult
import net.sytador.common.jsonentity.FileUploadResultListData
import net.sytador.common.jsonentity.LinkUploadResultData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.FileCopyTask
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.FileUploadTaskManager
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.qlibrary.utils.FileUploadResultMap
import net.ypresto.androidtranscoder.MediaTranscoder

import cz.msebera.android.httpclient.Header

/***
 * ImagePick, Image Video 촬영/선택/업로드 메인
 * 탭에 따라 fragment 변경
 */
class CameraActivity : FragmentActivity() {

    /**
     * Assigned only in onCreate, and only when the JSON parses to a non-null object; every later
     * reader assumes that happened, since reading a lateinit property before assignment throws.
     */
    private lateinit var mModuleData: CameraModuleData

    private lateinit var mTitleTextView: TextView

    /**
     * Handle of the running transcode. It stays null while the source file is still being copied,
     * so a cancel in that phase can only set the isCanceled flag.
     */
    private var mFuture: Future<Void>? = null

    /**
     * Rebuilt on each uploadImages call and null until the first one, hence the safe-call
     * accesses.
     */
    private var mImageProgressDialog: UploadProgressDialog? = null

    private lateinit var mTabMenuView: TabMenuView

    /**
     * Wraps the base context before anything else runs, so resources and strings loaded by this
     * activity come from the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // Runs before parsing, so a visit is logged even when the JSON extra is missing or
        // malformed.
        writePV()

        val data: CameraModuleData?
        val json = intent.getStringExtra(JSON_DATA)
        try {
            // True means the JSON has the CameraIntentData shape and is converted through the
            // CameraModuleData constructor; false parses CameraModuleData directly.
            val type = intent.getBooleanExtra(FUNCTION_TYPE_KEY, false)
            if (type) {
                val intentData = Gson().fromJson(json, CameraIntentData::class.java)
                data = CameraModuleData(intentData)
            } else {
                data = Gson().fromJson(json, CameraModuleData::class.java)
            }
            if (data != null) {
                mModuleData = data
                // Stored in a process-wide static; a maxSelectCnt of 0 or -1 falls back to 5.
                MAX_SELECT_COUNT = data.maxSelectCnt
                if (MAX_SELECT_COUNT <= 0) {
                    MAX_SELECT_COUNT = 5
                }
                // Zero means no limit, because uploadVideo skips its size check when the limit is
                // 0L. For example, a video fileSize of 10485760 rejects a 12 MB upload.
                IMAGE_FILE_SIZE_LIMIT = if (mModuleData.imageCallbackData?.fileSize != null) mModuleData.imageCallbackData!!.fileSize else 0L
                VIDEO_FILE_SIZE_LIMIT = if (mModuleData.videoCallbackData?.fileSize != null) mModuleData.videoCallbackData!!.fileSize else 0L
                UpLoadImageDataHelper.getInstance().setImageFileSizeLimit(IMAGE_FILE_SIZE_LIMIT)
                initViews()
            }
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught. mModuleData then stays unset and initViews never
            // runs, leaving the bare layout on screen.
            e.printStackTrace()
        }
    }

    /***
     * ACCESS LOGGING
     * 화면 진입시 접근 로깅 작업
     */
    private fun writePV() {
        val preferenceManager = PreferenceManager.getInstance(applicationContext)
        val trackingData = preferenceManager.trackingData
        // The stored tracking string is split on commas: "shoes,123" gives keyword "shoes" and
        // shopNo "123", while "shoes" alone leaves shopNo empty. Index 0 always exists because
        // split returns at least one element.
        val splitArray = trackingData.split(",")
        var keyword = ""
        if (!TextUtils.isEmpty(splitArray[0])) keyword = splitArray[0]
        var shopNo = ""
        if(splitArray.size > 1) {
            if (!TextUtils.isEmpty(splitArray[1])) shopNo = splitArray[1]
        }
        WriteAccessLogger.requestTrackingAPI(this, "2380", "", keyword, shopNo, "")
    }

    private fun initViews() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        findViewById<Button>(R.id.cancel_button).setOnClickListener { finish() }

        mTitleTextView = findViewById(net.sytador.shopping.sg.R.id.title_text)

        // Falls back to sell_your_item_title when pageTitle is null or empty. The same title is
        // stored in the helper singleton and shown here, so both match.
        val title = mModuleData.pageTitle.let { if (it.isNullOrEmpty()) getString(R.string.sell_your_item_title) else it }
        UpLoadImageDataHelper.getInstance().setHeaderViewTitle(title)
        mTitleTextView.text = title

        mTabMenuView = findViewById(net.sytador.shopping.sg.R.id.bottom_layout)
        // A tab click hands over the Fragment to show, and showFragment routes it.
        mTabMenuView.setTabMenuClickListener(object : TabMenuView.TabMenuClickListener {
            override fun onClick(f: Fragment) {
                showFragment(f)
            }
        })
        // The menu receives the module data before setCurrentTab selects the initial tabType from
        // the same data.
        mModuleData?.run { mTabMenuView.init(this) }
        setCurrentTab(mModuleData.tabType)
        changeStatusBarColor()
    }

    fun setCurrentTab(type: String) {
        mTabMenuView.setCurrentTab(type)
    }

    /**
     * 메뉴가 변경되어 fragment 변경
     * @param f
     */
    fun showFragment(f: Fragment) {
        // Returns early when f is already on screen, avoiding an empty transaction.
        if (!f.isHidden && f.isAdded && f.isVisible) {
            return
        }

        // CameraFragment gets its own container; every other fragment shares fragment_container.
        var fragmentId = R.id.fragment_container
        if (f is CameraFragment) fragmentId = R.id.fragment_container_camera

        val transction = supportFragmentManager.beginTransaction()
        // Every fragment is hidden, then the target is added if the manager does not have it yet,
        // or shown if it does. Hide/show keeps earlier fragment instances and their state across
        // tab switches. commitAllowingStateLoss lets the commit go through even after state is
        // saved, at the cost that the change may not be restored.
        if (supportFragmentManager.fragments.isNotEmpty()) {
            for (fragment in supportFragmentManager.fragments) {
                transction.hide(fragment)
            }

            if (!supportFragmentManager.fragments.contains(f)) {
                transction.add(fragmentId, f)
            } else {
                transction.show(f)
            }
            transction.commitAllowingStateLoss()
        } else {
            transction.add(fragmentId, f)
            transction.commitAllowingStateLoss()
        }
    }

    /**
     * Used when a preview screen returns a gallery position (result 73).
     */
    fun showGalleryFragment(pos: Int) {
        mTabMenuView.showGalleryFragment(pos)
    }

    private fun changeStatusBarColor() {
        //StatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setting statusBarColor has no visible
                // effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (AppUtils.isQStylePackage(applicationContext)) {//QStyle 노출시
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so below M a black
                    // bar color is used instead of the light one with dark icons. Assigning
                    // systemUiVisibility replaces any other UI flags on the decor view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        statusBarColor = resources.getColor(net.sytador.common.R.color.qstl_status_bar, null)
                        val decorView = window.decorView
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        statusBarColor = resources.getColor(net.sytador.common.R.color.qstl_status_bar_black)
                    }
                } else {
                    statusBarColor = resources.getColor(net.sytador.common.R.color.status_bar)
                }
            }
        }
    }

    /**
     * 결과에 따라 기능이 변경
     * 1) 미리보기 업로드 -> 이미지 업로드
     * 2) 미리보기 위치 선택 -> 갤러리 해당 위치 이동
     * 3) 비디오 촬영 -> encoding 후 업로드
     * 4) 권한 설정 복귀 -> 갤러리 데이터 다시 로드
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 77: result 71 carries an "uploadList" of strings for uploadImages (null is
        // ignored there), 73 carries a "Position" defaulting to 0, and 55 closes the screen. Other
        // result codes do nothing.
        if (requestCode == 77) {
            if (resultCode == 71) {
                val uploadList = data?.getStringArrayListExtra("uploadList")
                uploadImages(uploadList)
            } else if (resultCode == 73) {
                val pos = data?.getIntExtra("Position", 0) ?: 0
                showGalleryFragment(pos)
            } else if (resultCode == 55) {
                finish()
            }
        } else if (requestCode == 80) {
            // Request 80 looks for the video in three places, in order. First comes a "videoUri"
            // path string turned into a file Uri, then the intent's data Uri, and last the static
            // VIDEO_CONTENTS_URI.
            if (resultCode == RESULT_OK) {
                val videoUri = data?.getStringExtra("videoUri")
                var videoFile: File? = videoUri?.let { ImageUtils.getVideoFile(applicationContext, Uri.fromFile(File(it))) }
                if (TextUtils.isEmpty(videoUri)) {
                    if (data != null && data.data != null) {
                        videoFile = ImageUtils.getVideoFile(applicationContext, data.data)
                    } else {
                        videoFile = ImageUtils.getVideoFile(applicationContext, VIDEO_CONTENTS_URI)
                        // Cleared after one read, so a later result cannot pick up the same Uri
                        // again.
                        VIDEO_CONTENTS_URI = null
                    }
                }
                // A missing or nonexistent file ends the flow silently.
                if (videoFile != null && videoFile.exists()) {
                    encodingVideoFile(videoFile)
                }
            }
        } else if (requestCode == 135) {
            // Request 135 ignores resultCode. It rechecks the storage permission and, if granted,
            // reloads whichever gallery fragment is visible.
            val result = PermissionUtils.permissionCheck(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (result) {
                val fragment = visibleFragment
                if (fragment is PhotoGalleryFragment) {
                    fragment.loadData()
                } else if (fragment is VideoGalleryFragment) {
                    fragment.loadData()
                }
            }
        }
    }

    /**
     * Returns the first fragment, in manager order, whose isVisible is true, or null when none is,
     * in which case nothing reloads.
     */
    private val visibleFragment: Fragment?
        get() {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment.isVisible) return fragment
            }
            return null
        }

    /**
     * Unsupported files only get an alert. Otherwise the source is copied to videoTemp.mp4,
     * transcoded into videoEncodingTemp.mp4, and then uploaded. The temp names are fixed, so each
     * run first removes leftovers from the previous one.
     */
    fun encodingVideoFile(file: File?) {
        if (FileUploadTaskManager.isSupportVideoFile(file)) {
            val fileName = "videoTemp.mp4"
            val decodeFileName = "videoEncodingTemp.mp4"
            val outPutImage = ImageUtils.getReviewTempImageFile(applicationContext, fileName)
            val encodingOutPutImage = ImageUtils.getReviewTempImageFile(applicationContext, decodeFileName)
            if (outPutImage.exists()) outPutImage.delete()
            if (encodingOutPutImage.delete()) encodingOutPutImage.delete()

            // Reset so that a cancel during the copy phase finds no future and relies only on
            // isCanceled.
            mFuture = null
            // Shared by the cancel listener and FileCopyTask.onFinished. The copy is not
            // interrupted, so the flag is checked when it ends and the copy is then deleted.
            var isCanceled = false
            // Mode 0 is used here for encoding, and uploadVideo uses mode 1 for uploading.
            mVideoProgressDialog.show(0)
            mVideoProgressDialog.setCancelListener(object : VideoProgressDialog.OnCancelListener {
                override fun onCancel() {
                    isCanceled = true
                    mVideoProgressDialog.dismiss()
                    // Future.cancel(true) stops the transcode; the toast appears only once
                    // transcoding has started.
                    if (mFuture != null) {// Cancel Encoding
                        mFuture!!.cancel(true)
                        showToastAtCenter(R.string.cancel_video_upload)
                    }
                }
            })

            val listener: MediaTranscoder.Listener = object : MediaTranscoder.Listener {
                override fun onTranscodeProgress(progress: Double) {
                    // Scales the progress fraction to a whole percent, rounding up: 0.421 becomes
                    // ceil(42.1) = 43.
                    val progressValue = Math.ceil(100 * progress).toInt()
                    mVideoProgressDialog.setProgress(progressValue)
                }

                // The encoded output goes up with isEncoded true. Only the intermediate copy is
                // deleted here; uploadVideo removes the encoded file when it finishes, fails, is
                // cancelled or exceeds the limit.
                override fun onTranscodeCompleted() {
                    uploadVideo(encodingOutPutImage, true)
                    if (outPutImage.exists()) outPutImage.delete()
                }

                override fun onTranscodeCanceled() {
                    mVideoProgressDialog.dismiss()
                    if (outPutImage.exists()) outPutImage.delete()
                    if (encodingOutPutImage.exists()) encodingOutPutImage.delete()
                }

                // On transcode failure, the original unencoded file is uploaded with isEncoded
                // false, so a size-limit rejection leaves it in place.
                override fun onTranscodeFailed(exception: Exception) {
                    uploadVideo(file, false)
                    if (outPutImage.exists()) outPutImage.delete()
                    if (encodingOutPutImage.exists()) encodingOutPutImage.delete()
                }
            }

            // The copy runs first, and transcoding starts only from onFinished, which is why
            // mFuture is set only after copying.
            object : FileCopyTask(file, outPutImage) {
                override fun onFinished() {
                    if (isCanceled) {
                        if (outPutImage.exists()) outPutImage.delete()
                        return
                    }
                    if (mModuleData != null) {
                        // The output format is chosen from videoCallbackData.videoSize, which may
                        // be null.
                        val videoFormatStrategy = VideoFormatStrategy.getVideoFormatStrategy(mModuleData.videoCallbackData?.videoSize)
                        try {
                            // A transcode that cannot start with an IOException closes the dialog
                            // and shows encode_fail.
                            mFuture = MediaTranscoder.getInstance().transcodeVideo(outPutImage.absolutePath, encodingOutPutImage.absolutePath, videoFormatStrategy, listener)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            mVideoProgressDialog.dismiss()
                            showToastAtCenter(R.string.encode_fail)
                        }
                    }
                }

                /**
                 * A failed copy ends the flow with the same encode_fail toast.
                 */
                override fun onFailed() {
                    mVideoProgressDialog.dismiss()
                    showToastAtCenter(R.string.encode_fail)
                }
            }
                    .start()
        } else {
            val popupDialog = AlertDialog.Builder(this)
            popupDialog.setMessage(R.string.upload_file_unsupported)
            popupDialog.setNegativeButton(getString(R.string.ok_text), null)
            popupDialog.create().show()
        }
    }

    /**
     * Created on first use, which comes after onCreate has set VIDEO_FILE_SIZE_LIMIT, so the
     * dialog receives the parsed limit. One instance is reused for the encode and upload phases.
     */
    val mVideoProgressDialog by lazy {
        VideoProgressDialog(this).apply {
            setUploadLimitSize(VIDEO_FILE_SIZE_LIMIT)
        }
    }

    /**
     * 동영상 업로드 작업
     * @param file
     * @param isEncoded
     */
    private fun uploadVideo(file: File?, isEncoded: Boolean) {
        if (file != null && file.exists()) {
            // With a limit of 50,000,000 bytes, a 60,000,000-byte file is rejected before any
            // request is made; a limit of 0L skips the check.
            if (VIDEO_FILE_SIZE_LIMIT != 0L) {
                if (VIDEO_FILE_SIZE_LIMIT < file.length()) {
                    mVideoProgressDialog.dismiss()
                    showToastAtCenter(R.string.can_not_upload_file_size_limit)
                    // Only the encoded temp file is deleted; an original source file is left
                    // alone.
                    if (isEncoded) {
                        file.delete()
                    }
                    return
                }
            }

            val instance = FileUploadTaskManager.getInstance(application)

            // apply writes isVideoEncoded onto the videoCallbackData object itself, so the flag
            // stays on mModuleData after the call.
            val request = instance.requestUploadVideoFileFixedParams(mModuleData.videoCallbackData?.apply { isVideoEncoded = isEncoded },
                    file,
                    object : AsyncHttpResponseHandler() {
                        override fun onProgress(bytesWritten: Long, totalSize: Long) {
                            // Upload progress is reported in bytes written against total size.
                            mVideoProgressDialog.setProgress(bytesWritten, totalSize)
                        }

                        override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseBody: ByteArray?) {
                            // Only HTTP 200 with a non-empty body is decoded as UTF-8 and parsed
                            // through FileUploadResultMap.
                            if (statusCode == HttpURLConnection.HTTP_OK && responseBody != null && responseBody.isNotEmpty()) {
                                val response = String(responseBody, Charsets.UTF_8)
                                val fileUploadResultMap = FileUploadResultMap(response)
                                val result = fileUploadResultMap["result"]
                                // The "OK" match here is case-sensitive, unlike the image path.
                                if ("OK".equals(result as String?, ignoreCase = false)) {
                                    val fileUploadResult = FileUploadResult()
                                    // The casts use String?, so missing keys become null; a value
                                    // of another type would throw ClassCastException.
                                    fileUploadResult.convFileSize = fileUploadResultMap["conv_file_size"] as String?
                                    fileUploadResult.convHeight = fileUploadResultMap["conv_height"] as String?
                                    fileUploadResult.convWidth = fileUploadResultMap["conv_width"] as String?
                                    fileUploadResult.id = fileUploadResultMap["id"] as String?
                                    fileUploadResult.logNo = fileUploadResultMap["log_no"] as String?
                                    fileUploadResult.path = fileUploadResultMap["path"] as String?
                                    fileUploadResult.result = fileUploadResultMap["result"] as String?
                                    fileUploadResult.srcFileFullPath = fileUploadResultMap["src_file_full_path"] as String?
                                    fileUploadResult.srcFileName = fileUploadResultMap["src_file_name"] as String?
                                    fileUploadResult.thumbnailPath = fileUploadResultMap["thumbnail_path"] as String?
                                    fileUploadResult.videoDuration = fileUploadResultMap["video_duration"] as String?
                                    fileUploadResult.vc_no = fileUploadResultMap["vc_no"] as String?

                                    val list = ArrayList<FileUploadResult?>()
                                    // A single video gives a one-item list, with request and
                                    // success counts both "1".
                                    list.add(fileUploadResult)
                                    val finalFileUploadResult = FileUploadResultListData()
                                    finalFileUploadResult.upload_request_count = "1"
                                    finalFileUploadResult.upload_success_count = "1"
                                    finalFileUploadResult.upload_result_list = list
                                    // After 1500 ms on the main looper, the dialog closes, the
                                    // uploaded file is deleted and the result is returned with
                                    // RESULT_OK.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        mVideoProgressDialog.dismiss()
                                        if (file.exists()) file.delete()

                                        val resultData = Gson().toJson(finalFileUploadResult)
                                        if (mModuleData != null) {
                                            val resultIntent = Intent()
                                            // The caller gets the videoCallbackData function name
                                            // under CALL_BACK_KEY and the JSON list under
                                            // JSON_DATA_KEY.
                                            resultIntent.putExtra(CALL_BACK_KEY, mModuleData.videoCallbackData?.function)
                                            resultIntent.putExtra(JSON_DATA_KEY, resultData)
                                            setResult(Activity.RESULT_OK, resultIntent)
                                            finish()
                                        }
                                    }, 1500L)

                                } else {
                                    // A non-OK result only closes the dialog; the activity stays
                                    // open and shows no message.
                                    mVideoProgressDialog.dismiss()
                                }
                            }
                        }

                        // A network or HTTP failure deletes the file and shows upload_fail_msg.
                        override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                            mVideoProgressDialog.dismiss()
                            if (file.exists()) file.delete()
                            showToastAtCenter(R.string.upload_fail_msg)
                        }
                    })

            // The dialog switches to upload mode after the request is created, and the
            // encoding-phase cancel listener is replaced. Cancelling now deletes the file and
            // cancels the request handle with interruption allowed.
            mVideoProgressDialog.show(1)
            mVideoProgressDialog.setCancelListener(object : VideoProgressDialog.OnCancelListener {
                override fun onCancel() {
                    mVideoProgressDialog.dismiss()
                    if (file.exists()) file.delete()

                    request?.let {
                        it.cancelRequests(applicationContext, true)
                        showToastAtCenter(R.string.cancel_video_upload)
                    }
                }
            })
        }
    }

    /**
     * 사진 업로드 시작
     * @param uriList
     */
    fun uploadImages(uriList: ArrayList<String>?) {
        // A null or empty list is ignored. Cancelling the dialog calls cancelUploadImages on the
        // manager, whose own onCancel closes the dialog.
        if (uriList != null && uriList.size > 0) {
            val instance = FileUploadTaskManager.getInstance(application)
            val totalCount = uriList.size
            mImageProgressDialog = UploadProgressDialog(this, object : UploadProgressDialog.ClickListener {
                override fun onCancel() {
                    instance.cancelUploadImages()
                }
            })
            mImageProgressDialog?.show()
            mImageProgressDialog?.update(totalCount, 0)
            // Collects successful results across the per-file onResult callbacks until onComplete.
            val fileUploadResultList: ArrayList<FileUploadResult> = ArrayList()
            instance.requestUploadImagesFixedParams(mModuleData.imageCallbackData,
                    uriList,
                    object : FileUploadTaskManager.FilesUploadListener {
                        // Called once per file. A null response shows a toast and is not counted.
                        override fun onResult(total: Int, index: Int, response: HashMap<*, *>?) {
                            if (response != null) {
                                val fileUploadMap = response as Map<String, Any>
                                val result = fileUploadMap["result"]
                                // "OK" is matched case-insensitively here. Every listed key must
                                // be present as a String, because a missing or non-String value
                                // throws at these non-null casts.
                                if ("OK".equals(result as String, ignoreCase = true)) {
                                    val fileUploadResult = FileUploadResult()
                                    fileUploadResult.convFileSize = fileUploadMap["conv_file_size"] as String
                                    fileUploadResult.convHeight = fileUploadMap["conv_height"] as String
                                    fileUploadResult.convWidth = fileUploadMap["conv_width"] as String
                                    fileUploadResult.id = fileUploadMap["id"] as String
                                    fileUploadResult.logNo = fileUploadMap["log_no"] as String
                                    fileUploadResult.path = fileUploadMap["path"] as String
                                    fileUploadResult.result = fileUploadMap["result"] as String
                                    fileUploadResult.srcFileFullPath = fileUploadMap["src_file_full_path"] as String
                                    fileUploadResult.srcFileName = fileUploadMap["src_file_name"] as String
                                    fileUploadResultList.add(fileUploadResult)
                                }
                            } else {
                                showToastAtCenter(R.string.failed_to_upload_image)
                            }
                            mImageProgressDialog?.update(total, index)
                        }

                        // Dismissal is posted to the main looper, but the result is set in the
                        // callback itself. For example, 3 requested with one null response gives
                        // upload_request_count "3" and upload_success_count "2". RESULT_OK is
                        // returned even when none succeeded.
                        override fun onComplete() {
                            Handler(Looper.getMainLooper()).post(Runnable {
                                mImageProgressDialog?.dismiss()
                            })
                            val fileUploadResultListData = FileUploadResultListData()
                            fileUploadResultListData.upload_request_count = uriList.size.toString()
                            fileUploadResultListData.upload_success_count = fileUploadResultList.size.toString()
                            fileUploadResultListData.upload_result_list = fileUploadResultList

                            val resultData = Gson().toJson(fileUploadResultListData)
                            if (mModuleData != null) {
                                val resultIntent = Intent()
                                resultIntent.putExtra(CALL_BACK_KEY, mModuleData.imageCallbackData?.function)
                                resultIntent.putExtra(JSON_DATA_KEY, resultData)
                                setResult(Activity.RESULT_OK, resultIntent)
                                finish()
                            }
                        }

                        // A cancelled batch only closes the dialog; no result is set and the
                        // screen stays open.
                        override fun onCancel() {
                            mImageProgressDialog?.dismiss()
                        }
                    })
        }
    }

    /**
     * No network call is made: the link's URL, thumbnail, title and domain are copied into the
     * result JSON and the activity returns at once.
     */
    fun upLoadLinkData(mLinkData: LinkThumbData) {
        val linkData = LinkUploadResultData()
        linkData.link_url = mLinkData.thumbUrl
        linkData.link_thumb = mLinkData.thumbImageUrl
        linkData.link_title = mLinkData.thumbTitle
        linkData.link_domain = mLinkData.thumbDomain
        val resultData = Gson().toJson(linkData)
        val resultIntent = Intent()
        resultIntent.putExtra(CALL_BACK_KEY, mModuleData.linkCallbackData?.function)
        resultIntent.putExtra(JSON_DATA_KEY, resultData)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Either way the overridden finish runs, clearing the helper maps.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun showToastAtCenter(res: Int) {
        // Uses the application context from CommApplication rather than the activity, and centers
        // the toast.
        val toast = Toast.makeText(CommApplication.sAppContext, res, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private fun showToastAtCenter(msg: String?) {
        val toast = Toast.makeText(CommApplication.sAppContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * The helper is a singleton that outlives this activity, so its crop and check maps are
     * cleared on every exit that goes through finish.
     */
    override fun finish() {
        UpLoadImageDataHelper.getInstance().clearCropImageMap(this)
        UpLoadImageDataHelper.getInstance().clearCheckImageMap()
        super.finish()
    }

    override fun onDestroy() {
        // Clears the static gallery list held by PhotoGalleryFragment so it does not carry over to
        // the next launch.
        PhotoGalleryFragment.sContentsList = null
        super.onDestroy()
    }

    /**
     * These statics are process-wide and are rewritten by each onCreate. JSON_DATA (input) and
     * JSON_DATA_KEY (output) share the key "jsonData".
     */
    companion object {
        const val JSON_DATA = "jsonData"

        const val CALL_BACK_KEY = "callBack"
        const val JSON_DATA_KEY = "jsonData"
        const val FUNCTION_TYPE_KEY = "function" //true : new function call

        /**
         * 0 means no limit. The image limit is also handed to UpLoadImageDataHelper.
         */
        @JvmField
        var IMAGE_FILE_SIZE_LIMIT : Long = 0
        @JvmField
        var VIDEO_FILE_SIZE_LIMIT : Long = 0

        /**
         * Last-resort source for a request 80 result, cleared after it is read.
         */
        @JvmField
        var VIDEO_CONTENTS_URI : Uri? = null

        /**
         * Default of 5, which is also the fallback when maxSelectCnt is 0 or less.
         */
        @JvmField
        var MAX_SELECT_COUNT = 5
    }
}
