package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * The drawer of the category screens that holds the brand list.
 */
public class CategoryBrandDrawerLayout extends QDrawerLayout {

    public CategoryBrandDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public CategoryBrandDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
