/*
 * Drives a RecyclerView for a shopping home screen by flattening a ShoppingHomeDataListQB and a
 * separate tweet list into one ordered list of rows. The inner AdapterMap rebuilds that list in
 * refreshIndex, giving each row a view-type code and an optional item. getItemCount,
 * getItemViewType and both bind paths read that list, and onCreateViewHolder turns each code into
 * a layout and a holder. Positions hold only for the latest rebuild, so changes to the data or to
 * the banner flags need refreshIndex before a notify call. A CountTimer handler ticks once a
 * minute and asks the deal rows to redraw only their time stamps, and subclasses supply
 * scrollToPosition for the banner and news callbacks.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.databinding.ItemViewMameEventBinding;
import net.sytador.common.databinding.LayoutSpecialShopBinding;
import net.sytador.common.databinding.LayoutSpecialShopsBinding;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupItemList;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.ShopLiveItem;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.holders.BulkDealItemViewHolder;
import net.sytador.common.shopping.main.holders.MainCategoryGroupItemViewHolder;
import net.sytador.common.shopping.main.holders.MainTodaysBrandListViewHolder;
import net.sytador.common.shopping.main.holders.MameEventKeywordViewHolder;
import net.sytador.common.shopping.main.holders.SpecialShopViewHolder;
import net.sytador.common.shopping.main.holders.SpecialShopsViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holdersQB.BannerViewHolder;
import net.sytador.common.shopping.main.holdersQB.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.FooterViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyBracketViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuyItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holdersQB.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holdersQB.HeaderViewHolder;
import net.sytador.common.shopping.main.holdersQB.KeywordViewHolder;
import net.sytador.common.shopping.main.holdersQB.MainBestSellerViewHolder;
import net.sytador.common.shopping.main.holdersQB.MainDealTitleViewHolder;
import net.sytador.common.shopping.main.holdersQB.RouletteChanceViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShopLiveItemDetailViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShopLiveItemSimpleViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsMoreViewHolder;
import net.sytador.common.shopping.main.holdersQB.ShoppingTweetsViewHolder;
import net.sytador.common.shopping.main.holdersQB.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.holdersQB.TopMenuHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Abstract only in scrollToPosition, which the owner of the RecyclerView supplies. The constructor
 * starts the minute timer at once, and it keeps posting until stopTimer cancels it.
 */
