/*
 * Reads the device's image and video catalogue from MediaStore and returns lists or thumbnail
 * paths to listener callbacks. Each public load method starts a new thread, takes a lock, computes
 * the result and calls the listener on that worker thread. The photo and video list getters first
 * build an id-to-thumbnail-path map, then walk the media rows newest first and attach each row's
 * thumbnail by id. Every query goes through CommApplication.sAppContext, so while it is null the
 * cursors are null and the results are empty lists or empty strings. The single instance comes
 * from getInstance.
 */
package net.sytador.common.camera.util

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import net.sytador.common.CommApplication
import net.sytador.common.camera.data.MediaData

class GalleryDataHelper private constructor() {

    /**
     * The photo and video list getters return a list even when the query fails, so the shown
     * callers pass a non-null list. The callback runs on the background thread, not the main
     * thread.
     */
    interface ImageLoadedListener {
        fun onComplete(list: ArrayList<MediaData>?)
    }

    interface ThumbNailUriLoadedListener {
        /**
         * The path is an empty string when no thumbnail row is found.
         */
        fun onComplete(uri: String)
    }

    private val mContentsPictureUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI // 사진 Uri
    private val mContentsVideoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI // 동영상 Uri

    /**
     * 사진 리스트를 가져온다.
     */
    fun loadImageList(listener: ImageLoadedListener) {
        val backgroundThread = Thread(Runnable {
            // Inside a Kotlin lambda, this is the enclosing helper, so all four load methods lock
            // the same monitor. Only one query and callback runs at a time, and a slow listener
            // holds up the other loads because it runs while the lock is held.
            synchronized(this) {
                // photoList is a computed property, so each call queries MediaStore again instead
                // of reusing an earlier list.
                listener.onComplete(photoList)
            }
        })
        backgroundThread.start()
    }

    /**
     * 동영상 목록을 가져온다.
     */
    fun loadVideoList(listener: ImageLoadedListener) {
        val backgroundThread = Thread(Runnable {
            synchronized(this) {
                listener.onComplete(videoList)
            }
        })
        backgroundThread.start()
    }

    /**
     * 사진 썸네일 경로를 가져온다.
     */
    fun loadPhotoThumbNailUri(id: String, listener: ThumbNailUriLoadedListener) {
        val backgroundThread = Thread(Runnable {
            synchronized(this) {
                listener.onComplete(getPhotoThumbNailUri(id))
            }
        })
        backgroundThread.start()
    }

    /**
     * 동영상 썸네일 경로를 가져온다.
     */
    fun loadVideoThumbNailUri(id: String, listener: ThumbNailUriLoadedListener) {
        val backgroundThread = Thread(Runnable {
            synchronized(this) {
                listener.onComplete(getVideoThumbNailUri(id))
            }
        })
        backgroundThread.start()
    }

