package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * The user's counts as the older screens read them (messages, shopping, cart, reviews and today's
 * views), wrapped in an ItemCount object.
 */
public class MyItemCountData {

    @SerializedName("ItemCount")
    private ItemCount itemCount;

    public ItemCount getItemCount() {
        return itemCount;
    }

    public static class ItemCount {
        @SerializedName("MessageCount")
        private int messageCount;

        @SerializedName("ShoppingCount")
        private int shoppingCount;

        @SerializedName("CartCount")
        private int cartCount;

        @SerializedName("ReviewCount")
        private int reviewCount;

        @SerializedName("TodaysViewCount")
        private int todaysViewCount;

        public int getMessageCount() { return messageCount; }
        public int getShoppingCount() { return shoppingCount; }
        public int getCartCount() { return cartCount; }
        public int getReviewCount() { return reviewCount; }
        public int getTodaysViewCount() { return todaysViewCount; }
    }
}
