package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The best seller category tabs of the contents file. Action holds the tab's group code; the keys
 * are the field names.
 */
public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {

    public static class ContentsBestSellerSideMenuData {
        public String SeqNo;
        public String Title;
        public String Action;
        public String IconImage;
        public String IconImage2;
        public String IconImage3;
    }
}
