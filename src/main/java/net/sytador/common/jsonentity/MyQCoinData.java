package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The user's Q coin balance.
 */
public class MyQCoinData {
    @SerializedName("CoinAmount")
    public String coinAmount;
}
