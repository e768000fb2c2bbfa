package net.sytador.common.camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils

import java.io.File
import java.io.FileNotFoundException

import net.sytador.common.CommApplication
import net.sytador.common.utils.ImageUtils

/**
 * 업로드할 이미지 데이터를 보관하는 싱글톤 클래스입니다.
 *
 * 전역 변수 모음
 * headerViewTitle : (Header 타이틀 명)
 * imageFileSizeLimit : (이미지파일 용량 제한)
 * mCropImageMap : (크롭된 이미지들의 uri 를 담는 Map : (key - String Number, value Uri))
 * mCheckImageMap : (이미지 선택 Check 박스를 클릭된 이미지들의 uri 를 담는 Map : (key - String Number, value - Uri))
 */

class UpLoadImageDataHelper private constructor() {

    private var _headerViewTitle: String = ""
    // 0 이면 용량 제한 없음
    private var imageFileSizeLimit: Long = 0

    private val mCropImageMap = HashMap<String, Uri>()
    private val mCheckImageMap = HashMap<String, Uri>()

    /**
     * 헤더 타이틀 셋팅
     */
    fun setHeaderViewTitle(title: String) {
        // Empty or null titles are ignored, so once a title is set it cannot be cleared back to
        // empty.
        if (!TextUtils.isEmpty(title)) _headerViewTitle = title
    }

    /**
     * 헤더 타이틀을 가져온다
     */
    // Never null.
    val headerViewTitle: String
        get() = if (!TextUtils.isEmpty(_headerViewTitle)) _headerViewTitle else ""

    /**
     * 이미지 파일 용량 제한 0 일때 제한 없음
     */
    fun setImageFileSizeLimit(limit: Long) {
        imageFileSizeLimit = limit
    }

    /**
     * 업로드 용량 체크
     *
     * @param imageUri Uri
     * @return 이미지 파일 용량 제한 내 true / 용량 제한 초과 false
     */
    fun checkImageSizeLimit(imageUri: Uri): Boolean {
        // Returns false when the uri string is empty.
        var result = false
        var fileUrl = imageUri.toString()
        if (!TextUtils.isEmpty(fileUrl)) {
            if (fileUrl.contains("file://")) {
                fileUrl = imageUri.path ?: ""
            }
            val imageFile = File(fileUrl)
            // Both sides are in bytes. A file exactly at the limit passes. A negative limit is
            // non-zero and below every length, so it always fails.
            if (imageFileSizeLimit == 0L || imageFileSizeLimit >= imageFile.length()) {
                result = true
            }
        }
        return result
    }

    /**
     * CheckBox 버튼이 checked 되었을때 mCheckImageMap 에 Uri 값을 저장
     */
    fun putCheckImageMap(id: String, uri: Uri) {
        mCheckImageMap[id] = uri
    }

    fun removeCheckImage(id: String) {
        mCheckImageMap.remove(id)
    }

    fun clearCheckImageMap() {
        mCheckImageMap.clear()
    }

    fun getCheckImageUri(id: String): Uri? {
        return mCheckImageMap[id]
    }

    val checkImageSize: Int
        get() = mCheckImageMap.size

    /**
     * Returns the live map, not a copy, so changes made by the caller change this helper's state.
     */
    val checkImageMap: HashMap<String, Uri>
        get() = mCheckImageMap

    fun isCheckImageUri(id: String): Boolean {
        for (key in mCheckImageMap.keys) {
            if (key == id) {
                return true
            }
        }
        return false
    }

    /**
     * 이미지 편집등을 통해 임시지장소에 자동 저장된 이미지 파일들의 경로를 Map 에 저장 , 편집 등이 이루어 졌을때 재 셋팅
     *
     * @param tag       고유값 ex) String tag = String.valueOf(position)
     * @param mImageCroppedUri 편집된 이미지 Uri
     */
    fun putCropImageMap(tag: String, mImageCroppedUri: Uri) {
        mCropImageMap[tag] = mImageCroppedUri
    }

    /**
     * 임시 저장된 이미지 파일들과 MAP 초기화(다수 이미지 업로드시 업로드후 초기화)
     */
    fun clearCropImageMap(context: Context) {
        // The temp files are deleted before the map is cleared.
        ImageUtils.deleteAllTempImageFile(context)
        mCropImageMap.clear()
    }

    /**
     * MAP 에 저장된 이미지 삭제 (Grid View 사용시 해당 포지션 이미지 삭제시 사용)
     *
     * @param tag position 값
     */
    fun removeTempFile(tag: String) {
        // An empty or unknown tag leaves both the map and the files untouched.
        if (!TextUtils.isEmpty(tag)) {
            for (key in mCropImageMap.keys) {
                if (key == tag) {
                    val uri = mCropImageMap[tag]
                    ImageUtils.deleteTempImageFile(uri)
                    mCropImageMap.remove(tag)
                    // Returning right after remove() ensures the key set is not iterated again
                    // after the map has changed.
                    return
                }
            }
        }
    }

    fun getCropImageMapSize(): Int {
        return mCropImageMap.size
    }

    fun isCropImageUri(tag: String): Boolean {
        for (key in mCropImageMap.keys) {
            if (key == tag) {
                return true
            }
        }
        return false
    }

    fun getCropImageUri(id: String): Uri? {
        return mCropImageMap[id]
    }

    /**
     * 크롭사진 썸네일 Bitmap 를 가져오는 매소드
     *
     * @param uri       Thumb을 가져올 대상의 Uri
     * @param reqWidth  요청 사이즈
     * @param reqHeight 요청 사이즈
     * @return 작업 성공시 썸네일 Bitmap, 작업 실패시 null
     */
    fun getCropThumbBitmap(uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Returns null when uri is null, the stream cannot be opened, or decoding fails. Only
        // FileNotFoundException is caught, so other exceptions reach the caller.
        var cropBitmap: Bitmap? = null
        if (uri != null) {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            try {
                CommApplication.sAppContext?.contentResolver?.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, options)
                }
                // A row not laid out yet asks for 0 x 0, which gets no downsampling rather than a
                // few pixels.
                if (reqWidth > 0 && reqHeight > 0) options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
                options.inJustDecodeBounds = false
                val inputStream = CommApplication.sAppContext?.contentResolver?.openInputStream(uri)
                cropBitmap = inputStream?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }
        return cropBitmap
    }

    /**
     * Bitmap Size 계산
     */
    fun calculateInSampleSize(option: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = option.outHeight
        val width = option.outWidth
        var inSampleSize = 1

        // An image that already fits within the requested size gets 1, meaning no downsampling.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    companion object {
        private var INSTANCE: UpLoadImageDataHelper? = null

        @JvmStatic
        fun getInstance(): UpLoadImageDataHelper {
            return INSTANCE ?: synchronized(UpLoadImageDataHelper::class.java) {
                INSTANCE ?: UpLoadImageDataHelper().also { INSTANCE = it }
            }
        }
    }

}
