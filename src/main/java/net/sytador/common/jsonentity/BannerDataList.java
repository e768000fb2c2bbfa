package net.sytador.common.jsonentity;

import net.sytador.common.shopping.main.MainDatable;

import java.util.ArrayList;

/**
 * The banners of one banner contents file, with the directory their local images were installed
 * in.
 */
public class BannerDataList extends ArrayList<BannerDataItem> implements MainDatable {

    private transient String contentsDirPath = "";

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }
}
