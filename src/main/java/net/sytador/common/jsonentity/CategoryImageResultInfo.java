package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * The page of an image search result. The total arrives as text.
 */
public class CategoryImageResultInfo {

    @SerializedName("CurPage")
    private int curPage;

    @SerializedName("TotalSize")
    private String totalSize;

    public int getCurPage() {
        return curPage;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public int getTotalSizeInt() {
        return QMathUtils.parseInt(totalSize, 0);
    }
}
