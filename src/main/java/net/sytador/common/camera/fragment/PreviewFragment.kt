/*
 * Shows one picture full screen over a bottom bar whose buttons leave the screen, crop the picture
 * or return it. The host passes the picture's uri through setInitializeData before the fragment
 * resumes, and onResume then draws it. The crop screen stores its result in the upload image
 * helper under TAG_CAMERA. currentUri prefers that crop, so both the preview and the returned
 * upload list follow the latest crop.
 */
package net.sytador.common.camera.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import java.io.Serializable
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.camera.view.CameraDetailView
import net.sytador.common.crop.UpLoadImageCropActivity

/**
 * The picture just taken, before it is sent: "GALLERY" goes back to the camera, "CROP" crops it
 * (the crop is kept under the tag "CAMERA"), "UPLOAD" returns it (cropped if it was) as the
 * upload list (result 71).
 */
class PreviewFragment : Fragment() {

    /**
     * Set only by setInitializeData. When it is null and no crop is stored, the screen stays black
     * and the upload button does nothing.
     */
    private var mImageUri: Uri? = null
    private var mImageView: ImageView? = null

    fun setInitializeData(uri: Uri?) {
        mImageUri = uri
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.setBackgroundColor(Color.BLACK)
        val imageView = ImageView(inflater.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        root.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val bottom = CameraDetailView(inflater.context)
        // Gives the bar its gallery, crop and upload buttons, and the count of 1 labels the upload
        // button "Upload (1)".
        bottom.initGalleryPagerFragment()
        bottom.setImageCount(1)
        bottom.setCameraDetailBottomListener(object : CameraDetailView.CameraDetailBottomViewListener {
            override fun onClickView(tag: String) {
                when (tag) {
                    "GALLERY" -> activity?.finish()
                    "CROP" -> {
                        val intent = Intent(activity, UpLoadImageCropActivity::class.java)
                        intent.putExtra("Tag", TAG_CAMERA)
                        intent.data = mImageUri
                        // Started from the activity, so the result for request 66 goes to the
                        // activity, not to this fragment.
                        activity?.startActivityForResult(intent, 66)
                    }
                    "UPLOAD" -> {
                        // The ?: return leaves onClickView when there is no picture, so no result
                        // is set and the screen stays open.
                        val list = arrayListOf(currentUri()?.toString() ?: return)
                        val intent = Intent()
                        // An ArrayList is Serializable, so this one-item list can travel in the
                        // intent under "uploadList".
                        intent.putExtra("uploadList", list as Serializable)
                        activity?.setResult(71, intent)
                        activity?.finish()
                    }
                }
            }
        })
        root.addView(bottom, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
        mImageView = imageView
        return root
    }

    override fun onResume() {
        super.onResume()
        showImage()
    }

    /**
     * The crop of the picture when there is one, else the picture.
     */
    private fun currentUri(): Uri? {
        val helper = UpLoadImageDataHelper.getInstance()
        return if (helper.isCropImageUri(TAG_CAMERA)) helper.getCropImageUri(TAG_CAMERA) else mImageUri
    }

    private fun showImage() {
        val uri = currentUri() ?: return
        val width = resources.displayMetrics.widthPixels
        // The helper's thumbnail, asked for as a square of screen width, comes first. When that is
        // null, the whole file is decoded from the content resolver instead, and a null from both
        // clears the image view.
        val bitmap = UpLoadImageDataHelper.getInstance().getCropThumbBitmap(uri, width, width)
                ?: context?.contentResolver?.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        mImageView?.setImageBitmap(bitmap)
    }

    companion object {
        const val TAG_CAMERA = "CAMERA"
    }
}
