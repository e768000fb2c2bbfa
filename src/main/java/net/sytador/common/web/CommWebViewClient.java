package net.sytador.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.web.QWebViewClient;

public abstract class CommWebViewClient extends QWebViewClient {

	private final String Tag = "CommWebViewClient";

	private Context context;
	private CommWebClientListener mListener;
	/**
	 * Read through isSelfLoading(); it stays true only when the latest navigation was left to the
	 * parent class.
	 */
	private boolean isSelfLoading = true;

	public CommWebViewClient(Context con) {
		super();
		context = con;
	}

	/**
	 * Marker substrings; the is* helpers below match most of them case-insensitively anywhere in a
	 * url.
	 */
	public class Constants {
		public static final String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
		public static final String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
		public static final String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
		public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
		public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
		public static final String QSTYLE_URL = "/gmkt.inc/Mobile/QStyle/Default.aspx";
		public static final String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
		public static final String GOODS_PAGE_TARGET_SELF = "goods_target_self";
		public static final String OPEN_POPUP_WEBVIEW = "sytador://open/";
		public static final String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close";
		public static final String WEB_OPENER_CONTROL = "sytador://javascript:opener.";
		public static final String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
		public static final String QTALK_PGK = "net.sytador.qpost";
		public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
		public static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";

	}

	private boolean containHttpOrHttpsOrSytador(String url) {
		boolean result = false;

		if (url == null || TextUtils.isEmpty(url)) {
			return result;
		}

		String tempUrl = url.toLowerCase();
		if (tempUrl.contains("http://") || tempUrl.contains("https://") || tempUrl.contains("sytador://")) {
			result = true;
		}
		return result;
	}

	/**
	 * Branches are tried in order and the first match wins. Every handled case returns true; only
	 * the last http branch takes its result from the parent.
	 */
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

		QLog.i(Tag, "ShouldOverrideUrlLoading url = " + url);

		boolean isOverried = true;
		// The subclass hook runs before any routing, for every url.
		shouldOverrrideUrlLoading();
		isSelfLoading = true;

		if (containHttpOrHttpsOrSytador(url)) {
			if (isExecuteMobileWebBrowser(url)) {
				if (mListener != null) {
					mListener.startWebBrowserWithLogin(url);
				}
				view.stopLoading();
				// False means this navigation was handed off instead of loaded here. It is set
				// back to true at the start of each navigation.
				isSelfLoading = false;

			} else if (isOpenPopupWebView(url)) {
				view.stopLoading();
				isSelfLoading = false;
				String openUrl = url.replace(Constants.OPEN_POPUP_WEBVIEW, "");

				if (mListener != null) {
					mListener.openPopupWebView(openUrl);
				}
			} else if (isClosePopupWebView(url)) {
				view.stopLoading();
				isSelfLoading = false;

				if (mListener != null) {
					mListener.closePopupWebView();
				}
			} else if (isOpenerControl(url)) {
				view.stopLoading();
				isSelfLoading = false;
				// The listener gets both the raw url and the rewritten script.
				String functionScript = url;
				url = url.replace(Constants.WEB_OPENER_CONTROL, "javascript:");
				url = url.replace("self.close();", "");
				if (mListener != null) {
					mListener.openerControl(functionScript, url);
				}
			} else if (isGoodsAllImagesURL(url)) {
				view.stopLoading();
				isSelfLoading = false;

				if (mListener != null) {
					mListener.openAllImageViews(getGoodsCode(url));
				}
			} else if (CommQWebViewUtils.isGoodsDetailWebURL(url)) {
				view.stopLoading();
				isSelfLoading = false;
				// Unlike onPageStarted, this check ignores case.
				boolean isTargerSelf = url.toLowerCase().contains(Constants.GOODS_PAGE_TARGET_SELF);

				if (mListener != null) {
					mListener.goodsDetailWebUrl(url, isTargerSelf);
				}
			} else {
				isOverried = super.shouldOverrideUrlLoading(view, url);
			}
		} else {
			// Any url without http, https or sytador lands here, and none of them load in this
			// WebView.
			if (url.contains("itms-apps://") || url.contains("itms://")) {
				url = url.replace("itms-apps", "https");
				url = url.replace("itms", "https");
				if (mListener != null) {
					mListener.startWebBrowser(url);
				}
				view.stopLoading();
				isSelfLoading = false;
			} else if (url.contains("market://")) {
				int idIndex = url.lastIndexOf("id=");
				if (mListener != null && idIndex >= 0) {
					String appId = url.substring(idIndex + 3);
					mListener.startMarketBrowser(appId);
				}
				view.stopLoading();
				isSelfLoading = false;
			} else {
				// Other schemes with "://" go to the browser unchanged; a url such as "tel:1" has
				// none, so it is only stopped.
				if (url.contains("://")) {
					if (mListener != null) {
						mListener.startWebBrowser(url);
					}
				}
				view.stopLoading();
				isSelfLoading = false;
			}
		}

