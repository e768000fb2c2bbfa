package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDatable;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping news, the sellers' tweets and the shops broadcasting live.
 */
public class ShoppingNewsShopLiveData extends JsonBaseObject implements MainDatable {

    @SerializedName("ShoppingNews")
    ArrayList<ShoppingNewsData> newsData;

    @SerializedName("Tweets")
    ArrayList<ShoppingNewsData> tweetsData;

    @SerializedName("ShopLive")
    ShopLiveItems shopLiveItems;

    /** The live shops and the goods they sell; goods belong to the shop with their seller number. */
    public static class ShopLiveItems {
        @SerializedName("SellerShopInfo")
        private List<SellerShopInfo> sellerShopInfo;

        @SerializedName("GoodsInfo")
        private List<SytadorSearchAPIResult> goodsInfo;

        public List<SellerShopInfo> getSellerShopInfo() {
            return sellerShopInfo;
        }

        public List<SytadorSearchAPIResult> getGoodsInfo() {
            return goodsInfo;
        }
    }
}
