package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The Qoobo recommendation layer. The popup's best-seller row reads the related goods and the
 * best sellers by gender and age from the same answer.
 */
public class QooboRecommendLayer extends QooboRelationItemList {
    @SerializedName("ExpandItemList")
    public ArrayList<QooboSytadorSearchAPIResult> expandItemList;

    @SerializedName("RecommendItemList")
    public ArrayList<QooboSytadorSearchAPIResult> recommendItemList;
}