		return isOverried;
	}

	public boolean isSelfLoading() {
		return isSelfLoading;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		QLog.i(Tag, "OnPageStarted url = " + url);

		onPageStarted();

		// The first two empty branches skip the parent. The parent runs only when the url contains
		// goods_target_self (case-sensitive here), is not a goods detail url and matches no marker
		// in the first test.
		if (url.matches(".*sytador://.*") || url.contains("market://") || url.contains("itms-apps://")
				|| isExecuteMobileWebBrowser(url) || isGoodsAllImagesURL(url)) {

		} else if (!url.contains(Constants.GOODS_PAGE_TARGET_SELF) || CommQWebViewUtils.isGoodsDetailWebURL(url)) {

		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Order of work: subclass hook, parent, cookie sync, logout check, script injection, then
	 * page-type flags.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		QLog.i(Tag, "OnPageFinished url = " + url);

		onPageFinished();

		super.onPageFinished(view, url);

		// Asks CookieSyncManager to write the in-memory cookies to storage.
		CookieSyncManager.getInstance().sync();

		if (mListener != null) {
			mListener.pageFinishedLogOut(url);
		}
		// Injected on every finished page, because each new document starts without the earlier
		// overrides.
		setPopupWebViewJavaScript(view);

		if (mListener != null) {
			mListener.isGoodsDetailsWebView(isGoodsDetailsWebView(url));
			mListener.isLoginWebView(isLoginWebView(url));
			mListener.isGoodsDetailsUrl(CommQWebViewUtils.isGoodsDetailWebURL(url));
			// 스타일홈 여부는 200ms 지연 후 전달
			// The style-home flag arrives 200 ms after the other three flags, on the thread that
			// ran onPageFinished.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListener.isStyleHomeDetailsWebView(isStyleHomeDetailWebURL(url));

				}
			}, 200);
		}
	}

	/**
	 * Empty override, so the parent's onLoadResource does not run.
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (mListener != null) {
			// The flag tells whether the failing url is an item details page.
			mListener.onReceivedError(isGoodsDetailsWebView(failingUrl), errorCode);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Resends form data every time without asking the user.
		resend.sendToTarget();
	}

	private void setPopupWebViewJavaScript(WebView mWebview) {
		boolean isInstalledQtalk = CommQWebViewUtils.isQtalkInstalled(context);

		// The boolean concatenates as the text true or false, so the page gets a function
		// returning a literal.
		String checkQtalkFunction = "javascript:checkInstallQtalk = function() {" + "    return " + isInstalledQtalk
				+ ";};";

		mWebview.loadUrl("javascript:window.open = function(url, name, opt){ "
				+ "window.location.href = 'sytador://open/' + url;" + "};"

				+ "javascript:Util.openPopup = function(url, width, height, name, left, top){"
				+ "window.location.href = 'sytador://open/' + url;" + "};"

				+ "javascript:self.close = function(){" + "window.location.href = 'sytador://close';" + "};"

				+ "javascript:window.close = function(){" + "window.location.href = 'sytador://close';" + "};"

				// opener 가 있는 태그 href 변경
				+ "javascript:var tags = document.getElementsByTagName(\"a\");" + "for (i = 0; i < tags.length; i++){"
				+ "    var tag = tags[i];" + "    var h = tag.getAttribute(\"href\");"
				+ "    if(h && h.indexOf(\"opener.\") >= 0){"
				+ "        tag.setAttribute(\"href\", \"sytador://\"+tag);" + "    }" + "}"

				// flow 팝업오픈 관련 함수
				+ "javascript:"
				+ "procOpenerFunc = function(name, closeYN, param1, param2, param3) {"
				+ "    window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3);"
				+ "};"
				+ checkQtalkFunction);
	}

	/**
	 * Returns "" when the url has no "?". With a "?" but no goodscode parameter,
	 * Uri.getQueryParameter returns null. For example "...GoodsAllImages.aspx?goodscode=123" gives
	 * "123".
	 */
	private String getGoodsCode(String url) {
		String goodsCode = "";
		if (url.contains("?")) {
			Uri uri = Uri.parse(url);
			goodsCode = uri.getQueryParameter("goodscode");
		}

		return goodsCode;
	}

	private boolean isOpenerControl(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.WEB_OPENER_CONTROL.toLowerCase();

		// The constant is used as a regex, so its dots match any character. The test works like a
		// case-insensitive contains.
		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}

		return false;
	}

	private boolean isClosePopupWebView(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.SELF_CLOSE_POPUP_WEBVIEW.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}
		return false;
	}

	private boolean isOpenPopupWebView(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.OPEN_POPUP_WEBVIEW.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}
		return false;
	}

	private boolean isLoginWebView(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.LOGIN_ROOT_URL.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches "go_front_safari" anywhere in the lower-cased url, query string included.
	 */
	private boolean isExecuteMobileWebBrowser(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.GO_MOBILE_WEB_BROWSER.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}

		return false;
	}

	/**
	 * Opens the url in whichever app handles ACTION_VIEW, using the constructor's context; it is
	 * not called from this class.
	 */
	public void goMobileWebBrowserApp(String url) {
		final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		final Uri uri = Uri.parse(url);
		browserIntent.setData(uri);
		context.startActivity(browserIntent);
	}

	private boolean isGoodsAllImagesURL(String url) {
		boolean result = false;

		if (TextUtils.isEmpty(url)) {
			return result;
		}

		String tempUrl = url.toLowerCase();
		String compUrl = Constants.GOODS_ALL_IMG_URL.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			result = true;
		}

		return result;
	}

	private boolean isStyleHomeDetailWebURL(String url) {
		boolean result = false;
		if (TextUtils.isEmpty(url)) {
			return result;
		}

		url = url.toLowerCase();
		if (url.contains("?")) {
			url = url.substring(0, url.indexOf("?"));
		}
		String compUrl = Constants.STYLE_HOME_SITE_URL.toLowerCase();

		if (url.matches(".*" + compUrl + ".*")) {
			result = true;
		}
		return result;
	}

	/**
	 * Matches only the item details path; CommQWebViewUtils.isGoodsDetailWebURL is a separate test
	 * used elsewhere in this class.
	 */
	private boolean isGoodsDetailsWebView(String url) {
		String tempUrl = url.toLowerCase();
		String compUrl = Constants.ITEM_DETAILS_URL.toLowerCase();

		if (tempUrl.matches(".*" + compUrl + ".*")) {
			return true;
		}
		return false;
	}

	/**
	 * Called at the start of onPageStarted, before any url filtering.
	 */
	public abstract void onPageStarted();

	public abstract void onPageFinished();

	/**
	 * Called first in every shouldOverrideUrlLoading.
	 */
	public abstract void shouldOverrrideUrlLoading();

	/**
	 * Replaces any earlier listener; null turns the callbacks off.
	 */
	public void setOnWebClientListener(CommWebClientListener listener) {
		mListener = listener;
	}
}
