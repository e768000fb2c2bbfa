/*
 * Builds a light dialog without a title bar, with a padded title text above a web view in a
 * vertical layout; bindData sets the title and starts loading the page.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Full-screen dialog that shows the open-source licence page in a web view under a title.
 */
class LicenseContentWebView(context: Context) : Dialog(context, android.R.style.Theme_Light_NoTitleBar) {

    private val titleView = TextView(context)
    private val webView = WebView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 16dp converted to pixels with truncation.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        titleView.setPadding(pad, pad, pad, pad)
        titleView.textSize = 17f
        // A plain WebViewClient keeps followed links inside this web view instead of passing them
        // to another app.
        webView.webViewClient = WebViewClient()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1, so the web view takes all the height the title leaves.
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    fun bindData(url: String, title: String) {
        titleView.text = title
        webView.loadUrl(url)
    }
}
