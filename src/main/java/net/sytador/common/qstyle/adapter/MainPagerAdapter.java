/*
 * Pages full-size images, one GestureImageView per item, each loaded from the item's large-image
 * URL. Touch callbacks from the page views update a single canScroll flag that callers read
 * through canScroll() to decide whether the pager may swipe. Single-click and scale events are
 * passed on to the listener set with setGestureImageListener. That listener is read when each
 * event fires, so it may be set after pages exist. Each view is tagged with the same URL that
 * getViewTagByPosition returns.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageView;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<ImageData> mImageList;
    /**
     * May be null; both forwarding callbacks check it before use.
     */
    private GestureImageViewListener mListener;

    /**
     * One flag is shared by all pages, so it reflects whichever page sent the last touch event.
     */
    private boolean canScroll = true;

    public MainPagerAdapter(Context con, ArrayList<ImageData> imageList) {
        mContext = con;
        mImageList = imageList;
    }

    public void setGestureImageListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureImageView view = new GestureImageView(mContext);
        // The tag equals getViewTagByPosition(position), which lets callers match a position to
        // its view.
        view.setTag(mImageList.get(position).getmImgL());
        view.setGestureImageViewListener(new GestureImageViewListener() {

            @Override
            public void onTouch(GestureData value) {
                if (value != null) {
                    // Exact float comparison: at the starting scale swiping is allowed, and when
                    // zoomed it is allowed only if the current point equals the left or right
                    // boundary.
                    if (value.getCurruntScale() == value.getStartScale()) {
                        canScroll = true;
                    } else {
                        if (value.getCurruntPoint() == value.getBoundaryRight() || value.getCurruntPoint() == value.getBoundaryLeft())
                            canScroll = true;
                        else
                            canScroll = false;
                    }
                }
            }

            @Override
            public void onSingleClicked() {
                if (mListener != null)
                    mListener.onSingleClicked();
            }

            @Override
            public void onScale(float scale, float staringScale) {
                if (mListener != null)
                    mListener.onScale(scale, staringScale);

            }

            @Override
            public void onPosition(float x, float y) {
            }
        });
        ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), view, CommApplication.getUniversalDisplayImageOptions());
        // Inserted at index 0 of the container, the same pattern the thumbnail adapter uses.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public String getViewTagByPosition(int position) {
        return mImageList.get(position).getmImgL();
    }

    public boolean canScroll() {
        return canScroll;
    }
}
