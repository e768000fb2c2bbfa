/*
 * Holds four LiveData streams, for goods, theme, wish and brand lists, that screens observe. Each
 * load method asks CommWebViewHolder for fresh data. The callback ignores the reply string and
 * reads the parsed result from the TodayViewDataManager singleton. It posts that result only when
 * isSameList says it differs from what is already held. Delete methods send a removal request
 * tagged GOODS, SPECIAL or BRAND. On a reply containing "SUCCESS" they reload the matching list,
 * and the brand reload waits 100 ms first.
 */
package net.sytador.common.shopping.todaysmenu

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.concurrent.TimeUnit

import net.sytador.common.jsonentity.TodayBrandList
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.managers.TodayViewDataManager

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class TodayViewModel : ViewModel() {
    /**
     * All four are set with postValue from callbacks, which may run off the main thread; observers
     * still receive values on the main thread.
     */
    val goodsLiveData = MutableLiveData<TodayGoodsData>()
    val themeLiveData = MutableLiveData<TodayThemeData>()
    val wishLiveData = MutableLiveData<TodayWishList>()
    val brandLiveData = MutableLiveData<TodayBrandList>()

    fun loadBrandData(context: Context) {
        CommWebViewHolder.getTodaysBrandShopList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String?) {
                val dataManager = TodayViewDataManager.getInstance(context)
                val todaysBrandList = dataManager.brandList
                // isSameList returns false when either side is null, so the first brand result
                // after startup is always posted, even a null one.
                val isSame = isSameList(this@TodayViewModel.brandLiveData.value, todaysBrandList)
                if (!isSame)
                    brandLiveData.postValue(todaysBrandList)
            }
        })
    }

    fun loadGoodsData(context: Context) {
        // The first call, with no value yet, publishes the manager's cached itemList at once
        // without a network request. Later calls take the else branch and fetch from the server.
        val liveData = goodsLiveData.value
        if (liveData == null) {
            val dataManager = TodayViewDataManager.getInstance(context)
            val todaysViewItem = dataManager.itemList
            // Falls back to an empty TodayGoodsData so the first value posted is never null, which
            // lets later calls reach the refresh branch.
            goodsLiveData.postValue(todaysViewItem ?: TodayGoodsData())
        } else {
            CommWebViewHolder.getTodaysViewGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(s: String?) {
                    val dataManager = TodayViewDataManager.getInstance(context)
                    val todaysViewItem = dataManager.itemList
                    // Compares the inner item lists rather than the wrapper objects, so a new
                    // wrapper with equal items posts nothing.
                    val isSame = isSameList(this@TodayViewModel.goodsLiveData.value?.itemList, todaysViewItem.itemList)
                    if (!isSame)
                        goodsLiveData.postValue(todaysViewItem)
                }
            })
        }
    }

    fun loadThemeData(context: Context) {
        CommWebViewHolder.getTodaysSpecialGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String?) {
                val dataManager = TodayViewDataManager.getInstance(context)
                val todaysThemeData = dataManager.todaysSpecailItemList
                // As with goods, the comparison is on itemList; a null current value counts as
                // different and forces a post.
                val isSame = isSameList(this@TodayViewModel.themeLiveData.value?.itemList, todaysThemeData.itemList)
                if (!isSame)
                    themeLiveData.postValue(todaysThemeData)
            }
        })
    }

    fun loadWishData(context: Context) {
        CommWebViewHolder.getTodaysWishGoodsList(context, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String?) {
                val dataManager = TodayViewDataManager.getInstance(context)
                val todaysWishItemList = dataManager.todaysWishItemList
                val isSame = isSameList(this@TodayViewModel.wishLiveData.value, todaysWishItemList)
                if (!isSame)
                    wishLiveData.postValue(todaysWishItemList)
            }
        })
    }

    fun deleteGoodsData(data : String, context: Context) {
        CommWebViewHolder.deleteTodayViewContents("GOODS", data, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String) {
                // Only a non-empty reply containing SUCCESS reloads. Since goodsLiveData normally
                // holds a value by then, loadGoodsData takes its network branch.
                if (!TextUtils.isEmpty(s) && s.contains("SUCCESS"))
                    loadGoodsData(context)
            }
        })
    }

    fun deleteThemeData(data : String, context: Context) {
        CommWebViewHolder.deleteTodayViewContents("SPECIAL", data, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(s: String) {
                if (!TextUtils.isEmpty(s) && s.contains("SUCCESS"))
                    loadThemeData(context)
            }
        })
    }

    @SuppressLint("CheckResult")
    fun deleteBrandData(data : String, context: Context) {
        CommWebViewHolder.deleteTodayViewContents("BRAND", data, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(data: String) {
                if (!TextUtils.isEmpty(data) && data.contains("SUCCESS"))
                    // The brand reload is delayed 100 ms, timed on the io scheduler and delivered
                    // on the main thread. The subscription is not kept, which is what the
                    // CheckResult suppression covers.
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).single()
                            .subscribe(object : Action1<Long?> {
                                override fun call(aLong: Long?) {
                                    loadBrandData(context)
                                }
                            })
            }
        })
    }

    /**
     * Wraps the caller's listener so that a null listener is tolerated; the reply string is
     * forwarded unchanged.
     */
    fun addToCart(gdNo : String?, listener: CommWebViewHolder.DataReceivedListener?) {
        CommWebViewHolder.addToCart(gdNo, object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(str: String?) {
                listener?.onReceived(str)
            }
        })
    }

    /**
     * contentEquals compares element by element with equals, so order matters: [A, B] and [B, A]
     * differ. Two null lists also count as different.
     */
    private fun isSameList(list1 : ArrayList<*>?, list2: ArrayList<*>?): Boolean {
        if (list1 != null && list2 != null) {
            val array1 = list1.toTypedArray()
            val array2 = list2.toTypedArray()
            return array1.contentEquals(array2)
        }
        return false
    }
}
