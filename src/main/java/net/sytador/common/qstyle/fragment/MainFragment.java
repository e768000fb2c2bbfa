/*
 * Shows the QStyle home page in a web view that is built once and reused each time the fragment's
 * view is made again. Script on the page calls the methods of MainBridge, registered as
 * "AndroidFunction"; most of them post their work to the main-thread handler, which then opens a
 * search, category, goods, web or QStyle list screen. setQstyleMainCategory passes the page's
 * category on to the tab listener, and signOut logs the user out and loads the page again.
 * destroyWebview drops the controller, so the next onCreateView builds and loads a new one.
 */
package net.sytador.common.qstyle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.web.CommWebViewClient;
import net.sytador.common.web.CommWebViewController;
import net.sytador.common.web.StyleMainJavaScriptBridge;

/**
 * The QStyle home page (web). The page talks to the app through StyleMainJavaScriptBridge: it
 * opens searches, categories, goods and the QStyle list, and reports the category it shows.
 */
public class MainFragment extends Fragment {

    /**
     * Gets the category the page reports through setQstyleMainCategory, always on the main thread.
     */
    public interface OnCategoryTabChangeListener {
        void tabChange(String id);
    }

    private CommWebViewController mWebViewController;
    private OnCategoryTabChangeListener mTabChangeListener;
    /**
     * WebView calls JavascriptInterface methods on a thread other than the main one, so work that
     * touches views or starts activities is posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setOnCategoryTabChangeListener(OnCategoryTabChangeListener listener) {
        mTabChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built and loaded only the first time; later, the kept controller is taken
        // out of its old parent, because a view with a parent cannot be returned and added to a
        // new container.
        if (mWebViewController == null) {
            mWebViewController = new CommWebViewController(getActivity());
            mWebViewController.initWebView(null);
            // The interface is added before the first load so that the page's script can find
            // "AndroidFunction" as soon as it runs.
            mWebViewController.getWebView().addJavascriptInterface(new MainBridge(), "AndroidFunction");
            refreshContent();
        } else if (mWebViewController.getParent() != null) {
            ((ViewGroup) mWebViewController.getParent()).removeView(mWebViewController);
        }
        return mWebViewController;
    }

    private String getSiteUrl() {
        return "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
    }

    /** Loads the QStyle home page again. */
    public void refreshContent() {
        if (mWebViewController != null) {
            // Does nothing before onCreateView or after destroyWebview has cleared the controller.
            mWebViewController.loadUrl(getSiteUrl() + CommWebViewClient.Constants.QSTYLE_URL);
        }
    }

    /** Asks the page to start over with fresh contents. */
    public void callJavascriptPageInitWithRefreshContents() {
        if (mWebViewController != null) {
            // The script checks that the page defines the function first, so a page without it
            // ignores the call; the result is not used.
            mWebViewController.getWebView().evaluateJavascript("if(window.pageInitWithRefreshContents) pageInitWithRefreshContents();", null);
        }
    }

    public void destroyWebview() {
        if (mWebViewController != null) {
            mWebViewController.destroyWebview();
            mWebViewController = null;
        }
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(getActivity(), StyleWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /** The page calls these on a background thread; each hands its work to the main thread. */
    private class MainBridge extends StyleMainJavaScriptBridge {
        @JavascriptInterface
        @Override
        public void search(final String keyword) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), SearchKeywordActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showMainBestSeller(final String goodsNo, String categoryPath, String categoryName, String price) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Of all the parameters only the goods number is used, to build that goods
                    // item's page on the same site.
                    startWebActivity(getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + goodsNo);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showMainQstyle(String qstyleIdx, String snsType, final String itemClickUrl, String type, String bloggerUserId, String bannerTitle) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page's click URL is opened as given.
                    startWebActivity(itemClickUrl);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showMainQstyleAll() {
            // The version without an argument sends a null category.
            showMainQstyleAll(null);
        }

        @JavascriptInterface
        @Override
        public void showMainQstyleAll(final String type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), QstyleAllListActivity.class);
                    intent.putExtra("category", type);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openPopupWebActivity(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startWebActivity(url);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void category(final String categoryNo, final String categoryName, String categoryPath, String hCategory) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), SearchCategoryActivity.class);
                    intent.putExtra("keyword", "");
                    intent.putExtra("title", categoryName);
                    // The category number goes as gdlcCode and its name as the title; the path and
                    // hCategory values are not used.
                    intent.putExtra("gdlcCode", categoryNo);
                    intent.putExtra("groupPosition", -1);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        @Override
        public String getUserInfo() {
            // Not posted: the value has to go back to the script as this call's return value, so
            // it is read on the bridge thread.
            return PreferenceLoginManager.getInstance(getActivity()).getLoginInfoJson();
        }

        @JavascriptInterface
        @Override
        public void setQstyleMainCategory(final String category) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is optional; without one the page's category is dropped.
                    if (mTabChangeListener != null) {
                        mTabChangeListener.tabChange(category);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void signOut() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new WebLogoutHelper(getActivity(), new CommLoadingDialog(getActivity())) {
                        @Override
                        public void logOutFinished() {
                            // The home page is loaded again once logout has finished.
                            refreshContent();
                        }
                    }.logout();
                }
            });
        }
    }
}