public abstract class HomeRecyclerAdapterQB extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData. While it is null, the map holds only the header, footer-margin and
     * footer rows, and onBindViewHolder binds nothing.
     */
    private ShoppingHomeDataListQB data;
    /**
     * Tweet rows come from this list, not from data directly. setData seeds it from
     * data.getTweetsData() and setTweetData replaces it, and each is followed by a rebuild of the
     * map.
     */
    private List<ShoppingNewsData> tweetData;
    /**
     * Position map rebuilt by refreshIndex. Its isMainBannerExpanded and isNewsExpanded flags are
     * also written from this class and from the banner callbacks.
     */
    private AdapterMap mAdapterMap;

    private Context mContext;
    private String mGender;

    /**
     * Each of these fields refers to the last holder created for its row type and is assigned in
     * onCreateViewHolder as part of the return.
     */
    private MainTodaysBrandListViewHolder todaysBrandListViewHolder;
    private MainBestSellerViewHolder bestSellerViewHolder;
    private TimeSaleItemViewHolder todaysSaleTimeViewHolder;
    private DailyDealItemViewHolder todaysSaleDailyViewHolder;
    private BulkDealItemViewHolder bulkDealItemViewHolder;
    /**
     * True after setData. The best-seller bind passes it once and then clears it, so only the
     * first bind after new data sees true, and later rebinds, for example after scrolling back,
     * see false.
     */
    private boolean isBestSellerUpdated = true;
    private CountTimer mTimer;
    /**
     * Set through reloadTodaysBrandList and cleared both when a brand-list holder is created and
     * after each bind. So true reaches bind only when an existing holder is rebound after the flag
     * was set.
     */
    private boolean reloadTodaysBrandList = false;
    /**
     * Last banner-header holder created. refreshIndex asks it for the banner it shows so that
     * banner is left out of the expanded list, and bannerFold updates its fold state.
     */
    private BannerHeaderViewHolder bannerHeaderViewHolder;
    /**
     * -1 means no banner has been chosen yet. The next header bind picks a random index and stores
     * it here, so later rebinds keep the same banner. selectedIndex overwrites it and resetFlags
     * sets it back to -1.
     */
    private int bannerHeaderIndex = -1;
    /**
     * The banner-header row object from the latest refreshIndex. The banner callbacks find the
     * header's position with it through indexOf on the current list, and skip their work while it
     * is null, that is, before any data with banners was mapped.
     */
    private RecyclerItems bannerHeaderRi;
    /**
     * Only stored here. The header redraws with it after notifyHeaderStateChanged or a full
     * notify.
     */
    private boolean isErrorHeaderMode = false;

    public void reloadTodaysBrandList(boolean reloadTodaysBrandList) {
        this.reloadTodaysBrandList = reloadTodaysBrandList;
    }

    /**
     * The header row is always the first row the map adds, so this resolves to position 0 and
     * redraws just that row.
     */
    public void notifyHeaderStateChanged() {
        notifyItemChanged(mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_HEADER));
    }

    public void setErrorHeaderMode(boolean errorHeaderMode) {
        isErrorHeaderMode = errorHeaderMode;
    }

    /**
     * Stores the gender used by the banner binds. Rows already on screen keep the old value until
     * they are rebound.
     */
    public void updateGender(String targetGender) {
        mGender = targetGender;
    }

    /**
     * Does nothing when either the adapter data or the argument is null. The popular keywords and
     * the category list are written into the existing data object, which can change whether the
     * category and event rows exist.
     */
    public void updateMainContents(MainIntegrationContentsData mainSaleContents) {
        if (data == null || mainSaleContents == null) return;

        HotPopularKeyword hotPopularKeyword = mainSaleContents.getHotPopularKeyword();
        ArrayList<DummyCategory> logoBestCategories = mainSaleContents.getCategories();

        data.setKeywordData(hotPopularKeyword);
        data.setGroupCategoryData(logoBestCategories);
        // The map is rebuilt before notifying, because the new data can add or remove rows.
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
    }

    /**
     * New banners are dropped when no data has been set yet, because there is no data object to
     * store them in.
     */
    public void updateMainBannerContents(MainBannerDataList apiResult) {
        if (data != null) {
            data.setMainBannerDataList(apiResult);
            mAdapterMap.refreshIndex();
            notifyDataSetChanged();
        }
    }

    public HomeRecyclerAdapterQB(Context context) {
        mContext = context;
        // Built while data is still null, so its first map is header, footer margin and footer,
        // three rows in all.
        mAdapterMap = new AdapterMap();

        // The gender comes from the last login and is passed to the banner binds.
        mGender = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
        mTimer = new CountTimer(this);
        // A new CountTimer starts disabled, so this check passes and the ticks begin together with
        // the adapter.
        if (!mTimer.getEnable()) {
            mTimer.start();
        }
    }

    /**
     * Maps each view-type code to a layout and a holder by comparing it with the AdapterMap codes
     * in turn. A code with no branch gets an EmptyViewHolder over a bare View. Some branches also
     * keep the new holder in a field, and several layouts are inflated without the parent, which
     * drops the layout parameters set on their root element.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == mAdapterMap.VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {
            View view;
            // The QB service nation gets its own banner layout, and the holder type is the same
            // for both.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                view = getInflatedView(R.layout.recycler_view_banner_qb, parent);
            } else {
                view = getInflatedView(R.layout.recycler_view_banner, parent);
            }
            // The holder is also kept in bannerHeaderViewHolder. Its anonymous subclass answers
            // the open/close tap by flipping isMainBannerExpanded, rebuilding the map and
            // notifying the rows between the header and the divider.
            return bannerHeaderViewHolder = new BannerHeaderViewHolder(view) {

                @Override
                public void bannerOpenClose() {
                    if (mAdapterMap.isMainBannerExpanded) {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = false;
                            // Collapsing reads the header position, then rebuilds the map without
                            // the expanded rows. The removed count equals the banner count,
                            // because the expanded block held every banner except the one shown,
                            // plus the footer. With 4 banners that is 3 item rows and 1 footer,
                            // removed starting at header + 1.
                            int fromPosition = mAdapterMap.getPosition(bannerHeaderRi);
                            mAdapterMap.refreshIndex();
                            // A single banner never gets an expanded block in refreshIndex, so
                            // there is nothing to remove or insert.
                            if (data.getBannerDataItems().size() > 1) {
                                notifyItemRangeRemoved(fromPosition + 1, data.getBannerDataItems().size());
                            }
                        }
                    } else {
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = true;
                            // Expanding scrolls to the header first. Once the map holds the new
                            // rows, as many rows as there are banners are inserted after it.
                            int position = mAdapterMap.getPosition(bannerHeaderRi);
                            scrollToPosition(position);
                            mAdapterMap.refreshIndex();
                            if (data.getBannerDataItems().size() > 1) {
                                notifyItemRangeInserted(position + 1, data.getBannerDataItems().size());
                            }
                        }

                    }
                }

                @Override
                public void selectedIndex(int index) {
                    // Remembers the banner the header shows, so a later bind restores it through
                    // bindIndex.
                    bannerHeaderIndex = index;
                }
            };
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_ITEM) {
            return new BannerViewHolder(getInflatedView(R.layout.item_main_banner));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_FOOTER) {
            // Footer of the expanded block. Its fold callback collapses the block the same way the
            // header does, and also updates the header's fold state, since the tap did not come
            // from the header.
            return new BannerFooterViewHolder(getInflatedView(R.layout.item_main_banner_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (bannerHeaderRi != null) {
                        mAdapterMap.isMainBannerExpanded = false;
                        if (bannerHeaderViewHolder != null) {
                            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
                        }
                        int fromPosition = mAdapterMap.getPosition(bannerHeaderRi);
                        scrollToPosition(fromPosition);
                        mAdapterMap.refreshIndex();
                        // There is no size check here. The footer row is only added when there are
                        // two or more banners, so the expanded block exists whenever this runs.
                        notifyItemRangeRemoved(fromPosition + 1, data.getBannerDataItems().size());
                    }
                }
            };
        } else if (viewType == mAdapterMap.VIEW_TYPE_DIVIDER_BOTTOM_BANNER) {
            // A divider needs no binding. The empty anonymous subclass exists because
            // RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(getInflatedView(R.layout.view_main_divider_bottom_banner, parent)) {
            };
        } else if (viewType == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            return new TopMenuHolder(getInflatedView(R.layout.recycler_view_top_menu, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title), MainDealTitleViewHolder.DEAL_TYPE_GROUP_BUY);
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TOP_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_top_bracket, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            // Middle and middle-last rows share a layout and a holder class. bind tells them apart
            // with its boolean: true for middle, false for the last.
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            return new GroupBuySimpleViewHolder(getInflatedView(R.layout.item_main_groupbuy_simple_quube, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_bottom_bracket, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            return bestSellerViewHolder = new MainBestSellerViewHolder(getInflatedView(R.layout.view_main_best_seller_quube, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_HEADER) {
            return new ShoppingTweetsViewHolder(getInflatedView(R.layout.recycler_view_tweets));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            return new ShoppingTweetsItemViewHolder(getInflatedView(R.layout.recylcer_view_tweets_item_qb));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_MORE) {
            // Load-more taps go to AdapterMap.loadMoreTweets, which extends the data, rebuilds the
            // map and notifies the new tweet rows.
            return new ShoppingTweetsMoreViewHolder(getInflatedView(R.layout.recycler_view_tweets_more_qb)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTweets();
                }
            };
        } else if (viewType == mAdapterMap.VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_TODAY_SALE);
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            return todaysSaleTimeViewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_BULK) {
            return bulkDealItemViewHolder = new BulkDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            return todaysSaleDailyViewHolder = new DailyDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_GROUP_BUY) {
            return new GroupBuyItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_SHOP_LIVE);
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_SIMPLE) {
            return new ShopLiveItemSimpleViewHolder(getInflatedView(R.layout.item_shop_live_simple, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_DETAIL) {
            return new ShopLiveItemDetailViewHolder(getInflatedView(R.layout.item_shop_live_detail, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            return new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));
        } else if (viewType == mAdapterMap.VIEW_TYPE_MAME_EVENT) {
            // This row uses data binding. It is inflated with the parent's context, and
            // RecyclerView attaches it later.
            ItemViewMameEventBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_view_mame_event, parent, false);
            return new MameEventKeywordViewHolder(binding);

        } else if (viewType == mAdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            return new RouletteChanceViewHolder(getInflatedView(R.layout.view_main_roulette_chance, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_FOOTER_MARGIN) {
            return new net.sytador.common.shopping.main.holders.FooterViewHolder(getInflatedView(R.layout.recycler_view_footer), 33);
        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOP) {
            return new SpecialShopViewHolder(LayoutSpecialShopBinding.inflate(LayoutInflater.from(mContext), parent, false));
        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOPS) {
            return new SpecialShopsViewHolder(LayoutSpecialShopsBinding.inflate(LayoutInflater.from(mContext), parent, false));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAYS_BRAND) {
            // Creating a holder clears any pending reload request, so the first bind of a new
            // brand-list holder always receives false.
            todaysBrandListViewHolder = new MainTodaysBrandListViewHolder(getInflatedView(R.layout.view_main_todays_brand_list, parent));
            reloadTodaysBrandList = false;
            return todaysBrandListViewHolder;
        } else if (viewType == mAdapterMap.VIEW_TYPE_CATEGORY_GROUP_ITEMS) {
            return new MainCategoryGroupItemViewHolder(getInflatedView(R.layout.view_main_category_group_items));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            return new GroupCategoryViewHolder(getInflatedView(R.layout.view_main_category, parent));
        } else {
            // Fallback for codes without a branch: an empty View with no layout.
            return new EmptyViewHolder(new View(mContext));
        }
    }


    /**
     * With a payload the row is not rebound. Only holders that implement TimeStamper react, and
     * every other row in the notified range is left untouched. Without payloads, the base class
     * forwards to the two-argument onBindViewHolder for a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A payload only asks for the remaining sale time to be redrawn
            if (holder instanceof TimeStamper) {
                ((TimeStamper) holder).refreshTimeStamp();
            }
        }
    }


    /**
     * Full bind. It reads the row's view type and casts the holder, and for most types also the
     * item stored in the map for this position, to the classes refreshIndex put there. Rows such
     * as category, special shop, tweets header and keywords take their data straight from the data
     * object instead. While data is null nothing is bound, which covers the three rows of the
     * initial map.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (data == null) return;

        // This is the type the holder was created for, and it matches the map entry at this
        // position as long as every rebuild was followed by a notify.
        int viewType = holder.getItemViewType();
        if (viewType == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            ((GroupCategoryViewHolder) holder).bindData(data.getCategoryList());
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {
            BannerHeaderViewHolder bannerHeaderViewHolder = (BannerHeaderViewHolder) holder;
            BannerDataList dataList = (BannerDataList) mAdapterMap.get(position).getItem();
            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
            bannerHeaderViewHolder.bindData(dataList, mGender);
            // The first bind after a reset picks a random banner. Later binds keep it, so
            // rebinding the header does not change the banner shown.
            if (bannerHeaderIndex == -1) {
                bannerHeaderIndex = bannerHeaderViewHolder.randomizeIndex();
            }
            bannerHeaderViewHolder.bindIndex(bannerHeaderIndex);
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_ITEM) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            BannerDataItem bannerItem = (BannerDataItem) mAdapterMap.get(position).getItem();
            bannerViewHolder.bindData(bannerItem, mGender);
            // Both indexes come from indexOf on the full and the reversed banner lists, so each
            // lookup scans a list.
            bannerViewHolder.setBannerIndex(data.getBannerDataItems().indexOf(bannerItem));
            bannerViewHolder.setBannerReverseIndex(data.getReversedBannerDataItems().indexOf(bannerItem));
        } else if (viewType == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            TopMenuHolder topMenuHolder = (TopMenuHolder) holder;
            // The holder's bindData is passed in as a callback, together with the filtered list
            // the data object returns.
            topMenuHolder.bindData(data.getFilteredTopMenuList(mContext, topMenuHolder::bindData));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            MainBestSellerViewHolder bestSellerViewHolder = (MainBestSellerViewHolder) holder;
            // Passes true only on the first bind after setData, and the flag is cleared right
            // after.
            bestSellerViewHolder.bind(data.getBestSellerItems(), isBestSellerUpdated);
            isBestSellerUpdated = false;
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            ((MainDealTitleViewHolder) holder).bind((MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), true);
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), false);
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            ((GroupBuySimpleViewHolder) holder).bind((MobileAppDealItems) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_HEADER) {
            ((ShoppingTweetsViewHolder) holder).bindData(data.getTweetsData());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            ((ShoppingTweetsItemViewHolder) holder).bindData((ShoppingNewsData) mAdapterMap.get(position).getItem(), position);
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            ((MainDealTitleViewHolder) holder).bind((MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            ((TimeSaleItemViewHolder) holder).bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_BULK) {
            ((BulkDealItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            ((DailyDealItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_GROUP_BUY) {
            ((GroupBuyItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_TITLE) {
            ((MainDealTitleViewHolder) holder).bind((MainDealTitleViewHolder.MainDealTitleData) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_SIMPLE) {
            ((ShopLiveItemSimpleViewHolder) holder).bind((ShopLiveItem) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_SHOP_LIVE_DETAIL) {
            ((ShopLiveItemDetailViewHolder) holder).bind((ShopLiveItem) mAdapterMap.get(position).getItem());
        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOP) {
            ((SpecialShopViewHolder) holder).bindData(data.getSpecialShopItemList());
        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOPS) {
            ((SpecialShopsViewHolder) holder).bindData(data.getSpecialShopItemList());
        } else if (viewType == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            ((KeywordViewHolder) holder).bindData(data.getHotPopularKeyword());
        } else if (viewType == mAdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            RouletteChanceViewHolder rouletteHolder = (RouletteChanceViewHolder) holder;
            // refreshIndex stored the first roulette entry's ship-to filter as the item, or an
            // empty string when that entry was null.
            String site = (String) mAdapterMap.get(position).getItem();
            rouletteHolder.update(data.getRouletteChanceList(), site);
        } else if (viewType == mAdapterMap.VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).bindData(isErrorHeaderMode);
        } else if (viewType == mAdapterMap.VIEW_TYPE_MAME_EVENT) {
            // Computes the same catch-event list that refreshIndex used to decide that this row
            // exists.
            ArrayList<KeywordData> allHotKeywordList = data.getHotPopularKeyword().getHotKeywordList(mContext);
            ArrayList<KeywordData> mameEventList = MamegoKeywordDataHelper.getInstance(mContext).getCatchEventList(allHotKeywordList);
            MameEventKeywordViewHolder eventHolder = (MameEventKeywordViewHolder) holder;
            eventHolder.bind(mameEventList);
        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAYS_BRAND) {
            ((MainTodaysBrandListViewHolder) holder).bind(data.getTodaysBrandList(), reloadTodaysBrandList);
            // Cleared after each bind, so a reload request applies to one bind only.
            reloadTodaysBrandList = false;
        } else if (viewType == mAdapterMap.VIEW_TYPE_CATEGORY_GROUP_ITEMS) {
            ((MainCategoryGroupItemViewHolder) holder).bind((GroupItemList) mAdapterMap.get(position).getItem());
        }
    }


    /**
     * The row count is the size of the latest map and changes only when refreshIndex runs.
     */
    @Override
    public int getItemCount() {
        return mAdapterMap.getCount();
    }

    /**
     * The id is the position itself, so it names a slot and not an item. A row that moves after a
     * rebuild gets a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These codes are the values onCreateViewHolder compares against, so every code the map
     * produces needs a branch there, or it falls into the empty view.
     */
    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }

    /**
     * Inflates with no parent, so the layout_width and layout_height of the layout's root element
     * are not applied.
     */
    private View getInflatedView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    /**
     * Inflates against the parent without attaching, so the root's layout parameters are kept and
     * RecyclerView adds the view itself.
     */
    private View getInflatedView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * Expects a non-null argument, since its tweet list is read at once. It rebuilds the map but
     * sends no notify, so the caller has to notify, for example through notifyDataSetChangedApi,
     * before the list shows the new rows.
     */
    public void setData(ShoppingHomeDataListQB data) {
        this.data = data;
        isBestSellerUpdated = true;
        tweetData = data.getTweetsData();
        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataListQB getData() {
        return this.data;
    }

    /**
     * Rebuilds the tweet rows from the new list but does not notify.
     */
    public void setTweetData(List<ShoppingNewsData> tweetData) {
        this.tweetData = tweetData;
        mAdapterMap.refreshIndex();
    }

    public List<ShoppingNewsData> getTweetData() {
        return tweetData;
    }


    /**
     * Called by CountTimer on each tick. It uses the range recorded by the latest refreshIndex.
     */
    public void updateTimeStamp() {
        // The payload 0 makes onBindViewHolder(holder, position, payloads) redraw only the time
        // stamp, and the rest of each row stays as it is. The range starts at row timeStampStart and
        // covers timeStampSize rows, because the second argument of notifyItemRangeChanged is a
        // count, not an end position.
        notifyItemRangeChanged(mAdapterMap.timeStampStart, mAdapterMap.timeStampSize, 0);
    }

    /**
     * start clears any queued tick first, so repeated calls leave one tick scheduled, realigned to
     * the next minute boundary.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * Disables the timer and removes the queued tick, so no further updateTimeStamp calls happen
     * until startTimer.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Collapses the banner and news sections and clears the chosen banner, so the next header bind
     * picks a new random banner. It then redraws all rows.
     */
    public void resetFlags() {
        if (mAdapterMap != null) {
            mAdapterMap.isMainBannerExpanded = false;
            mAdapterMap.isNewsExpanded = false;
        }
        bannerHeaderIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Clears the top-menu data only. The map and the rows are not refreshed here.
     */
    public void clearTopMenuData() {
        if (data != null) {
            data.clearTopMenuData();
        }
    }

    /**
     * Rebuild first, then notify. The order matters because notifyDataSetChanged makes
     * RecyclerView read getItemCount and the view types again from the map.
     */
    public void notifyDataSetChangedApi() {
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
    }

    /**
     * Collapses news, rebuilds and redraws. When asked to scroll, it goes to the tweets header, or
     * to the top when there is no tweets header and getPosition returns -1.
     */
    public void notifyDataSetChangeNewsApi(boolean scrollToNews) {
        mAdapterMap.isNewsExpanded = false;
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
        if (scrollToNews) {
            int position = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_TWEETS_HEADER);
            scrollToPosition(position != -1 ? position : 0);
        }
    }

    /**
     * Implemented by the owner of the RecyclerView. The banner callbacks and
     * notifyDataSetChangeNewsApi call it.
     */
    public abstract void scrollToPosition(int position);


    /**
     * Handler that calls updateTimeStamp once a minute. The default Handler constructor binds it
     * to the looper of the thread that creates the adapter, so the ticks and the notify calls they
     * cause run on that thread.
     */
    private static class CountTimer extends Handler {
        private HomeRecyclerAdapterQB adapter;
        /**
         * Tick period in milliseconds: one minute.
         */
        private int delay = 60000;
        private final static int MSG = 1;
        /**
         * Set by start and cleared by cancel. handleMessage checks it before doing anything.
         */
        private boolean enable = false;


        public CountTimer(HomeRecyclerAdapterQB adapter) {
            this.adapter = adapter;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }


        public void cancel() {
            setEnable(false);
            removeMessages(MSG);
        }

        public void start() {
            // Removing a queued tick first keeps a restart from leaving two ticks in the queue.
            removeMessages(MSG);
            setEnable(true);

            // First tick falls on the next full delay boundary
            long curr = System.currentTimeMillis();
            // Example: curr 125,000 ms gives (2 + 1) × 60,000 = 180,000, so the first tick waits
            // 55,000 ms. At exactly 120,000 ms it waits the full 60,000.
            long delayTime = ((curr / delay) + 1) * delay;
            sendEmptyMessageDelayed(MSG, delayTime - curr);
        }


        @Override
        public void handleMessage(Message message) {
            // A tick that arrives while the timer is disabled ends here and schedules nothing,
            // which ends the chain.
            if (!enable) return;
            if (adapter != null) {
                adapter.updateTimeStamp();

            }
            // After the first aligned tick, each tick is queued a fixed delay after the previous
            // one ran. The ticks can therefore drift from the minute boundaries by the time each
            // one takes.
            sendEmptyMessageDelayed(MSG, delay);

        }
    }


    /**
     * Non-static inner class, so refreshIndex can read the adapter's data, tweet list, banner
     * holder and context directly. It owns the row list and the time-stamp range, and its lookups
     * are valid only for positions from the latest rebuild.
     */
    private class AdapterMap {
        /**
         * Replaced, not cleared, on every rebuild. Each entry pairs a view-type code with an
         * optional item.
         */
        private ArrayList<RecyclerItems> indexMap;
        /**
         * View-type codes. onCreateViewHolder and onBindViewHolder test them in an if-else chain,
         * so each must stay distinct, or the first matching branch wins.
         */
        private final int VIEW_TYPE_HEADER = 0;
        private final int VIEW_TYPE_TOP_MENU = 3;
        private final int VIEW_TYPE_BEST_SELLER = 4;
        private final int VIEW_TYPE_FOOTER_MARGIN = 7;
        private final int VIEW_TYPE_MAME_EVENT = 8;
        private final int VIEW_TYPE_ALL_KEYWORD = 9;
        private final int VIEW_TYPE_FOOTER = 10;
        private final int VIEW_TYPE_GROUP_BUY_TITLE = 11;
        private final int VIEW_TYPE_GROUP_BUY_TOP_BRACKET = 12;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE = 13;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE_LAST = 14;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM = 15;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET = 16;
        private final int VIEW_TYPE_TODAY_SALE_TITLE = 19;
        private final int VIEW_TYPE_TODAY_SALE_TIME = 20;
        private final int VIEW_TYPE_TODAY_SALE_DAILY = 21;
        private final int VIEW_TYPE_SHOP_LIVE_TITLE = 22;
        private final int VIEW_TYPE_SHOP_LIVE_SIMPLE = 23;
        private final int VIEW_TYPE_SHOP_LIVE_DETAIL = 24;
        private final int VIEW_TYPE_GROUP_CATEGORY = 30;
        private final int VIEW_TYPE_TWEETS_HEADER = 31;
        private final int VIEW_TYPE_TWEETS_ITEM = 32;
        private final int VIEW_TYPE_TWEETS_MORE = 33;
        private final int VIEW_TYPE_ROULETTE_CHANCE = 34;
        private final int VIEW_TYPE_TODAY_SALE_BULK = 35;
        private final int VIEW_TYPE_TODAY_SALE_GROUP_BUY = 36;
        private final int VIEW_TYPE_TODAYS_BRAND = 37;
        private final int VIEW_TYPE_CATEGORY_GROUP_ITEMS = 38;
        private final int VIEW_TYPE_BANNER_HEADER = 200;
        private final int VIEW_TYPE_BANNER_ITEM = 201;
        private final int VIEW_TYPE_BANNER_FOOTER = 202;
        private final int VIEW_TYPE_DIVIDER_BOTTOM_BANNER = 203;
        private final int VIEW_TYPE_SPECIAL_SHOP = 300;
        private final int VIEW_TYPE_SPECIAL_SHOPS = 301;

        /**
         * Cap on time-sale, daily and bulk rows before group-buy deals are added. Example: 4 + 4 +
         * 2 = 10 rows leave room for 2 group-buy rows, 4 + 4 + 4 = 12 leave none, and 0 rows still
         * allow at most 4.
         */
        private final int TODAY_DEAL_MAX_SIZE = 12;
        /**
         * Start row and row count of the deal block that the timer refreshes. timeStampStart is
         * set only by the time-sale block, and timeStampSize by each of the three deal blocks.
         */
        private int timeStampStart = 0;
        private int timeStampSize = 0;
        /**
         * When true and a header holder exists, refreshIndex places the other banners and a footer
         * row between the banner header and its divider.
         */
        private boolean isMainBannerExpanded = false;
        private boolean isNewsExpanded = false;


        /**
         * Runs from the adapter's constructor before any data is set, so the first map is header,
         * footer margin and footer.
         */
        public AdapterMap() {
            refreshIndex();
        }

        /**
         * Rebuilds the whole row list in a fixed order. The header comes first. With data, the
         * banner block, top menu, tweets, best seller, roulette, today's deals, category, shop
         * live, special shop, category groups, keywords and event row follow. The footer margin
         * and footer always come last.
         */
        private void refreshIndex() {
            indexMap = new ArrayList<>();
            indexMap.add(RecyclerItems.create(VIEW_TYPE_HEADER));


            if (HomeRecyclerAdapterQB.this.data != null) {
                // Banner
                if (HomeRecyclerAdapterQB.this.data.getBannerDataItems() != null) {
                    List<BannerDataItem> bannerDataItems = HomeRecyclerAdapterQB.this.data.getBannerDataItems();
                    // A new header entry is made on each rebuild and kept in bannerHeaderRi, so
                    // the banner callbacks always find the one in the current list. It is added
                    // even when the banner list is empty.
                    bannerHeaderRi = RecyclerItems.create(VIEW_TYPE_BANNER_HEADER, bannerDataItems);
                    indexMap.add(bannerHeaderRi);

                    if (isMainBannerExpanded && bannerHeaderViewHolder != null) {
                        // The banner the header shows is left out by reference. With 4 banners and
                        // one shown, 3 item rows and the footer follow the header.
                        BannerDataItem item = bannerHeaderViewHolder.getCurrentItem();
                        if (HomeRecyclerAdapterQB.this.data.getBannerDataItems().size() > 1) {
                            for (BannerDataItem banneritem : HomeRecyclerAdapterQB.this.data.getBannerDataItems()) {
                                if (item != banneritem) {
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_ITEM, banneritem));
                                }
                            }
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_FOOTER));
                        }
                    }
                    // The divider closes the banner block whether it is expanded or not.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_DIVIDER_BOTTOM_BANNER));
                }

                // TopMenu
                if (HomeRecyclerAdapterQB.this.data.getTopMenuList(mContext) == null || HomeRecyclerAdapterQB.this.data.getTopMenuList(mContext).size() > 0) {
                    // Hidden only for an empty top-menu list; a null list still gets the row.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TOP_MENU));
                }

                // Tweets
                if (HomeRecyclerAdapterQB.this.tweetData != null && HomeRecyclerAdapterQB.this.tweetData.size() > 0) {
                    // A header and one row per tweet, in list order, added only when the tweet
                    // list is non-empty.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_HEADER));
                    for (ShoppingNewsData data : HomeRecyclerAdapterQB.this.tweetData) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_ITEM, data));
                    }

                }
                // The load-more row depends only on the data's flag, so it can appear even without
                // tweet rows.
                if (HomeRecyclerAdapterQB.this.data.isTweetsMoreData) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_MORE));
                }

                if (HomeRecyclerAdapterQB.this.data.getBestSellerItems() != null && HomeRecyclerAdapterQB.this.data.getBestSellerItems().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
                }

                if (HomeRecyclerAdapterQB.this.data.hasRouletteChanceItems()) {
                    String site = "";
                    // The first roulette entry supplies the ship-to filter stored as the row's
                    // item. A null entry leaves it empty.
                    SytadorSearchAPIResult rouletteChanceData = HomeRecyclerAdapterQB.this.data.getRouletteChanceList().get(0);
                    if (rouletteChanceData != null) {
                        site = rouletteChanceData.getFilterShipTo();
                    }
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ROULETTE_CHANCE, site));
                }

                // Today's Deals
                int count = 0;
                // count totals the time-sale, daily and bulk rows for the group-buy limit.
                // isTitleInserted lets only the first non-empty section add the deal title, and
                // the title's kind records which section came first.
                boolean isTitleInserted = false;
                if (HomeRecyclerAdapterQB.this.data.getTimeSaleItems() != null && HomeRecyclerAdapterQB.this.data.getTimeSaleItems().size() > 0) {
                    // The title's ship-to filter comes from the first item of the four-item list,
                    // while the existence check uses the full list.
                    String site = HomeRecyclerAdapterQB.this.data.getTimeSaleFourItems().get(0).getFilterShipTo();
                    MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.TIME_SALE, site);
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                    isTitleInserted = true;


                    // Range of deal rows whose time stamps the timer refreshes
                    timeStampStart = indexMap.size();
                    for (SytadorSearchAPIResult timeSaleItem : HomeRecyclerAdapterQB.this.data.getTimeSaleFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TIME, timeSaleItem));
                        ++count;
                    }
                    // timeStampSize is a row count measured from timeStampStart. The daily and bulk
                    // blocks below recompute it so the range ends at their last row, and group-buy
                    // rows fall outside it. Example: title at 6 and 4 time-sale rows give
                    // timeStampStart 7 and size 11, so the count is 4. Four daily rows raise the
                    // count to 8.
                    timeStampSize = indexMap.size() - timeStampStart;
                }


                //Daily Deal
                if (HomeRecyclerAdapterQB.this.data.getDailyDealItems() != null && HomeRecyclerAdapterQB.this.data.getDailyDealItems().size() > 0) {
                    String site = HomeRecyclerAdapterQB.this.data.getDailyDealFourItems().get(0).getFilterShipTo();
                    if (!isTitleInserted) {
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.DAILY_DEAL, site);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                        isTitleInserted = true;
                    }
                    for (MobileAppDealItem dailyItem : HomeRecyclerAdapterQB.this.data.getDailyDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_DAILY, dailyItem));
                        ++count;
                    }
                    // A daily block extends the refreshed range to its last row.
                    timeStampSize = indexMap.size() - timeStampStart;
                }


                //Bulk Deal
                if (HomeRecyclerAdapterQB.this.data.getBulkDealItems() != null && HomeRecyclerAdapterQB.this.data.getBulkDealItems().size() > 0) {
                    String site = HomeRecyclerAdapterQB.this.data.getBulkDealFourItems().get(0).getFilterShipTo();
                    if (!isTitleInserted) {
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.BULK_DEAL, site);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                        isTitleInserted = true;
                    }

                    for (MobileAppDealItem bulkItem : HomeRecyclerAdapterQB.this.data.getBulkDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_BULK, bulkItem));
                        ++count;
                    }
                    // The bulk block extends the range the same way.
                    timeStampSize = indexMap.size() - timeStampStart;
                }


                if (count < TODAY_DEAL_MAX_SIZE) {
                    //TODAY GroupBuy Deal
                    if (HomeRecyclerAdapterQB.this.data.getTodayGroupBuyItems() != null && HomeRecyclerAdapterQB.this.data.getTodayGroupBuyItems().size() > 0) {
                        String site = HomeRecyclerAdapterQB.this.data.getTodayGroupBuyItems().get(0).getFilterShipTo();
                        // Example: count 9 gives resizeMax 3. Count 5 gives 7, which is cut to 4.
                        int resizeMax = (TODAY_DEAL_MAX_SIZE - count);
                        if (resizeMax > 4) resizeMax = 4;

                        // A group-buy title appears only when no earlier deal section added one.
                        if (!isTitleInserted) {
                            MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(MainDealTitleViewHolder.GROUP_BUY, site);
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, titleData));
                        }

                        for (MobileAppDealItem todaygroupbuyItem : HomeRecyclerAdapterQB.this.data.getTodayGroupBuyItems(resizeMax)) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_GROUP_BUY, todaygroupbuyItem));
                        }
                    }
                }


                // Category
                if (HomeRecyclerAdapterQB.this.data.getCategoryList() != null) {
                    // One row for the whole category list. Its holder reads the list from the data
                    // when bound.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_CATEGORY));
                }

                // ShopLive
                if (HomeRecyclerAdapterQB.this.data.getShopLiveItems() != null && HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo() != null &&
                        HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().size() > 0) {
                    // The goods of all live shops come in one list, and rows are built per shop by
                    // matching seller numbers below.
                    List<SytadorSearchAPIResult> list = HomeRecyclerAdapterQB.this.data.getShopLiveItems().getGoodsInfo();
                    if (list != null && list.size() > 0) {
                        String site = list.get(0).getFilterShipTo();
                        MainDealTitleViewHolder.MainDealTitleData titleData = new MainDealTitleViewHolder.MainDealTitleData(site);
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_TITLE, titleData));
                    }

                    // At most 6 shops are mapped: with 8 shops maxShop stays 6, and with 4 it
                    // becomes 4.
                    int maxShop = 6;
                    if (HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().size() <= 6) {
                        maxShop = HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().size();
                    }

                    // A null goods list maps no shop rows, and no title was added for it either.
                    for (int sellerShopIndex = 0; list != null && sellerShopIndex < maxShop; ++sellerShopIndex) {
                        List<SytadorSearchAPIResult> shopLiveGoods = new ArrayList<>();
                        for (SytadorSearchAPIResult goodsData : list) {
                            // Seller numbers are compared ignoring case.
                            if (goodsData.getSellerCustNo().equalsIgnoreCase(HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().get(sellerShopIndex).getSellerCustNo())) {
                                shopLiveGoods.add(goodsData);
                            }
                        }
                        // A shop with 3 or more goods gets a simple row, 1 or 2 goods a detail
                        // row, and a shop with none is skipped. Example: 5 goods give a simple
                        // row, 2 goods a detail row.
                        if (shopLiveGoods.size() >= 3) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_SIMPLE, new ShopLiveItem(HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().get(sellerShopIndex), shopLiveGoods)));
                        } else if (shopLiveGoods.size() > 0) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SHOP_LIVE_DETAIL, new ShopLiveItem(HomeRecyclerAdapterQB.this.data.getShopLiveItems().getSellerShopInfo().get(sellerShopIndex), shopLiveGoods)));
                        }
                    }
                }


                // Special Shop
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    // Only for the QB service nation. One special shop uses the single layout, and
                    // two or more use the multi-shop layout.
                    if (HomeRecyclerAdapterQB.this.data.getSpecialShopItemListSize() > 0) {
                        if (HomeRecyclerAdapterQB.this.data.getSpecialShopItemListSize() == 1) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOP, HomeRecyclerAdapterQB.this.data.getSpecialShopItemList()));
                        } else {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOPS, HomeRecyclerAdapterQB.this.data.getSpecialShopItemList()));
                        }
                    }
                }


                if (HomeRecyclerAdapterQB.this.data.hasMainCategoryGroupItemList()) {
                    // The last-group flag follows each group's place in the full list and is set
                    // before the size check. So it is set on the final group even when that group
                    // gets no row.
                    int lastIndex = HomeRecyclerAdapterQB.this.data.getMainCategoryGroupItemList().size() - 1;
                    int index = 0;

                    for (GroupItemList itemList : HomeRecyclerAdapterQB.this.data.getMainCategoryGroupItemList()) {
                        if (index == lastIndex) {
                            itemList.setLastGroup(true);
                        } else {
                            itemList.setLastGroup(false);
                        }
                        // Groups with fewer than 2 items, or with no item list, get no row.
                        if (itemList.getItemList() != null && itemList.getItemList().size() >= 2) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_CATEGORY_GROUP_ITEMS, itemList));
                        }

                        ++index;
                    }
                }


                // The keyword row is added whenever data exists.
                indexMap.add(RecyclerItems.create(VIEW_TYPE_ALL_KEYWORD));


                if (HomeRecyclerAdapterQB.this.data != null) {
                    // The same catch-event list the event bind computes. The row appears only when
                    // the list has at least one entry.
                    ArrayList<KeywordData> allHotKeywordList = HomeRecyclerAdapterQB.this.data.getHotPopularKeyword().getHotKeywordList(mContext);
                    ArrayList<KeywordData> mameEventList = MamegoKeywordDataHelper.getInstance(mContext).getCatchEventList(allHotKeywordList);
                    if (mameEventList.size() > 0)
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MAME_EVENT));
                }

            }

            // Both footer rows close every map, with or without data.
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER_MARGIN));
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER));
        }


        /**
         * Throws for a position outside the latest map, as ArrayList.get does.
         */
        public int getViewType(int position) {
            return indexMap.get(position).getItemViewType();
        }

        /**
         * Linear search for the first row with the code, returning -1 when there is none. Callers
         * either rely on a row that is always present, such as the header at 0, or handle -1.
         */
        public int getPosition(int code) {
            for (int i = 0; i < indexMap.size(); ++i) {
                if (code == indexMap.get(i).getItemViewType()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Found through indexOf, so it matches by equals against the entries of the current list.
         */
        public int getPosition(RecyclerItems ri) {
            return indexMap.indexOf(ri);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int position) {
            return indexMap.get(position);
        }

        public void loadMoreTweets() {
            // The data object loads the next tweets and returns how many rows to notify.
            int addedSize = HomeRecyclerAdapterQB.this.data.loadMoreTweetsData();

            int pos = getPosition(VIEW_TYPE_TWEETS_MORE);
            refreshIndex();
            // pos is taken before the rebuild. While more tweets remain, the "more" row moves down
            // and all addedSize rows are inserted at pos. Otherwise the first newly loaded tweet
            // takes the old "more" row's position, so that row is marked changed and the remaining
            // addedSize - 1 rows are inserted after it. Example: 5 new tweets give 1 change and 4
            // insertions.
            if (HomeRecyclerAdapterQB.this.data.isTweetsMoreData) {
                notifyItemRangeInserted(pos, addedSize);
            } else {
                notifyItemChanged(pos);
                if (addedSize > 1) {
                    notifyItemRangeInserted(pos + 1, (addedSize - 1));
                }
            }
        }
    }
}
