package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.DummyCategory;

import java.util.ArrayList;

/**
 * Holds the home's group categories, as the home presenter last loaded them, for the category
 * screens.
 */
public class MainCategoryDataHelper {

    private static MainCategoryDataHelper sInstance;

    private ArrayList<DummyCategory> categoryList = new ArrayList<>();

    public static synchronized MainCategoryDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MainCategoryDataHelper();
        }
        return sInstance;
    }

    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<DummyCategory> categoryList) {
        this.categoryList = categoryList != null ? categoryList : new ArrayList<>();
    }
}
