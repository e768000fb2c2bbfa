/*
 * Adds an adult check to Universal Image Loader and keeps a single shared instance. Adult goods
 * show a fixed placeholder unless the last login's adult value is "Y" (in any case). All other
 * images load from their URL with the given options.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * The app's Universal Image Loader, set up once by AppInitializer. Adult goods show the adult
 * placeholder to users who have not confirmed their age.
 */
public class Qoo10ImageLoader extends ImageLoader {

    private static volatile Qoo10ImageLoader sInstance;

    protected Qoo10ImageLoader() {
    }

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance, not a half-built one.
     */
    public static Qoo10ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (sInstance == null) sInstance = new Qoo10ImageLoader();
            }
        }
        return sInstance;
    }

    public void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods) {
        if (isAdultGoods && !"Y".equalsIgnoreCase(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue())) {
            // Any pending load for this view is cancelled first, so an earlier request for a
            // reused view cannot arrive later and replace the placeholder.
            cancelDisplayTask(imageView);
            imageView.setImageResource(ImageUtils.getAdultImageResource(context));
        } else {
            displayImage(url, imageView, options);
        }
    }
}
