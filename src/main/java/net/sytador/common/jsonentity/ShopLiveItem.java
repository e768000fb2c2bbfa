package net.sytador.common.jsonentity;

import java.util.List;

/**
 * One seller shop with its goods for the shop-live rows.
 */
public class ShopLiveItem {
    public SellerShopInfo sellerShopInfo;

    public List<SytadorSearchAPIResult> goodsList;

    public ShopLiveItem(SellerShopInfo sellerShopInfo, List<SytadorSearchAPIResult> goodsList) {
        this.sellerShopInfo = sellerShopInfo;
        this.goodsList = goodsList;
    }
}
