/*
 * Drawer view for the main home screen that loads side menu content off the main thread and shows
 * it in a RecyclerView once a non-empty list arrives. Both constructors inflate the layout, pick
 * the page type from the tag, and start the content load and the cashback count request. An
 * adapter attached to the list marks that content has loaded, and the cashback callback and the
 * drawer-open handler both branch on it. setDrawerLayout must be given a drawer before opening can
 * trigger any refresh.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.TimeUnit

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.network.api.GetCashBackEventCount
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.SideDrawerLayout
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 메인 홈 Side Menu(Drawer Layout)
 */
class HomeSideMenuView : LinearLayout {

    private lateinit var mDrawerLayout: SideDrawerLayout
    /**
     * Created with the view and reused for its whole life. It is attached to the RecyclerView only
     * after content with at least one entry arrives.
     */
    internal var mSideAdapter = HomeSideMenuAdapter(context)

    /**
     * Version and directory of the last content that held at least one entry. They are updated
     * together, and the directory is handed to the adapter with every data set.
     */
    var contentsVersion = ""
    var contentsDir = ""

    constructor(context: Context) : super(context) {
        contentsVersion = ""
        contentsDir = ""

        LayoutInflater.from(context).inflate(R.layout.shopping_home_sidemenu_layout, this, true)
        findViewById<RecyclerView>(R.id.main_side_recycler_view).layoutManager = LinearLayoutManager(context)

        // The tag is read during construction, so only a tag already set by the superclass
        // constructor selects the main-page type. Otherwise the adapter keeps its default.
        if (tag != null) {
            if (tag.toString() == "Main") {
                mSideAdapter.setPageType(HomeSideMenuAdapter.MAIN_PAGE)
            }
        }

        loadContents()
        loadCashBackCount()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        contentsVersion = ""
        contentsDir = ""

        LayoutInflater.from(context).inflate(R.layout.shopping_home_sidemenu_layout, this, true)
        findViewById<RecyclerView>(R.id.main_side_recycler_view).layoutManager = LinearLayoutManager(context)

        if (tag != null) {
            if (tag.toString() == "Main") {
                mSideAdapter.setPageType(HomeSideMenuAdapter.MAIN_PAGE)
            }
        }

        loadContents()
        loadCashBackCount()
    }

    fun loadContents() {
        loadSideMenuContents()
    }

    /**
     * The content request runs on a new thread, and its first result reaches the subscriber below
     * on the main thread. With no result within 10 seconds, the timeout ends the subscription
     * through onError. The listener may fire more than once, so later results are applied to the
     * adapter directly from the listener's thread.
     */
    private fun loadSideMenuContents() {
        Observable.create(Observable.OnSubscribe<SideMenuDataList> { subscriber ->
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this@HomeSideMenuView,
                        "ContentsHomeSideMenu3", "Contents.json",
                        SideMenuDataList::class.java,
                        object : OnContentsManagerListener {

                            override fun <T : Any?> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int,
                                                                     loadedData: ContentsLoadData?, parsingObject: T) {
                                if (loadedData != null && parsingObject != null) {
                                    // A result of any other type becomes null here and is then
                                    // treated like an empty list.
                                    val sideMenuDataList = parsingObject as? SideMenuDataList
                                    // A changed version posts the loaded event even for an empty
                                    // list. The stored version and directory move only for a
                                    // non-empty list, so an empty result leaves them unchanged and
                                    // the event is posted again on the next differing load.
                                    if (contentsVersion != loadedData.contentsVersion) {
                                        if (sideMenuDataList?.size ?: 0 > 0) {
                                            contentsVersion = loadedData.contentsVersion
                                            contentsDir = loadedData.contentsDir
                                        }
                                        EventBusPostHelper.postEvent("shipto_contents_loaded", null)
                                    }

                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onNext(sideMenuDataList)
                                    } else if (sideMenuDataList?.size ?: 0 > 0) {
                                        mSideAdapter.setData(sideMenuDataList!!, contentsDir)
                                        findViewById<RecyclerView>(R.id.main_side_recycler_view).adapter = mSideAdapter
                                    }
                                } else {
                                    // Missing data, like a failing content call below, is
                                    // delivered as an empty list, which leaves the adapter and
                                    // stored version untouched.
                                    subscriber.onNext(SideMenuDataList())
                                }
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
                subscriber.onNext(SideMenuDataList())
            }
        }).timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SideMenuDataList>() {

                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        unsubscribe()
                    }

