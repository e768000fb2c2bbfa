/*
 * Loads the shopping home screen's data by combining locally managed contents files (main
 * integration contents, middle banner, main banner) with network API calls (top and bottom item
 * sections, news/shop-live data, top menu, event keywords) into one shared ShoppingHomeDataList
 * held in mMainContents. Each source is wrapped as a single-item Observable with a timeout that
 * falls back to an empty default. A request method zips a set of these sources, fills
 * mMainContents from the items by their runtime type, and reports through abstract callbacks
 * observed on the Android main thread. The isApiWorking and isContentsWorking flags gate which
 * requests may start. Fresh error-info objects collect failure messages, which go to onLoadError
 * after each combined result. Contents callbacks that arrive after their subscriber is gone write
 * into mMainContents directly and fire the matching update hook.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MainItemBottomDataList;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList;
import net.sytador.common.utils.network.api.GetShoppingAppMainBottomSection;
import net.sytador.common.utils.network.api.GetShoppingAppMainTopSection;
import net.sytador.common.utils.network.api.GetShoppingAppTopMenu;
import net.sytador.common.utils.network.api.GetShoppingNewsShopLive;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the abstract hooks at the end, which receive the loaded container, late
 * contents updates and the collected error lists.
 */
public abstract class MainDataPresenter {
    private final String TAG = "MainDataPresenter";

    private Context mContext;
    /**
     * Seconds each source may take before its timeout swaps in the empty fallback item; it is read
     * when each Observable is built, so a change affects only sources created afterwards.
     */
    private int WORK_TIME_OUT_SECOND = 10;

    /**
     * True from the start of an API zip (requestApiData or requestDataByRefresh) until its
     * subscriber gets onCompleted or onError; requestContentsData, requestDataByRefresh,
     * requestApiData and requestNewsApiData all return without work while it is set.
     */
    private boolean isApiWorking = false;
    /**
     * Set for a contents zip (requestContentsData or requestDataByRefresh) and cleared in its
     * terminal callback; contents and refresh requests are skipped while it is true.
     */
    private boolean isContentsWorking = false;

    /**
     * Recreated at the start of each contents or refresh request and filled by the contents
     * Observables' catch blocks; it stays null until the first such request.
     */
    private MainContentsErrorInfo contentsErrorInfo;
    /**
     * Recreated at the start of each API or refresh request and filled by the API failure
     * callbacks, which check for null because it stays null until the first such request.
     */
    private MainApiErrorInfo apiErrorInfo;
    /**
     * Shared result container: the zip functions, late contents callbacks and requestNewsApiData
     * all write into it, and this same instance is handed to the completion hooks. It is created
     * lazily by requestContentsData or requestApiData and replaced outright by
     * requestDataByRefresh.
     */
    private ShoppingHomeDataList mMainContents;

    /**
     * Starts true and is cleared only when the news API succeeds; while it is true requestApiData
     * fetches news even if the container already holds news data, so setting it back to true
     * forces a refetch on the next API request.
     */
    public boolean isNewDataDirty = true;


    /**
     * The context is kept for the contents manager, the API classes and the container's top-menu
     * getter and setter.
     */
    public MainDataPresenter(Context context) {
        mContext = context;
    }

    /**
     * Starts the contents request first, then the API request. Because requestContentsData also
     * returns while an API request is running, calling this during an API request starts neither;
     * during a contents-only request just the API part runs.
     */
    public void requestData() {
        requestContentsData();
        requestApiData();
    }

