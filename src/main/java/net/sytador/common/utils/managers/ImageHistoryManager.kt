/*
 * Keeps a newest-first list of review image file names with timestamps, stored as JSON in
 * per-nation SharedPreferences and shared through a lazily created instance. Loading drops entries
 * whose files are gone, and it deletes the files of entries older than seven days. Adding past ten
 * entries evicts the oldest one along with its file. Every change rewrites the whole list to
 * preferences.
 */
package net.sytador.common.utils.managers

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.ImageHistoryData
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.database.DefaultDataManager

/**
 * 리뷰 이미지 사용자 이력을 설정하는 곳.
 * 설치 기간 7일 이력, 최대 10건.
 */
class ImageHistoryManager {
    /**
     * Null when the application context is not set; reads then find no history and writes are
     * skipped.
     */
    private var mPreference: SharedPreferences? = null
    private var mImageHistoryList: ArrayList<ImageHistoryData>

    val histories: ArrayList<ImageHistoryData>
        get() = mImageHistoryList

    init {
        mPreference = CommApplication.sAppContext?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        mImageHistoryList = ArrayList()
        initHistoryData()
    }

    fun setHistory(fileName: String) {
        // Index 0 holds the newest entry, so the last index holds the oldest. At 10 entries the
        // tenth is deleted before the new one goes in front, keeping the size at 10.
        if (isFull) {
            // 가장 오래된 이력(마지막 항목)을 제거한다.
            val lastIndex = mImageHistoryList.size - 1
            val historyData = mImageHistoryList[lastIndex]
            // Shadows the parameter; only the evicted entry's name is used inside this block.
            val fileName = historyData.fileName
            removeLocalHistoryFile(fileName)
            mImageHistoryList.removeAt(lastIndex)
        }
        val date = System.currentTimeMillis().toString()
        val data = ImageHistoryData(date, fileName)
        mImageHistoryList.add(0, data)

        putHistoryData(mImageHistoryList)
    }

    fun updateHistory(fileName: String) {
        var found: ImageHistoryData? = null
        // Matches names case-sensitively; only the first match gets a new time and moves to the
        // front. With no match, the list is saved unchanged.
        for (history in mImageHistoryList) {
            val historyFileName = history.fileName
            if (historyFileName.equals(fileName, false)) {
                history.updateTime()
                found = history
                break
            }
        }
        found?.let {
            if (mImageHistoryList.contains(it)) {
                mImageHistoryList.remove(it)
            }
            mImageHistoryList.add(0, it)
        }

        putHistoryData(mImageHistoryList)
    }

    fun loadHistory() {
        initHistoryData()
    }

    fun clearHistory() {
        for (data in mImageHistoryList) {
            val fileName = data.fileName
            removeLocalHistoryFile(fileName)
        }
        mImageHistoryList.clear()
        putHistoryData(mImageHistoryList)
    }

    private fun initHistoryData() {
        // A missing key returns the empty default, which skips parsing and keeps the current list.
        var json = mPreference?.getString(KEY, "")
        if (!TextUtils.isEmpty(json)) {
            val historyList = Gson().fromJson<ArrayList<ImageHistoryData>>(json, object : TypeToken<ArrayList<ImageHistoryData>>() {}.type)
            historyList?.let {
                mImageHistoryList = checkHistoryData(it)
                // Writes back the filtered list so dropped entries stay gone on the next load.
                putHistoryData(mImageHistoryList)
            }
        }
    }

    private fun checkHistoryData(historyList: ArrayList<ImageHistoryData>): ArrayList<ImageHistoryData> {
        // Iterates the original list while removing from a copy. Entries with a missing file are
        // dropped without a delete, while expired entries also have their file deleted.
        val subList = ArrayList(historyList)
        val delay = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)
        for (data in historyList) {
            if (!isFileExists(data)) {
                subList.remove(data)
                continue
            }
            if (isPassedTime(data, delay)) {
                removeLocalHistoryFile(data.fileName)
                subList.remove(data)
            }
        }
        return subList
    }

    private fun isPassedTime(history: ImageHistoryData?, time: Long): Boolean {
        // True when the stored epoch-millis time is earlier than now minus the window. E.g. with a
        // stored time of 1000 and a 7-day window of 604800000 ms, the entry expires once now
        // exceeds 604801000.
        return System.currentTimeMillis() - time > history!!.time.toLong()
    }

    private fun isFileExists(history: ImageHistoryData?): Boolean {
        return ImageUtils.isFileExists(CommApplication.sAppContext, history!!.fileName)
    }

    private fun putHistoryData(historyList: ArrayList<ImageHistoryData>) {
        val json = Gson().toJson(historyList)

        // apply() writes to disk in the background and does not report failure.
        mPreference?.edit()?.putString(KEY, json)?.apply()
    }

    private val isFull: Boolean
        get() = mImageHistoryList.size >= MAX_SIZE

    private fun removeLocalHistoryFile(fileName: String) {
        val file = ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, fileName)
        val uri = Uri.fromFile(file)
        if (uri != null) ImageUtils.deleteTempImageFile(uri)
    }

    private val preferenceName: String
        get() {
            // Builds the file name from the package name and the service nation, so each nation
            // keeps a separate history.
            val nation = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext).name
            return CommApplication.sAppContext?.packageName + "_" + nation
        }

    companion object {
        const val KEY = "image_history"
        const val MAX_SIZE = 10

        private var instance: ImageHistoryManager? = null

        @JvmStatic
        fun getInstance(): ImageHistoryManager {
            if (instance == null) {
                synchronized(ImageHistoryManager::class.java) {
                    // A second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (instance == null) { // checks whether other thread has initialized the instance or not
                        instance = ImageHistoryManager()
                    }
                }
            }
            return instance!!
        }
    }

}
