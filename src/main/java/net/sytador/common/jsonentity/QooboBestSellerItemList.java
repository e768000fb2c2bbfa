/*
 * Gson holder for five parallel goods lists, one related list and four keyed by gender and age
 * group; any list is null when its key is absent from the answer.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Qoobo best sellers by gender and age group.
 */
public class QooboBestSellerItemList {
    /**
     * The field name is spelled realtionItemList, but Gson reads it from the "RelationItemList"
     * key.
     */
    @SerializedName("RelationItemList")
    public ArrayList<SytadorSearchAPIResult> realtionItemList;

    @SerializedName("MaleUnderAgeThirtyList")
    public ArrayList<SytadorSearchAPIResult> maleUnderAgeThirtyList;

    @SerializedName("MaleOverAgeThirtyList")
    public ArrayList<SytadorSearchAPIResult> maleOverAgeThirtyList;

    @SerializedName("FemaleUnderAgeThirtyList")
    public ArrayList<SytadorSearchAPIResult> femaleUnderAgeThirtyList;

    @SerializedName("FemaleOverAgeThirtyList")
    public ArrayList<SytadorSearchAPIResult> femaleOverAgeThirtyList;
}
