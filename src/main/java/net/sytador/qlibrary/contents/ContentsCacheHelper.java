package net.sytador.qlibrary.contents;

import java.util.HashMap;
import java.util.Map;

/**
 * Contents file texts kept in memory, keyed by file path and version, so that a file is read
 * once per version. Each caller still parses its own copy.
 */
public class ContentsCacheHelper {
    public static final ContentsCacheHelper INSTANCE = new ContentsCacheHelper();

    private final Map<String, String> mCache = new HashMap<>();

    private ContentsCacheHelper() {
    }

    synchronized String get(String path, String version) {
        return mCache.get(path + "|" + version);
    }

    synchronized void put(String path, String version, String text) {
        mCache.put(path + "|" + version, text);
    }

    public synchronized void clearCache() {
        mCache.clear();
    }
}
