package net.sytador.qlibrary.cache;

import android.content.Context;

import java.io.File;

/**
 * Images kept for offline use, a folder a key (for example a voucher number) in the app's cache
 * folder images/.
 */
public class ImageSaveDiskManager {
    public static final ImageSaveDiskManager INSTANCE = new ImageSaveDiskManager();

    private ImageSaveDiskManager() {
    }

    public void deleteCacheDiskFolder(Context context, String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        delete(new File(new File(context.getCacheDir(), "images"), key));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