                    override fun onNext(sideMenuData: SideMenuDataList?) {
                        // Only a non-empty list replaces the adapter data and attaches the
                        // adapter. Unsubscribing after the first value sends later listener calls
                        // down the direct path above.
                        if (sideMenuData?.size ?: 0 > 0) {
                            mSideAdapter.setData(sideMenuData!!, contentsDir)
                            findViewById<RecyclerView>(R.id.main_side_recycler_view).adapter = mSideAdapter
                        }
                        unsubscribe()
                    }
                })
    }

    private fun loadCashBackCount() {
        object : GetCashBackEventCount() {
            override fun onComplete() {
                val recyclerView = findViewById<RecyclerView>(R.id.main_side_recycler_view)
                // Reattaching the same adapter makes the RecyclerView rebind every row after the
                // count request completes. Before content has loaded, the adapter stays detached.
                if (recyclerView.adapter != null) {
                    recyclerView.adapter = mSideAdapter
                }
            }
        }.call(context)
    }

    /**
     * The profile view lookup returns null when the layout lacks that view, and its login update
     * is then skipped.
     */
    fun refresh() {
        mSideAdapter.notifyDataSetChanged()
        findViewById<SideMenuProfileView>(R.id.main_side_profile_view)?.setLoginState()
    }

    /**
     * A null drawer is ignored, which leaves mDrawerLayout uninitialized and installs no open
     * listener.
     */
    fun setDrawerLayout(drawer: SideDrawerLayout?) {
        drawer?.let {
            mDrawerLayout = drawer
            mDrawerLayout.setDrawerListener(object : QDrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

                override fun onDrawerOpened(drawerView: View) {
                    // With content shown, opening refreshes the user's order and coin data.
                    // Without content, the load is retried.
                    if (findViewById<RecyclerView>(R.id.main_side_recycler_view).adapter != null) {
                        mSideAdapter.requestUserOrderData()
                        mSideAdapter.requestQcoinData()
                    } else {
                        loadSideMenuContents()
                    }

                    CommWebViewHolder.refreshAppLoginInfo()

                    val languageCode = LanguageDataHelper.getInstance().langCodeForWeb
                    // Nations matching QB send the exchange currency code, and every other nation
                    // sends the plain currency code.
                    val currencyCode = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                        AppInitializer.sApplicationInfo.exchangeCurrencyCode
                    else
                        AppInitializer.sApplicationInfo.currencyCode

                    CommWebViewHolder.executeChangeMemberSettings(languageCode,
                            currencyCode,
                            AppUtils.getFirstShipToNation(context))

                    // Each open refetches the cashback count, which reattaches an already attached
                    // adapter when it completes.
                    loadCashBackCount()
                    refresh()
                }

                override fun onDrawerClosed(drawerView: View) {
                }

                override fun onDrawerStateChanged(newState: Int) {
                }

            })
            mSideAdapter.setDrawer(mDrawerLayout)
            findViewById<SideMenuProfileView>(R.id.main_side_profile_view)?.setDrawer(mDrawerLayout)
        }
    }

    /**
     * A null URL is passed on as an empty string, so the adapter and the profile view always
     * receive a non-null value.
     */
    fun setCurrentUrl(currentUrl: String?) {
        mSideAdapter.setCurrentUrl(currentUrl ?: "")
        findViewById<SideMenuProfileView>(R.id.main_side_profile_view)?.setCurrentUrl(currentUrl ?: "")
    }
}
