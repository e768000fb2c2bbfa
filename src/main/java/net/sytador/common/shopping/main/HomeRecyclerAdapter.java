/*
 * Feeds the shopping home screen's RecyclerView from one ShoppingHomeDataList. The inner
 * AdapterMap flattens that data into an ordered list of RecyclerItems, each pairing a view type
 * with an optional payload. Item count, view types and binding all read that list, so refreshIndex
 * must rebuild it after any change to the data, the tweets or the expand flags, and before the
 * RecyclerView is notified. onCreateViewHolder maps each type to a holder and wires the fold,
 * expand and load-more callbacks of the banner, news and tweet sections back into the map, while
 * onBindViewHolder hands each holder its row payload or a section of the data. A Handler-based
 * timer fires first on the next whole minute and then every sixty seconds, posting a payload-only
 * change over the time-sale rows so those holders refresh their timestamps without a full rebind.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.databinding.ItemViewMameEventBinding;
import net.sytador.common.databinding.LayoutSpecialShopBinding;
import net.sytador.common.databinding.LayoutSpecialShopsBinding;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupItemList;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.holders.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holders.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.holders.BrandAvenueBannerViewHolder;
import net.sytador.common.shopping.main.holders.BrandAvenueViewHolder;
import net.sytador.common.shopping.main.holders.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.FooterViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyBracketViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holders.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holders.HeaderViewHolder;
import net.sytador.common.shopping.main.holders.KeywordViewHolder;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHolder;
import net.sytador.common.shopping.main.holders.MainBoxSaleViewHolder;
import net.sytador.common.shopping.main.holders.MainCategoryGroupItemViewHolder;
import net.sytador.common.shopping.main.holders.MainDealTitleViewHolder;
import net.sytador.common.shopping.main.holders.MainTodaysBrandListViewHolder;
import net.sytador.common.shopping.main.holders.MallViewHolder;
import net.sytador.common.shopping.main.holders.MameEventKeywordViewHolder;
import net.sytador.common.shopping.main.holders.MidBannerViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboBestViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboRecommendViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboViewHolder;
import net.sytador.common.shopping.main.holders.RouletteChanceItemViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsFooterViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsHeaderViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsItemViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsMoreViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsViewHolder;
import net.sytador.common.shopping.main.holders.SpecialShopViewHolder;
import net.sytador.common.shopping.main.holders.SpecialShopsViewHolder;
import net.sytador.common.shopping.main.holders.StyleTodayViewHolder;
import net.sytador.common.shopping.main.holders.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.holders.TopMenuHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Subclasses supply only scrollToPosition. All other state lives here and in the inner AdapterMap,
 * which reads data, tweetData, mContext and the holder fields directly because it is a non-static
 * inner class.
 */
public abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private String mGender;
    /**
     * Started by the constructor and by startTimer, and stopped by stopTimer. Each tick calls
     * updateTimeStamp on this adapter.
     */
    private CountTimer mTimer;

    /**
     * Null until setData. While it is null, onBindViewHolder binds nothing and refreshIndex emits
     * only the header, footer margin and footer rows.
     */
    private ShoppingHomeDataList data;
    /**
     * Kept apart from data so setTweetData can swap the tweet rows without replacing the whole
     * home data. setData seeds it from the data's own tweet list.
     */
    private List<ShoppingNewsData> tweetData;

    /**
     * The single source of row order: every position this adapter receives is an index into its
     * list.
     */
    private AdapterMap mAdapterMap;

    private MainTodaysBrandListViewHolder todaysBrandListViewHolder;
    private MainBestSellerViewHolder bestSellerViewHolder;
    private TimeSaleItemViewHolder todaysSaleTimeViewHolder;
    private DailyDealItemViewHolder todaysSaleDailyViewHolder;

    /**
     * refreshIndex assigns fresh items to these fields on each build, and getPosition finds them
     * with indexOf in whatever list is current at the time of the call.
     */
    private RecyclerItems bannerHeaderRi;
    private RecyclerItems newsHeaderRi;
    private RecyclerItems newsFooterRi;

    /**
     * Holds the last banner header holder created. refreshIndex asks it for the banner on show,
     * and the banner footer's fold action syncs its fold icon. While it is still null,
     * refreshIndex builds no expanded banner rows.
     */
    private BannerHeaderViewHolder bannerHeaderViewHolder;
    private ShoppingNewsHeaderViewHolder shoppingNewsHeaderViewHolder;
    /**
     * -1 means no index has been chosen yet. The first bind picks a random one and later binds
     * reuse it, so a rebind does not jump to another banner. The holder's selectedIndex callback
     * and resetFlags also write this field.
     */
    private int bannerHeaderIndex = -1;
    private int newsHeaderIndex = -1;
    /**
     * Set in refreshIndex to one past the last collapsed news row, or to -1 once extra news rows
     * are expanded. onBindViewHolder subtracts one to find the row that gets the last-row flag.
     * Example: header at 5 and news rows 6 to 8 give 9, so row 8 is flagged.
     */
    private int newsLastIndex = 0;
    /**
     * True only for the first best seller bind after setData. That bind clears it, so later
     * rebinds pass false.
     */
    private boolean isBestSellerUpdated = true;
    private boolean isErrorHeaderMode = false;
    /**
     * One-shot flag handed to the todays brand holder on its next bind and cleared right after.
     * Creating that holder also clears it.
     */
    private boolean reloadTodaysBrandList = false;

    /**
     * AdapterMap is built first and sees null data. The gender comes from the saved login
     * preference and can be replaced through updateGender. The timer is new and not yet enabled,
     * so the check always starts it. Its Handler binds to the Looper of the calling thread, so the
     * adapter must be built on a thread that has one, such as the main thread.
     */
    public HomeRecyclerAdapter(Context context) {
        mContext = context;
        mAdapterMap = new AdapterMap();
        mGender = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
        mTimer = new CountTimer(this);
        if (!mTimer.getEnable()) {
            mTimer.start();
        }
    }

    /**
     * The banner and news fold actions call this with the section header's position. The news
     * reload calls it with the tweets position, or with 0 when there is no tweets row.
     */
    public abstract void scrollToPosition(int position);

    /**
     * Only sets the flag. It takes effect on the next bind of the todays brand row, which the
     * caller must trigger.
     */
    public void reloadTodaysBrandList(boolean isReload) {
        reloadTodaysBrandList = isReload;
    }

    /**
     * refreshIndex always adds the header row first, so this position is 0 once any list has been
     * built. Used after setErrorHeaderMode to redraw the header.
     */
    public void notifyHeaderStateChanged() {
        int position = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_HEADER);
        this.notifyItemChanged(position);
    }

    /**
     * Only stores the flag. The header row's bind reads it, so follow with
     * notifyHeaderStateChanged to show the change.
     */
    public void setErrorHeaderMode(boolean isError) {
        isErrorHeaderMode = isError;
    }

    /**
     * Banner header and banner item binds pass this value to their holders. No rows are notified
     * here.
     */
    public void updateGender(String gender){
        mGender = gender;
    }

    /**
     * Creates a holder for each view type defined in AdapterMap. Some holders are subclassed
     * inline so their click callbacks can change AdapterMap's expand flags, rebuild the row list
     * and post the matching insert, remove or change notices. Any type that matches no branch gets
     * an empty placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mAdapterMap.VIEW_TYPE_HEADER) {
            // Inflated with a null root, so the layout attributes on the XML root are not resolved
            // against the RecyclerView. The two-argument helper passes the parent for that.
            return new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));

        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            return new GroupCategoryViewHolder(getInflatedView(R.layout.view_main_category, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_ITEM) {
            return new BannerViewHolder(getInflatedView(R.layout.item_main_banner));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {
            // Kept in a field so refreshIndex can read the banner on show and the footer can sync
            // the fold icon. The callbacks below keep the row list and the posted notices in step.
            bannerHeaderViewHolder = new BannerHeaderViewHolder(getInflatedView(R.layout.main_banner_header, parent)) {
                @Override
                public void bannerOpenClose() {
                    // Collapse reads the header position, lets refreshIndex drop the expanded
                    // rows, then removes size rows after the header. Example: with four banners,
                    // the expanded section held the three other banners plus the footer, four rows
                    // in all, which matches size.
                    if (mAdapterMap.isMainBannerExpanded) {  // expanded -> collapse
                        if (bannerHeaderRi != null) {
                            mAdapterMap.isMainBannerExpanded = false;
                            int position = mAdapterMap.getPosition(bannerHeaderRi);
                            mAdapterMap.refreshIndex();
                            // A single banner never gets expanded rows in refreshIndex, so no
                            // change is posted for it.
                            if (data.getBannerDataItems().size() > 1) {
                                notifyItemRangeRemoved(position + 1, data.getBannerDataItems().size());
                            }
                        }
                    } else {  // collapse -> expanded
                        if (bannerHeaderRi != null) {
                            // refreshIndex adds expanded rows only while this flag is true and
                            // bannerHeaderViewHolder is set, so the flag must be set before the
                            // rebuild.
                            mAdapterMap.isMainBannerExpanded = true;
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
                    // Stores the index the holder reports, so later binds restore the same banner.
                    bannerHeaderIndex = index;
                }
            };
            return bannerHeaderViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_BANNER_FOOTER) {
            // Collapses the banner section from its bottom row. It syncs the header's icon,
            // scrolls back to the header, rebuilds the list and removes the size rows that
            // followed the header.
            return new BannerFooterViewHolder(getInflatedView(R.layout.item_main_banner_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (bannerHeaderRi != null) {
                        mAdapterMap.isMainBannerExpanded = false;
                        if (bannerHeaderViewHolder != null) {
                            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
                        }
                        int position = mAdapterMap.getPosition(bannerHeaderRi);
                        scrollToPosition(position);
                        mAdapterMap.refreshIndex();
                        notifyItemRangeRemoved(position + 1, data.getBannerDataItems().size());
                    }
                }
            };

        } else if (viewType == mAdapterMap.VIEW_TYPE_DIVIDER_BOTTOM_BANNER) {
            // A plain divider row. onBindViewHolder has no branch for it, so it is never bound.
            return new RecyclerView.ViewHolder(getInflatedView(R.layout.view_main_divider_bottom_banner, parent)) {
            };

        } else if (viewType == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            return new TopMenuHolder(getInflatedView(R.layout.view_main_top_menu, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            return new MidBannerViewHolder(getInflatedView(R.layout.main_mid_banner, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            return new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));
        } else if (viewType == mAdapterMap.VIEW_TYPE_MAME_EVENT) {
            // Built through data binding, unlike most rows, which wrap a plain inflated view.
            ItemViewMameEventBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_view_mame_event, parent, false);
            return new MameEventKeywordViewHolder(binding);

        } else if (viewType == mAdapterMap.VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));

        } else if (viewType == mAdapterMap.VIEW_TYPE_FOOTER_MARGIN) {
            // Uses the same layout as the plain footer row but passes an extra constructor
            // argument for the margin row.
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer), 33);

        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            bestSellerViewHolder = new MainBestSellerViewHolder(getInflatedView(R.layout.view_main_best_seller, parent));
            return bestSellerViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_TODAY_SALE);

        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            todaysSaleTimeViewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleTimeViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            todaysSaleDailyViewHolder = new DailyDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleDailyViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            return new RouletteChanceItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOP) {
            // Inflated with an inflater taken from mContext rather than from the parent's context.
            // The parent is used only for layout params.
            LayoutSpecialShopBinding binding = LayoutSpecialShopBinding.inflate(LayoutInflater.from(mContext), parent, false);
            return new SpecialShopViewHolder(binding);

        } else if (viewType == mAdapterMap.VIEW_TYPE_SPECIAL_SHOPS) {
            LayoutSpecialShopsBinding binding = LayoutSpecialShopsBinding.inflate(LayoutInflater.from(mContext), parent, false);
            return new SpecialShopsViewHolder(binding);

        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS) {
            return new ShoppingTweetsViewHolder(getInflatedView(R.layout.recycler_view_tweets));

        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            return new ShoppingTweetsItemViewHolder(getInflatedView(R.layout.recycler_view_tweets_item));

        } else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_MORE) {
            // The more row's callback hands off to AdapterMap.loadMoreTweets, which asks data for
            // more tweets, rebuilds the list and posts the row changes.
            return new ShoppingTweetsMoreViewHolder(getInflatedView(R.layout.recycler_view_tweets_more)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTweets();
                }
            };

        } else if (viewType == mAdapterMap.VIEW_TYPE_NEWS_ITEM) {
            return new ShoppingNewsViewHolder(getInflatedView(R.layout.recycler_view_news_item_cardview, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_NEWS_HEADER) {

            // The news header toggles the section between its first three item rows and up to six.
            shoppingNewsHeaderViewHolder = new ShoppingNewsHeaderViewHolder(getInflatedView(R.layout.recycler_view_news_header, parent)) {
                @Override
                public void bannerOpenClose() {
                    // Counts the rows beyond the first three. More than six news items give three
                    // extra rows (the fourth to the sixth); otherwise the count is size minus 3.
                    // Example: eight items give 3, and five items give 2.
                    int newsCount = 6;
                    if (data.getNewsData().size() > newsCount) {
                        newsCount = 3;
                    } else {
                        newsCount = data.getNewsData().size() - 3;
                    }
                    if (mAdapterMap.isNewsExpanded) {  // expanded -> collapse
                        if (newsHeaderRi != null) {
                            mAdapterMap.isNewsExpanded = false;
                            int position = mAdapterMap.getPosition(newsHeaderRi);
                            mAdapterMap.refreshIndex();
                            // The third news row (header + 3) changes because its last-row flag
                            // flips. The newsCount rows after it are removed or inserted.
                            notifyItemChanged(position + 3);
                            notifyItemRangeRemoved(position + 4, newsCount);
                        }
                    } else {  // collapse -> expanded
                        if (newsHeaderRi != null) {
                            mAdapterMap.isNewsExpanded = true;
                            int position = mAdapterMap.getPosition(newsHeaderRi);
                            scrollToPosition(position);
                            mAdapterMap.refreshIndex();
                            notifyItemChanged(position + 3);
                            notifyItemRangeInserted(position + 4, newsCount);
                        }
                    }
                    // The footer's fold button follows isNewsExpanded, so the footer is rebound
                    // after every toggle. Its position is read from the rebuilt list.
                    int footerPosition = mAdapterMap.getPosition(newsFooterRi);
                    notifyItemChanged(footerPosition);
                }
            };
            return shoppingNewsHeaderViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_NEWS_FOOTER) {
            // Footer fold follows the header's collapse path: it syncs the header icon, scrolls to
            // the header, rebuilds, rebinds the third news row and removes the same extra-row
            // count.
            return new ShoppingNewsFooterViewHolder(getInflatedView(R.layout.recycler_view_news_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (newsHeaderRi != null) {
                        mAdapterMap.isNewsExpanded = false;
                        if (shoppingNewsHeaderViewHolder != null) {
                            shoppingNewsHeaderViewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
                        }
                        int position = mAdapterMap.getPosition(newsHeaderRi);
                        scrollToPosition(position);
                        mAdapterMap.refreshIndex();

                        int newsCount = 6;
                        if (data.getNewsData().size() > newsCount) {
                            newsCount = 3;
                        } else {
                            newsCount = data.getNewsData().size() - 3;
                        }
                        notifyItemChanged(position + 3);
                        notifyItemRangeRemoved(position + 4, newsCount);
                    }
                }
            };

        } else if (viewType == mAdapterMap.VIEW_TYPE_EXPRESS_MALL_TITLE) {
            // The title and item rows pick their variant from the nation when the holder is
            // created. refreshIndex adds these rows only under its own nation check.
            if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.EXPRESS_MALL);
            } else {
                return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.FOOD_EXPRESS);
            }

        } else if (viewType == mAdapterMap.VIEW_TYPE_EXPRESS_MALL_ITEM) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), MallViewHolder.ViewType.EXPRESS_MALL);
            } else {
                return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), MallViewHolder.ViewType.FOOD_EXPRESS);
            }

        } else if (viewType == mAdapterMap.VIEW_TYPE_GIFT_SHOP_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.GIFT_SHOP);

        } else if (viewType == mAdapterMap.VIEW_TYPE_GIFT_SHOP_ITEM) {
            return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), MallViewHolder.ViewType.GIFT_SHOP);

        } else if (viewType == mAdapterMap.VIEW_TYPE_STYLE_TODAY) {
            // Ship-to visibility is switched on for this main-screen variant when the holder is
            // created.
            StyleTodayViewHolder holder = new StyleTodayViewHolder(getInflatedView(R.layout.view_main_style_today, parent), StyleTodayViewHolder.TYPE.MAIN);
            holder.setShipToVisibility(true);
            return holder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_OMNI_SHOPPING_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.OMNI_SHOPPING);

        } else if (viewType == mAdapterMap.VIEW_TYPE_OMNI_SHOPPING_ITEM) {
            return new MallViewHolder(getInflatedView(R.layout.view_main_mall_item, parent), MallViewHolder.ViewType.OMNI_SHOPPING);

        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title, parent), MainDealTitleViewHolder.DEAL_TYPE_GROUP_BUY);
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TOP_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_top_bracket, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            // Same holder class as the plain middle row. onBindViewHolder passes false instead of
            // true for this type.
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            return new GroupBuySimpleViewHolder(getInflatedView(R.layout.item_main_groupbuy_simple, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_bottom_bracket, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            return new RecommendQooboViewHolder(getInflatedView(R.layout.view_main_qoobo_title));

        } else if (viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            return new RecommendQooboRecommendViewHolder(getInflatedView(R.layout.view_main_qoobo_recommend, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE1) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_middle, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE0) {
            // LINE1 and LINE0 share a layout and a holder class. They differ only in the bottom
            // line and footer visibility set at bind time.
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_middle, parent));


        } else if (viewType == mAdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            return new BrandAvenueViewHolder(getInflatedView(R.layout.view_main_brand_avenue, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BRAND_AVENUE_BANNER) {
            return new BrandAvenueBannerViewHolder(getInflatedView(R.layout.main_brand_avenue_banner));

        } else if (viewType == mAdapterMap.VIEW_TYPE_QB_BOX_SALE) {
            return new MainBoxSaleViewHolder(getInflatedView(R.layout.view_main_box_sale, parent));

        } else if (viewType == mAdapterMap.VIEW_TYPE_TODAYS_BRAND) {
            // Creating the holder clears the reload flag. A reload request made before the row
            // exists is therefore not carried into the first bind, unless it is set again in
            // between.
            todaysBrandListViewHolder = new MainTodaysBrandListViewHolder(getInflatedView(R.layout.view_main_todays_brand_list, parent));
            reloadTodaysBrandList = false;
            return todaysBrandListViewHolder;

        } else if (viewType == mAdapterMap.VIEW_TYPE_CATEGORY_GROUP_ITEMS) {
            return new MainCategoryGroupItemViewHolder(getInflatedView(R.layout.view_main_category_group_items));
        }

        // Fallback for unknown types: a bare view with no bind branch, so the row shows nothing.
        return new EmptyViewHolder(new View(mContext));
    }

    /**
     * A non-empty payload list comes from a timestamp tick in updateTimeStamp. Only holders
     * implementing TimeStamper refresh their time, and every other holder keeps its bound state.
     * An empty payload list does a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof TimeStamper) {
                ((TimeStamper) holder).refreshTimeStamp();
            }
        }
    }

    /**
     * Full bind. Rows with a payload cast mAdapterMap.get(position).getItem() to the type
     * refreshIndex stored for that view type. Section rows without a payload read their section
     * straight from data. If refreshIndex changes what it stores for a type, the matching cast
     * here must change too.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows bound before setData stay blank. setData rebuilds the map but posts no notice, so
        // the caller has to.
        if (data == null) {
            return;
        }

        if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {

            BannerHeaderViewHolder viewHolder = (BannerHeaderViewHolder) holder;
            // The header's payload is the whole banner list, stored by refreshIndex.
            BannerDataList item = (BannerDataList) mAdapterMap.get(position).getItem();
            viewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
            viewHolder.bindData(item, mGender);

            // randomizeIndex runs only while the stored index is -1, that is, once after
            // construction or after each resetFlags.
            if (bannerHeaderIndex == -1) {
                bannerHeaderIndex = viewHolder.randomizeIndex();
            }
            viewHolder.bindIndex(bannerHeaderIndex);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            ((TopMenuHolder) holder).bindData(data.getFilteredTopMenuList(mContext, result -> {
                ((TopMenuHolder) holder).bindData(result);
            }));

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            // Test mode binds the unconditioned mid banner list. refreshIndex makes the same
            // choice, so the row exists only when the list bound here is non-empty.
            if (DefaultDataManager.getInstance(mContext).isTestModeEnabled()) {
                ((MidBannerViewHolder) holder).bindData(data.getMidBannerDataListWithoutConditions());
            } else {
                ((MidBannerViewHolder) holder).bindData(data.getMidBannerDataList());
            }

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            ((MainBestSellerViewHolder) holder).bind(data.getBestSellerItems(), isBestSellerUpdated);
            // Cleared so only the first bind after setData is told the data is new.
            isBestSellerUpdated = false;

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            MainDealTitleViewHolder dealTitleViewHolder = (MainDealTitleViewHolder) holder;

            // The ship-to filter falls back in order: roulette item, first time-sale item, first
            // daily deal. A later source is read only while the value is still empty. Example: if
            // the roulette filter is empty and a time-sale item has one, the time-sale value is
            // used and daily deals are never read.
            String filterShipTo = null;
            if (data.getRouletteChanceItem() != null && !TextUtils.isEmpty(data.getRouletteChanceItem().getFilterShipTo())) {
                filterShipTo = data.getRouletteChanceItem().getFilterShipTo();
            }

            if (data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0 && TextUtils.isEmpty(filterShipTo)) {
                filterShipTo = data.getTimeSaleItems().get(0).getFilterShipTo();
            }
            if (data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0 && TextUtils.isEmpty(filterShipTo)) {
                filterShipTo = data.getDailyDealItems().get(0).getFilterShipTo();
            }

            // The item for this row is the int passed to RecyclerItems.create in refreshIndex,
            // which is TODAYS_SALE for this title.
            dealTitleViewHolder.bind((int) mAdapterMap.get(position).getItem(), filterShipTo);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            ((TimeSaleItemViewHolder) holder).bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            ((DailyDealItemViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TWEETS) {
            ((ShoppingTweetsViewHolder) holder).bindData(data.getTweetsData());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            ((KeywordViewHolder) holder).bindData(data.getHotPopularItems());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_SPECIAL_SHOP) {
            ((SpecialShopViewHolder) holder).bindData(data.getSpecialShopItemList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_SPECIAL_SHOPS) {
            ((SpecialShopsViewHolder) holder).bindData(data.getSpecialShopItemList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            ((ShoppingTweetsItemViewHolder) holder).bindData((ShoppingNewsData) mAdapterMap.get(position).getItem(), position);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_NEWS_HEADER) {

            ShoppingNewsHeaderViewHolder viewHolder = (ShoppingNewsHeaderViewHolder) holder;
            // The news header's payload is the full news list, not just the rows on show.
            List<ShoppingNewsData> item = (List<ShoppingNewsData>) mAdapterMap.get(position).getItem();
            viewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
            viewHolder.bindData(item);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_NEWS_FOOTER) {
            // The footer shows the fold button only while the section is expanded.
            ShoppingNewsFooterViewHolder newsFooterViewHolder = (ShoppingNewsFooterViewHolder) holder;
            newsFooterViewHolder.showFoldButton(mAdapterMap.isNewsExpanded);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_EXPRESS_MALL_TITLE) {
            MainDealTitleViewHolder mainDealTitleViewHolder = (MainDealTitleViewHolder) holder;
            // The title is bound from the first item of its list, and only when that list is
            // non-empty.
            if (data.getExpressMallItemsList() != null && data.getExpressMallItemsList().size() > 0) {
                mainDealTitleViewHolder.bind(data.getExpressMallItemsList().get(0));
            }

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_EXPRESS_MALL_ITEM) {
            MallViewHolder viewHolder = (MallViewHolder) holder;
            viewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GIFT_SHOP_TITLE) {
            MainDealTitleViewHolder mainDealTitleViewHolder = (MainDealTitleViewHolder) holder;
            if (data.getGiftShopItemsList() != null && data.getGiftShopItemsList().size() > 0) {
                mainDealTitleViewHolder.bind(data.getGiftShopItemsList().get(0));
            }

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_OMNI_SHOPPING_TITLE) {
            MainDealTitleViewHolder mainDealTitleViewHolder = (MainDealTitleViewHolder) holder;
            if (data.getOmniShoppingItemsList() != null && data.getOmniShoppingItemsList().size() > 0) {
                mainDealTitleViewHolder.bind(data.getOmniShoppingItemsList().get(0));
            }

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_OMNI_SHOPPING_ITEM) {
            MallViewHolder viewHolder = (MallViewHolder) holder;
            viewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_STYLE_TODAY) {
            ((StyleTodayViewHolder) holder).bind(data.getStyleTodayList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GIFT_SHOP_ITEM) {
            MallViewHolder viewHolder = (MallViewHolder) holder;
            viewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            ((MainDealTitleViewHolder) holder).bind();

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {

            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), true);
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {

            ((GroupBuyDetailViewHolder) holder).bind((MobileAppDealItem) mAdapterMap.get(position).getItem(), false);
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            ((GroupBuySimpleViewHolder) holder).bind((MobileAppDealItems) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            ((RecommendQooboViewHolder) holder).bind(data.getQooboRecommendResult());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            ((RecommendQooboRecommendViewHolder) holder).bind(data.getQooboRecommendResult().getPersonalRecommend());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE1) {
            // The first two best rows show a bottom line and a footer. The third, LINE0, hides
            // both, following the order refreshIndex adds them in.
            RecommendQooboBestViewHolder recommendQooboBestViewHolder = (RecommendQooboBestViewHolder) holder;
            recommendQooboBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
            recommendQooboBestViewHolder.setBottomLineVisibility(true);
            recommendQooboBestViewHolder.setFooterVisibility(true);
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE0) {
            RecommendQooboBestViewHolder recommendQooboBestViewHolder = (RecommendQooboBestViewHolder) holder;
            recommendQooboBestViewHolder.bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());
            recommendQooboBestViewHolder.setBottomLineVisibility(false);
            recommendQooboBestViewHolder.setFooterVisibility(false);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            BrandAvenueViewHolder viewHolder = (BrandAvenueViewHolder) holder;
            viewHolder.bind(data.getBrandAvenueInfoList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BRAND_AVENUE_BANNER) {
            BrandAvenueBannerViewHolder viewHolder = (BrandAvenueBannerViewHolder) holder;
            viewHolder.bindData(data.getBrandAvenueBannerList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BANNER_ITEM) {
            BannerViewHolder banViewHolder = (BannerViewHolder) holder;
            BannerDataItem item = (BannerDataItem) mAdapterMap.get(position).getItem();
            banViewHolder.bindData(item, mGender);
            // Both banner positions come from indexOf on the forward and the reversed lists, so
            // each refers to the first equal item in that list.
            banViewHolder.setBannerIndex(data.getBannerDataItems().indexOf(item));
            banViewHolder.setBannerReverseIndex(data.getReversedBannerDataItems().indexOf(item));

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_NEWS_ITEM) {
            // Finds the last visible news row while the section is collapsed. When newsLastIndex
            // is -1 (expanded past three), the target stays -1, which matches no position, so no
            // row is flagged.
            int newsHideLasIndex = -1;
            if (newsLastIndex != -1) {
                newsHideLasIndex = newsLastIndex - 1;
            }

            ShoppingNewsViewHolder newsViewHolder = (ShoppingNewsViewHolder) holder;
            ShoppingNewsData item = (ShoppingNewsData) mAdapterMap.get(position).getItem();
            newsViewHolder.bindData(item, position == newsHideLasIndex);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            ((GroupCategoryViewHolder) holder).bindData(data.getCategoryList());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_ROULETTE_CHANCE) {
            ((RouletteChanceItemViewHolder) holder).bind((SytadorSearchAPIResult) mAdapterMap.get(position).getItem());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).bindData(isErrorHeaderMode);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QB_BOX_SALE) {
            ((MainBoxSaleViewHolder) holder).bind(data.getBoxSaleItems());

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAYS_BRAND) {
            ((MainTodaysBrandListViewHolder) holder).bind(data.getTodaysBrandList(), reloadTodaysBrandList);
            // One-shot: only this bind sees a reload request.
            reloadTodaysBrandList = false;

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_MAME_EVENT) {
            // The event list is computed again from the hot keywords at bind time, with the same
            // calls refreshIndex used to decide whether this row exists.
            ArrayList<KeywordData> hotKeywordList = data.getHotPopularItems().getHotKeywordList(mContext);
            ArrayList<KeywordData> eventKeywordList = MamegoKeywordDataHelper.getInstance(mContext).getCatchEventList(hotKeywordList);
            ((MameEventKeywordViewHolder) holder).bind(eventKeywordList);

        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_CATEGORY_GROUP_ITEMS) {
            ((MainCategoryGroupItemViewHolder) holder).bind((GroupItemList) mAdapterMap.get(position).getItem());
        }
    }

    /**
     * The count of the last built list. The RecyclerView sees a change only after refreshIndex
     * runs and a notify call follows.
     */
    @Override
    public int getItemCount() {
        return mAdapterMap.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a null root the view is not attached and the XML root's layout params are dropped.
     * Several row types use this helper.
     */
    private View getInflatedView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    /**
     * Resolves layout params against the parent without attaching, because the RecyclerView
     * attaches holder views itself.
     */
    private View getInflatedView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * Use this setting dataList
     */
    public void setData(ShoppingHomeDataList dataList) {
        // Replaces the whole home data. It rebuilds the row list but posts no notice, so callers
        // follow with a notify call.
        data = dataList;
        // Tweets restart from the new data's list, replacing any list set through setTweetData.
        tweetData = dataList.getTweetsData();

        isBestSellerUpdated = true;

        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataList getData() {
        return data;
    }

    /**
     * Use this setting DataList only tweet
     */
    public void setTweetData(List<ShoppingNewsData> dataList) {
        // Replaces only the tweet rows, rebuilds, and posts no notice.
        tweetData = dataList;
        mAdapterMap.refreshIndex();
    }

    public List<ShoppingNewsData> getTweetData() {
        return tweetData;
    }

    /**
     * Posts payload 0 over the time-sale range, including any daily deal rows built after it, so
     * bound holders take the partial path in onBindViewHolder. With the initial start and size of
     * 0, the call covers no rows.
     */
    public void updateTimeStamp() {
        notifyItemRangeChanged(mAdapterMap.timeStampStart, mAdapterMap.timeStampSize, 0);
    }

    /**
     * start clears any pending tick first, so repeated calls leave a single pending message.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * Disables the timer and drops the pending tick. handleMessage also ignores any message that
     * arrives after this.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Collapses both sections, clears the banner index and redraws all rows. The row list itself
     * is rebuilt only by the next refreshIndex, so rows built while expanded stay in it until
     * then.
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
     * Delegates to data when it is set. No rows are rebuilt or notified.
     */
    public void clearTopMenuData() {
        if (data != null) {
            data.clearTopMenuData();
        }
    }

    /**
     * Rebuilds the list, then redraws a range that starts at the middle banner row and whose
     * length is the banner header's position, plus the category and keyword rows. getPosition
     * returns -1 for any type missing from the list.
     */
    public void notifyDataSetChangedContents() {
        mAdapterMap.refreshIndex();

        int bestStart = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_MIDDLE_BANNER);
        int bestSize = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_BANNER_HEADER);
        int categoryGroup = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_GROUP_CATEGORY);
        int keywordPos = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_ALL_KEYWORD);

        notifyItemRangeChanged(bestStart, bestSize);
        notifyItemChanged(categoryGroup);
        notifyItemChanged(keywordPos);
    }

    /**
     * Full rebuild and redraw, for changes that add or remove rows.
     */
    public void notifyDataSetChangedApi() {
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
    }

    /**
     * A news reload always collapses the section before rebuilding. With isProgress set, the list
     * jumps to the tweets row, or to the top when no tweets row exists.
     */
    public void notifyDataSetChangeNewsApi(boolean isProgress) {
        mAdapterMap.isNewsExpanded = false;
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
        if (isProgress) {
            int position = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_TWEETS);
            scrollToPosition(position != -1 ? position : 0);
        }
    }

    public void updateMainBannerContents(MainBannerDataList mainBannerDataList) {
        if (data != null) {
            data.setMainBannerDataList(mainBannerDataList);
            mAdapterMap.refreshIndex();
            // The new data can add or remove rows, so the whole list is notified.
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while data is null. Otherwise it replaces the mid banner source, rebuilds and
     * redraws every row.
     */
    public void updateMidBannerContents(MiddleBannerDataList middleBannerDataList) {
        if (data != null) {
            data.setMidBannerDataList(middleBannerDataList);
            mAdapterMap.refreshIndex();
            notifyDataSetChanged();
        }
    }

    /**
     * Same null guard, rebuild and full redraw as the two banner updates.
     */
    public void updateMainContents(MainIntegrationContentsData mainIntegrationContentsData) {
        if (data != null) {
            data.setMainIntegrationContents(mainIntegrationContentsData);
            mAdapterMap.refreshIndex();
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the flat row list that defines the home screen order.
     */
    private class AdapterMap {

        /**
         * View type ids only need to be distinct. Row order comes from refreshIndex, not from
         * these values, and both onCreateViewHolder and onBindViewHolder compare against them with
         * ==.
         */
        private final int VIEW_TYPE_HEADER = 0;
        private final int VIEW_TYPE_TOP_MENU = 3;
        private final int VIEW_TYPE_BEST_SELLER = 4;
        private final int VIEW_TYPE_ALL_KEYWORD = 9;
        private final int VIEW_TYPE_FOOTER = 11;
        private final int VIEW_TYPE_MAME_EVENT = 12;
        private final int VIEW_TYPE_FOOTER_MARGIN = 13;
        private final int VIEW_TYPE_MIDDLE_BANNER = 15;
        private final int VIEW_TYPE_GROUP_BUY_TITLE = 17;
        private final int VIEW_TYPE_GROUP_BUY_TOP_BRACKET = 25;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE = 26;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE_LAST = 27;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM = 28;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET = 29;
        private final int VIEW_TYPE_TODAY_SALE_TITLE = 18;
        private final int VIEW_TYPE_TODAY_SALE_TIME = 19;
        private final int VIEW_TYPE_TODAY_SALE_DAILY = 20;

        private final int VIEW_TYPE_BRAND_AVENUE = 30;
        private final int VIEW_TYPE_BRAND_AVENUE_BANNER = 31;
        private final int VIEW_TYPE_QOOBO_TITLE = 32;
        private final int VIEW_TYPE_QOOBO_BEST_TOP = 33;
        private final int VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE1 = 34;
        private final int VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE0 = 35;
        private final int VIEW_TYPE_GROUP_CATEGORY = 38;

        private final int VIEW_TYPE_ROULETTE_CHANCE = 39;

        private final int VIEW_TYPE_EXPRESS_MALL_TITLE = 40;
        private final int VIEW_TYPE_EXPRESS_MALL_ITEM = 41;
        private final int VIEW_TYPE_GIFT_SHOP_TITLE = 42;
        private final int VIEW_TYPE_GIFT_SHOP_ITEM = 43;
        private final int VIEW_TYPE_STYLE_TODAY = 44;
        private final int VIEW_TYPE_OMNI_SHOPPING_TITLE = 45;
        private final int VIEW_TYPE_OMNI_SHOPPING_ITEM = 46;

        private final int VIEW_TYPE_QB_BOX_SALE = 47;
        private final int VIEW_TYPE_TODAYS_BRAND = 48;
        private final int VIEW_TYPE_CATEGORY_GROUP_ITEMS = 49;

        /**
         * The 200 and 210 groups are the two foldable sections, each with a header, item rows and
         * a footer.
         */
        private final int VIEW_TYPE_BANNER_HEADER = 200;
        private final int VIEW_TYPE_BANNER_ITEM = 201;
        private final int VIEW_TYPE_BANNER_FOOTER = 202;
        private final int VIEW_TYPE_DIVIDER_BOTTOM_BANNER = 203;

        private final int VIEW_TYPE_NEWS_HEADER = 210;
        private final int VIEW_TYPE_NEWS_ITEM = 211;
        private final int VIEW_TYPE_NEWS_FOOTER = 212;
        private final int VIEW_TYPE_TWEETS = 22;
        private final int VIEW_TYPE_TWEETS_ITEM = 23;
        private final int VIEW_TYPE_TWEETS_MORE = 24;

        private final int VIEW_TYPE_SPECIAL_SHOP = 300;
        private final int VIEW_TYPE_SPECIAL_SHOPS = 301;

        /**
         * Replaced by a new list on each refreshIndex. Every position in the adapter is an index
         * into it.
         */
        private ArrayList<RecyclerItems> indexMap;

        /**
         * The range updateTimeStamp notifies: the first time-sale row, and the number of time-sale
         * rows plus any daily deal rows after them. They are not reset at the start of
         * refreshIndex, so a build that adds no time-sale rows leaves the old values in place.
         */
        private int timeStampStart = 0;
        private int timeStampSize = 0;
        /**
         * Expand flags for the two foldable sections. refreshIndex reads them to decide whether to
         * add the extra rows, so set them before rebuilding.
         */
        private boolean isMainBannerExpanded = false;
        private boolean isNewsExpanded = false;

        /**
         * Runs while the enclosing constructor is still running, before any data is set, so the
         * first list is only header, footer margin and footer.
         */
        public AdapterMap() {
            refreshIndex();
        }

        /**
         * Builds the list top to bottom in a fixed order: header, main banner, top menu, middle
         * banner, today's sale, news, best seller, category, group buy, nation-specific malls and
         * special shops, tweets, category groups, the recommendation block, box sale, keywords,
         * then the two footer rows. Most sections are added only when their data is present and
         * non-empty. It does not notify the RecyclerView.
         */
        private void refreshIndex() {
            indexMap = new ArrayList<>();

            // Added before any data check, so the header is always at position 0 and the two
            // footer rows always close the list.
            indexMap.add(RecyclerItems.create(VIEW_TYPE_HEADER));
            if (data != null) {
                if (data.getBannerDataItems() != null && data.getBannerDataItems().size() > 0) {       //main banner

                    // The header's payload is the whole banner list. The field is replaced here so
                    // later getPosition calls find this build's item.
                    bannerHeaderRi = RecyclerItems.create(VIEW_TYPE_BANNER_HEADER, data.getBannerDataItems());
                    indexMap.add(bannerHeaderRi);
                    if (isMainBannerExpanded && bannerHeaderViewHolder != null) {

                        // The banner on show in the header is left out of the expanded rows. N
                        // banners give N-1 item rows plus the footer, N rows in all, which is the
                        // count the fold callbacks insert or remove. If the holder reports no
                        // current item, no item rows are added, but the footer still is.
                        BannerDataItem currentBanner = bannerHeaderViewHolder.getCurrentItem();
                        if (data.getBannerDataItems().size() > 1) {

                            for (BannerDataItem bannerItem : data.getBannerDataItems()) {
                                if (currentBanner != null && currentBanner != bannerItem) {
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_ITEM, bannerItem));
                                }
                            }
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_FOOTER));
                        }
                    }

                    // The divider follows the banner section whether it is expanded or not.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_DIVIDER_BOTTOM_BANNER));
                }
                // The row is skipped only for an empty list; a null list still adds it.
                if (data.getTopMenuList(mContext) == null || data.getTopMenuList(mContext).size() > 0) { // top menu area
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TOP_MENU));
                }

                // Same test-mode switch as the mid banner bind, so the row's presence matches the
                // list bound to it.
                if (DefaultDataManager.getInstance(mContext).isTestModeEnabled()) {
                    if (data.getMidBannerDataListWithoutConditions() != null && data.getMidBannerDataListWithoutConditions().size() > 0) {            //middle banner contents area
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                } else {
                    if (data.getMidBannerDataList() != null && data.getMidBannerDataList().size() > 0) {            //middle banner contents area
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                }

                DefaultDataManager dataManager = DefaultDataManager.getInstance(mContext);
                ServiceNationType serviceNationType = dataManager.getServiceNationType(mContext);
                    // Tracks whether the shared today's sale title has been added, so roulette,
                    // time sale and daily deals sit under a single title.
                    boolean isExistsTimeSale = false;
                if (data.getRouletteChanceItem() != null) {
                    isExistsTimeSale = true;
                    // TODAYS_SALE is the value MainDealTitleViewHolder.bind receives. isExistsTimeSale
                    // keeps this title from being added twice.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ROULETTE_CHANCE, data.getRouletteChanceItem()));
                }
                if (data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0) { //타임세일 아이템

                    if (!isExistsTimeSale) {
                        isExistsTimeSale = true;
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    }

                    // Start of the timestamp range. The rows come from getTimeSaleFourItems, while
                    // the presence test uses getTimeSaleItems.
                    timeStampStart = indexMap.size();
                    for (SytadorSearchAPIResult timeSaleItem : data.getTimeSaleFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TIME, timeSaleItem));
                    }
                    timeStampSize = indexMap.size() - timeStampStart;
                }

                if (data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0) { //데일리 딜 아이템

                    // Adds the title only when neither the roulette block nor the time-sale block
                    // added it.
                    if (!isExistsTimeSale) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE, MainDealTitleViewHolder.TODAYS_SALE));
                    }
                    for (MobileAppDealItem dailyItem : data.getDailyDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_DAILY, dailyItem));
                    }

                    // Extends the range over the daily rows, measured from timeStampStart.
                    // Example: time-sale rows at 8 to 11 followed by two daily rows give start 8
                    // and size 6.
                    timeStampSize = indexMap.size() - timeStampStart;
                }

                if (data.getNewsData() != null) { // news area
                    List<ShoppingNewsData> list = data.getNewsData();
                    newsHeaderRi = RecyclerItems.create(VIEW_TYPE_NEWS_HEADER, list);
                    indexMap.add(newsHeaderRi);

                    // At most three news rows show while collapsed, so index is the smaller of the
                    // list size and 3.
                    int listCount = list.size();
                    int index;
                    if (listCount > 3) {
                        index = 3;
                    } else {
                        index = list.size();
                    }

                    for (int i = 0; i < index; i++) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_ITEM, list.get(i)));
                        // getItemCount reads this same list while it is being built, so the value
                        // is one past the row just added.
                        newsLastIndex = getItemCount();
                    }
                    // Expanding adds at most the fourth to the sixth items. With three or fewer
                    // items the loop runs zero times and newsLastIndex keeps its collapsed value.
                    if (isNewsExpanded) {
                        int count = 6;
                        if (listCount > count) {
                            listCount = count;
                        }
                        for (int i = 3; i < listCount; i++) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_ITEM, list.get(i)));
                            // Any extra expanded row clears the last-row marker, so no news row is
                            // flagged.
                            newsLastIndex = -1;
                        }
                    }

                    // The header and the footer are added even for an empty news list.
                    newsFooterRi = RecyclerItems.create(VIEW_TYPE_NEWS_FOOTER);
                    indexMap.add(newsFooterRi);
                }

                if (data.getBestSellerItems() != null && data.getBestSellerItems().size() > 0) { //best seller area
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
                }

                if (data.getCategoryList() != null && data.getCategoryList().size() > 0) {
                    //카테고리 그룹별
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_CATEGORY));
                }

                // The group buy block is the title and top bracket, up to three plus items, an
                // optional bottom row that carries the whole bottom list, then the bottom bracket.
                // It appears only when either list has items.
                if (data.getGroupBuyItems() != null) { //group buy area

                    MobileAppDealItems plusItemList = data.getGroupBuyItems().getPlusItemList();
                    MobileAppDealItems mainGroupBuyBottomList = data.getGroupBuyItems().getMainGroupBuyBottomList();

                    if ((plusItemList != null && plusItemList.size() > 0) || (mainGroupBuyBottomList != null && mainGroupBuyBottomList.size() > 0)) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TITLE));

                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TOP_BRACKET));

                        if (plusItemList != null && plusItemList.size() > 0) {
                            int index = 0;
                            for (MobileAppDealItem dealItem : plusItemList) {
                                // With no bottom list, the last plus row uses MIDDLE_LAST and the
                                // loop stops. Example: five plus items give MIDDLE, MIDDLE,
                                // MIDDLE_LAST; two give MIDDLE, MIDDLE_LAST; one gives MIDDLE_LAST
                                // alone.
                                if (mainGroupBuyBottomList == null || mainGroupBuyBottomList.size() == 0) {
                                    if ((index == 2) || (index == (plusItemList.size() - 1))) { //3개선까지만 적용
                                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE_LAST, dealItem));
                                        break;
                                    }
                                }
                                // With a bottom list, up to three plain MIDDLE rows are added and
                                // a fourth item ends the loop.
                                if (index < 3) {
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE, dealItem));
                                    index++;
                                } else {
                                    break;
                                }
                            }
                        }

                        if (mainGroupBuyBottomList != null && mainGroupBuyBottomList.size() > 0) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM, mainGroupBuyBottomList));
                        }

                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET));
                    }
                }

                // Style today (which needs at least four entries), express mall and brand avenue
                // rows depend on containsTargetNation. The omni and gift block below compares the
                // stored service nation directly instead.
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                    // style today, express mall and brand avenue areas
                    if (data.getStyleTodayList() != null && data.getStyleTodayList().size() >= 4) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_STYLE_TODAY));
                    }
                    if (data.getExpressMallItemsList() != null && data.getExpressMallItemsList().size() > 0) {
                        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                            // The int payload differs by nation. The title holder binds from the
                            // first list item.
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MALL_TITLE, 3));
                        } else {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MALL_TITLE, 6));
                        }

                        for (SytadorSearchAPIResult expressMall : data.getExpressMallItemsList()) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MALL_ITEM, expressMall));
                        }
                    }

                    if (data.getBrandAvenueInfoList() != null && data.getBrandAvenueInfoList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_BRAND_AVENUE));
                    }
                    if (data.getBrandAvenueBannerList() != null && data.getBrandAvenueBannerList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_BRAND_AVENUE_BANNER));
                    }
                }

                if (serviceNationType == ServiceNationType.SG) {
                    if (data.getOmniShoppingItemsList() != null && data.getOmniShoppingItemsList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_OMNI_SHOPPING_TITLE, 5));

                        for (SytadorSearchAPIResult omniShopping : data.getOmniShoppingItemsList()) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_OMNI_SHOPPING_ITEM, omniShopping));
                        }
                    }
                    if (data.getGiftShopItemsList() != null && data.getGiftShopItemsList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GIFT_SHOP_TITLE, 4));

                        for (SytadorSearchAPIResult giftShop : data.getGiftShopItemsList()) {
                            // Every refresh rewrites each gift item's link from the site URL and
                            // the item number, changing the item objects held in data.
                            giftShop.setLinkUrl(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/deal/giftshop.aspx#g_" + giftShop.getGdNo());
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_GIFT_SHOP_ITEM, giftShop));
                        }
                    }

                }
                // For SG, a single special shop entry is shown only when it is non-null and has
                // items. Two or more entries always use the multi-shop row.
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && data.getSpecialShopItemListSize() > 0) {
                    if (data.getSpecialShopItemListSize() == 1) {
                        if (data.getSpecialShopItemList().get(0) != null && data.getSpecialShopItemList().get(0).getItemList().size() > 0) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOP, data.getSpecialShopItemList()));
                        }
                    } else {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOPS, data.getSpecialShopItemList()));
                    }
                }
                // The nations in this second check add the single or the multi row without the
                // item check.
                if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.US,
                        ServiceNationType.HK, ServiceNationType.ID, ServiceNationType.IN, ServiceNationType.MY)
                        && data.getSpecialShopItemListSize() > 0) {
                    if (data.getSpecialShopItemListSize() == 1) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOP, data.getSpecialShopItemList()));
                    } else {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_SPECIAL_SHOPS, data.getSpecialShopItemList()));
                    }
                }

                // Tweet rows come from tweetData, not from data, so setTweetData changes them.
                if (tweetData != null && tweetData.size() > 0) { //tweets area
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS));
                    for (ShoppingNewsData tweet : tweetData) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_ITEM, tweet));
                    }
                }
                // The more row depends only on the data flag, so it can appear with no tweet rows
                // above it.
                if (data.isTweetsMoreData) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_MORE));
                }

                if (data.hasMainCategoryGroupItemList()) {    //category group

                    // The last-group flag goes by position in the full group list, while a row is
                    // added only for groups with at least two items.
                    int lastIndex = data.getMainCategoryGroupItemList().size() - 1;
                    int index = 0;

                    for (GroupItemList groupItemList : data.getMainCategoryGroupItemList()) {
                        if (index == lastIndex) { //last group
                            groupItemList.setLastGroup(true);
                        } else {
                            groupItemList.setLastGroup(false);
                        }

                        if (groupItemList.getItemList() != null && groupItemList.getItemList().size() >= 2) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_CATEGORY_GROUP_ITEMS, groupItemList));
                        }

                        index++;
                    }
                }

                //추천 Qooboni
                if (data.getQooboRecommendResult() != null && data.getQooboRecommendResult().getBestList() != null && data.getQooboRecommendResult().getBestList().size() >= 3) {

                    // The block needs at least three best entries because exactly the first three
                    // are shown.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_TITLE));      //title

                    if (data.getQooboRecommendResult().getPersonalRecommend() != null && data.getQooboRecommendResult().getPersonalRecommend().size() > 0) {
                        PreferenceLoginManager preferenceLoginManager = PreferenceLoginManager.getInstance(mContext);
                        // The personal row is added only for a logged-in user with a non-empty
                        // personal list.
                        if (preferenceLoginManager.isLogin()) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_TOP));  //login user recommendation
                        }
                    }


                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE1, data.getQooboRecommendResult().getBestList().get(0)));
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE1, data.getQooboRecommendResult().getBestList().get(1)));
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM_LINE0, data.getQooboRecommendResult().getBestList().get(2)));


                    // Reuses the group buy bottom bracket type to close this block.
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET));  //bracket
                }

                if (data.hasBoxSaleData()) {    //box sale
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QB_BOX_SALE));
                }

                // M18 gets neither keyword row. The event row also needs a non-empty catch event
                // list built from the hot keywords.
                if (serviceNationType != ServiceNationType.M18) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_ALL_KEYWORD));
                    if (data != null) {
                        ArrayList<KeywordData> hotKeywordList = data.getHotPopularItems().getHotKeywordList(mContext);
                        ArrayList<KeywordData> eventKeywordList = MamegoKeywordDataHelper.getInstance(mContext).getCatchEventList(hotKeywordList);
                        if (eventKeywordList.size() > 0) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_MAME_EVENT));
                        }
                    }
                }
            }
            // Footer margin and footer close the list even when there is no data.
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER_MARGIN));
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER));
        }

        /**
         * ArrayList.get throws for a position outside the last built list.
         */
        public int getViewType(int position) {
            return indexMap.get(position).getItemViewType();
        }

        /**
         * Returns the first row of that type, or -1. Callers that notify with the result pass -1
         * when the section is absent.
         */
        public int getPosition(int viewType) {
            for (int i = 0; i < indexMap.size(); ++i) {
                if (viewType == indexMap.get(i).getItemViewType()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * indexOf compares with equals. The section fields point at items from the current build.
         */
        public int getPosition(RecyclerItems recyclerItems) {
            return indexMap.indexOf(recyclerItems);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int position) {
            return indexMap.get(position);
        }

        /**
         * Called from the loadMore callback of the tweets-more holder.
         */
        public void loadMoreTweets() {
            // The return value is treated as a row count. The more row's position is read before
            // refreshIndex. While more tweets remain, that row moves down and index rows are
            // inserted at its position. Otherwise its slot is rebound and index - 1 rows are
            // inserted after it. Example: 4 rebinds one row and inserts three.
            int index = data.loadMoreTweetsData();
            int position = getPosition(VIEW_TYPE_TWEETS_MORE);
            refreshIndex();
            if (data.isTweetsMoreData) {
                notifyItemRangeInserted(position, index);
            } else {
                notifyItemChanged(position);
                if (index > 1) {
                    notifyItemRangeInserted(position + 1, index - 1);
                }
            }
        }
    }

    /**
     * Static, so it reaches the adapter only through its field. It drives the per-minute timestamp
     * tick.
     */
    private static class CountTimer extends Handler {
        private static final int MSG = 1;
        /**
         * Tick period in milliseconds: 60000 is one minute.
         */
        private int delay = 60000;

        /**
         * While false, handleMessage neither calls the adapter nor reschedules.
         */
        private boolean enable = false;
        private HomeRecyclerAdapter adapter;

        public CountTimer(HomeRecyclerAdapter adapter) {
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

        /**
         * The first tick lands on the next whole minute of wall-clock time. Example: now = 125,000
         * ms gives (2 + 1) * 60000 = 180,000, a delay of 55,000 ms. Exactly on a boundary, such as
         * 120,000, it waits a full 60,000.
         */
        public void start() {
            removeMessages(MSG);
            setEnable(true);
            long now = System.currentTimeMillis();
            long next = (now / delay + 1) * delay;
            sendEmptyMessageDelayed(MSG, next - now);
        }

        /**
         * Each later tick is scheduled one delay after the message is handled, not realigned to
         * the minute.
         */
        @Override
        public void handleMessage(Message msg) {
            if (!enable) {
                return;
            }

            if (adapter != null) {
                adapter.updateTimeStamp();
            }
            sendEmptyMessageDelayed(MSG, delay);
        }
    }
}
