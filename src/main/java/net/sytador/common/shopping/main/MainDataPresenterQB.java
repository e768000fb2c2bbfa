/*
 * Loads the shopping home screen's data from two kinds of source and merges it into one shared
 * ShoppingHomeDataListQB held in mMainContents. The first kind is packaged contents files read
 * through ContentsManager: the integration contents and the banners. The second is network calls:
 * the top and bottom main items, news/shop-live, the top menu and an event keyword list. Each
 * source is wrapped in an Observable that ends up delivering one item: the loaded value, a
 * placeholder on failure, or a placeholder supplied by a 10-second timeout. Observable.zip waits
 * for one item from every source, then a combiner copies each result into the aggregate according
 * to its runtime type. Results and the collected error info reach subclasses through the abstract
 * callbacks on the main thread, while the isApiWorking and isContentsWorking flags keep loads from
 * overlapping.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainBannerItemData;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.ShoppingAppMainBottomItem;
import net.sytador.common.jsonentity.ShoppingAppMainItem;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.QooRetrofitClient;
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList;
import net.sytador.common.utils.network.api.GetShoppingAppTopMenu;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the UI side by implementing the callbacks; the presenter only fetches, merges
 * and reports.
 */
public abstract class MainDataPresenterQB {

    private final String TAG = "MainDataPresenter";

    private Context mContext;
    /**
     * Shared aggregate that every load writes into, both from the zip combiners and from the
     * late-arrival paths in the contents loaders. requestDataByRefresh replaces it with a new
     * instance, while the other requests reuse it and create it only when it is null.
     */
    private ShoppingHomeDataListQB mMainContents;

    /**
     * Error collectors that are recreated at the start of a load. The observable factories append
     * per-source failure messages to whichever instance is current, and both collectors stay null
     * until the first load creates them.
     */
    private MainContentsErrorInfo contentsErrorInfo;
    private MainApiErrorInfo apiErrorInfo;

    /**
     * Per-source limit in seconds. Once it passes without an item, timeout unsubscribes that
     * source and emits its placeholder instead.
     */
    private int WORK_TIME_OUT_SECOND = 10;
    /**
     * Set when a load starts and cleared only in that load's onCompleted or onError, so a second
     * request made while the first runs returns without doing anything.
     */
    private boolean isApiWorking = false;
    private boolean isContentsWorking = false;

    /**
     * True forces requestApiData to include the news call even when news data exists. A usable
     * news response sets it to false, and because it is public a caller can set it back to true to
     * force a reload.
     */
    public boolean isNewDataDirty = true;

    /**
     * The load-complete callbacks receive the shared aggregate after a zip finishes, and each one
     * is followed by onLoadError. onMainContentsUpdate and onMainBannerContentsUpdate fire only
     * when contents arrive after their observable has been unsubscribed.
     */
    public abstract void onLoadCompleteTotalData(ShoppingHomeDataListQB mainContents);
    public abstract void onMainContentsUpdate(MainIntegrationContentsData data);
    public abstract void onMainBannerContentsUpdate(MainBannerDataList mainBannerDataList);
    public abstract void onApiDataLoadComplete(ShoppingHomeDataListQB mainContents);
    public abstract void onContentsDataLoadComplete(ShoppingHomeDataListQB mainContents);
    public abstract void onApiNewsLoadComplete(ShoppingHomeDataListQB mainContents, boolean changeCycle);

