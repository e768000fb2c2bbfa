package net.sytador.common.shopping.main;

import android.content.Context;

import net.sytador.common.jsonentity.DataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import java.util.Observable;

/**
 * Reads the deal categories (contents "ContentsCTG") for the deal screens. Its observers get the
 * category DataList, and localFilePath is the contents folder that the category icons lie in.
 */
public class MainCommonHelper extends Observable {

    private final Context mContext;
    private String localFilePath;

    public MainCommonHelper(Context context) {
        mContext = context;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Observers hear of a non-empty category list only; the listener is told in every case.
     */
    public void loadCTGContents(final CommonHelperListener.OnCTGContentsComplete listener) {
        ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsCTG", "Contents.json", DataList.class, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    localFilePath = loadedData.getContentsDir();
                }
                if (parsingObject instanceof DataList && !((DataList) parsingObject).isEmpty()) {
                    setChanged();
                    notifyObservers(parsingObject);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }
}
