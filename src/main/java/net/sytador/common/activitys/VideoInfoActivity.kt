/*
 * Shows a preview of the video whose URI arrives as the intent data, and lets the user play it,
 * accept it or cancel. onCreate gets a File for that URI from ImageUtils.getVideoFile and draws a
 * thumbnail from it. If the file does not exist, it shows a dialog that closes the screen instead.
 * The URI is kept in mVideoUri so that the play and okay buttons can use it after the file has
 * been removed.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import net.sytador.common.R
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.LanguageContextWrapper
import java.io.File

class VideoInfoActivity : Activity(), View.OnClickListener {

    private var mVideoUri: Uri? = null

    private var mImageView: ImageView? = null
    private var mBtnCancel: Button? = null
    private var mBtnOkay: Button? = null
    private var mBtnPlay: ImageButton? = null

    /**
     * The base context is wrapped by LanguageContextWrapper before the activity uses it, so the
     * strings loaded below go through that wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_info)
        mImageView = findViewById(R.id.image_view)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mBtnOkay = findViewById(R.id.btn_okay)
        mBtnPlay = findViewById(R.id.btn_play)
        mBtnPlay?.setOnClickListener(this)
        mBtnCancel?.setOnClickListener(this)
        mBtnOkay?.setOnClickListener(this)

        mVideoUri = intent.data
        val videoFile: File = ImageUtils.getVideoFile(this, mVideoUri)
        if (videoFile.exists()) {
            try {
                // On API 28 and below, the path-based overload with MINI_KIND is used. Newer
                // versions use the File and Size overload, with the size set to the screen's pixel
                // dimensions.
                val thumbnail: Bitmap? = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    ThumbnailUtils.createVideoThumbnail(videoFile.path, MediaStore.Video.Thumbnails.MINI_KIND)
                } else {
                    val resolution: Size = Size(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
                    ThumbnailUtils.createVideoThumbnail(videoFile, resolution, CancellationSignal())
                }
                // onCreate already runs on the UI thread, so runOnUiThread runs this at once. A
                // null thumbnail leaves the image view empty rather than failing.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (thumbnail != null) {
                            mImageView?.setImageBitmap(thumbnail)
                        }
                    }
                })

            } catch (exception: Exception) {
                // Thumbnail failures are only logged, and the screen stays open with an empty
                // preview.
                exception.printStackTrace()
            } finally {
                // the video file is only a temporary copy for the thumbnail
                videoFile.delete()
            }

        } else {
            showErrorDialog()
        }

    }

    private fun showErrorDialog() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.app_name))
        dialog.setMessage(getString(android.R.string.httpErrorBadUrl))
        // Dismissing through OK closes the screen without setting a result, so the caller receives
        // the default RESULT_CANCELED.
        dialog.setPositiveButton(R.string.ok_text, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * The clicked view is matched by comparison against the three stored buttons, and any other
     * view is ignored.
     */
    override fun onClick(v: View) {
        if (v == mBtnCancel) {
            setResult(RESULT_CANCELED)
            finish()
        } else if (v == mBtnOkay) {
            val intent: Intent = Intent()
            intent.setData(mVideoUri)
            // The caller gets the original URI, not the file deleted in onCreate.
            setResult(RESULT_OK, intent)
            finish()
        } else if (v == mBtnPlay) {
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(mVideoUri, "video/*")
            startActivity(intent)
        }

    }
}
