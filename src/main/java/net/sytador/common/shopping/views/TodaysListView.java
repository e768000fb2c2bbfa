/*
 * Shows recently viewed goods inside a drawer as a narrow vertical list of thumbnails with prices,
 * plus a count header and an optional "more" footer. setData rebuilds the header count, footer and
 * adapter from a TodaysViewData. When a login key exists, the count and footer come from a
 * GetMyItemCount request whose success listener updates them later. setDrawerLayout installs a
 * listener that reloads the data whenever a drawer other than the side menu opens. A tap closes
 * the drawers first and opens a web page in ShoppingWebViewActivity only once the drawer has
 * closed, then puts the reload listener back.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.web.WebCookieHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private DrawerLayout mDrawerLayout;
	/**
	 * Latest data passed to setData. It is read when an adapter is built, on item clicks and in
	 * the count response, and stays null until setData receives a non-null value.
	 */
	private TodaysViewData mItemArray;
	/**
	 * Edge overlays drawn above the list; the scroll listener in init hides the top one at the
	 * start of the list and the bottom one at the end.
	 */
	private ImageView mOverBgIamgeBottom;
	private ImageView mOverBgIamgeTop;
	/**
	 * Created lazily on the first setData call and added to the list once, before the first
	 * adapter is set; later calls reuse it.
	 */
	private TodaysListHeaderView mHeaderView;
	/**
	 * Created lazily and attached only while more items exist than the list holds.
	 */
	private TodaysListFooterView mFooterView;

	public TodaysListView(Context context) {
		super(context);
		init();
	}
	
	public TodaysListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A null argument leaves the view untouched. Each non-null call installs a fresh adapter bound
	 * to the new item list.
	 */
	public void setData(TodaysViewData items) {
		if(items != null) {
			mItemArray = items;

			if(mHeaderView == null) {
				mHeaderView = new TodaysListHeaderView(getContext());
				mListView.addHeaderView(mHeaderView);
			}

			String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

			// Logged in: the header count and footer are decided asynchronously by the server
			// response. Logged out: the count comes from the data itself.
			if(!TextUtils.isEmpty(auth_key)) {
				requestAPIForMyItemCount();
			} else {
				mHeaderView.setCountText(mItemArray.getItem_count());
			}

			// An empty list is made transparent so the NoItemView placed behind it in init shows
			// through.
			if(mItemArray.getItem_list().size() == 0) {
				mListView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				mListView.setBackgroundColor(Color.WHITE);
			}

			if(TextUtils.isEmpty(auth_key)) {
				// The footer is removed before being re-added so repeated setData calls never
				// attach it twice. Example: item_count "12" with 10 listed items gives 12 > 10, so
				// the footer is shown. item_count must parse as an integer.
				mListView.removeFooterView(mFooterView);
				if(Integer.parseInt(mItemArray.getItem_count()) > mItemArray.getItem_list().size()) {
					if(mFooterView == null) {
						mFooterView = new TodaysListFooterView(getContext());
					}
					mListView.addFooterView(mFooterView);
				}

			}

			// Bottom padding with clipToPadding off lets the last row scroll clear of the
			// container's bottom edge.
			mListView.setPadding(0, 0, 0, dpToPx(15));
			mListView.setClipToPadding(false);

			mListView.setAdapter(new TodaysListViewAdapter());
		}
	}

	/**
	 * Builds a 113dp-wide container holding the empty-state text and a static header behind the
	 * ListView that fills it. The two overlay images are added to this view after the container so
	 * they draw on top of the list.
	 */
	private void init() {
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(dpToPx(113), ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout listLayout = new RelativeLayout(getContext());
		listLayout.setLayoutParams(listParams);
		listLayout.addView(new NoItemView(getContext()));
		listLayout.addView(new TodaysListHeaderView(getContext()));
		

		mListView = new ListView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(params);
		listLayout.addView(mListView);

		// Per the UniversalImageLoader constructor order, image loading keeps running during a
		// normal scroll and pauses only during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Position 0 is the header, so the top overlay disappears exactly when the header
				// row is at the top.
				if(firstVisibleItem == 0) {
					if(mOverBgIamgeTop != null)
						mOverBgIamgeTop.setVisibility(View.GONE);
				} else {
					if(mOverBgIamgeTop != null)
						mOverBgIamgeTop.setVisibility(View.VISIBLE);
				}

				// The last row is on screen when firstVisibleItem equals totalItemCount -
				// visibleItemCount; e.g. 8 rows with 5 visible hides the overlay at
				// firstVisibleItem 3. When everything fits, both sides are 0 and both overlays are
				// hidden.
				if(firstVisibleItem == totalItemCount - visibleItemCount) {
					if(mOverBgIamgeBottom != null)
						mOverBgIamgeBottom.setVisibility(View.GONE);
				} else {
					if(mOverBgIamgeBottom != null)
						mOverBgIamgeBottom.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
			}

		});

		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		

		listLayout.setBackgroundResource(R.drawable.shopping_todays_list_bg);

		// The overlays are 109dp wide with a 4dp left margin, so they sit inside the 113dp list
		// container.
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(dpToPx(109), LayoutParams.WRAP_CONTENT);
		bgParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		bgParams.leftMargin = dpToPx(4);
		
		mOverBgIamgeBottom = new ImageView(getContext());
		mOverBgIamgeBottom.setImageResource(R.drawable.shopping_bg_over_b);
		mOverBgIamgeBottom.setScaleType(ImageView.ScaleType.FIT_XY);

		mOverBgIamgeBottom.setLayoutParams(bgParams);

		RelativeLayout.LayoutParams topBgParams = new RelativeLayout.LayoutParams(dpToPx(109), LayoutParams.WRAP_CONTENT);
		topBgParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		topBgParams.leftMargin = dpToPx(4);
		
		mOverBgIamgeTop = new ImageView(getContext());
		mOverBgIamgeTop.setImageResource(R.drawable.shopping_bg_over_t);

		mOverBgIamgeTop.setLayoutParams(topBgParams);
		mOverBgIamgeTop.setScaleType(ImageView.ScaleType.FIT_XY);

		addView(listLayout);
		addView(mOverBgIamgeBottom);
		addView(mOverBgIamgeTop);

	}

	private int dpToPx(int dp) {
		return QstyleUtils.dipToPx(getContext(), dp);
	}

	/**
	 * Does nothing until setDrawerLayout has supplied a drawer. Navigation is deferred to
	 * onDrawerClosed so the page opens only after the drawer finishes closing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if(mDrawerLayout != null) {
			mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				
				@Override
				public void onDrawerStateChanged(int newState) { }
				
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) { }
				
				@Override
				public void onDrawerOpened(View drawerView) { }
				
				@Override
				public void onDrawerClosed(View drawerView) {
					// Resets the list to the top so it opens fresh next time.
					mListView.setSelection(0);
					
					//slide Side메뉴인 경우에는.. 움직이지 않게함!
					if (drawerView.getId() != R.id.sideMenu) {
						// ListView positions count the header as 0, so data index is position - 1.
						// Example: with 3 items, positions 1–3 open a goods page, while 0 (header)
						// or 4 (footer) open the full viewed-today page.
						if (position != 0 && position <= mItemArray.getItem_list().size()) {
							String siteUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
							String gd_no = mItemArray.getItem_list().get(position -1).getGd_no();
							String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", siteUrl, gd_no);
							
							startWebActivity(openUrl);
						} else {
							String openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
							startWebActivity(openUrl);
						}
					}
					// Restores the reload listener replacing this one-shot listener, so the next
					// opening refreshes the list again.
					mDrawerLayout.setDrawerListener(mDrawerListenerForLoad);
				}
			});
			mDrawerLayout.closeDrawers();
		}
	}
	
	/**
	 * setDrawerListener keeps a single listener, so this replaces any listener previously set on
	 * the drawer.
	 */
	public void setDrawerLayout(DrawerLayout drawer) {
		mDrawerLayout = drawer;
		mDrawerLayout.setDrawerListener(mDrawerListenerForLoad);
	}
	
	/**
	 * Reload listener: on opening a non-side-menu drawer it asks WebCookieHolder for the goods
	 * list, then reads the stored list from TodaysViewDataManager and passes it through setData.
	 */
	private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {
		
		@Override
		public void onDrawerStateChanged(int newState) { }
		
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) { }
		
		@Override
		public void onDrawerOpened(View drawerView) {
			//slide Side메뉴인 경우에는.. 움직이지 않게함!
			if (drawerView.getId() == R.id.sideMenu) {
				return;
			}
			
			WebCookieHolder.getTodaysViewGoodsList(getContext(), new WebCookieHolder.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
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
	
	/**
	 * The target URL travels in the "url" extra; the view's context is used to start the activity.
	 */
	private void startWebActivity(String path) {
		Intent webIntent = new Intent(getContext(), ShoppingWebViewActivity.class);
		webIntent.putExtra("url", path);
		getContext().startActivity(webIntent);
	}

	/**
	 * Centered gray message shown behind the list; it becomes visible only when setData makes the
	 * list background transparent.
	 */
	public class NoItemView extends TextView {
		public NoItemView(Context context) {
			super(context);
			init();
		}

		private void init() {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
			params.leftMargin = dpToPx(5);
			params.rightMargin = dpToPx(5);

			setLayoutParams(params);

			setText(R.string.todays_view_no_item);
			setTextColor(0xFFABABAB);
			setTextSize(12);
			setGravity(Gravity.CENTER);
		}
	}
	
	public class TodaysListHeaderView extends RelativeLayout {
		private TextView countView;

		public TodaysListHeaderView(Context context) {
			super(context);
			init();
		}

		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.shopping_header_todays_list, this, true);
			countView = (TextView)findViewById(R.id.tvCount);
		}

		/**
		 * Wraps the count in parentheses, e.g. "5" becomes "(5)". Does nothing if the inflated
		 * layout has no tvCount.
		 */
		public void setCountText(String count) {
			if(countView != null) {
				countView.setText("(" + count + ")");
			}
		}
	}
	
	public class TodaysListFooterView extends RelativeLayout {
		public TodaysListFooterView(Context context) {
			super(context);
			init();
		}

		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
		}
	}
	
	/**
	 * Captures mItemArray's list when constructed, so new data needs a new adapter, which setData
	 * supplies. Positions here exclude the header and footer, which ListView adds around the
	 * adapter.
	 */
	public class TodaysListViewAdapter extends BaseAdapter {
		private ArrayList<TodaysViewData.TodaysViewItem> list = mItemArray.getItem_list();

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

		/**
		 * Recycles rows: the row stores itself as its own tag, so a reused convertView is cast
		 * straight back and refilled with the item at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TodaysRawItem row;
			if (convertView == null) {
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
		 * One row: a 92dp framed box holding a 90dp thumbnail, with a red price label centered
		 * below it.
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
				setOrientation(VERTICAL);

				// AbsListView.LayoutParams is used because the row is a direct child of the
				// ListView.
				AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				setLayoutParams(linearParams);

				LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92));
				relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
				relativeParams.topMargin = dpToPx(10);

				RelativeLayout imageBox = new RelativeLayout(getContext());
				imageBox.setLayoutParams(relativeParams);
				
				imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);
				
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(90), dpToPx(90));
				ivParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
				ivParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);

				mItemIv = new ImageView(getContext());
				mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);

				mItemIv.setLayoutParams(ivParams);
				mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);
				imageBox.addView(mItemIv);

				addView(imageBox);

				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvParams.gravity = Gravity.CENTER_HORIZONTAL;
				tvParams.topMargin = dpToPx(6);

				mPriceTextView = new TextView(getContext());
				mPriceTextView.setTextColor(Color.RED);
				mPriceTextView.setTextSize(13);

				mPriceTextView.setLayoutParams(tvParams);

				addView(mPriceTextView);
			}

			private void displayImage() {
				if(mItem.getGd_image() != null) {
					CommApplication.getUniversalImageLoader().displayImage(mItem.getGd_image(), mItemIv, getTodaysViewDisplayImageOptions());
				}
			}

			private void displayPrice() {
				// Price codes: "-1" shows the auction label and "-2" the sold-out label. Any other
				// value is parsed as a double and formatted by getCurrencyPrice, e.g. "15900"
				// becomes 15900.0.
				if(mItem.getSell_price() != null) {
					if(mItem.getSell_price().equals("-1")) {
						mPriceTextView.setText(R.string.auction);
					} else if (mItem.getSell_price().equals("-2")) {
						mPriceTextView.setText(R.string.sold_out);
					} else {
						mPriceTextView.setText(QstyleUtils.getCurrencyPrice(getContext(), Double.parseDouble(mItem.getSell_price())));
					}
				}
			}

		}
	}
	
	/**
	 * Parses the response with Gson into MyItemCountData. It then sets the header to the server
	 * count and applies the same footer rule as setData, using that count. Example: a server count
	 * of 20 against 10 listed items attaches the footer.
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            MyItemCountData data = gson.fromJson(response.toString(), MyItemCountData.class);

            if(data != null) {
                if(data.getItemCount() != null) {
                    int todaysViewCount = data.getItemCount().getTodaysViewCount();
                    if(mHeaderView != null) {
                        mHeaderView.setCountText(String.valueOf(todaysViewCount));
                    }

                    mListView.removeFooterView(mFooterView);
                    if(todaysViewCount > mItemArray.getItem_list().size()) {
                        if(mFooterView == null) {
                            mFooterView = new TodaysListFooterView(getContext());
                        }
                        mListView.addFooterView(mFooterView);
                    }
                }
            }
        }
    };

	/**
	 * Sends the stored login key as auth_key to the GetMyItemCount open API. The request is tagged
	 * with this view so Volley can cancel it by tag. A network error shows an error dialog,
	 * leaving the header and footer as they were.
	 */
	public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        QstyleOpenAPIManager qOpenAPIMgr = new QstyleOpenAPIManager();
        String openApiURL = qOpenAPIMgr.getOpenAPIFullUrl("GetMyItemCount");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(getContext());
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Builds the thumbnail options: a loading stub while fetching, the view reset before each
     * load, memory and disc caching, exact scaling to the view, and RGB_565 bitmaps, which use 2
     * bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions getTodaysViewDisplayImageOptions(){
		return new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.shopping_all_images_loading280)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
	}

}
