package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The app's drawer layout. Besides DrawerLayout's own listeners it reports any drawer opening or
 * closing to an OpenDrawerListener, and the right (end) drawer's events to a listener set for it.
 */
public class QDrawerLayout extends DrawerLayout {

    /** A drawer listener, declared here so that callers can name it through this class. */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    /** Empty drawer listener to override only the needed callbacks. */
    public abstract static class SimpleDrawerListener extends DrawerLayout.SimpleDrawerListener implements DrawerListener {
    }

    public interface OpenDrawerListener {
        void onOpen();

        void onClose();
    }

    private OpenDrawerListener mOpenDrawerListener;
    private DrawerLayout.DrawerListener mRightDrawerListener;
    private View mRightDrawerOwner;

    public QDrawerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public QDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (mRightDrawerListener != null && isEndDrawer(drawerView)) {
                    mRightDrawerListener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onOpen();
                }
                if (mRightDrawerListener != null && isEndDrawer(drawerView)) {
                    mRightDrawerListener.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onClose();
                }
                if (mRightDrawerListener != null && isEndDrawer(drawerView)) {
                    mRightDrawerListener.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (mRightDrawerListener != null) {
                    mRightDrawerListener.onDrawerStateChanged(newState);
                }
            }
        });
    }

    private boolean isEndDrawer(View drawerView) {
        int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        int absolute = GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection());
        return (absolute & Gravity.RIGHT) == Gravity.RIGHT;
    }

    public void setOpenDrawerListener(OpenDrawerListener listener) {
        mOpenDrawerListener = listener;
    }

    /**
     * Sets the listener for the right drawer's events; owner is the view that set it, and the
     * latest call replaces the earlier listener.
     */
    public void setRightDrawerListener(View owner, DrawerLayout.DrawerListener listener) {
        mRightDrawerOwner = owner;
        mRightDrawerListener = listener;
    }

    public View getRightDrawerOwner() {
        return mRightDrawerOwner;
    }

    /**
     * Closes the drawer the way this layout wants; subclasses choose how.
     */
    public void drawerCustomClose() {
        closeDrawers();
    }
}
