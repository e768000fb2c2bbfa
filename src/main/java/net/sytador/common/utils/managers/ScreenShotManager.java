/*
 * Captures a scaled-down JPEG of an activity's page container and records it, with the page title,
 * uri and capture time, as a visit through PageLogPreference.addData, which replaces an earlier
 * visit of the same uri. Only activities that implement PageWritable are captured. One instance is
 * kept per process and holds the application context, whose files directory receives the images.
 * The capture time both names the file and stamps the entry.
 */
package net.sytador.common.utils.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;

/**
 * Saves a small screenshot of a page that is being left, with its title and uri, to the visit
 * history (PageLogPreference) shown by HistoryActivity.
 */
public class ScreenShotManager {

    private static final String DIR_NAME = "pagelog";
    /**
     * Bitmap sides and canvas are scaled by the same factor, so a 1080x1920 container becomes a
     * 324x576 image.
     */
    private static final float SCALE = 0.3f;

    private static ScreenShotManager sInstance;
    private final Context mContext;

    private ScreenShotManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenShotManager(context);
        }
        return sInstance;
    }

    /**
     * Does nothing for a page that is not PageWritable, has no uri, or has not been laid out.
     */
    public void saveScreen(Activity activity) {
        if (!(activity instanceof PageWritable)) {
            return;
        }
        PageWritable page = (PageWritable) activity;
        String uri = page.getPageUri();
        View container = page.getPageContainer();
        // A zero width or height means the container has not been laid out yet, so there is
        // nothing to draw.
        if (TextUtils.isEmpty(uri) || container == null || container.getWidth() <= 0 || container.getHeight() <= 0) {
            return;
        }

        long time = System.currentTimeMillis();
        // Null when the directory cannot be made or the write fails; no entry is added then.
        File file = saveBitmap(container, time);
        if (file == null) {
            return;
        }
        PageLogData data = new PageLogData();
        data.title = page.getPageTitle() == null ? "" : page.getPageTitle();
        data.uri = uri;
        data.imagePath = file.getAbsolutePath();
        data.time = time;
        PageLogPreference.getInstance(mContext).addData(data);
    }

    private File saveBitmap(View view, long time) {
        // Math.max keeps each side at least 1 pixel for createBitmap: a width of 3 gives (int) 0.9
        // = 0, raised to 1.
        int width = Math.max(1, (int) (view.getWidth() * SCALE));
        int height = Math.max(1, (int) (view.getHeight() * SCALE));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The view draws at its full size, and this scale shrinks that drawing into the smaller
        // bitmap.
        canvas.scale(SCALE, SCALE);
        view.draw(canvas);

        File dir = new File(mContext.getFilesDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        File file = new File(dir, time + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled on every path, since only the file on disk is kept.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
