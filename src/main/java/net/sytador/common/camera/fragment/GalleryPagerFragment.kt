/*
 * Shows the chosen gallery photos as a swipeable, zoomable pager in which each page can be checked
 * for upload, and reports the user's choice back to the hosting activity through result codes. The
 * host passes the start page, the current selection count and the list through setInitializeData
 * before the view is built. The bottom bar sends tags to three handlers: upload, crop and return
 * to gallery. Selection lives in two places: the UpLoadImageDataHelper singleton's check map holds
 * the chosen URIs, and mSelectedCountReference holds the count. The adapter's checkbox listener
 * keeps the two in step and pushes the count to the bottom bar.
 */
package net.sytador.common.camera.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.io.IOException
import java.io.Serializable

import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.camera.data.MediaData
import net.sytador.common.camera.util.GalleryDataHelper
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.camera.view.CameraDetailView
import net.sytador.common.camera.view.GalleryViewPager
import net.sytador.common.camera.view.UpLoadToastView
import net.sytador.common.crop.UpLoadImageCropActivity
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.scaleimage.PhotoViewAttacher

class GalleryPagerFragment : Fragment() {
    private lateinit var mViewPager: GalleryViewPager
    private var mAdapter: GalleryPagerAdapter? = null
    /**
     * Number of checked photos. It is compared with CameraActivity.MAX_SELECT_COUNT and shown in
     * the bottom bar. Only the checkbox listener changes it, by one per toggle; it is never
     * recounted from the helper's map.
     */
    internal var mSelectedCountReference: Int = 0
    /**
     * Backs the pager one page per item. setInitializeData stores the caller's list itself, so
     * writes such as thumbnailUri below land in the caller's MediaData objects.
     */
    internal var mMediaDataList = ArrayList<MediaData>()
    private var mSelectedPosition: Int = 0
    internal lateinit var bottomLayout: CameraDetailView

