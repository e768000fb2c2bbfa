package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The Qoobo best list a home row shows.
 */
public class QooboRecommendResult {
    @SerializedName("BestList")
    public ArrayList<SytadorSearchAPIResult> bestList;

    /** Recommendations for the logged-in member. */
    @SerializedName("PersonalRecommend")
    public ArrayList<SytadorSearchAPIResult> personalRecommend;

    public ArrayList<SytadorSearchAPIResult> getBestList() {
        return bestList;
    }

    public ArrayList<SytadorSearchAPIResult> getPersonalRecommend() {
        return personalRecommend;
    }
}
