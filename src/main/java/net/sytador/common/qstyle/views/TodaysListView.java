/*
 * Shows the recently viewed goods inside a right-hand drawer, one row per item with its image and
 * price, a header with the item count and, when more items exist than are listed, a "more" footer.
 * setDrawerLayout installs mDrawerListenerForLoad, so each drawer opening fetches the goods list
 * through WebCookieHolder, re-reads it from TodaysViewDataManager and passes it to setData.
 * setData rebuilds the adapter and takes the count either from the data itself (logged out) or
 * from an asynchronous GetMyItemCount request (logged in). Clicks on a row, the footer or the
 * header swap in a one-shot drawer listener that opens a web page once the drawer has closed, then
 * restore the load listener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.web.WebCookieHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private ListView mListView;
	
	private TodaysListHeaderView mHeaderView;
	private TodaysListFooterView mFooterView;
	
	/**
	 * Data from the last non-null setData call; the adapter, the click handler and the count
	 * response all read its item list, so they assume setData has already run.
	 */
	private TodaysViewData mItemArray;
	
	/**
	 * Generated id for the header, needed only so the list can be laid out BELOW it.
	 */
	private int headerViewId;
	
	/**
	 * Drawer that hosts this view; onItemClick does nothing while it is null.
	 */
	private QDrawerLayout mDrawerLayout;

	public TodaysListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public TodaysListView(Context context) {
		super(context);
		
		init();
	}
	
	/**
	 * A null argument is ignored and the previous data stays. When a login key exists, the header
	 * count and footer are settled later by the GetMyItemCount response; otherwise both come from
	 * item_count here.
	 */
	public void setData(TodaysViewData items) {
		if(items != null) {
			mItemArray = items;
			
			String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
			
			if (!TextUtils.isEmpty(auth_key)) {
				requestAPIForMyItemCount();
			} else {
				mHeaderView.setCountText(mItemArray.getItem_count());
			}
			
			// A transparent list background on an empty list lets NoItemView, which sits behind
			// the list, show through.
			if (mItemArray.getItem_list().size() == 0) {
				mListView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				mListView.setBackgroundColor(Color.WHITE);
			}
			
			if (TextUtils.isEmpty(auth_key)) {
				// Removing first keeps repeated setData calls from stacking several footers.
				mListView.removeFooterView(mFooterView);
			
				// if item_count is lager than item_list count -> visible more button
				if(Integer.parseInt(mItemArray.getItem_count()) > mItemArray.getItem_list().size()) {
					if(mFooterView == null) {
						mFooterView = new TodaysListFooterView(getContext());
					}
					mListView.addFooterView(mFooterView);
				}
			}
			
			// Together with setClipToPadding(false), this leaves 15dp of scrollable space below
			// the last row instead of a fixed gap.
			mListView.setPadding(0, 0, 0, dpToPx(15));
			mListView.setClipToPadding(false);
			// An empty StateListDrawable has no states, so rows show no press or selection
			// highlight.
			mListView.setSelector(new StateListDrawable());
			mListView.setAdapter(new TodaysListViewAdapter());
		}
	}
	
	/**
	 * Builds a 120dp-wide container holding the centered empty message, the header and the list
	 * below it, then adds the bottom image to this view after the container so it is drawn on top
	 * of the list.
	 */
	private void init() {
		// root 
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout listLayout = new RelativeLayout(getContext());
		listLayout.setLayoutParams(listParams);
		listLayout.addView(new NoItemView(getContext()));
		
		// list header
		if(mHeaderView == null) {
			mHeaderView = new TodaysListHeaderView(getContext());
			// The id must be set on the header before the BELOW rule on the list refers to it.
			headerViewId = (int) System.currentTimeMillis();
			mHeaderView.setId(headerViewId);
		}
		listLayout.addView(mHeaderView);
		
		// listView
		mListView = new ListView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, headerViewId);
		mListView.setLayoutParams(params);
		listLayout.addView(mListView);
		
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flung.
		mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		
		// root setting
		listLayout.setBackgroundResource(R.drawable.style_todays_list_bg);
		addView(listLayout);
		
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pins the decorative image to the bottom edge of this view, over the lower end of the
		// list.
		bgParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ImageView mOverBgIamgeBottom = new ImageView(getContext());
		mOverBgIamgeBottom.setImageResource(R.drawable.style_bg_over_b);
		mOverBgIamgeBottom.setScaleType(ImageView.ScaleType.FIT_XY);
		mOverBgIamgeBottom.setLayoutParams(bgParams);
		addView(mOverBgIamgeBottom);
	}
	
	private int dpToPx(int dp) {
		return QstyleUtils.dipToPx(getContext(), dp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if(mDrawerLayout != null) {
			mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerStateChanged(int newState) { }
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) { }
				@Override
				public void onDrawerOpened(View drawerView) { }
				
				@Override
				public void onDrawerClosed(View drawerView) {
					mListView.setSelection(0);
					if (position != mItemArray.getItem_list().size()) {
						String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
						String gd_no = mItemArray.getItem_list().get(position).getGd_no();
						String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gd_no);
						startWebActivity(openUrl);
					} else {
						String openUrl = "http://"+AppInitializer.sApplicationInfo.getSiteUrl()+"/gmkt.inc/Mobile/My/ViewToday.aspx";
						startWebActivity(openUrl);
					}
					// Restores the load listener so the next drawer opening refreshes the list
					// again.
					mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
				}
			});
			mDrawerLayout.closeDrawers();
		}	
	}
	
	/**
	 * Must be called before clicks or drawer-driven loading can work; it registers the load
	 * listener for this view.
	 */
	public void setDrawerLayout(QDrawerLayout drawer) {
		mDrawerLayout = drawer;
		mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
	}
	
	/**
	 * The target URL is passed to StyleWebViewActivity under the "url" extra.
	 */
	private void startWebActivity(String path) {
		Intent webIntent = new Intent(getContext(), StyleWebViewActivity.class);
		webIntent.putExtra("url", path);
		getContext().startActivity(webIntent);
	}
	
	// message shown behind an empty list
	public class NoItemView extends TextView {

		public NoItemView(Context context) {
			super(context);
			init();
		}
		
		/**
		 * Centered gray 12sp text placed in the container before the list, so the list covers it
		 * unless the list background is transparent.
		 */
		private void init() {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
			params.leftMargin = dpToPx(5);
			params.rightMargin = dpToPx(5);
			
			setLayoutParams(params);
			setText(R.string.todays_view_no_item);
			setTextColor(0xffababab);
			setTextSize(12);
			setGravity(Gravity.CENTER);
		}
	}
	
	// 더보기 view
	public class TodaysListFooterView extends RelativeLayout {

		public TodaysListFooterView(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.qstyle_footer_todays_list, this, true);
		}
	}
	
	
	// header showing the item count
	public class TodaysListHeaderView extends RelativeLayout implements View.OnClickListener {

		private TextView countView;
		
		public TodaysListHeaderView(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.qstyle_header_todays_list, this, true);
			countView = (TextView) findViewById(R.id.tvCount);
			countView.setIncludeFontPadding(false);
			setOnClickListener(this);
		}
		
		/**
		 * In Korean no space separates the number from the unit text; in other languages a space
		 * does, so "7" becomes "7 " followed by the unit string.
		 */
		public void setCountText(String count) {
			if(countView != null) {
				if (Locale.getDefault().getLanguage().equals("ko"))
					countView.setText(count + getContext().getString(R.string.qstyle_todays_list_items));
				else
					countView.setText(count + " " + getContext().getString(R.string.qstyle_todays_list_items));
			}
		}

		@Override
		public void onClick(View v) {
			mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerStateChanged(int newState) { }
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) { }
				@Override
				public void onDrawerOpened(View drawerView) { }
				
				@Override
				public void onDrawerClosed(View drawerView) {
					String openUrl = "http://"+AppInitializer.sApplicationInfo.getSiteUrl()+"/gmkt.inc/Mobile/My/ViewToday.aspx";
					startWebActivity(openUrl);
					mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
				}
			});
			mDrawerLayout.closeDrawers();
		}
	}
	
	/**
	 * Default drawer listener. Each opening refetches the goods list; the received string is not
	 * used, because the list is re-read from TodaysViewDataManager and passed to setData. Each
	 * closing scrolls the list back to the top.
	 */
	private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) { }
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) { }
		@Override
		public void onDrawerOpened(View drawerView) {
			WebCookieHolder.getTodaysViewGoodsList(getContext(), new WebCookieHolder.DataReceivedListener() {
				
				@Override
				public void onReceived(String str) {
					TodaysViewData item = TodaysViewDataManager.getInstance(getContext()).getItemList();
					setData(item);
				}
			});
		}
		
		@Override
		public void onDrawerClosed(View drawerView) {
			mListView.setSelection(0);
		}
	};

	// list adapter
	public class TodaysListViewAdapter extends BaseAdapter {
		
		private ArrayList<TodaysViewData.TodaysViewItem> list;
		
		public TodaysListViewAdapter() {
			list = mItemArray.getItem_list();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TodaysRawItem row;
			if(convertView == null) {
				row = new TodaysRawItem(getContext());
				convertView = row;
				convertView.setTag(row);
			} else {
				row = (TodaysRawItem) convertView.getTag();
			}
			row.setData(list.get(position));
			return convertView;
		}
		
		
		/**
		 * One row: a 92dp box holding a centered 90dp image with a 92dp frame added after it and
		 * drawn over it, and the price text centered beneath.
		 */
		public class TodaysRawItem extends LinearLayout {

			private TextView mPriceTextView;
			private ImageView mItemIv;
			
			private TodaysViewData.TodaysViewItem mItem;
			
			public TodaysRawItem(Context context) {
				super(context);
				init();
			}
			
			public void setData(TodaysViewData.TodaysViewItem data) {
				mItem = data;
				displayImage();
				displayPrice();
			}
			
			private void init() {
				setOrientation(LinearLayout.VERTICAL);
				
				AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				setLayoutParams(linearParams);
				
				// image box
				LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92));
				relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
				relativeParams.topMargin = dpToPx(10);
				RelativeLayout imageBox = new RelativeLayout(getContext());
				imageBox.setLayoutParams(relativeParams);
				imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);
				
				// item image
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(90), dpToPx(90));
				ivParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
				ivParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
				mItemIv = new ImageView(getContext());
				mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
				mItemIv.setLayoutParams(ivParams);
				mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);
				imageBox.addView(mItemIv);
				
				// frame drawn over the image
				RelativeLayout frame = new RelativeLayout(getContext());
				frame.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92)));
				frame.setBackgroundResource(R.drawable.shape_drawable_todays);
				imageBox.addView(frame);
				
				addView(imageBox);
				
				// price text
				LinearLayout.LayoutParams tvParams = 
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tvParams.gravity = Gravity.CENTER_HORIZONTAL;
				tvParams.topMargin = dpToPx(6);

				mPriceTextView = new TextView(getContext());
				// The price color depends on the running package name: dark gray for that one
				// package and red for all others.
				if (getContext().getPackageName().equals("com.m18.mobile.android")) {
					mPriceTextView.setTextColor(Color.parseColor("#5d5d5d"));
				} else {
					mPriceTextView.setTextColor(Color.RED);
				}
				
				mPriceTextView.setTextSize(13);
				mPriceTextView.setLayoutParams(tvParams);
				addView(mPriceTextView);
			}
			
			/**
			 * The image is requested only when a URL is present; otherwise the view is left as it
			 * is.
			 */
			private void displayImage() {
				if(mItem.getGd_image() != null)
					CommApplication.getUniversalImageLoader().displayImage(mItem.getGd_image(), mItemIv, getTodaysViewDisplayImageOptions());
			}
			
			private void displayPrice() {
				
				// Sentinel prices: "-1" shows the auction label and "-2" the sold-out label. Any
				// other value is parsed as a double and formatted as currency, so "12.5" is
				// formatted from 12.5. A non-numeric value throws NumberFormatException.
				if(mItem.getSell_price() != null) {
					if(mItem.getSell_price().equals("-1")) {
						mPriceTextView.setText(R.string.auction);
					} else if(mItem.getSell_price().equals("-2")) {
						mPriceTextView.setText(R.string.sold_out);
					} else {
						mPriceTextView.setText(QstyleUtils.getCurrencyPrice(getContext(), Double.parseDouble(mItem.getSell_price())));
					}
				}
			}
		}
	}
	
	
	/**
	 * Sends the stored auth_key to the GetMyItemCount Open API. The request is tagged with this
	 * view so it can be matched by tag in the Volley queue, and a network failure shows the error
	 * dialog.
	 */
	public void requestAPIForMyItemCount() {
		String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
		String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetMyItemCount");
		
		CommJsonObject jObject = new CommJsonObject();
		jObject.insert("auth_key", authKey);
		CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, createMyReqSuccessListener, new CommNetWorkErrorListener(){

			@Override
			public void onNetworkError(VolleyError error) {
				showNetworkErrorDialog(TodaysListView.this.getContext());
			}
		});
		request.setTag(this);
		
		QstyleVolleyManager.getVolleyRequestQueue().add(request);
	}
	
	/**
	 * Parses the response with Gson, shows todaysViewCount in the header, and re-adds the footer
	 * only when that count exceeds the listed items. The adapter is reset only in that case: a
	 * count of 10 with 6 listed items adds the footer, while a count of 6 leaves the footer
	 * removed.
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			MyItemCountData data = new Gson().fromJson(response.toString(), MyItemCountData.class);

			if (data != null && data.getItemCount() != null) {
				int todaysViewCount = data.getItemCount().getTodaysViewCount();
				if (mHeaderView != null) {
					mHeaderView.setCountText(String.valueOf(todaysViewCount));
				}
				mListView.removeFooterView(mFooterView);

				if(todaysViewCount > mItemArray.getItem_list().size()) {
					if(mFooterView == null) {
						mFooterView = new TodaysListFooterView(getContext());
					}
					mListView.addFooterView(mFooterView);
					mListView.setAdapter(new TodaysListViewAdapter());
				}
			}
		}
	};
	
	

	/**
	 * Builds a new option set on each call: it shows a loading stub, clears the view before
	 * loading, caches in memory and on disk, scales images exactly to the view size and decodes
	 * them as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions getTodaysViewDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.qstyle_loading_bg400)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
