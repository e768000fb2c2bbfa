/*
 * Hosts the home screen. On creation it registers on the default EventBus, runs any scheme action
 * and push URL carried by the launching intent, and then builds the screen: right away, or 500 ms
 * later when a push URL was present. Building the screen wires the views, puts a web fragment in
 * container1 and a list fragment in container2, sets up both drawers and requests push info that
 * carries the cart count and the latest app version. containerControl shows one container and
 * hides the other: the logo, onNewIntent and the Home tab event bring back the refreshed web
 * container, while picking a category shows the list. Tab changes and URL requests arrive as
 * QstyleEventObj events in onEvent.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;

import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.QStyleConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.CommFragmentActivity;
import net.sytador.common.jsonentity.qstyle.PushNotificationInfoData;
import net.sytador.common.qstyle.fragment.MainFragment;
import net.sytador.common.qstyle.fragment.QstyleAllListFragment;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.HomeBottomNavigationView;
import net.sytador.common.qstyle.views.HomeNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.shopping.views.SideMenuView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.SchemeActionController;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.qlibrary.Log.QLog;
import de.greenrobot.event.EventBus;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class StyleMainActivity extends CommFragmentActivity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with an "index" extra selects
	 * that entry in the category bar.
	 */
	public static final int REQUEST_CODE_CATEGORY = 10;

	public static final String TAG = "MainActivity";
	/**
	 * Holds this class's fully qualified name as a string.
	 */
	public static final String MAIN_ACTIVITY_CLASS_FULL_NAME = "net.sytador.common.qstyle.activitys.StyleMainActivity";

	private HomeNavigationView navigationView; // top navigation view;

	private KeywordSearchView mKeywordSearchView;

	private CategoryBar mCategoryBar;

	private QstyleAllListFragment mMainListFragment;
	private MainFragment mMainWebFragment;

	private QDrawerLayout mDrawerLayout;
	private SideMenuView mSideMenuView;
	private TodaysListView mRightSideMenu;

	private HomeBottomNavigationView mBottomNavigationView;

	/**
	 * Matches the tapped tab's tag against the tab label strings. The menu tab opens the left
	 * drawer and the today tab starts TodaysSaleActivity. The lucky and stamp tabs open pages on
	 * the configured site URL, and the talk tab opens a board page chosen by package name.
	 */
	private HomeBottomNavigationView.OnTabClickListener mBottomTabListener = new HomeBottomNavigationView.OnTabClickListener() {
		@Override
		public void onClick(String tag) {
			if (tag.equals(getResources().getString(R.string.style_home_tab_menu_menu)))
				mDrawerLayout.openDrawer(Gravity.START);//메뉴
			else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_today))) //오늘만딜
				startMenuActivity(TodaysSaleActivity.class);
			else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_lucky))) { //럭키박스
				String path = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Qchance/Main.aspx";
				startWebActivity(path);
			} else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_stamp))) { //스탬프투어
				String path = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx";
				startWebActivity(path);
			} else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_talk))) { //스타일톡
				// The board address depends on which build is running, identified by its package
				// name, and each branch appends its own board number.
				String path = "";
				String packageName = getPackageName();
				if (packageName.equals("net.sytador.qstyle.sg")) {
					path = "http://event.qoo10.sg/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
					path += "120";
				} else if (packageName.equals("net.sytador.qstyle.jp")) {
					path = "http://event.qoo10.jp/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
					path += "150";
				} else if (packageName.equals("com.m18.mobile.android")) {
					path = "http://event.qoo10.cn/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
					path += "31";
				}

				startWebActivity(path);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qstyle_activity_main);

		init();
	}

	private void init() {
		// Registration has to come before doSchemeAction, because the tab-change event it may post
		// is delivered to this activity's onEvent.
		EventBus.getDefault().register(this);

		doSchemeAction(getIntent());
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("pushUrl")) {
			String pushUrl = extras.getString("pushUrl");

			QLog.d(TAG, pushUrl);
			if (!TextUtils.isEmpty(pushUrl)) {
				startWebActivity(pushUrl);
			}

			// With a push URL, its page is started first and the home setup waits 500 ms on this
			// thread's handler; without one, setup runs at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doFirst();
				}
			}, 500);
		} else {
			doFirst();
		}
	}

	/**
	 * Order matters here. initViews creates mCategoryBar, which the web fragment's tab listener
	 * uses, and initSideMenu creates mDrawerLayout, which the bottom tab listener,
	 * onCreateOptionsMenu and onBackPressed rely on.
	 */
	private void doFirst() {
		initViews();
		initMainWebFragment();
		initMainListFragment();
		initSideMenu();    // init sidemenu
		requestAppVersioAndCartCount();
	}

	/**
	 * init views
	 */
	private void initViews() {
		navigationView = (HomeNavigationView) findViewById(R.id.topNavigation);
		mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
		mBottomNavigationView = (HomeBottomNavigationView) findViewById(R.id.bottom_layout);
		mBottomNavigationView.setOnTabClickListener(mBottomTabListener);

		mCategoryBar = (CategoryBar) findViewById(R.id.categoryBar);

		navigationView.getmQboxButton().setOnClickListener(this);
		navigationView.getmLogoButton().setOnClickListener(this);
		navigationView.getmCategoryButton().setOnClickListener(this);
		navigationView.getmCartButton().setOnClickListener(this);
		navigationView.getmSearchButton().setOnClickListener(this);

		// Picking a category shows the list container (container2), hides the web one and loads
		// that category into the list fragment if it exists.
		mCategoryBar.setItemClickListener(new CategoryBar.ItemClickListener() {
			@Override
			public void onClick(String category) {
				containerControl(2);
				if (mMainListFragment != null)
					mMainListFragment.loadContentByCategory(category);
			}
		});
	}

	/**
	 * Acts as a menu-key toggle for the left drawer; returning false means no options menu is
	 * shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mDrawerLayout.isDrawerOpen(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			mDrawerLayout.openDrawer(Gravity.START);
		return false;
	}

	/**
	 * init side menu view
	 */
	private void initSideMenu() {
		mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
		mSideMenuView = (SideMenuView) findViewById(R.id.sideMenu);
		mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
		mSideMenuView.setDrawerLayout(mDrawerLayout);
		mRightSideMenu.setDrawerLayout(mDrawerLayout);
		// The right drawer is filled once here from TodaysViewDataManager's item list, and the
		// floating view below opens it on the END side.
		mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
		findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.END);
			}
		});
	}

	@Override
	protected void onResume() {
		// A search layout left open is dismissed when the user returns to this screen.
		if (mKeywordSearchView != null && mKeywordSearchView.getVisibility() == View.VISIBLE)
			mKeywordSearchView.disappearSearchLayout(null);

		super.onResume();
	}

	/**
	 * do schemeAction
	 */
	private void doSchemeAction(Intent intent) {
		// Acts only when the intent has a "scheme_info_param" extra, which is handed to
		// SchemeActionController.init. This override of actionPerporm handles "execute": a "type"
		// of Home, Category or Qbox (any case) is posted as a tab change, and a non-empty "url"
		// opens the web activity. One action can do both.
		String schemeInfoParm = intent.getStringExtra("scheme_info_param");
		if (schemeInfoParm != null) {
			SchemeActionController schemeActionController = new SchemeActionController() {
				@Override
				public void actionPerporm(String actionCode, HashMap<String, String> paramList) {
					if (actionCode.equals("execute")) {
						String tabName = paramList.get("type");
						String url = paramList.get("url");

						if (!TextUtils.isEmpty(tabName)) {
							QStyleConstants.TabTypes tabType = null;
							if (tabName.equalsIgnoreCase("Home")) {
								tabType = QStyleConstants.TabTypes.Home;
							} else if (tabName.equalsIgnoreCase("Category")) {
								tabType = QStyleConstants.TabTypes.Category;
							} else if (tabName.equalsIgnoreCase("Qbox")) {
								tabType = QStyleConstants.TabTypes.Qbox;
							}

							EventBusPostHelper.postEvent("event_action_tab_change", tabType);
						}

						if (!TextUtils.isEmpty(url)) {
							startWebActivity(url);
						}
					}
				}
			};

			schemeActionController.init(schemeInfoParm);
		}
	}

	/**
	 * EventBus calls this for each posted QstyleEventObj, and it dispatches on the method name. A
	 * URL payload opens the web activity, while a null payload is ignored. A tab change either
	 * returns to the web home and refreshes it, or starts the category or Qbox screen.
	 */
	public void onEvent(QstyleEventObj eventObj) {
		if (eventObj.getmEventMethodName().equals("event_action_start_web_activity_with_url"))
		{
			if (eventObj.getmEventObj() != null)
			{
				String url = (String)eventObj.getmEventObj();
				startWebActivity(url);
			}
		}
		else if (eventObj.getmEventMethodName().equals("event_action_tab_change")) {
			QStyleConstants.TabTypes tabType = (QStyleConstants.TabTypes) eventObj.getmEventObj();
			switch (tabType) {
				case Home:
					containerControl(1);
					mMainWebFragment.refreshContent();
					mMainWebFragment.callJavascriptPageInitWithRefreshContents();
					break;
				case Category:
					startMenuActivity(CategoryActivity.class);
					break;
				case Qbox:
					startMenuActivity(QboxActivity.class);
					break;
			}
		}
	}

	/**
	 * Starts the given activity class with no extras or flags.
	 */
	public <T> void startMenuActivity(Class<T> classType) {
		Intent intent = new Intent(this, classType);

		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Teardown unregisters from EventBus and destroys the web fragment's WebView, dropping the
		// reference. It then cancels every queued Volley request tagged with this activity.
		EventBus.getDefault().unregister(this);

		if (mMainWebFragment != null) {
			mMainWebFragment.destroyWebview();
			mMainWebFragment = null;
		}
		QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
		mKeywordSearchView.onDestory();
		super.onDestroy();
	}

	private void initMainWebFragment() {
		if (mMainWebFragment == null) {
			mMainWebFragment = new MainFragment();
			// The fragment is retained across configuration changes. Its listener mirrors the web
			// page's category tab into the category bar, but only while the list container is not
			// shown.
			mMainWebFragment.setRetainInstance(true);
			mMainWebFragment.setOnCategoryTabChangeListener(new MainFragment.OnCategoryTabChangeListener() {
				@Override
				public void tabChange(String id) {
					if (!findViewById(R.id.container2).isShown())
						mCategoryBar.selectButton(id);
				}
			});
		}

		// The replace runs on every call. commitAllowingStateLoss lets the commit go through even
		// after state has been saved, though the transaction may then be lost on restore.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container1, mMainWebFragment);
		ft.commitAllowingStateLoss();

		QLog.d(TAG, "initWebFragment");
	}

	private void initMainListFragment() {
		if (mMainListFragment == null) {
			mMainListFragment = new QstyleAllListFragment();
			mMainListFragment.setRetainInstance(true);
		}

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container2, mMainListFragment);
		ft.commitAllowingStateLoss();

		QLog.d(TAG, "initListFragment");
	}

	/**
	 * Case 1 shows the web container and clears the list fragment's data, and case 2 shows the
	 * list container. Any other number changes nothing.
	 */
	private void containerControl(int containerNumber) {
		switch (containerNumber) {
			case 1:
				findViewById(R.id.container2).setVisibility(View.GONE);
				findViewById(R.id.container1).setVisibility(View.VISIBLE);
				mMainListFragment.setListDataNull();
				break;
			case 2:
				findViewById(R.id.container2).setVisibility(View.VISIBLE);
				findViewById(R.id.container1).setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the source by comparing the view with each top navigation button by reference; the
		// logo returns to the web home and refreshes it.
		if (v == navigationView.getmQboxButton()) {
			startMenuActivity(QboxActivity.class);
		} else if (v == navigationView.getmLogoButton()) {
			containerControl(1);
			mMainWebFragment.refreshContent();
			mMainWebFragment.callJavascriptPageInitWithRefreshContents();
		} else if (v == navigationView.getmCategoryButton()) {
			startMenuActivity(CategoryActivity.class);
		} else if (v == navigationView.getmCartButton()) {
			startCartActivity();
		} else if (v == navigationView.getmSearchButton()) {
			startSearchView();
		}
	}

	private void startSearchView() {
		mKeywordSearchView.startSearchView();
	}

	/**
	 * Every web page this screen opens goes through StyleWebViewActivity, with the address in the
	 * "url" extra.
	 */
	private void startWebActivity(String url) {
		Intent intent = new Intent(this, StyleWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void startCartActivity() {
		String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

		Intent startIntent = new Intent(this, CartActivity.class);
		// REORDER_TO_FRONT brings an existing CartActivity in the task forward instead of stacking
		// a new one.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startIntent.putExtra("url", url);
		startActivity(startIntent);
	}

	/**
	 * Posts a GetPushNotificationInfo4 request to the open API, mostly with fixed or empty fields
	 * plus the app code and the stored login key. The reply goes to listener, and a network
	 * failure shows the error dialog.
	 */
	private void requestAppVersioAndCartCount() {
		QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
		String path = openAPIManager.getOpenAPIFullUrl("GetPushNotificationInfo4");

		PreferenceLoginManager preferenceManager = PreferenceLoginManager.getInstance(getApplicationContext());

		CommJsonObject jObject = new CommJsonObject();
		jObject.insert("MsgSeqNo", "0");
		jObject.insert("SeqNo", "0");
		jObject.insert("device_token", "");
		jObject.insert("device_token_change", "N");
		jObject.insert("os_type", "");
		jObject.insert("login_id", "");
		jObject.insert("enc_cust_no", "");
		jObject.insert("device_code", "");
		jObject.insert("already_chk", "Y");
		jObject.insert("adv_id", "");
		jObject.insert("platform", "");
		jObject.insert("timestamp", "");
		jObject.insert("app_id", "");
		jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
		jObject.insert("key_value", preferenceManager.getLoginKeyValue());

		CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(path, jObject, listener, new CommNetWorkErrorListener() {
			@Override
			public void onNetworkError(VolleyError volleyError) {
				showNetworkErrorDialog(StyleMainActivity.this);
			}
		});
		// Tagging the request with this activity lets onDestroy cancel it through cancelAll(this).
		request.setTag(this);
		QstyleVolleyManager.getVolleyRequestQueue().add(request);
	}

	/**
	 * Parses the reply with Gson into PushNotificationInfoData and stores the cart count. For
	 * example, "3" stores 3, while a non-numeric "abc", a null or an empty value stores 0. The app
	 * version then goes to checkAppVersion, and any exception from it is printed, not rethrown.
	 */
	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Gson gson = new Gson();
			PushNotificationInfoData result = gson.fromJson(response.toString(), PushNotificationInfoData.class);

			if (result.getDatas().getCartCount() != null && !result.getDatas().getCartCount().equals("")) {
				int cartCount = 0;
				try {
					cartCount = Integer.valueOf(result.getDatas().getCartCount());
				} catch (NumberFormatException ex) {
				}

				PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
			} else {
				PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(0);
			}

			try {
				checkAppVersion(result.getDatas().getAppVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity is brought back with a new intent, it shows the web container and
		// refreshes its content; the new intent's extras are not read here.
		super.onNewIntent(intent);
		containerControl(1);
		mMainWebFragment.refreshContent();
		mMainWebFragment.callJavascriptPageInitWithRefreshContents();
	}

	/**
	 * check the latest app version against the installed package version
	 */
	private void checkAppVersion(String strLastAppVersion) throws Exception {
		// Stores the latest version first, then compares it with the installed versionName. A
		// positive compareVersion result shows a non-cancelable dialog. Its left button opens the
		// store page for this package, and its right button has no listener.
		PreferenceManager.getInstance(getApplicationContext()).setLatestVersion(strLastAppVersion);

		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		String strClientAppVersion = pinfo.versionName;

		if (AppInformationManager.compareVersion(strLastAppVersion, strClientAppVersion) > 0) {
			QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
			configuration.con = this;
			configuration.title = 0;
			configuration.message = R.string.home_version_release_new_version;
			configuration.leftButtonTitle = R.string.home_version_go_update;
			configuration.rightButtonTitle = R.string.home_version_no_update;
			configuration.leftButtonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), getApplicationContext().getPackageName());
				}
			};
			configuration.rightButtonListener = null;
			configuration.cancelable = false;

			QstyleAlertDialogHelper.showQstyleDialog(configuration);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes both drawers if either is open. Otherwise it hides a visible search layout,
		// and failing that it asks whether to exit.
		if (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			mDrawerLayout.closeDrawer(Gravity.END);
		} else {
			if (mKeywordSearchView.isShown())
				mKeywordSearchView.disappearSearchLayout(null);
			else
				showExitDialog();
		}
	}

	private void showExitDialog() {
		QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
		configuration.con = this;
		configuration.title = 0;
		configuration.message = R.string.main_quit_message;
		configuration.leftButtonTitle = R.string.main_quit_ok;
		configuration.rightButtonTitle = R.string.main_quit_cancel;
		configuration.leftButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming finishes the activity and then ends the process through
				// requestKillProcess.
				finish();
				requestKillProcess(getApplicationContext());
			}
		};
		configuration.rightButtonListener = null;
		configuration.cancelable = false;

		QstyleAlertDialogHelper.showQstyleDialog(configuration);
	}

	private void requestKillProcess(Context context) {
		// Below FROYO, only this package's background processes are killed. From FROYO on, the
		// task moves to the back, the activity finishes and this process is killed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(getPackageName());
		} else {
			moveTaskToBack(true);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.killBackgroundProcesses(getPackageName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reply data is read only for a RESULT_OK result to REQUEST_CODE_CATEGORY; its "index"
		// extra selects the matching category bar button.
		if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
			String index = data.getStringExtra("index");
			mCategoryBar.selectButtonWithData(index);

		}
	}
}
