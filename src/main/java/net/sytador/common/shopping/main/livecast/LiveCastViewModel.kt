/*
 * Fetches live-cast entries, publishes the first one through liveCastLiveData, and remembers which
 * casts the user closed. Closed ids are kept as one pipe-terminated string. That string is read
 * from PreferenceManager once at construction and written back whenever a new id is added, so
 * dismissals survive restarts.
 */
package net.sytador.common.shopping.main.livecast

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import net.sytador.common.jsonentity.LiveCastData
import net.sytador.common.jsonentity.LiveCastDataList
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.QooRetrofitClient
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LiveCastViewModel(private val mContext: Context) {

    val liveCastLiveData = MutableLiveData<LiveCastData>()
    private val prefManager: PreferenceManager = PreferenceManager.getInstance(mContext)!!
    // closed ids, each followed by "|"
    private var closedCastIds: String

    init {
        closedCastIds = prefManager.liveCastClosedData
    }

    @SuppressLint("CheckResult")
    fun loadData() {
        val params = JsonObject()
        QooRetrofitClient.getInstance().commonApiService.getLiveCastDataList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item: LiveCastDataList? ->
                    item?.let { list ->
                        if (list.isNotEmpty()) {
                            val data = list[0]
                            // A closed first entry is dropped without posting, so the previous
                            // value stays; only the first entry is ever checked.
                            if (!closedCastIds.split("|").contains(data.no.toString())) {
                                liveCastLiveData?.postValue(data)
                            }
                        } else {
                            // An empty list posts null, which QLiveCastView's observer treats as a
                            // signal to hide.
                            liveCastLiveData?.postValue(null)
                        }
                    }
                }, { error: Throwable? ->
                    error?.printStackTrace()
                })
    }

    fun addCloseBannerId(id: String?) {
        // The duplicate check keeps an id from being appended twice, e.g. closing "7" on "3|"
        // gives "3|7|", and closing "7" again leaves it unchanged.
        if (!isClosedBanner(id)) {
            closedCastIds += "$id|"
            prefManager.setLiveCastClosedData(closedCastIds)
        }
    }

    fun isClosedBanner(id: String?): Boolean {
        // Splitting "3|7|" yields "3", "7" and a trailing empty entry, so the empty-id guard stops
        // a blank id from matching it.
        return !id.isNullOrEmpty() && closedCastIds.split("|").contains(id)
    }

    fun isClosedCurrentItem(): Boolean {
        return isClosedBanner(liveCastLiveData.value?.no)
    }

    fun hasItem(): Boolean {
        return liveCastLiveData.value != null
    }
}
