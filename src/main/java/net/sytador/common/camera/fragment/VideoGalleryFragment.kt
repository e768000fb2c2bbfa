/*
 * Shows the videos loaded by GalleryDataHelper in a three-column staggered grid, with a thumbnail,
 * an mm:ss duration and a selection mask in each cell. After the activity is created, the fragment
 * requests storage write permission if it is missing and then loads the list. A granted result for
 * request 102 loads the list again. The list callback switches to the UI thread, replaces
 * mContentsList and refreshes the adapter, which reads that list directly. Missing thumbnails are
 * fetched per item in the background and written back into the MediaData.
 */
package net.sytador.common.camera.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import net.sytador.common.R
import net.sytador.common.camera.activity.VideoPlayActivity
import net.sytador.common.camera.data.MediaData
import net.sytador.common.camera.util.GalleryDataHelper
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.SquareImageView

class VideoGalleryFragment : Fragment() {

    companion object {
        /**
         * Extra key that carries the tapped item's uri to VideoPlayActivity; the player must read
         * the same key.
         */
        const val VIDEO_URI_KEY: String = "videoUri"

        private const val GALLERY_ROW_SPAN_COUNT = 3
    }

    /**
     * Created with the fragment, so it exists before onCreateView attaches it. It reads
     * mContentsList on every call, so each reassignment of that list needs a notifyDataSetChanged
     * afterwards.
     */
    val mAdapter = GalleryAdapter()
    var mContentsList: ArrayList<MediaData> = ArrayList()

    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_layout_gallery, container, false)

        mRecyclerView = rootView.findViewById(net.sytador.shopping.sg.R.id.recyclerView)
        // Gap handling is turned off on the next line, so the layout never moves items between
        // columns to close gaps after scrolling.
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)
        (mRecyclerView.layoutManager as StaggeredGridLayoutManager).gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setBackgroundColor(Color.WHITE)

        val noItemTextView = rootView.findViewById<TextView>(R.id.noItemTextView)
        noItemTextView.setText(R.string.no_video_text)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Storage Permission
        if (!PermissionUtils.permissionCheck(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 102 must match the check in onRequestPermissionsResult.
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Runs whether or not permission is held. While a request is pending, the list loads now
        // and then again after a grant.
        loadData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 102) {
            // A denial leaves whatever the first load produced.
            if (PermissionUtils.verifyPermssions(grantResults)) {
                loadData()
            }
        }
    }

    fun loadData() {
        // The callback can arrive off the main thread, so every view and list change goes through
        // runOnUiThread. If the fragment has no activity, the result is dropped.
        GalleryDataHelper.getInstance().loadVideoList(object : GalleryDataHelper.ImageLoadedListener {

            override fun onComplete(list: ArrayList<MediaData>?) {
                activity?.runOnUiThread {
                    // A null or empty result only hides the grid and keeps the previous
                    // mContentsList.
                    if (list != null && list.size > 0) {
                        mRecyclerView.visibility = View.VISIBLE
                        mContentsList = list
                        mAdapter.notifyDataSetChanged()

                    } else {
                        mRecyclerView.visibility = View.GONE
                    }
                }
            }
        })
    }

    // Adapter
    inner class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One options object shared by all holders; results are cached in memory and on disk, so
         * rebinding a cell does not decode the file again.
         */
        val displayImageOptions = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {

            return GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // getItemViewType returns 0 for every position, so each holder is a
            // GalleryItemViewHolder.
            if (holder.itemViewType == 0) {
                (holder as GalleryItemViewHolder).bindData(mContentsList[position])
            }
        }

        override fun getItemCount(): Int {
            return mContentsList.size
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        // region VideoGalleryFragment$GalleryAdapter's private method
        private fun getInflatedView(parent: ViewGroup, resId: Int): View {

            return LayoutInflater.from(parent.context)
                    .inflate(resId, parent, false)
        }
        // endregion

        // region VH
        inner class GalleryItemViewHolder(itemView: View)
            : MainBaseRecyclerViewAdapter<MediaData>(itemView) {

            val mContentsImageView: SquareImageView = itemView.findViewById(R.id.imageView)
            private val mMaskView: View = itemView.findViewById(R.id.viewMask)
            private val mDurationText: TextView = itemView.findViewById(R.id.textDuration)
            /**
             * Records the item this holder currently shows, so late thumbnail callbacks can tell
             * when the holder has been recycled for another item.
             */
            private var mBoundData: MediaData? = null

            val imageLoader = Qoo10ImageLoader.getInstance()

            init {
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"))

                itemView.findViewById<CheckBox>(R.id.viewCheckBox).visibility = View.GONE
            }

            /**
             * A null item leaves the holder's previous content and click listener in place.
             */
            override fun bindData(data: MediaData?) {
                if(data == null) {
                    return
                }
                mBoundData = data

                // Reads thumbnailUri when the tap happens, not at bind time. An item whose
                // thumbnail was resolved later can therefore play, and an item with no thumbnail
                // shows the alert.
                itemView.setOnClickListener {

                    if(!TextUtils.isEmpty(data.thumbnailUri)) {

                        val intent = Intent(activity, VideoPlayActivity::class.java)
                        intent.putExtra(VIDEO_URI_KEY, data.uri)
                        // Started through the activity with request code 80, so the result goes to
                        // the activity, not this fragment.
                        activity?.startActivityForResult(intent, 80)

                    } else {
                        showUnsupportedVideoAlert()
                    }
                }

                val thumbnailUri = data.thumbnailUri ?: ""

                if (!TextUtils.isEmpty(thumbnailUri)) {
                    val file = File(thumbnailUri)

                    // A missing or zero-length file falls back to the placeholder, not a broken
                    // image.
                    if (file.exists() && file.length() > 0) {
                        imageLoader.displayImage("file:///$thumbnailUri", mContentsImageView, displayImageOptions)

                    } else {
                        mContentsImageView.setImageResource(R.drawable.qsq_mameimg)
                    }

                } else {
                    // The thumbnail is resolved by item id. A non-empty result is stored on data,
                    // so later binds take the direct file path above.
                    GalleryDataHelper.getInstance().loadVideoThumbNailUri(data.id, object : GalleryDataHelper.ThumbNailUriLoadedListener {
                        override fun onComplete(uri: String) {

                            if (!TextUtils.isEmpty(uri)) {
                                data.thumbnailUri = uri

                                activity?.runOnUiThread {
                                    // The holder may have been rebound while the lookup ran. If
                                    // so, drawing here would put this thumbnail on another item's
                                    // cell.
                                    if (mBoundData !== data) return@runOnUiThread
                                    val file = File(uri)

                                    if (file.exists() && file.length() > 0) {
                                        imageLoader.displayImage("file:///$uri", mContentsImageView, displayImageOptions)

                                    } else {
                                        mContentsImageView.setImageResource(R.drawable.qsq_mameimg)
                                    }
                                }
                            } else {
                                activity?.runOnUiThread {
                                    if (mBoundData !== data) return@runOnUiThread
                                    mContentsImageView.setImageResource(R.drawable.qsq_mameimg)
                                }
                            }
                        }
                    })
                }

                mDurationText.visibility = View.VISIBLE
                mDurationText.text = getTimeString(data.duration)
                // Set on every bind because recycled holders keep the mask state of their previous
                // item.
                mMaskView.visibility = if (data.isSelected) View.VISIBLE else View.GONE
            }

            /**
             * For example, 125000 ms gives 125 s, so min is 2 and sec is 5, giving "02:05". The
             * "##00" pattern pads to at least two digits, so 6000 s shows as "100:00". Hours are
             * not split out.
             */
            private fun getTimeString(duration: Long): String {

                val format = DecimalFormat("##00")
                val totalSec = TimeUnit.MILLISECONDS.toSeconds(duration)
                val min = (totalSec / 60).toInt()
                val sec = totalSec - (min * 60)

                return String.format("%s:%s", format.format(min), format.format(sec))
            }

            /**
             * Uses the platform's generic video error text and an OK button that only dismisses
             * the dialog.
             */
            fun showUnsupportedVideoAlert() {
                AlertDialog.Builder(activity)
                        .setMessage(android.R.string.VideoView_error_text_unknown)
                        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
            }
        }
        // endregion
    }
}
