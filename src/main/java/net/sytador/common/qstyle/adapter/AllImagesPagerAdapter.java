/*
 * Shows thumbnails of an image list as a paged strip of five per page, and each tap drives the
 * hosting detail-image activity. getCount rounds the page count up, and instantiateItem builds one
 * bottom-aligned row of five 58dp slots for a page. Only slots that map to a real image get a
 * picture and a click listener. A click sets the activity's main pager item, moves its red box and
 * records the tapped index. The adapter's context must be a CommDetailImageActivity for those
 * clicks to work.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.utils.CommApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AllImagesPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<ImageData> mImageList;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public AllImagesPagerAdapter(Context con, ArrayList<ImageData> imageList){
		mContext = con;
		mImageList = imageList;
	}

	@Override
	public int getCount() {
		int count = mImageList.size();
		// Ceiling division: 12 images give 12/5 = 2 with a remainder, so 3 pages; 10 give exactly
		// 2; an empty list gives 0 pages.
		return count % 5 == 0 ? count / 5 : count / 5 + 1;
	}

	@Override
	public Object instantiateItem(View pager, final int position) {

		FrameLayout smallImageFrame = new FrameLayout(mContext);
		LinearLayout smallImageLinear = new LinearLayout(mContext);
		// Slots are built from 4 down to 0 and each is inserted at index 0, so slot 0 ends up
		// leftmost.
		for (int i = 4; i >= 0; i--) {
			
			ImageView smallImage = new ImageView(mContext);
			// Global index of the slot. For example, page 2 slot 3 is image 13. Slots past the end
			// stay as empty, sized views so the row keeps its width.
			if (position * 5 + i < mImageList.size()) {
				
				// The loading background is applied for every app type except Qshopping.
				if (CommApplicationUtils.getApplicationType(mContext.getPackageName()) != CommConstants.AppType.Qshopping) {
	                smallImage.setBackgroundResource(R.drawable.qstyle_loading_bg);
	            }
				imageLoader.displayImage(mImageList.get(position * 5 + i).getmImgS(), smallImage, CommApplication.getUniversalDisplayImageOptions());
				final int item =  i;
				smallImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This cast throws if the adapter was built with any other kind of
						// Context.
						CommDetailImageActivity imgView = (CommDetailImageActivity) mContext;
						imgView.setMainCurrentItem(item + position * 5);
						// The offset is centred on the middle slot: slot 0 gives -116dp, slot 2
						// gives 0 and slot 4 gives +116dp.
						imgView.setRedboxLocation(imgView.preBoxLocation, item * dipToPx(mContext, 58) + dipToPx(mContext, -116));
						imgView.preItem = item + position * 5;
						
					}
				});
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dipToPx(mContext, 58), dipToPx(mContext, 58));
			smallImage.setLayoutParams(lp);
			smallImage.setAdjustViewBounds(true);
			smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
			int padding = dipToPx(mContext, 3);
			smallImage.setPadding(padding, padding, padding, padding);
			smallImageLinear.addView(smallImage, 0);
		}
		smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		smallImageLinear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		smallImageFrame.addView(smallImageLinear);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
		smallImageFrame.setLayoutParams(flp);
		((ViewPager)pager).addView(smallImageFrame, 0);
		return smallImageFrame;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager)pager).removeView((View)view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * dip 값을 pixels 값으로 변환
	 */
	private int dipToPx(Context context, float dip){
		// The cast truncates the scaled value toward zero, so fractional pixels are dropped.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		return px;
	}

}
