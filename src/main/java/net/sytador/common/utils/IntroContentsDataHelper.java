package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Loads the intro banner contents ("ContentsIntro", a JSON object keyed by ship-to nation) into
 * IntroDataManager. onContentsLoadFinish runs once the newest contents are in, or failed, so the
 * intro always goes on.
 */
public abstract class IntroContentsDataHelper {

    public static final String CONTENTS_NAME = "ContentsIntro";
    public static final String CONTENTS_FILE = "Contents.json";

    private final Context mContext;

    public IntroContentsDataHelper(Context context) {
        mContext = context;
    }

    public abstract void onContentsLoadFinish();

    public void loadIntroContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, CONTENTS_NAME, CONTENTS_FILE, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (loadedData != null && !TextUtils.isEmpty(loadedData.getContentsPath())) {
                        try {
                            String json = ContentsUtils.readContentsFile(mContext, loadedData.getContentsPath());
                            if (!TextUtils.isEmpty(json)) IntroDataManager.getInstance(mContext).setContents(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (isLastVersionContents) onContentsLoadFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onContentsLoadFinish();
        }
    }
}
