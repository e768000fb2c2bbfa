/*
 * Renders one product cell of a slide. It inflates a fixed layout, caches its child views once in
 * init, and initCell then fills them from a single goods record. initCell sets the selection
 * border first, then the image with its tag, then the price block, then the name. The price block
 * splits on the auction kind: plain goods get retail, sale and monthly count texts, while auction
 * goods show only a bid price whose suffix depends on the benefit string.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;

public class QplayStyleView extends RelativeLayout {
    private RelativeLayout rootRelative;

    private QplayImageView mSlideImage;
    private CellItemTextView retailPriceText;      // 정가(할인전가격)
    private TextView gdNameText;          // 상품명
    private CellItemTextView sellPriceText;        // 판매가격
    private ImageView clickIcon;

    public QplayStyleView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so every findViewById below
     * searches the inflated children; these lookups must run before initCell uses the fields.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_style_home_slide, this, true);

        rootRelative = (RelativeLayout) findViewById(R.id.style_home_slide);
        clickIcon = (ImageView) findViewById(R.id.item_clicked_image);

        mSlideImage = (QplayImageView) findViewById(R.id.bs_slide_image);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
    }

    private void displayImage(QstyleHomeDataList.QstyleHomeGoodsResult currentData) {
        // 상품 image
        mSlideImage.setImage(currentData.getmSImageUrl());
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), 2);
    }

    /**
     * Compares with equals, so selectItemNo must not be null. Each call sets both the background
     * and the icon, so a later call with a different selection clears an earlier highlight.
     * Resource 0 removes the border drawable.
     */
    private void setSelectedItem(String selectItemNo, String sellItemNo) {
        // 선택된 상품 테두리 설정
        if (selectItemNo.equals(sellItemNo)) {
            rootRelative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            clickIcon.setVisibility(View.VISIBLE);
        } else {
            rootRelative.setBackgroundResource(0);
            clickIcon.setVisibility(View.GONE);
        }
    }

    private CellItemTextView gdCountText;

    // gdcount
    // retailprice, sellprice
    private boolean setPriceSetting(QstyleHomeDataList.QstyleHomeGoodsResult currentData) {
        boolean isAuction = false;

        // A null or whitespace-only auction kind counts as a plain item. Only these items get the
        // discount-aware retail and sale texts and the monthly count.
        if (currentData.getAuctionKind() == null || TextUtils.isEmpty(currentData.getAuctionKind().trim())) {
            // 일반상품이면...
            retailPriceText.setRetailPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
            sellPriceText.setSellPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
            gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.qstyle_basic_color);
        } else {
            // 옥션상품이면.....
            isAuction = true;
            // Auction items first blank all three price texts. If the benefit string is null, the
            // sale text therefore stays empty rather than keeping earlier values.
            retailPriceText.setText("");
            gdCountText.setText("");
            sellPriceText.setText("");
            // 1. sellPrice => SuccBidPossPrice
            // 2. auctionBenefit 의 3번째 문자가 'N' 이 아니면 => ~

            if (currentData.getBlindTime() >= 0) {
                // SuccBidPossPrice, BlindTime
                if (currentData.getAuctionBenefit() != null) {
                    int strLength = currentData.getAuctionBenefit().length();
                    String sellPrice = QstyleUtils.getCurrencyPrice(getContext(), currentData.getSuccBidPossPrice());
                    // Index 2 is the third character, checked only when the string has at least
                    // three. For example, a benefit of "YYY" shows the formatted price plus "~",
                    // while "YYN" or "YY" shows the price alone.
                    if (strLength >= 3 && !currentData.getAuctionBenefit().substring(2, 3).equals("N")) {
                        sellPrice += "~";
                    }

                    sellPriceText.setText(sellPrice);
                }
            } else {
                // ?
                sellPriceText.setText("???");
            }
        }

        return isAuction;
    }

    /**
     * Display View for per 1 Cell
     */
    public void initCell(String selectItemNo, QstyleHomeDataList.QstyleHomeGoodsResult currentData) {
        setSelectedItem(selectItemNo, currentData.getGdNo());
        displayImage(currentData);

        // 가격 관련
        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());
    }
}
