/*
 * Gson reads the classification's name and its property list. Each property also carries a
 * selection flag that no key of the answer fills and that starts false, so the filter's current
 * choice lives on these objects.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A classification of the category's goods (for example a material) and its properties, which the
 * filter can select.
 */
public class CategoryClassification {

    @SerializedName("CLASSIFICATION_NAME")
    private String classificationName;

    @SerializedName("CLASSIFICATION_LIST")
    private ArrayList<CategoryClassificationInfo> classificationList;

    public String getClassificationName() {
        return classificationName;
    }

    public ArrayList<CategoryClassificationInfo> getClassificationList() {
        return classificationList;
    }

    public static class CategoryClassificationInfo {

        @SerializedName("CATEGORY_SPECIFIC_NO")
        private String categorySpecificNo;

        @SerializedName("PROPERTY_NAME")
        private String propertyName;

        /**
         * Starts false on each property read, until setSelected or changeSelectState changes it.
         */
        private boolean isSelected;

        public String getCategorySpecificNo() {
            return categorySpecificNo;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Flips the flag, so one tap on a selected property clears it and a tap on an unselected
         * one selects it; setSelected sets it outright instead.
         */
        public void changeSelectState() {
            isSelected = !isSelected;
        }
    }
}
