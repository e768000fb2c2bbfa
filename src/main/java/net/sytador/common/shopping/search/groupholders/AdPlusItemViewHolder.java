/*
 * Fills one list cell with a single search result: newInstance inflates the layout, the
 * constructor looks up the child views and attaches the seller-name and wish-button listeners, and
 * bindData fills every view from one item. The two constructor listeners read the fields
 * mSellerShopUrl and wishItem at click time, and bindData rewrites those fields on each bind.
 * Until bindData has run, the wish button does nothing and the shop name holds no URL. The row
 * click listener is replaced on every bind, so it always opens the link of the item bound last.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.views.AnimationPopup;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.UnitItemView;

public class AdPlusItemViewHolder extends ViewHolder {
    private SquareImageView listImage;
    private TextView couponImage;
    private Qoo10ImageLoader imageLoader;

    private ImageTextView gdName;
    private TextView gdRecommendCount;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private UnitItemView unitItem;
    private ShippingPriceTag freeDelivery;
    private ImageView alcoholFlag;
    private TextView shipNation;
    private QuickTag quickFlag;
    private View shipNationDivider;
    private View deliveryDivider;

    private ImageButton mAddWishBtn;
    private TextView mSoldCount;
    private TextView mSellerShopName;


    private Context mContext;

    private String mSellerShopUrl;

    private TodayWishList.TodaysWishItem wishItem;
    private SearchListener mListener;

    public static AdPlusItemViewHolder newInstance(ViewGroup parent, int position, SearchListener listener) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_plus_item_view, parent, false);
        // The position is stored as the view tag only when the holder is created, so a recycled
        // holder keeps the tag of the position it was first made for.
        inflatedView.setTag(position);
        return new AdPlusItemViewHolder(inflatedView, listener);
    }

    private AdPlusItemViewHolder(View iv, SearchListener listener) {
        super(iv);
        imageLoader = CommApplication.getUniversalImageLoader();

        mContext = iv.getContext();
        mListener = listener;

        listImage = iv.findViewById(R.id.list_image);
        // A ratio of 1.0 makes the image height equal to its width.
        listImage.changeHeightRatio(1.0f);

        couponImage = iv.findViewById(R.id.coupon_image);
        gdName = iv.findViewById(net.sytador.shopping.sg.R.id.title_text);
        gdRecommendCount = iv.findViewById(R.id.recommendcount_text);
        gdRetailPrice = iv.findViewById(R.id.retailprice_text);
        gdSellPrice = iv.findViewById(R.id.sellprice_text);
        unitItem = iv.findViewById(net.sytador.shopping.sg.R.id.unit_text);
        freeDelivery = iv.findViewById(net.sytador.shopping.sg.R.id.free_delivery);
        alcoholFlag = iv.findViewById(R.id.alcohol_flag_list);
        shipNation = iv.findViewById(net.sytador.shopping.sg.R.id.ship_nation);
        quickFlag = iv.findViewById(net.sytador.shopping.sg.R.id.quick_delivery);
        shipNationDivider = iv.findViewById(net.sytador.shopping.sg.R.id.nation_divider);
        deliveryDivider = iv.findViewById(net.sytador.shopping.sg.R.id.delivery_divider);
        mAddWishBtn = iv.findViewById(R.id.btn_wish_add);
        mSoldCount = iv.findViewById(R.id.sold_count_text);
        mSellerShopName = iv.findViewById(R.id.search_item_list_seller_shop_name);
        // The URL is read when the click happens, not when the listener is attached, so the click
        // follows whatever bindData stored last; an empty URL, set when the item has no nickname,
        // makes the click do nothing.
        mSellerShopName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(mContext, mSellerShopUrl);
            }
        });

        mAddWishBtn.setOnClickListener(v -> {
            // wishItem stays null until the first bindData call, so clicks before binding are
            // ignored.
            if (null == wishItem)
                return;

            // The wish state is read again at click time instead of reusing the icon chosen in
            // bindData. The helper then adds the item when it is absent and removes it when
            // present, and the matching callback swaps the icon.
            final boolean isWishItem = WishDataHelper.getInstance(mContext).isWishItem(wishItem.getGd_no(), wishItem.getAuctionNo());
            WishItemApiUtils wishItemApiUtils = new WishItemApiUtils() {
                @Override
                protected void onAddWishItem() {
                    // The popup is anchored to the clicked button and shows for 1500 ms.
                    AnimationPopup.makePopup(mContext, 1500L)
                            .setPopupImage(R.drawable.wishicon_addbg)
                            .setPopupText(mContext.getString(R.string.added))
                            .setAnimType(0)
                            .show(v);
                    mAddWishBtn.setImageResource(R.drawable.wishicon_s);
                }

                @Override
                protected void onRemoveWishItem() {
                    AnimationPopup.makePopup(mContext, 1500L)
                            .setPopupImage(R.drawable.wishicon_removebg)
                            .setPopupText(mContext.getString(R.string.removed))
                            .setAnimType(0)
                            .show(v);
                    mAddWishBtn.setImageResource(R.drawable.wish_btn);
                }
            };

            wishItemApiUtils.requestAddOrRemoveWishItem(mContext, isWishItem, wishItem);
        });
    }

    public void bindData(int position, SytadorSearchAPIResult item, String bizType, String scp, String shipToNation) {

        // A null item returns before any view is touched, so a recycled cell keeps the previous
        // item's image, prices and listeners.
        if (null == item)
            return;

        // List Image
        String url = item.getM4SImageUrl();

        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(mContext, url, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            // Cancelling the pending load stops a slow request for the previous item from filling
            // this recycled image after it has been cleared.
            imageLoader.cancelDisplayTask(listImage);
            listImage.setImageDrawable(null);
        }

        if (WishDataHelper.getInstance(mContext).isWishItem(item))
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        else
            mAddWishBtn.setImageResource(R.drawable.wish_btn);

        // The wish entry takes its flags as "Y"/"N" strings and the auction number as a string, so
        // they are converted here.
        String auctionYN = PriceUtils.isAuction(item) ? "Y" : "N";
        String adultGoodYN = item.isAdultGoods() ? "Y" : "N";
        // Replacing wishItem on every bind keeps the wish-button listener pointed at the current
        // item.
        wishItem = new TodayWishList.TodaysWishItem(item.getGdNo(), item.getCalSellPrice(), item.getM4SImageUrl(), String.valueOf(item.getAuctionNo()), auctionYN, adultGoodYN);

        boolean isGlobal = item.isGlobal();
        // The item's own global flag is overridden to false when scp is "Y" or the service nation
        // is CN or HK. The result is used only for the title tags below.
        if ("Y".equals(scp) || ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
            isGlobal = false;
        }

        String wholesaleDispType = item.getWholesaleDispType();
        if (item.getAuctionKind() != null) {
            gdName.setPadding(0, 0, 0, 0);
            // The wholesale display type reaches the title only inside SearchTotalActivity under
            // the QB nation; every other case passes an empty string.
            if ((mContext instanceof SearchTotalActivity) && ServiceNationType.containsTargetNation(ServiceNationType.QB))
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), wholesaleDispType);
            else
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), "");
        } else {
            // With no auction kind the title is the bare name without tags, and it gets a 5dp top
            // padding instead.
            gdName.setPadding(0, AppUtils.dipToPx(mContext, 5), 0, 0);
            // Plain setText also replaces any tag text left in this view by an earlier bind.
            gdName.setText(item.getGdNm());
        }

        // The same computed sell price feeds the retail-price comparison, the sell-price text and
        // the QB unit text, so all three agree.
        double calculatePrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal);
        //Retail price(두줄가렸다쳐져있는가격)
        if (item.isRewardItem()) {
            double rewardPrice = PriceUtils.getRewardPrice(mContext, item.getShareRewardPrice(), item.getTotalRewardAmount());

            // The retail view is made visible in every branch because the QB block below may have
            // hidden it in an earlier bind of this recycled cell.
            gdRetailPrice.setVisibility(View.VISIBLE);
            gdRetailPrice.setRewardPriceText(rewardPrice);
        } else {
            gdRetailPrice.setVisibility(View.VISIBLE);
            // The basis type is compared without regard to case, so both "GB" and "gb" take the
            // group-buy retail price. Auction items show an empty retail line, and all other items
            // use the retail price computed without auction kind.
            if ("GB".equalsIgnoreCase(item.getBasisType())) {
                double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(mContext, item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPrice, calculatePrice, true);
            } else {
                if (PriceUtils.isAuction(item)) {
                    gdRetailPrice.setText("");
                } else {
                    double retailPrice = PriceUtils.calculateRetailPriceWithoutAuctionKind(mContext, item, PriceUtils.GoodsType.normal);
                    gdRetailPrice.setRetailPriceText(retailPrice, calculatePrice, true);
                }
            }
        }


        //Sell price(제일 큰글씨)
        gdSellPrice.setSellPriceText(calculatePrice, item.isSoldOut(), PriceUtils.isAuction(item));

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // The unit text must be set before its visibility is checked, because that call
            // decides whether the unit view is shown.
            unitItem.setUnitTextForQuuBe(item, calculatePrice);

            // unit 데이터가 존재하면 가격할인 영역을 보여주지 않는다.
            if (unitItem.getVisibility() == View.VISIBLE) {
                gdRetailPrice.setVisibility(View.GONE);
            }

            // In QB this call runs after the general sell-price call, so its text, which also
            // depends on the wholesale display type, is what stays on screen.
            gdSellPrice.setSellPriceTextByDispType(calculatePrice, item.isSoldOut(), PriceUtils.isAuction(item), wholesaleDispType);
        }

        // 쿠폰 표시
        couponYN(couponImage, item, gdRetailPrice);

        // The listener captures this bind's item, so it replaces the one set by any earlier bind.
        itemView.setOnClickListener(v -> {
            String linkUrl = item.getLinkUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                startWebActivity(linkUrl);
            }
        });

        /* 상품 구매연령 */
        /* 현재 singapore만 사용 */
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck())
                alcoholFlag.setVisibility(View.VISIBLE);
            else
                alcoholFlag.setVisibility(View.GONE);
        } else {
            alcoholFlag.setVisibility(View.GONE);
        }
        // The recommend count is hidden for every item.
        gdRecommendCount.setVisibility(View.GONE);

        String shipFromNationCode = item.getShipFromNationCode();
        // An empty origin nation or the "FR" delivery flag hides the origin label. The label
        // becomes INVISIBLE, so it still takes up its space, while its divider is removed with
        // GONE.
        if (TextUtils.isEmpty(shipFromNationCode) || isFoodExpressDelivery(item.getDeliveryFlag())) {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.INVISIBLE);
        } else {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipFromNationCode);
        }

        // This call decides whether freeDelivery is visible, and the quick-delivery check below
        // reads that visibility, so the order of the two must stay.
        QShipToFlagUtils.setShipToFlag(mContext, freeDelivery, item, shipToNation, true);

        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            // The divider appears only when both the ship-to tag and the quick tag are shown, so
            // it never stands alone.
            if (freeDelivery.getVisibility() == View.VISIBLE)
                deliveryDivider.setVisibility(View.VISIBLE);
            else
                deliveryDivider.setVisibility(View.GONE);
            quickFlag.setVisibility(View.VISIBLE);
        } else {
            deliveryDivider.setVisibility(View.GONE);
            quickFlag.setVisibility(View.GONE);
        }

        // The nickname takes priority over the seller shop nickname. Either one links to the same
        // minishop URL, and when both are missing the URL is cleared so that clicking the name
        // does nothing.
        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerShopName.setText(item.getNickName());
            mSellerShopUrl = item.getMinishopUrl();

        } else if (!TextUtils.isEmpty(item.getSellerpShopNickName())) {
            mSellerShopName.setText(item.getSellerpShopNickName());
            mSellerShopUrl = item.getMinishopUrl();

        } else {
            mSellerShopName.setText("");
            mSellerShopUrl = "";
        }

        int soldCount = item.getSoldCnt();

        // The text is cleared first because the lines below append to it, and a recycled cell
        // would otherwise add to the previous item's count.
        mSoldCount.setText("");
        if (soldCount > 0) {
            // The count uses the default locale's grouping, so 12345 becomes "12,345" in an
            // English locale. That number is colored red, then followed by a space and the
            // sold-count string.
            String soldCountStr = String.format("%,d", soldCount);
            SpannableString spannableString = new SpannableString(soldCountStr);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSoldCount.append(spannableString);
            mSoldCount.append(" ");
            mSoldCount.append(mContext.getString(R.string.goods_sold_count));
        }
    }

    /**
     * Parses the text as an int and returns true only for a positive value. For example, "3" gives
     * true and "0" or "-1" gives false. A null or non-numeric value throws NumberFormatException.
     */
    private boolean compareQs(String target) {
        int qsCount = Integer.parseInt(target);
        if (qsCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 푸드익스프레스 체크
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        // The check is null-safe and case-sensitive, so only exactly "FR" counts.
        return deliveryFlag != null && deliveryFlag.equals("FR");
    }

    private void couponYN(TextView couponImage, SytadorSearchAPIResult item, CellItemTextView gdRetailPrice) {
        // The seller-coupon flag is the only input to the coupon label's visibility; a false flag
        // hides it with GONE.
        int couponVisibility = View.GONE;

        if (item.getSeller_coupon()) {
            couponVisibility = View.VISIBLE;
        }
        couponImage.setVisibility(couponVisibility);
    }
}
