package net.sytador.qlibrary.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that shows the placeholder (and the error image) with one scale type, and the
 * loaded image with the view's own scale type.
 */
public class ScaleLoadingImageViewTarget extends DrawableImageViewTarget {
    private final ImageView.ScaleType mLoadingScaleType;
    private final ImageView.ScaleType mImageScaleType;
    /** The view's own scale type, kept while a view shows the loading scale type. */
    private static final Map<ImageView, ImageView.ScaleType> sImageScaleTypes = new WeakHashMap<>();

    private ScaleLoadingImageViewTarget(ImageView view, ImageView.ScaleType loadingScaleType) {
        super(view);
        mLoadingScaleType = loadingScaleType;
        ImageView.ScaleType saved = sImageScaleTypes.get(view);
        mImageScaleType = saved != null && view.getScaleType() == loadingScaleType ? saved : view.getScaleType();
    }

    /** Placeholder centred without scaling. */
    public static ScaleLoadingImageViewTarget loadingCenter(ImageView view) {
        return new ScaleLoadingImageViewTarget(view, ImageView.ScaleType.CENTER);
    }

    /** Placeholder cropped to fill the view. */
    public static ScaleLoadingImageViewTarget loadingCenterCrop(ImageView view) {
        return new ScaleLoadingImageViewTarget(view, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        sImageScaleTypes.put(view, mImageScaleType);
        view.setScaleType(mLoadingScaleType);
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        sImageScaleTypes.put(view, mImageScaleType);
        view.setScaleType(mLoadingScaleType);
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        sImageScaleTypes.remove(view);
        view.setScaleType(mImageScaleType);
        super.onResourceReady(resource, transition);
    }
}