    /**
     * Reloads everything in one zip of seven sources and reports through onLoadCompleteTotalData.
     * It runs only when neither an API nor a contents request is in progress, and it holds both
     * flags until the zip ends.
     */
    public void requestDataByRefresh() {

        if(!isApiWorking && !isContentsWorking) {

            // Both error lists are replaced so onLoadError reports only failures from this
            // refresh.
            contentsErrorInfo = new MainContentsErrorInfo();
            apiErrorInfo = new MainApiErrorInfo();

            isApiWorking = true;
            isContentsWorking = true;

            // A new container replaces the old one, so the refresh result is built from an empty
            // state instead of being merged with earlier data.
            mMainContents = new ShoppingHomeDataList();

            // Three contents sources followed by four API sources; the event keyword call is not
            // part of a refresh. Zip waits for one item from every source, and each source is
            // built to emit a single item (real data, an empty default or null) and complete, with
            // its timeout supplying an item if it stalls, so the zip emits once.
            List<Observable<?>> observableList = new ArrayList<>();
            observableList.add(createMainContentsObservable());
            observableList.add(createMidBannerContentsObservable());
            observableList.add(createBannerContentsObservable());

            observableList.add(createMainItemTopApiObservable());
            observableList.add(createGetNewsShopLiveApiObservable());
            observableList.add(createTopMenuApiObservable());
            observableList.add(createMainItemBottomApiObservable());

            //2.컨텐츠 및 api 리소스 호출
            Observable.zip(observableList, new FuncN<ShoppingHomeDataList>() {
                @SuppressWarnings("unchecked")
                @Override
                public ShoppingHomeDataList call(Object... args) {

                    // Items are matched by runtime type, not by position, so the order of
                    // observableList does not matter; null items, such as a failed top menu, are
                    // skipped and leave that part of the container unchanged.
                    for(Object data : args) {
                        if(data == null) continue;

                        if(data instanceof MainIntegrationContentsData) {

                            // Contents items are set only when the container lacks them, keeping a
                            // value already placed in this fresh container, for example by a
                            // contents callback that arrived after its own subscriber was gone.
                            if(!mMainContents.hasMainIntegrationContents()) {
                                mMainContents.setMainIntegrationContents((MainIntegrationContentsData) data);
                            }
                        }
                        else if(data instanceof MainItemDataList) {

                            // API results overwrite unconditionally, including the empty defaults
                            // emitted on failure or timeout.
                            mMainContents.setMainDealContents((MainItemDataList) data);
                        }
                        else if(data instanceof MainItemBottomDataList) {

                            mMainContents.setMainDealBottomContents((MainItemBottomDataList) data);
                        }
                        else if(data instanceof MainKeyCornersList) {

                            mMainContents.setTopMenuData(mContext, (MainKeyCornersList) data);
                        }
                        else if(data instanceof MiddleBannerDataList) {

                            if(!mMainContents.hasMidBannerDataList()) {
                                mMainContents.setMidBannerDataList((MiddleBannerDataList) data);
                            }
                        }
                        else if(data instanceof MainBannerDataList) {

                            if(!mMainContents.hasMainBannerDataList()) {
                                mMainContents.setMainBannerDataList((MainBannerDataList) data);
                            }
                        }
                        else if(data instanceof ShoppingNewsShopLiveData) {

                            mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) data);
                        }
                    }
                    return mMainContents;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Subscriber<ShoppingHomeDataList>() {
                        @Override
                        public void onCompleted() {
                            // onNext has already run by now, so the flags are cleared only after
                            // the hooks have seen the data; both are cleared together because this
                            // single zip covered both kinds of work.
                            unsubscribe();

                            {
                                isApiWorking = false;
                                isContentsWorking = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On an error no hook is called, not even onLoadError, but the flags
                            // are still reset so a later request can start.
                            e.printStackTrace();
                            unsubscribe();

                            {
                                isApiWorking = false;
                                isContentsWorking = false;
                            }
                        }

                        @Override
                        public void onNext(ShoppingHomeDataList dataList) {
                            {
                                // Passes the shared container, which is the same object as
                                // dataList here, then the error lists collected during this
                                // refresh.
                                onLoadCompleteTotalData(mMainContents);
                                onLoadError(apiErrorInfo, contentsErrorInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the three contents files and reports through onContentsDataLoadComplete. It returns
     * without work if either an API or a contents request is running, and it keeps an existing
     * container so contents merge into data already loaded.
     */
    public void requestContentsData() {
        if(!isApiWorking && !isContentsWorking) {

            // Only the contents error list is reset; the API error list from an earlier request is
            // kept and passed to onLoadError unchanged.
            contentsErrorInfo = new MainContentsErrorInfo();

            isContentsWorking = true;

            if (mMainContents == null)
   	    	    mMainContents = new ShoppingHomeDataList();

            // The same three contents sources as the refresh, zipped without any API sources.
            List<Observable<?>> observableList = new ArrayList<>();
            observableList.add(createMainContentsObservable());
            observableList.add(createMidBannerContentsObservable());
            observableList.add(createBannerContentsObservable());

            //2.컨텐츠 및 api 리소스 호출
            Observable.zip(observableList, new FuncN<ShoppingHomeDataList>() {
                @SuppressWarnings("unchecked")
                @Override
                public ShoppingHomeDataList call(Object... args) {

                    for (Object data : args) {
                        if (data == null) continue;

                        // Unlike the refresh path, these setters overwrite whatever the container
                        // already holds.
                        if (data instanceof MainIntegrationContentsData) {
                            mMainContents.setMainIntegrationContents((MainIntegrationContentsData) data);
                        } else if (data instanceof MiddleBannerDataList) {
                            mMainContents.setMidBannerDataList((MiddleBannerDataList) data);
                        } else if (data instanceof MainBannerDataList) {
                            mMainContents.setMainBannerDataList((MainBannerDataList) data);
                        }
                    }
                    return mMainContents;
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Subscriber<ShoppingHomeDataList>() {
                        @Override
                        public void onCompleted() {
                            // isApiWorking is left alone because this path never sets it.
                            unsubscribe();
                            isContentsWorking = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            unsubscribe();
                            isContentsWorking = false;
                        }

                        @Override
                        public void onNext(ShoppingHomeDataList dataList) {
                            {
                                // The hook runs before onCompleted, so isContentsWorking is still
                                // true while it executes and a contents or refresh request started
                                // from inside it is ignored.
                                onContentsDataLoadComplete(mMainContents);
                                onLoadError(apiErrorInfo, contentsErrorInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Refetches only the news/shop-live data and hands the container to onApiNewsLoadComplete
     * together with the caller's needToMoveFocus flag. It is skipped while an API request runs but
     * sets no flag itself, and it does not create the container, so with no container the result
     * is dropped.
     */
    @SuppressWarnings("unchecked")
    public void requestNewsApiData(final boolean needToMoveFocus) {
        if (isApiWorking)
            return;


        Observable<MainDatable> observableDatable = createGetNewsShopLiveApiObservable();

        observableDatable = observableDatable.subscribeOn(Schedulers.io());
        observableDatable = observableDatable.observeOn(AndroidSchedulers.mainThread());

        // The raw cast lets a subscriber typed for ShoppingNewsShopLiveData attach to an
        // Observable typed MainDatable; it holds because this source emits only
        // ShoppingNewsShopLiveData items, whether real data, the failure default or the timeout
        // default.
        observableDatable.subscribe((Subscriber<? super MainDatable>) (Subscriber) new Subscriber<ShoppingNewsShopLiveData>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
            }

            @Override
            public void onNext(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
                // The container is null only if no contents, API or refresh request has run yet.
                if (mMainContents != null) {
                    mMainContents.setNewsShopLiveData(shoppingNewsShopLiveData);
                    onApiNewsLoadComplete(mMainContents, needToMoveFocus);
                }
                // Unsubscribing here means onCompleted is not delivered. onLoadError then gets the
                // error lists left by earlier requests; a news failure from this call is appended
                // to the existing API list, which this method does not reset, and either list may
                // be null if that kind of request has never run.
                unsubscribe();
                onLoadError(apiErrorInfo, contentsErrorInfo);
            }
        });

    }

    /**
     * Fetches the API sections into the container, skipping sources whose data is already present,
     * and reports through onApiDataLoadComplete. Only isApiWorking gates it, so it can run
     * alongside a contents request.
     */
    private void requestApiData() {
        if (isApiWorking)
            return;

        apiErrorInfo = new MainApiErrorInfo();
        isApiWorking = true;

        if (mMainContents == null)
            mMainContents = new ShoppingHomeDataList();

        // The list holds three to five sources: top section, event keywords and bottom section
        // always, news when missing or marked dirty, top menu when missing. For example, with news
        // loaded, isNewDataDirty false and a top menu present, only three sources are zipped.
        List<Observable<?>> apiCallList = new ArrayList<>();
        apiCallList.add(createMainItemTopApiObservable());

        apiCallList.add(createGetMamegoEventKeywordApiObservable());
        if(!mMainContents.hasNewsData() || isNewDataDirty) {
            apiCallList.add(createGetNewsShopLiveApiObservable());
        }
        if(!mMainContents.hasTopMenuData(mContext)) {
            apiCallList.add(createTopMenuApiObservable());
        }
        apiCallList.add(createMainItemBottomApiObservable());

        Observable.zip(apiCallList, new FuncN<ShoppingHomeDataList>() {
            @SuppressWarnings("unchecked")
            @Override
            public ShoppingHomeDataList call(Object... args) {

                // Items are matched by type; the keyword source's null and a failed top menu's
                // null are skipped. All four handled types overwrite, so empty failure or timeout
                // defaults replace earlier data of that kind.
                for (Object data : args) {
                    if (data == null) continue;

                    if (data instanceof MainItemDataList) {
                        mMainContents.setMainDealContents((MainItemDataList) data);
                    }
                    else if (data instanceof MainItemBottomDataList) {
                        mMainContents.setMainDealBottomContents((MainItemBottomDataList) data);
                    }
                    else if (data instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) data);
                    }
                    else if (data instanceof MainKeyCornersList) {
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) data);
                    }
                }

                return mMainContents;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<ShoppingHomeDataList>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        // Only the API flag is cleared; the contents flag belongs to the contents
                        // request.
                        isApiWorking = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unsubscribe();
                        isApiWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataList dataList) {
                        {
                            // dataList is the shared container itself, since the zip function
                            // returns mMainContents.
                            onApiDataLoadComplete(dataList);
                            onLoadError(apiErrorInfo, contentsErrorInfo);
                        }
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Contents
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private Observable<MainDatable> createMainContentsObservable() {

        // Reads the integration contents file through the contents manager and emits it as a
        // single item, or an empty MainIntegrationContentsData when the file yields nothing or an
        // exception is thrown. The timeout emits the same empty default if no item appears within
        // WORK_TIME_OUT_SECOND seconds.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
                public void call(Subscriber<? super MainDatable> subscriber) {

                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "MainIntegrationContents3", "Contents.json", MainIntegrationContentsData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLoad, int isNewContents, ContentsLoadData contentsLoadData, T jsonObject) {

                            // The subscriber can already be unsubscribed here, for example when
                            // the timeout has replaced this source; only a still-subscribed
                            // subscriber receives the item and completion.
                            if(!subscriber.isUnsubscribed()) {
                                if (jsonObject != null) {
                                    MainIntegrationContentsData mainIntegrationData = (MainIntegrationContentsData) jsonObject;
                                    subscriber.onNext(mainIntegrationData);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new MainIntegrationContentsData());
                                    subscriber.onCompleted();
                                }
                                // Unsubscribing marks this subscriber done, so any later call to
                                // this listener goes to the branch below instead of emitting
                                // again.
                                subscriber.unsubscribe();
                            }
                            else {

                                // Data arriving after the subscriber is gone is written straight
                                // into the container, and subclasses are told only when the
                                // manager reports isNewContents above zero.
                                if (jsonObject != null) {
                                    MainIntegrationContentsData mainIntegrationData = (MainIntegrationContentsData) jsonObject;
                                    mMainContents.setMainIntegrationContents(mainIntegrationData);

                                    if(isNewContents > 0) {
                                        onMainContentsUpdate(mainIntegrationData);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // The failure is recorded under the contents name and file, then the empty
                    // default is emitted so the zip can still complete.
                    if(contentsErrorInfo != null)
                        contentsErrorInfo.add("MainIntegrationContents3" + " - " + "Contents.json"
                                                        , e.getLocalizedMessage());
                    e.printStackTrace();

                    subscriber.onNext(new MainIntegrationContentsData());
                    subscriber.onCompleted();
                }
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainIntegrationContentsData())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // API
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private Observable<MainDatable> createMainItemTopApiObservable() {
        // Calls the top-section API and emits its list, or an empty MainItemDataList on failure or
        // timeout, so a failed or slow call still gives the zip an item.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                GetShoppingAppMainTopSection gsTopSection = new GetShoppingAppMainTopSection(mContext) {
                    @Override
                    public void onComplete(MainItemDataList mainTopItemList) {
                        subscriber.onNext(mainTopItemList);
                        subscriber.onCompleted();
                    }
                    @Override
                    public void onFail(String message) {
                        // The failure is recorded under this API id only when an error list
                        // exists; apiErrorInfo is null until the first API or refresh request.
                        if (apiErrorInfo != null)
                            apiErrorInfo.add("GetShoppingAppMainTopSection_610", message);
                        subscriber.onNext(new MainItemDataList());
                        subscriber.onCompleted();
                    }
                };
                gsTopSection.call();
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemDataList())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createMainItemBottomApiObservable() {
        // Same pattern as the top section for the bottom section: its list on success, an empty
        // MainItemBottomDataList on failure or timeout.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                GetShoppingAppMainBottomSection gsMainSection = new GetShoppingAppMainBottomSection(mContext) {
                    @Override
                    public void onComplete(MainItemBottomDataList mainBottomItemList) {
                        subscriber.onNext(mainBottomItemList);
                        subscriber.onCompleted();
                    }
                    @Override
                    public void onFail(String message) {
                        if (apiErrorInfo != null)
                            apiErrorInfo.add("GetShoppingAppMainBottomSection_610", message);
                        subscriber.onNext(new MainItemBottomDataList());
                        subscriber.onCompleted();
                    }
                };
                gsMainSection.call();
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemBottomDataList())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    
    private Observable<MainDatable> createGetNewsShopLiveApiObservable() {
        // Calls the news/shop-live API. Success clears isNewDataDirty before emitting, so the next
        // requestApiData can skip this call while the container has news; failure and timeout emit
        // an empty ShoppingNewsShopLiveData and leave the flag as it was.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                GetShoppingNewsShopLive gsNewsShopLive = new GetShoppingNewsShopLive(mContext) {
                    @Override
                    public void onComplete(ShoppingNewsShopLiveData newsShopLiveData) {
                        isNewDataDirty = false;
                        subscriber.onNext(newsShopLiveData);
                        subscriber.onCompleted();
                    }
                    @Override
                    public void onFail(String message) {
                        if (apiErrorInfo != null)
                            apiErrorInfo.add("GetShoppingAppShoppingNewsAPI_610", message);
                        subscriber.onNext(new ShoppingNewsShopLiveData());
                        subscriber.onCompleted();
                    }
                };
                gsNewsShopLive.call();
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingNewsShopLiveData())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createMidBannerContentsObservable() {

        // Reads the middle-banner file, which deserializes as a MainBannerDataList, and converts
        // it into a MiddleBannerDataList carrying the inner banners, the section and the contents
        // directory path, so the zip's MiddleBannerDataList branch can place it.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {

                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMiddleBanner.json", MainBannerDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLoad, int isNewContents, ContentsLoadData contentsLoadData, T jsonObject) {

                            if(!subscriber.isUnsubscribed()) {

                                if (jsonObject != null) {
                                    MainBannerDataList bannerDatas = (MainBannerDataList) jsonObject;

                                    // A null or empty inner list leaves retData empty while its
                                    // section and directory path are still set.
                                    BannerDataList dataList = bannerDatas.getDataList();
                                    MiddleBannerDataList retData = new MiddleBannerDataList();
                                    if (dataList != null && dataList.size() > 0) {
                                        retData.clear();
                                        retData.addAll(dataList);
                                    }
                                    retData.setSection(bannerDatas.getSection());
                                    // The directory path lets banner image references resolve
                                    // against files in the contents folder.
                                    retData.setContentsDirPath(contentsLoadData.getContentsDir());

                                    subscriber.onNext(retData);
                                } else {
                                    subscriber.onNext(new BannerDataList());
                                }
                                subscriber.onCompleted();

                                subscriber.unsubscribe();
                            }
                            else {
                                // loaded after the subscriber is gone: apply the update directly
                                if (jsonObject != null) {

                                    MainBannerDataList bannerDatas = (MainBannerDataList) jsonObject;

                                    BannerDataList dataList = bannerDatas.getDataList();
                                    MiddleBannerDataList retData = new MiddleBannerDataList();

                                    if (dataList != null && dataList.size() > 0) {
                                        retData.clear();
                                        retData.addAll(dataList);
                                    }
                                    retData.setSection(bannerDatas.getSection());
                                    retData.setContentsDirPath(contentsLoadData.getContentsDir());

                                    // A late update is stored only if a container exists, but the
                                    // update hook fires in either case.
                                    if(mMainContents != null)
                                        mMainContents.setMidBannerDataList(retData);

                                    onMidBannerContentsUpdate(retData);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    if(contentsErrorInfo != null)
                        contentsErrorInfo.add("ContentsBanner3" + " - " + "ContentsMiddleBanner.json", e.getLocalizedMessage());
                    e.printStackTrace();
                    subscriber.onNext(new BannerDataList());
                    subscriber.onCompleted();
                }
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createBannerContentsObservable(){

        // Reads the main-banner file and emits the MainBannerDataList as deserialized, after
        // tagging its inner list with the contents directory.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {

                try {
                    ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMainBanner4.json", MainBannerDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLoad, int isNewContents, ContentsLoadData contentsLoadData, T bannerDatas) {
                            // the pictures may be files of the contents folder
                            if (bannerDatas != null && ((MainBannerDataList) bannerDatas).getDataList() != null)
                                ((MainBannerDataList) bannerDatas).getDataList().setContentsDirPath(contentsLoadData.getContentsDir());

                            // The path is set before this check so both the emitted item and a
                            // late update carry it.
                            if(!subscriber.isUnsubscribed()) {

                                if (bannerDatas != null) {
                                    MainBannerDataList retData = (MainBannerDataList) bannerDatas;
                                    subscriber.onNext(retData);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(new MainBannerDataList());
                                    subscriber.onCompleted();
                                }

                                subscriber.unsubscribe();
                            }
                            else {

                                if (bannerDatas != null) {
                                    MainBannerDataList retData = (MainBannerDataList) bannerDatas;

                                    // As with the middle banner, a late update is stored only when
                                    // a container exists, while the hook always receives it.
                                    if(mMainContents != null)
                                        mMainContents.setMainBannerDataList(retData);

                                    onMainBannerContentsUpdate(retData);
                                }
                            }
                        }

                    });
                } catch (Exception e) {
                    if(contentsErrorInfo != null)
                        contentsErrorInfo.add("ContentsBanner3" + " - " + "ContentsMainBanner4.json", e.getLocalizedMessage());
                    e.printStackTrace();
                    subscriber.onNext(new BannerDataList());
                    subscriber.onCompleted();
                }
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    private Observable<MainDatable> createTopMenuApiObservable() {
        // Calls the top-menu API; unlike the other API sources a failure emits null and records
        // nothing, so the zip skips it and any top menu already in the container stays. A timeout
        // instead emits an empty MainKeyCornersList, which the zip does store.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                GetShoppingAppTopMenu gsTopMenu = new GetShoppingAppTopMenu(mContext) {

                    @Override
                    public void onComplete(MainKeyCornersList mainKeyCornersList) {
                        subscriber.onNext(mainKeyCornersList);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(String message) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                };
                gsTopMenu.call();
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainKeyCornersList())
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * The keyword call produces no data of its own. Success and failure both emit null, which the
     * zip skips, just to satisfy it. Only a failure is recorded.
     */
    private Observable<MainDatable> createGetMamegoEventKeywordApiObservable() {
        // The timeout fallback is a typed null as well, so a stalled keyword call also contributes
        // nothing to the container.
        return Observable.create(new Observable.OnSubscribe<MainDatable>() {
            @Override
            public void call(final Subscriber<? super MainDatable> subscriber) {
                GetMamegoEventKeywordList gsEventKeyword = new GetMamegoEventKeywordList(mContext) {
                    @Override
                    public void onComplete() {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                    @Override
                    public void onFail(String message) {
                        if (apiErrorInfo != null)
                            apiErrorInfo.add("GetShoppingAppMamegoEventKeywordList_590", message);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                };
                gsEventKeyword.call();
            }
        })
                .timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.<MainDatable>just(null)
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Listener
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract void onMainContentsUpdate(MainIntegrationContentsData integrationData);
    /**
     * Receives the shared container on the main thread after requestContentsData's zip.
     */
    public abstract void onContentsDataLoadComplete(ShoppingHomeDataList mainContents);
    /**
     * Fired when a main-banner file loads after its subscriber is gone; the data has already been
     * stored in the container if one exists.
     */
    public abstract void onMainBannerContentsUpdate(MainBannerDataList bannerData);
    /**
     * Same as the main banner hook, receiving the converted MiddleBannerDataList.
     */
    public abstract void onMidBannerContentsUpdate(MiddleBannerDataList bannerData);

    /**
     * Receives the refreshed container from requestDataByRefresh on the main thread, before the
     * working flags are cleared.
     */
    public abstract void onLoadCompleteTotalData(ShoppingHomeDataList mainContents);
    /**
     * Receives the container after requestApiData's zip on the main thread, before isApiWorking is
     * cleared.
     */
    public abstract void onApiDataLoadComplete(ShoppingHomeDataList mainContents);
    /**
     * Receives the container with the new news data and the flag passed to requestNewsApiData.
     */
    public abstract void onApiNewsLoadComplete(ShoppingHomeDataList mainContents, boolean needToMoveFocus);
    /**
     * Called after each zip result and after a news-only load; either argument may be null when
     * that kind of request has never run.
     */
    public abstract void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo);

}
