/*
 * Pages through group banners, one inflated page per banner, each showing an image read from a
 * file on disk. ViewPager drives it: instantiateItem builds and attaches a page and returns the
 * page view as its key, destroyItem detaches that view, and isViewFromObject matches the two by
 * identity. Subclasses choose what a tap does through startActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;

/**
 * Group banners from the contents folder, one per page. A tap on a banner hands its action URL to
 * startActivity.
 */
public abstract class GroupBannerPagerAdapter extends PagerAdapter {
    private final BannerDataList bannerList;
    private final int resId;
    private final String localDir;
    private final LayoutInflater inflater;

    public GroupBannerPagerAdapter(Context context, BannerDataList bannerList, int resId, String localDir) {
        this.bannerList = bannerList;
        this.resId = resId;
        this.localDir = localDir;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return bannerList == null ? 0 : bannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(resId, container, false);
        final BannerDataItem item = bannerList.get(position);
        ImageView image = page.findViewById(R.id.banner_image);
        // localDir is joined straight to the icon name, so it must end with a path separator. A
        // file that can't be decoded gives a null bitmap and an empty image.
        image.setImageBitmap(BitmapFactory.decodeFile(localDir + item.getIconImage()));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(item.getAction());
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract void startActivity(String url);
}
