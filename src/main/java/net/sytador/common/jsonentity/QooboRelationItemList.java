package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Qoobo best sellers with the goods related to the one shown.
 */
public class QooboRelationItemList extends QooboBestSellerItemList {
    @SerializedName("RelationItemsYn")
    public boolean relationItemsYn;
}