    /**
     * 사진 데이터 List에 담는다
     */
    private val photoList: ArrayList<MediaData>
        get() {
            val photoList = ArrayList<MediaData>()
            var cursor: Cursor?
            try {
                // The map is built once before the media query, so each row needs only a hash
                // lookup instead of its own thumbnail query. Images without a thumbnail row get a
                // null thumbnailUri.
                val thumbMap = getPhotoThumbMap()
                // Rows come sorted by date taken, newest first. A null context or resolver gives a
                // null cursor, and the getter returns an empty list.
                cursor = CommApplication.sAppContext?.contentResolver?.query(mContentsPictureUri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
                if (cursor != null) {
                    // A missing column throws here, before the loop, and the catch below turns
                    // that into an empty list. An exception thrown later inside the loop returns
                    // the rows added so far.
                    val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)
                    val urlColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    while (cursor.moveToNext()) {
                        val id = cursor.getString(idColumnIndex)
                        val orientation = cursor.getString(orientationColumnIndex)
                        val uri = cursor.getString(urlColumnIndex)

                        val data = MediaData()
                        data.id = id
                        data.thumbnailUri = thumbMap[id]
                        // The orientation is passed on as the raw column string, which can be
                        // null.
                        data.setDegree(orientation)
                        data.uri = uri

                        photoList.add(data)
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return photoList
        }

    /**
     * 동영상 정보를 List에 담는다
     */
    private val videoList: ArrayList<MediaData>
        get() {
            val videoList = ArrayList<MediaData>()
            var cursor: Cursor?
            try {
                // The same steps as the photo list, but keyed on the video thumbnail table and
                // reading the duration instead of the orientation.
                val thumbMap = getVideoThumbMap()
                cursor = CommApplication.sAppContext?.contentResolver?.query(mContentsVideoUri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
                if (cursor != null) {
                    val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val durationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    val urlColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    while (cursor.moveToNext()) {
                        val id = cursor.getString(idColumnIndex)
                        val duration = cursor.getString(durationColumnIndex)
                        val uri = cursor.getString(urlColumnIndex)

                        val data = MediaData()
                        data.id = id
                        data.thumbnailUri = thumbMap[id]
                        // The duration is handed over as the raw string from the cursor.
                        data.setDuration(duration)
                        data.uri = uri

                        videoList.add(data)
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return videoList
        }

    /**
     * 사진 썸네일 경로를 가져온다.
     */
    private fun getPhotoThumbNailUri(id: String): String {
        // The thumbnails table is filtered on IMAGE_ID = id, and the DATA column of the first
        // matching row is returned, or an empty string if there is no match.
        var thumbNailUri = ""
        var thumbProjection = arrayOf(MediaStore.Images.ImageColumns.DATA)
        var thumbWhere = MediaStore.Images.Thumbnails.IMAGE_ID + "=?"
        var thumbWhereArgs = arrayOf(id)
        var cursor = CommApplication.sAppContext?.contentResolver?.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, thumbWhere, thumbWhereArgs, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                thumbNailUri = cursor.getString(cursor.getColumnIndex(thumbProjection[0]))
            }
            cursor.close()
        } else {
            // This branch runs only when the query returned no cursor. It asks MediaStore for a
            // micro-size thumbnail bitmap, and if one comes back it queries the path once more.
            // id.toLong() throws on a non-numeric id, and this thread does not catch it.
            var thumbNailBitMap = MediaStore.Images.Thumbnails.getThumbnail(CommApplication.sAppContext?.contentResolver, id.toLong(), MediaStore.Images.Thumbnails.MICRO_KIND, null)
            if (thumbNailBitMap != null) {
                thumbNailUri = getPhotoThumbNailUriRetry(id)
            }
        }
        return thumbNailUri
    }

    /**
     * Runs the same query a second time with no further fallback, so the lookup stops after at
     * most two queries.
     */
    private fun getPhotoThumbNailUriRetry(id: String): String {
        var thumbNailUri = ""
        var thumbProjection = arrayOf(MediaStore.Images.ImageColumns.DATA)
        var thumbWhere = MediaStore.Images.Thumbnails.IMAGE_ID + "=?"
        var thumbWhereArgs = arrayOf(id)
        var cursor = CommApplication.sAppContext?.contentResolver?.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, thumbWhere, thumbWhereArgs, null)
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            thumbNailUri = cursor.getString(cursor.getColumnIndex(thumbProjection[0]))
        }
        cursor?.close()
        return thumbNailUri
    }

    /**
     * 동영상 썸네일 경로를 가져온다.
     */
    private fun getVideoThumbNailUri(id: String, retry: Boolean = true): String {
        var thumbNailUri = ""
        var thumbProjection = arrayOf(MediaStore.Images.ImageColumns.DATA)
        var thumbWhere = MediaStore.Video.Thumbnails.VIDEO_ID + "=?"
        var thumbWhereArgs = arrayOf(id)

        var cursor = CommApplication.sAppContext?.contentResolver?.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, thumbWhere, thumbWhereArgs, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                thumbNailUri = cursor.getString(cursor.getColumnIndex(thumbProjection[0]))
            }
            cursor.close()
        } else {
            // As with photos, a micro-kind thumbnail is requested only when the cursor is null,
            // and the id must parse as a Long.
            var thumbNailBitMap = MediaStore.Video.Thumbnails.getThumbnail(CommApplication.sAppContext?.contentResolver, id.toLong(), MediaStore.Images.Thumbnails.MICRO_KIND, null)
            if (retry && thumbNailBitMap != null) {
                thumbNailUri = getVideoThumbNailUri(id, false)
            }
        }
        return thumbNailUri
    }

    /**
     * 사진의 썸네일 Uri 를 미리 다 가져와서 Map 에 저장해 놓는다
     * 전체조회 할때 썸네일Uri 가 필요할 때가 있기 때문에 미리 가져 와서 저장
     */
    fun getPhotoThumbMap(): Map<String, String> {
        // Scans every row of the image thumbnail table and skips rows whose id or path is null.
        // When several thumbnails share an IMAGE_ID, the later row wins: rows (5, "/a") and (5,
        // "/b") leave {5: "/b"}.
        val map = HashMap<String, String>()
        val cursor = CommApplication.sAppContext?.contentResolver?.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null)

        if (cursor != null) {
            val thumbIdColumnIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID)
            val thumbUrlColumnIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)

            while (cursor.moveToNext()) {
                val idSt = cursor.getString(thumbIdColumnIdx)
                val urlSt = cursor.getString(thumbUrlColumnIdx)
                if (idSt != null && urlSt != null) map[idSt] = urlSt
            }

            cursor.close()
        }

        return map
    }

    /**
     * 동영상의 썸네일Uri 를 미리 다 가져와서 Map 에 저장해 놓는다
     */
    fun getVideoThumbMap(): Map<String, String> {
        // Works the same way as the photo map, keyed by VIDEO_ID. A null cursor leaves the map
        // empty.
        val map = HashMap<String, String>()
        val cursor = CommApplication.sAppContext?.contentResolver?.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null)

        if (cursor != null) {
            val thumbIdColumnIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID)
            val thumbUrlColumnIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)

            while (cursor.moveToNext()) {
                val idSt = cursor.getString(thumbIdColumnIdx)
                val urlSt = cursor.getString(thumbUrlColumnIdx)
                if (idSt != null && urlSt != null) map[idSt] = urlSt
            }

            cursor.close()
        }

        return map
    }

    companion object {
        const val TAG = "GalleryDataHelper"

        private var INSTANCE: GalleryDataHelper? = null

        @JvmStatic
        fun getInstance(): GalleryDataHelper {
            // The first read skips the lock once the instance exists. The second read inside the
            // lock stops two threads that both saw null from each building an instance.
            return INSTANCE ?: synchronized(GalleryDataHelper::class.java) {
                INSTANCE ?: GalleryDataHelper().also { INSTANCE = it }
            }
        }
    }

}