    public abstract void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo);

    public MainDataPresenterQB(Context context) {
        mContext = context;
    }

    /**
     * The order matters. requestContentsData returns early if isApiWorking is set, while
     * requestApiData checks only isApiWorking, so starting contents first lets both loads run;
     * reversed, the contents load would be skipped.
     */
    public void requestData() {
        requestContentsData();
        requestApiData();
    }

    /**
     * Full reload of all six sources, refused while either partial load is running. Both flags
     * stay set until this single zip finishes.
     */
    public void requestDataByRefresh() {
        if (isApiWorking || isContentsWorking) {
            return;
        }
        contentsErrorInfo = new MainContentsErrorInfo();
        apiErrorInfo = new MainApiErrorInfo();
        isApiWorking = true;
        isContentsWorking = true;

        // A fresh aggregate means the has... checks in the combiner see only data written during
        // this refresh.
        mMainContents = new ShoppingHomeDataListQB();

        List<Observable<?>> obs = new ArrayList<>();
        obs.add(createMainContentsObservable());
        obs.add(createBannerContentsObservable());
        obs.add(createMainItemTopApiObservable());
        obs.add(createGetNewsShopLiveApiObservable());
        obs.add(createTopMenuApiObservable());
        obs.add(createMainItemBottomApiObservable());

        // zip emits once, after each of the six sources has produced its item. The objects list
        // follows the order of obs, so each result type is met at most once per run.
        Observable.zip(obs, objects -> {
            for (Object object : objects) {
                if (object != null) {
                    if(object instanceof MainIntegrationContentsData) {
                        MainIntegrationContentsData contents = (MainIntegrationContentsData) object;
                        if(contents != null) {
                            HotPopularKeyword keyword = contents.getHotPopularKeyword();
                            ArrayList<DummyCategory> groupCategories = contents.getCategories();
                            // If hasMainIntegrationContents() already reports data, this run's
                            // object is not copied in. That can happen when this source timed out
                            // into its placeholder and the late-arrival path in
                            // createMainContentsObservable then wrote the real data first.
                            if(!mMainContents.hasMainIntegrationContents()) {
                                mMainContents.setKeywordData(keyword);
                                mMainContents.setGroupCategoryData(groupCategories);
                                // The category list is also pushed into the MainCategoryDataHelper
                                // singleton, so it is shared beyond this presenter.
                                MainCategoryDataHelper.getInstance().setCategoryList(groupCategories);
                            }
                        }
                    } else if(object instanceof MainKeyCornersList) {
                        // 공통데이터
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) object);
                    } else if(object instanceof MainBannerDataList) {
                        // 공통데이터
                        if (!mMainContents.hasMainBannerDataList()) {
                            // Same guard as above, so a banner list written by the late-arrival
                            // path is kept.
                            mMainContents.setMainBannerDataList((MainBannerDataList) object);
                        }
                    } else if (object instanceof ShoppingAppMainItem) {
                        // 맞춤데이터
                        mMainContents.setMainData((ShoppingAppMainItem) object);
                    } else if (object instanceof ShoppingAppMainBottomItem) {
                        // 맞춤데이터
                        mMainContents.setMainBottomData((ShoppingAppMainBottomItem) object);
                    } else if(object instanceof ShoppingNewsShopLiveData) {
                        // 맞춤데이터
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) object);
                    }
                }
            }

            // Returns the shared instance itself; onNext ignores its argument and reads
            // mMainContents directly.
            return mMainContents;
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ShoppingHomeDataListQB>() {
                    @Override
                    public void onCompleted() {
                        // Every source completes after its one item, so zip completes right after
                        // its single emission, and this releases both flags for the next request.
                        unsubscribe();
                        isApiWorking = false;
                        isContentsWorking = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An exception thrown by the combiner or by a subclass callback in onNext
                        // ends up here, and the flags are still released so later requests are not
                        // blocked.
                        throwable.printStackTrace();
                        unsubscribe();
                        isApiWorking = false;
                        isContentsWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataListQB mainContents) {
                        // The error report follows the data even when both collectors are empty
                        // because every source succeeded.
                        onLoadCompleteTotalData(mMainContents);
                        onLoadError(apiErrorInfo, contentsErrorInfo);
                    }
                });
    }


    /**
     * Reloads only the two packaged-contents sources into the existing aggregate, creating it if
     * null. It refuses to start while either load is active, but requestApiData may still start
     * while this one runs.
     */
    public void requestContentsData() {
        if (isApiWorking || isContentsWorking) {
            return;
        }
        contentsErrorInfo = new MainContentsErrorInfo();
        isContentsWorking = true;
        if(mMainContents == null) {
            mMainContents = new ShoppingHomeDataListQB();
        }

        List<Observable<?>> obs = new ArrayList<>();
        obs.add(createMainContentsObservable());
        obs.add(createBannerContentsObservable());

        // Unlike the refresh combiner, this one always overwrites the keyword, categories and
        // banner list.
        Observable.zip(obs, objects -> {
            for (Object object : objects) {
                if (object != null) {
                    if(object instanceof MainIntegrationContentsData) {
                        MainIntegrationContentsData contents = (MainIntegrationContentsData) object;
                        if(contents != null) {
                            HotPopularKeyword keyword = contents.getHotPopularKeyword();
                            ArrayList<DummyCategory> groupCategories = contents.getCategories();
                            mMainContents.setKeywordData(keyword);
                            mMainContents.setGroupCategoryData(groupCategories);
                            MainCategoryDataHelper.getInstance().setCategoryList(groupCategories);
                        }
                    } else if(object instanceof MainBannerDataList) {
                        mMainContents.setMainBannerDataList((MainBannerDataList) object);
                    } else if (object instanceof ShoppingAppMainItem) {
                        // 맞춤데이터
                        mMainContents.setMainData((ShoppingAppMainItem) object);
                    } else if(object instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) object);
                    }
                }
            }

            return mMainContents;
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ShoppingHomeDataListQB>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        // Only the contents flag belongs to this load; an API load running
                        // alongside keeps its own flag.
                        isContentsWorking = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        unsubscribe();
                        isContentsWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataListQB mainContents) {
                        onContentsDataLoadComplete(mMainContents);
                        onLoadError(apiErrorInfo, contentsErrorInfo);
                    }
                });
    }


    /**
     * Fetches news/shop-live alone and patches it into the current aggregate. It is skipped while
     * an API load runs, sets no flag of its own and does not reset apiErrorInfo. A failure is
     * therefore appended to the collector from the last API or refresh load, or dropped if none
     * exists yet.
     */
    public void requestNewsApiData(boolean changeCycle) {
        if (isApiWorking) {
            return;
        }
        Observable<MainDatable> observable = createGetNewsShopLiveApiObservable();
        observable = observable.subscribeOn(Schedulers.io());
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        // The double cast lets a subscriber typed for ShoppingNewsShopLiveData attach to an
        // Observable<MainDatable>. This works because the news factory emits only
        // ShoppingNewsShopLiveData items, including its failure and timeout placeholders.
        observable.subscribe((Subscriber<? super MainDatable>) (Subscriber) new Subscriber<ShoppingNewsShopLiveData>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable throwable) {
                unsubscribe();
            }

            @Override
            public void onNext(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
                // With no aggregate yet, meaning no earlier load, the result is dropped and no
                // news callback fires, but onLoadError still runs.
                if (mMainContents != null) {
                    mMainContents.setNewsShopLiveData(shoppingNewsShopLiveData);
                    onApiNewsLoadComplete(mMainContents, changeCycle);
                }
                unsubscribe();
                onLoadError(apiErrorInfo, contentsErrorInfo);
            }
        });
    }

    /**
     * Loads the personalised API sections into the existing aggregate. Only isApiWorking guards
     * it, so it can run alongside a contents load.
     */
    public void requestApiData() {
        if (isApiWorking) {
            return;
        }
        apiErrorInfo = new MainApiErrorInfo();
        isApiWorking = true;
        if(mMainContents == null) {
            mMainContents = new ShoppingHomeDataListQB();
        }

        List<Observable<?>> obs = new ArrayList<>();
        obs.add(createMainItemTopApiObservable());
        // The event-keyword call contributes only an empty MainItemDataList, which the combiner
        // ignores. Its place in the zip makes the result wait for that call to finish.
        obs.add(createGetMamegoEventKeywordApiObservable());
        // News is fetched when the aggregate has none or the dirty flag is set. For example, once
        // one fetch succeeds and clears the flag, later calls skip news as long as news data is
        // present.
        if (!mMainContents.hasNewsData() || isNewDataDirty) {
            obs.add(createGetNewsShopLiveApiObservable());
        }
        // The top menu is fetched only when the aggregate has none for this context, so the zip
        // holds three to five sources.
        if (!mMainContents.hasTopMenuData(mContext)) {
            obs.add(createTopMenuApiObservable());
        }
        obs.add(createMainItemBottomApiObservable());

        Observable.zip(obs, objects -> {
            for (Object object : objects) {
                if (object != null) {
                    if (object instanceof ShoppingAppMainItem) {
                        // 맞춤데이터
                        mMainContents.setMainData((ShoppingAppMainItem) object);
                    } else if (object instanceof ShoppingAppMainBottomItem) {
                        // 맞춤데이터
                        mMainContents.setMainBottomData((ShoppingAppMainBottomItem) object);
                    } else if(object instanceof ShoppingNewsShopLiveData) {
                        // 맞춤데이터
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) object);
                    } else if(object instanceof MainKeyCornersList) {
                        // 공통데이터
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) object);
                    }
                }
            }

            return mMainContents;
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ShoppingHomeDataListQB>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        isApiWorking = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        unsubscribe();
                        isApiWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataListQB mainContents) {
                        // The callback receives the aggregate with sections from earlier loads
                        // kept wherever this run skipped or failed to replace them.
                        onApiDataLoadComplete(mMainContents);
                        onLoadError(apiErrorInfo, contentsErrorInfo);
                    }
                });
    }

    public void cancelRequest() {
    }

    /**
     * Wraps the asynchronous integration-contents load in an Observable that delivers one
     * MainIntegrationContentsData.
     */
    private Observable<MainDatable> createMainContentsObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this, "MainIntegrationContents3", "Contents.json",
                        MainIntegrationContentsData.class, new OnContentsManagerListener() {
                            @Override
                            public <T> void onContentsLoaded(boolean isSuccess, int code, ContentsLoadData contentsLoadData, T t) {
                                // While the zip is still listening, this emits the loaded object
                                // or an empty one, then completes and unsubscribes. After that
                                // unsubscribe, any later call to this listener takes the else
                                // branch.
                                if(!subscriber.isUnsubscribed()) {
                                    if (t != null) {
                                        MainIntegrationContentsData data = (MainIntegrationContentsData) t;
                                        subscriber.onNext(data);
                                    } else {
                                        subscriber.onNext(new MainIntegrationContentsData());
                                    }
                                    subscriber.onCompleted();
                                    subscriber.unsubscribe();
                                } else {
                                    // Reached once the subscriber is gone, for example after the
                                    // timeout switched to its placeholder. Real data is then
                                    // written straight into the aggregate and announced through
                                    // onMainContentsUpdate, so late contents still reach the
                                    // screen.
                                    if (t != null) {
                                        if (mMainContents != null) {
                                            mMainContents.setKeywordData(((MainIntegrationContentsData) t).getHotPopularKeyword());
                                            mMainContents.setGroupCategoryData(((MainIntegrationContentsData) t).getCategories());
                                            MainCategoryDataHelper.getInstance().setCategoryList(((MainIntegrationContentsData) t).getCategories());
                                        }
                                        onMainContentsUpdate((MainIntegrationContentsData) t);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // A throw from the load request still yields a placeholder and completion, so the
                // zip is not held up. The failure is recorded under a folder - file key.
                e.printStackTrace();
                subscriber.onNext(new MainIntegrationContentsData());
                subscriber.onCompleted();
                if (contentsErrorInfo != null) {
                    contentsErrorInfo.add("MainIntegrationContents3" + " - " + "Contents.json", e.getLocalizedMessage());
                }
            }
        });

        // After 10 seconds without an item, an empty MainIntegrationContentsData, subscribed on
        // the main thread, takes the source's place.
        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainIntegrationContentsData()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Requests the top main-items section, sending the user's bestseller category group code from
     * preferences as interest_cd.
     */
    private Observable<MainDatable> createMainItemTopApiObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            JsonObject params = new JsonObject();
            params.addProperty("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode());

            QooRetrofitClient.getInstance().getCommonApiService().getMainItemTopSectionQB(params)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<ShoppingAppMainItem>() {
                        @Override
                        public void onSuccess(ShoppingAppMainItem shoppingAppMainItem) {
                            // A null response, or one flagged with a notice, emits nothing and
                            // leaves the timeout to supply the empty placeholder 10 seconds later.
                            // A failure records the error and emits the placeholder at once.
                            if(shoppingAppMainItem != null && !shoppingAppMainItem.isExistNotice()) {
                                subscriber.onNext(shoppingAppMainItem);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            if (apiErrorInfo != null) {
                                apiErrorInfo.add("GetShoppingAppMainTopSection_610", error.getLocalizedMessage());
                            }
                            subscriber.onNext(new ShoppingAppMainItem());
                            subscriber.onCompleted();
                        }

                    });
        });

        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingAppMainItem()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Same pattern as the top section, but for the bottom main-items section.
     */
    private Observable<MainDatable> createMainItemBottomApiObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            JsonObject params = new JsonObject();
            params.addProperty("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode());

            QooRetrofitClient.getInstance().getCommonApiService().getMainItemBottomSectionQB(params)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<ShoppingAppMainBottomItem>() {
                        @Override
                        public void onSuccess(ShoppingAppMainBottomItem shoppingAppMainItem) {
                            // A null or notice-flagged response again emits nothing, so the bottom
                            // section's item then comes from the timeout.
                            if(shoppingAppMainItem != null && !shoppingAppMainItem.isExistNotice()) {
                                subscriber.onNext(shoppingAppMainItem);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            if (apiErrorInfo != null) {
                                apiErrorInfo.add("GetShoppingAppMainBottomSection_610", error.getLocalizedMessage());
                            }
                            subscriber.onNext(new ShoppingAppMainBottomItem());
                            subscriber.onCompleted();
                        }

                    });
        });

        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingAppMainBottomItem()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Requests news/shop-live data with an empty parameter object.
     */
    private Observable<MainDatable> createGetNewsShopLiveApiObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            QooRetrofitClient.getInstance().getCommonApiService().getShoppingNewsData(new JsonObject())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<ShoppingNewsShopLiveData>() {
                        @Override
                        public void onSuccess(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
                            if(shoppingNewsShopLiveData != null && !shoppingNewsShopLiveData.isExistNotice()) {
                                // Only a usable response clears the dirty flag. Failures, notices
                                // and timeouts leave it as it was, so the next requestApiData
                                // fetches news again if it was still set.
                                isNewDataDirty = false;
                                subscriber.onNext(shoppingNewsShopLiveData);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            if (apiErrorInfo != null) {
                                apiErrorInfo.add("GetShoppingAppShoppingNewsAPI_610", error.getLocalizedMessage());
                            }
                            // A failure emits an empty placeholder so the zip, or
                            // requestNewsApiData's onNext, still proceeds.
                            subscriber.onNext(new ShoppingNewsShopLiveData());
                            subscriber.onCompleted();
                        }

                    });
        });

        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingNewsShopLiveData()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Adapts the callback-style top menu call into an Observable that delivers one
     * MainKeyCornersList, or null.
     */
    private Observable<MainDatable> createTopMenuApiObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {

            GetShoppingAppTopMenu call = new GetShoppingAppTopMenu(mContext) {
                @Override
                public void onComplete(MainKeyCornersList mainKeyCornersList) {
                    subscriber.onNext(mainKeyCornersList);
                    subscriber.onCompleted();
                }

                @Override
                public void onFail(String errorMessage) {
                    if (apiErrorInfo != null) {
                        apiErrorInfo.add("GetShoppingAppMainKeyCornersAPI_550", errorMessage);
                    }
                    // A failure emits null rather than a placeholder. Every combiner skips nulls,
                    // so the aggregate's top menu stays as it was.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            };
            call.call();
        });

        // On timeout an empty MainKeyCornersList is emitted instead. Unlike the null from onFail,
        // the combiners do pass that object to setTopMenuData.
        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainKeyCornersList()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Wraps the banner contents load in the same way as the integration contents, including the
     * late-arrival path.
     */
    private Observable<MainDatable> createBannerContentsObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMainBanner4.json",
                        MainBannerDataList.class, new OnContentsManagerListener() {
                            @Override
                            public <T> void onContentsLoaded(boolean isSuccess, int code, ContentsLoadData contentsLoadData, T t) {
                                // Emits only when a list was loaded. A null result while still
                                // subscribed emits nothing, so the item comes from the timeout
                                // instead.
                                if(!subscriber.isUnsubscribed()) {
                                    if(t != null) {
                                        if (t != null) {
                                            MainBannerDataList data = (MainBannerDataList) t;
                                            subscriber.onNext(data);
                                        } else {
                                            subscriber.onNext(new MainBannerDataList());
                                        }
                                        subscriber.onCompleted();
                                        subscriber.unsubscribe();
                                    }
                                } else {
                                    // Late banner data, arriving after the subscriber is gone,
                                    // goes straight into the aggregate and to
                                    // onMainBannerContentsUpdate.
                                    if (t != null) {
                                        if (mMainContents != null) {
                                            mMainContents.setMainBannerDataList((MainBannerDataList) t);
                                        }
                                        onMainBannerContentsUpdate((MainBannerDataList) t);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Unlike the integration-contents catch, nothing is emitted here, so the zip waits
                // for the timeout.
                e.printStackTrace();
                if (contentsErrorInfo != null) {
                    contentsErrorInfo.add("ContentsBanner3" + " - " + "ContentsMainBanner4.json", e.getLocalizedMessage());
                }
            }
        });

        // The timeout placeholder is a MainBannerItemData, which matches no branch in the
        // combiners. A timed-out banner therefore leaves the aggregate's banner list untouched.
        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainBannerItemData()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }

    /**
     * Runs the event keyword call only for its completion. The Observable carries no keyword data.
     */
    private Observable<MainDatable> createGetMamegoEventKeywordApiObservable() {
        Observable<MainDatable> observable = Observable.create(subscriber -> {
            GetMamegoEventKeywordList call = new GetMamegoEventKeywordList(mContext) {
                @Override
                public void onComplete() {
                    // Success and failure emit the same empty MainItemDataList, so this source
                    // never adds errors to either collector.
                    subscriber.onNext(new MainItemDataList());
                    subscriber.onCompleted();
                }

                @Override
                public void onFail(String error) {
                    subscriber.onNext(new MainItemDataList());
                    subscriber.onCompleted();
                }
            };
            call.call();
        });

        observable = observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemDataList()).subscribeOn(AndroidSchedulers.mainThread()));
        return observable;
    }



}
