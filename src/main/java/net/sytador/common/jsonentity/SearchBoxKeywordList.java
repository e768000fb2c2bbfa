package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The search box ad contents: premium keywords and keywords drawn by the banner sort rules.
 */
public class SearchBoxKeywordList {
    @SerializedName("PremiumAdSearchList")
    public ArrayList<PremiumSearchBoxKeyword> premiumAdSearchList;

    @SerializedName("AdSortAbleList")
    public ArrayList<PremiumSearchBoxKeyword> adSortAbleList;
}
