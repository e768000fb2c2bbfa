package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDatable;

import java.util.ArrayList;

/**
 * The home contents file: the popular keywords and the group categories. An empty instance stands
 * in for a file that could not be read.
 */
public class MainIntegrationContentsData implements MainDatable {

    @SerializedName("HotPopularKeyword")
    private HotPopularKeyword hotPopularKeyword;

    @SerializedName("Categories")
    private ArrayList<DummyCategory> categories;

    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }

    public ArrayList<DummyCategory> getCategories() {
        return categories;
    }
}