    /**
     * Call this before onActivityCreated, which scrolls to mSelectedPosition. A null list keeps
     * the current list rather than clearing it.
     */
    fun setInitializeData(selectedPos: Int, selectedCount: Int, photoList: ArrayList<MediaData>?) {
        mSelectedCountReference = selectedCount
        mSelectedPosition = selectedPos
        if (photoList != null) {
            mMediaDataList = photoList
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_layout_gallery_pager, container, false)
        mViewPager = rootView.findViewById(R.id.viewPager)

        bottomLayout = rootView.findViewById(net.sytador.shopping.sg.R.id.bottom_layout)
        bottomLayout.initGalleryPagerFragment()
        bottomLayout.setImageCount(mSelectedCountReference)
        bottomLayout.setCameraDetailBottomListener(object : CameraDetailView.CameraDetailBottomViewListener {
            override fun onClickView(tag: String) {
                when (tag) {
                    "UPLOAD" -> upLoadImage()
                    "CROP" -> goCropActivity()
                    "GALLERY" -> goGallery()
                }
            }
        })

        // The root must be focusable and focused to receive key events, or the back-key listener
        // below never fires.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        // The back key is consumed and treated like the bottom bar's gallery button. All other
        // keys return false and pass through.
        rootView.setOnKeyListener { _, keyCode, _ ->
            //뒤로가기시 thumbnail 선택으로 이동.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                goGallery()
                return@setOnKeyListener true
            }
            false
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A recreated view has a fresh ViewPager with no adapter, so a new adapter is built. Its
        // init block then registers the page listener on that new pager.
        if (mAdapter == null || mViewPager.adapter == null) {
            mAdapter = GalleryPagerAdapter()
            mViewPager.setAdapter(mAdapter)
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
        mViewPager.setCurrentItem(mSelectedPosition)
    }

    /**
     * The caches are cleared on every resume and every page is rebuilt, because getItemPosition
     * returns POSITION_NONE. Each page therefore re-reads its crop URI from the helper and loads
     * the file again.
     */
    override fun onResume() {
        super.onResume()
        Qoo10ImageLoader.getInstance().clearMemoryCache()
        Qoo10ImageLoader.getInstance().clearDiskCache()
        mAdapter?.notifyDataSetChanged()
    }

    private fun upLoadImage() {
        // The gate is the fragment's counter, not the size of the helper's map. With zero
        // selected, a toast appears and the activity stays open.
        if (mSelectedCountReference > 0) {
            val intent = Intent()
            var list = arrayListOf<String>()
            for (id in UpLoadImageDataHelper.getInstance().checkImageMap.keys) {
                var uri: Uri? = null
                // A cropped version, when present, replaces the originally checked URI in the
                // result.
                if (UpLoadImageDataHelper.getInstance().isCropImageUri(id)) {
                    uri = UpLoadImageDataHelper.getInstance().getCropImageUri(id)
                } else {
                    uri = UpLoadImageDataHelper.getInstance().getCheckImageUri(id)
                }
                if (uri != null) {
                    var uriStr = uri.toString()
                    if (uriStr.contains("file:")) {
                        uriStr = uri.path ?: ""
                    }
                    if (!TextUtils.isEmpty(uriStr)) {
                        list.add(uriStr)
                    }
                }
            }
            intent.putExtra("uploadList", list as Serializable)
            // Result code 71 carries the list under "uploadList". The order of entries follows the
            // helper map's key iteration.
            activity?.setResult(71, intent)
            activity?.finish()
        } else {
            showNoSelectedItemToast()
        }
    }

    private fun goGallery() {
        // The current page index is returned with result code 73, so the caller can point its
        // thumbnail grid at that photo.
        val position = mViewPager.currentItem
        val intent = Intent()
        intent.putExtra("Position", position)
        activity?.setResult(73, intent)
        activity?.finish()
    }

    private fun goCropActivity() {
        val position = mViewPager.currentItem
        val id = mMediaDataList[position].id
        var path = mMediaDataList[position].uri ?: ""

        // If the photo was cropped before, cropping starts again from the cropped file.
        if (UpLoadImageDataHelper.getInstance().isCropImageUri(id)) {
            path = UpLoadImageDataHelper.getInstance().getCropImageUri(id).toString()
        }
        var uriPath = if(!path.contains("file://")) "file://$path" else path
        val data = Uri.parse(uriPath)
        val intent = Intent(activity, UpLoadImageCropActivity::class.java)
        intent.putExtra("Tag", id.toString() + "")
        intent.data = data
        // The request goes through the activity, so the result for code 66 reaches the activity
        // rather than this fragment. The photo id travels as the "Tag" string.
        activity?.startActivityForResult(intent, 66)
    }

    inner class GalleryPagerAdapter : PagerAdapter() {
        /**
         * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. considerExifParams makes
         * the loader honour the EXIF orientation written into thumbnails below.
         */
        val CACHE_SETTING = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build()

        /**
         * Maps each page position to its zoom attacher, so neighbouring pages can be reset.
         * destroyItem removes entries using the page's tag.
         */
        internal var mScalierMap = HashMap<Int, PhotoViewAttacher>()

        init {
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Selecting page 3 resets pages 2 and 4 to scale 1. Missing entries, at the edges
                // or for destroyed pages, are null and skipped by initScale's safe call.
                override fun onPageSelected(position: Int) {
                    //이웃 페이지의 확대 상태 초기화.
                    initScale(mScalierMap[position - 1])
                    initScale(mScalierMap[position + 1])
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        internal fun initScale(attacher: PhotoViewAttacher?) {
            attacher?.setScale(1.0f)
        }

        override fun getCount(): Int {
            return mMediaDataList.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all live pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = LayoutInflater.from(activity).inflate(R.layout.item_view_gallery_photo, container, false)
            val imageView = root.findViewById<View>(R.id.imageView) as ImageView
            val imageThumb = root.findViewById<ImageView>(R.id.imageViewThumb)
            val viewCheckBox = root.findViewById<CheckBox>(R.id.viewCheckBox)


            val pva = PhotoViewAttacher(imageView, false)
            // Zooming is switched on only in onLoadingComplete, so the thumbnail placeholder
            // cannot be zoomed before the full image arrives.
            pva.setMaximumScale(5f)
            root.tag = position
            mScalierMap[position] = pva

            val thumbImage = mMediaDataList[position].thumbnailUri
            var photoUri = mMediaDataList[position].uri ?: ""

            val photoId = mMediaDataList[position].id
            // A cropped image is shown directly without a placeholder. Otherwise the thumbnail
            // stays visible until the full image finishes loading.
            if (UpLoadImageDataHelper.getInstance().isCropImageUri(photoId)) {
                photoUri = UpLoadImageDataHelper.getInstance().getCropImageUri(photoId).toString()
                imageThumb.visibility = View.GONE
            } else {
                imageThumb.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(thumbImage)) {
                    Qoo10ImageLoader.getInstance().displayImage("file:///" + thumbImage, imageThumb, CACHE_SETTING)
                } else {//썸네일 경로를 불러와 data 에 저장한 뒤 표시.
                    // With no stored thumbnail path, the path is looked up and saved on the item,
                    // so later rebuilds skip this lookup.
                    GalleryDataHelper.getInstance().loadPhotoThumbNailUri(mMediaDataList.get(position).id, object : GalleryDataHelper.ThumbNailUriLoadedListener {
                        override fun onComplete(uri: String) {
                            mMediaDataList[position].thumbnailUri = uri
                            //exif 저장 나는부분.
                            try {
                                // The item's rotation in degrees is written as the EXIF
                                // orientation of the thumbnail file, so the loader shows it
                                // rotated. A failed write only logs the error.
                                val degree = mMediaDataList[position].degree
                                val orientation = ImageUtils.degreeToOrientation(degree)
                                val exif = ExifInterface(uri)
                                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                                exif.saveAttributes()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            //ui 변화주는 부분.
                            activity?.runOnUiThread(object : Runnable {
                                override fun run() {
                                    val thumbImage = mMediaDataList[position].thumbnailUri
                                    if (!TextUtils.isEmpty(thumbImage)) {
                                        Qoo10ImageLoader.getInstance().displayImage("file:///" + thumbImage, imageThumb, CACHE_SETTING)
                                    }
                                }
                            })
                        }
                    })
                }
            }

            // Parsed from the string without the added scheme. It is used only for the size check
            // when a photo is checked.
            val uri: Uri = Uri.parse(photoUri)
            var photoUriPath = if(!photoUri.contains("file://")) "file://$photoUri" else photoUri
            Qoo10ImageLoader.getInstance().displayImage(photoUriPath, imageView, CACHE_SETTING, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    pva.setZoomable(true)
                    imageThumb.visibility = View.GONE
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                }
            })


            // The box is set before the change listener is attached, so restoring an existing
            // check does not change the count.
            val uploadImage = UpLoadImageDataHelper.getInstance().isCheckImageUri(mMediaDataList.get(position).id)
            viewCheckBox.isChecked = uploadImage
            // Works on ACTION_UP only. Returning false lets the CheckBox toggle, and returning
            // true swallows the tap. Below the maximum, the tap passes when checkImageSizeLimit is
            // true, and otherwise the size dialog blocks it. At the maximum, only unchecking
            // passes, and a checking tap shows a toast.
            viewCheckBox.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (mSelectedCountReference < CameraActivity.MAX_SELECT_COUNT) {
                            if (UpLoadImageDataHelper.getInstance().checkImageSizeLimit(uri)) {
                                return false
                            } else {
                                showFileSizeLimitToast()
                            }
                        } else {
                            if (viewCheckBox.isChecked) {
                                return false
                            }
                            showNoMoreSelectToast()
                        }
                        //체크 변경을 막기 위해 터치 소비.
                        return true
                    }
                    return false
                }
            })

            viewCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // The original URI is stored on check. upLoadImage later swaps in a cropped
                    // URI if one exists.
                    if (isChecked){
                        mSelectedCountReference++
                        val id = mMediaDataList.get(position).id
                        val checkImageUri = Uri.parse(mMediaDataList.get(position).uri)
                        UpLoadImageDataHelper.getInstance().putCheckImageMap(id, checkImageUri)
                    }
                    else {
                        mSelectedCountReference--
                        UpLoadImageDataHelper.getInstance().removeCheckImage(mMediaDataList.get(position).id)
                    }
                    bottomLayout.setImageCount(mSelectedCountReference)
                }
            })

            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removing the attacher keeps page-selection resets away from views that are no longer
            // attached.
            val wrapper = obj as View
            container.removeView(wrapper)
            mScalierMap.remove(wrapper.tag)
        }
    }

    internal fun showNoMoreSelectToast() {
        context?.run {
            val toastView = UpLoadToastView(this)
            val text = getString(R.string.guide_can_not_select_anymore)
            // The string resource's format placeholder receives the maximum selection count.
            val format = String.format(text, CameraActivity.MAX_SELECT_COUNT)
            toastView.makeToast(format, Toast.LENGTH_SHORT)
            toastView.show()
        }
    }

    private fun showNoSelectedItemToast() {
        context?.run {
            val toastView = UpLoadToastView(this)
            val text = getString(R.string.no_selected_photo_text)
            toastView.makeToast(text, Toast.LENGTH_SHORT)
            toastView.show()
        }
    }

    internal fun showFileSizeLimitToast() {
        // A plain message dialog whose OK button only dismisses it. The check stays unchanged
        // because the touch was already consumed.
        AlertDialog.Builder(activity)
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                .create()
                .show()
    }

}
