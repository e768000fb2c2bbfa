/*
 * Shows the device's images in a three-column vertical grid, lets the user tick images for upload,
 * and passes their file paths to the hosting CameraActivity. loadData asks GalleryDataHelper for
 * the image list, stores it in the companion's shared sContentsList, and refreshes the adapter on
 * the UI thread. Which images are ticked is kept in the UpLoadImageDataHelper singleton. The
 * fragment mirrors that count in mSelectedCountReference: onResume reloads it, and each checkbox
 * change adjusts it. A thumbnail comes from a cropped bitmap or a known thumbnail path, or is
 * fetched asynchronously and drawn only if the holder still shows the same item.
 */
package net.sytador.common.camera.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import java.io.IOException
import java.io.Serializable
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.camera.activity.CameraDetailActivity
import net.sytador.common.camera.data.MediaData
import net.sytador.common.camera.util.GalleryDataHelper
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.SquareImageView
import androidx.fragment.app.Fragment

class PhotoGalleryFragment : Fragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSelectedCountLayout: View
    private lateinit var mSelectedCount: TextView
    /**
     * Local mirror of how many images are ticked. The touch filter compares it with
     * MAX_SELECT_COUNT and the checked listener changes it; onResume reloads it from the helper so
     * that selections made on other screens are counted.
     */
    private var mSelectedCountReference = 0
    /**
     * Sent as the "FragmentType" extra, and also the base of the detail request code:
     * RESULT_GALLERY + 76 gives 77.
     */
    val RESULT_GALLERY = 1

    private val mAdapter = GalleryAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_layout_gallery, container, false)
        mRecyclerView = rootView.findViewById(net.sytador.shopping.sg.R.id.recyclerView)
        mSelectedCount = rootView.findViewById(R.id.countText)
        mSelectedCountLayout = rootView.findViewById(R.id.selectedCountLayout)
        // Tapping the count bar builds one path per ticked key. A cropped Uri is used in place of
        // the original whenever the helper has one for that key.
        mSelectedCountLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val checkImageList = ArrayList<String>()
                for (key in UpLoadImageDataHelper.getInstance().checkImageMap.keys) {
                    val selectUri: Uri?
                    if (UpLoadImageDataHelper.getInstance().isCropImageUri(key)) {
                        selectUri = UpLoadImageDataHelper.getInstance().getCropImageUri(key)
                    } else {
                        selectUri = UpLoadImageDataHelper.getInstance().getCheckImageUri(key)
                    }
                    if (selectUri != null) {
                        var filePath = "" + selectUri
                        if (filePath.contains("file:")) {
                            filePath = selectUri.getPath() ?: ""
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            checkImageList.add(filePath)
                        }
                    }
                }
                (getActivity() as CameraActivity).uploadImages(checkImageList)
            }
        })
        val manager = StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, items stay where they were placed and are not moved later to
        // fill gaps between columns.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.setLayoutManager(manager)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Request code 102 must match the check in onRequestPermissionsResult. loadData runs
        // whether or not the permission is held, and it runs again once the permission is granted.
        val storagePermissionCheck = PermissionUtils.permissionCheck(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!storagePermissionCheck) {
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        loadData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 102) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                loadData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mSelectedCountReference = UpLoadImageDataHelper.getInstance().checkImageSize
        initSelectedCount()
        // Rebinding every row makes each checkbox and mask reflect the helper's current selection.
        mAdapter.notifyDataSetChanged()
    }

    private fun initSelectedCount() {
        if (mSelectedCountReference > 0) {
            mSelectedCountLayout.visibility = View.VISIBLE
            mSelectedCount.text = "" + mSelectedCountReference
        } else {
            mSelectedCountLayout.visibility = View.GONE
        }
    }

    fun loadData() {
        GalleryDataHelper.getInstance().loadImageList(object : GalleryDataHelper.ImageLoadedListener {
            override fun onComplete(contentsList: ArrayList<MediaData>?) {
                // The result can arrive off the main thread, and after the fragment has detached,
                // in which case it is dropped. An empty or null list hides the grid but leaves the
                // previous sContentsList in place.
                val activity = getActivity() ?: return
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (contentsList != null && contentsList.size > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE)
                            sContentsList = contentsList
                            mAdapter.notifyDataSetChanged()
                        } else {
                            mRecyclerView.setVisibility(View.GONE)
                        }
                    }
                })
            }
        })
    }

    /**
     * Requires onCreateView to have run, since mRecyclerView is lateinit.
     */
    fun setInitializeData(pos: Int) {
        mRecyclerView.scrollToPosition(pos)
    }

    internal fun showNoMoreSelectToast() {
        val text = getString(R.string.guide_can_not_select_anymore)
        val format = String.format(text, CameraActivity.MAX_SELECT_COUNT)
        // The application context is used, so the toast does not depend on the fragment still
        // being attached.
        val toast = Toast.makeText(CommApplication.sAppContext, format, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    internal fun showFileSizeLimitToast() {
        AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
                .create().show()
    }

    /**
     * Reads the shared companion list directly rather than keeping a copy, and has a single view
     * type, 0.
     */
    inner class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val displayImageOptions: DisplayImageOptions

        init {
            // The previous image is kept while a new one loads, results are cached in memory and
            // on disk, and the EXIF orientation is applied, which the thumbnail EXIF write below
            // depends on.
            displayImageOptions = DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.getItemViewType()) {
                0 -> {
                    val galleryItemViewHolder = holder as GalleryItemViewHolder
                    val data = if (sContentsList != null) sContentsList!![position] else null
                    galleryItemViewHolder.bindData(data)
                }
            }
        }

        override fun getItemCount(): Int {
            return if (sContentsList != null) sContentsList!!.size else 0
        }

        private fun getInflatedView(parent: ViewGroup, viewLayout: Int): View {
            return LayoutInflater.from(parent.getContext()).inflate(viewLayout, parent, false)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        inner class GalleryItemViewHolder(rootView: View) : MainBaseRecyclerViewAdapter<MediaData>(rootView) {
            val MAX_SELECT_COUNT = CameraActivity.MAX_SELECT_COUNT
            private val imageLoader: Qoo10ImageLoader
            private val mContentsImageView: SquareImageView
            private val mMaskView: View
            private val mCheckBox: CheckBox
            /**
             * The item currently bound to this holder. Async callbacks compare against it by
             * identity so that a recycled holder is not painted with another item's image.
             */
            private var mBoundData: MediaData? = null

            init {
                imageLoader = Qoo10ImageLoader.getInstance()
                mContentsImageView = rootView.findViewById(R.id.imageView)
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"))
                mMaskView = rootView.findViewById(R.id.viewMask)
                mCheckBox = rootView.findViewById(R.id.viewCheckBox)
            }

            override fun bindData(data: MediaData?) {
                if (data == null) {
                    return
                }
                mBoundData = data

                // The listener is rebuilt on every bind. The position is found with indexOf, which
                // gives -1 if the shared list no longer holds this object, and the result comes
                // back under request code 77.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, CameraDetailActivity::class.java)
                        intent.putExtra("FragmentType", RESULT_GALLERY)
                        intent.putExtra("Position", sContentsList?.indexOf(data) as Serializable?)
                        activity?.startActivityForResult(intent, RESULT_GALLERY + 76)
                    }
                })

                val thumbnailUri = data.thumbnailUri
                var uri = Uri.parse(data.uri)

                if (UpLoadImageDataHelper.getInstance().isCropImageUri(data.id)) {
                    uri = UpLoadImageDataHelper.getInstance().getCropImageUri(data.id)
                    // If no bitmap comes back, the view keeps whatever image it showed before.
                    val thumbBitmap = UpLoadImageDataHelper.getInstance().getCropThumbBitmap(uri, itemView.width, itemView.height)
                    if (thumbBitmap != null) {
                        mContentsImageView.setImageBitmap(thumbBitmap)
                    }
                } else {
                    if (!TextUtils.isEmpty(thumbnailUri)) {
                        imageLoader.displayImage("file:///" + thumbnailUri, mContentsImageView, displayImageOptions)
                    } else {
                        // The fetched path is stored on the MediaData, so later binds of this item
                        // take the direct thumbnail branch.
                        GalleryDataHelper.getInstance().loadPhotoThumbNailUri(data.id, object : GalleryDataHelper.ThumbNailUriLoadedListener {
                            override fun onComplete(uri: String) {
                                if (!TextUtils.isEmpty(uri)) {
                                    data.thumbnailUri = uri
                                    try {
                                        // Writes an orientation derived from data.degree into the
                                        // thumbnail's EXIF, so that the loader's
                                        // considerExifParams rotates it. An IOException is only
                                        // logged, and the image is still displayed.
                                        val orientation = ImageUtils.degreeToOrientation(data.degree)
                                        val exif = ExifInterface(uri)
                                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                                        exif.saveAttributes()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }

                                    val activity = activity
                                    activity?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            if (mBoundData !== data) return
                                            imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions)
                                        }
                                    })
                                } else {
                                    val activity = activity
                                    activity?.runOnUiThread(
                                            Runnable { if (mBoundData === data) mContentsImageView.setImageResource(R.drawable.qsq_mameimg) })
                                }
                            }
                        })
                    }
                }

                mMaskView.setVisibility(if (data.isSelected) View.VISIBLE else View.GONE)

                // The old listener is cleared before setChecked restores state on a recycled view;
                // otherwise restoring the state would change the count and the helper's map.
                mCheckBox.setOnCheckedChangeListener(null)
                val isSelectedItem = UpLoadImageDataHelper.getInstance().isCheckImageUri(data.id)
                mCheckBox.setChecked(isSelectedItem)
                mMaskView.setVisibility(if (isSelectedItem) View.VISIBLE else View.GONE)

                // Consumes the tap when the file is too large or the selection limit is reached
                mCheckBox.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // Returning true consumes the event, so the checkbox does not toggle. Only
                        // ACTION_UP is examined. Below the limit, the size of uri (the cropped one
                        // if present) decides. At the limit, unticking is allowed but ticking is
                        // blocked: with MAX 10 and count 10, an unticked box shows the toast,
                        // while a ticked one passes and drops the count to 9.
                        var filter = false
                        when (event.getAction()) {
                            MotionEvent.ACTION_UP -> if (mSelectedCountReference < MAX_SELECT_COUNT) {
                                filter = !UpLoadImageDataHelper.getInstance().checkImageSizeLimit(uri)
                                if (filter) {
                                    showFileSizeLimitToast()
                                }
                            } else if (!mCheckBox.isChecked()) {
                                filter = true
                                showNoMoreSelectToast()
                            }
                        }
                        return filter
                    }
                })

                mCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // The touch filter keeps the count from passing MAX_SELECT_COUNT. The
                        // helper stores the original data.uri here; the tap on the count bar
                        // substitutes the cropped Uri later.
                        if (mSelectedCountReference <= MAX_SELECT_COUNT) {
                            if (isChecked) {
                                mSelectedCountReference += 1
                                UpLoadImageDataHelper.getInstance().putCheckImageMap(data.id, Uri.parse(data.uri))
                            } else {
                                mSelectedCountReference -= 1
                                UpLoadImageDataHelper.getInstance().removeCheckImage(data.id)
                            }

                            mMaskView.setVisibility(if (isChecked) View.VISIBLE else View.GONE)

                            // Mirrors initSelectedCount, keeping the bar hidden whenever nothing
                            // is ticked.
                            if (mSelectedCountReference > 0) {
                                mSelectedCountLayout.visibility = View.VISIBLE

                            } else {
                                mSelectedCountLayout.visibility = View.GONE
                            }

                            mSelectedCount.text = "" + mSelectedCountReference
                        }
                    }
                })

            }
        }
    }

    companion object {
        /**
         * Static, so the list outlives this fragment instance and is shared by every adapter;
         * loadData is the only writer here.
         */
        var sContentsList: ArrayList<MediaData>? = null
        /**
         * Number of columns in the grid.
         */
        private const val GALLERY_ROW_SPAN_COUNT = 3
    }
}
