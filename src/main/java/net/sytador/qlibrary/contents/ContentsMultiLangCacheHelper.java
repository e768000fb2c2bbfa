package net.sytador.qlibrary.contents;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts by code, in the app's language, from a multi-language contents folder: the folder named
 * like the table holds Contents.json, a JSON object from code to text. Tables are read once and
 * kept until updateMultiLangWithCache reloads them.
 */
public class ContentsMultiLangCacheHelper {
    public static final ContentsMultiLangCacheHelper INSTANCE = new ContentsMultiLangCacheHelper();
    static final String FILE_NAME = "Contents.json";

    private final Map<String, Map<String, String>> mTables = new HashMap<>();

    private ContentsMultiLangCacheHelper() {
    }

    /** The text for code in table, or defaultText when the table or the code is missing. */
    public String getMultiLangTextByCode(String table, String code, String defaultText) {
        Map<String, String> texts;
        synchronized (this) {
            texts = mTables.get(table);
            if (texts == null) {
                texts = load(installedFile(table));
                mTables.put(table, texts);
            }
        }
        String text = code == null ? null : texts.get(code);
        return text == null || text.isEmpty() ? defaultText : text;
    }

    private static File installedFile(String table) {
        try {
            return ContentsManager.getInstance().getInstalledFile(table, FILE_NAME);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    synchronized java.util.Set<String> getLoadedTables() {
        return new java.util.HashSet<>(mTables.keySet());
    }

    synchronized void reload(String table, String path) {
        mTables.put(table, load(path == null || path.isEmpty() ? null : new File(path)));
    }

    private static Map<String, String> load(File file) {
        Map<String, String> texts = null;
        if (file != null && file.isFile()) {
            try {
                texts = new Gson().fromJson(ContentsUtils.readContentsFile(null, file.getPath()),
                        new TypeToken<HashMap<String, String>>() { }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return texts != null ? texts : new HashMap<>();
    }
}
