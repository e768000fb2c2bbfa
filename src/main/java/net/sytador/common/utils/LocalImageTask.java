package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes image files of the downloaded contents off the main thread. display shows one file in
 * the given view; getBitmaps hands all decoded bitmaps (null for a file that can't be read) to
 * onResultDelivery on the main thread.
 */
public class LocalImageTask {

    private final WeakReference<ImageView> mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LocalImageTask() {
        this(null);
    }

    public LocalImageTask(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
    }

    public void display(String filePath) {
        getBitmaps(filePath);
    }

    public void getBitmaps(final String... filePaths) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] bitmaps = new Bitmap[filePaths.length];
                for (int i = 0; i < filePaths.length; i++) {
                    bitmaps[i] = TextUtils.isEmpty(filePaths[i]) ? null : BitmapFactory.decodeFile(filePaths[i]);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResultDelivery(bitmaps);
                    }
                });
            }
        });
    }

    /** Shows the first bitmap in the view given at construction. */
    public void onResultDelivery(Bitmap[] bitmaps) {
        ImageView view = mImageView.get();
        if (view != null && bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {
            view.setImageBitmap(bitmaps[0]);
        }
    }
}
