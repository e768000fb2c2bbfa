/*
 * Builds a 120dp card with an image above a two-line title, puts a close button in the top end
 * corner, and starts hidden. setLiveCastData stores the first live cast and loads its image with a
 * loading placeholder, but does not show the card, so the owner calls setVisibility(true)
 * afterwards. setVisibility shows nothing until a live cast has been stored.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions

import net.sytador.common.R
import net.sytador.common.jsonentity.LiveCastData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

/**
 * Floating card over the QStyle home pages that shows the first live cast on air. A tap opens the
 * live cast; the close button hides the card.
 */
class LiveCastFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    /**
     * Null until setLiveCastData gets a non-empty list; while it is null the card cannot be shown.
     */
    private var liveCast: LiveCastData? = null

    init {
        val card = LinearLayout(context)
        card.orientation = LinearLayout.VERTICAL
        card.setBackgroundColor(Color.WHITE)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val size = (120 * resources.displayMetrics.density).toInt()
        card.addView(imageView, LinearLayout.LayoutParams(size, size))
        titleView.maxLines = 2
        titleView.setTextColor(Color.parseColor("#222222"))
        card.addView(titleView, LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A tap does nothing when no live cast is stored or its url is null.
        card.setOnClickListener { liveCast?.url?.let { AppUtils.startActivityWithUrl(context, it) } }
        addView(card, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val close = ImageButton(context)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.setBackgroundColor(Color.TRANSPARENT)
        // Closing sets the card to GONE but keeps the stored live cast, so a later
        // setVisibility(true) shows it again.
        close.setOnClickListener { setVisibility(false) }
        addView(close, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        visibility = View.GONE
    }

    /**
     * Shows the first live cast of the list; an empty list keeps the card as it is.
     */
    fun setLiveCastData(list: List<LiveCastData>) {
        // An empty list returns before anything changes, so the live cast shown before stays.
        val data = list.firstOrNull() ?: return
        liveCast = data
        titleView.text = data.title
        Qoo10GlideImageLoader.displayImage(context, data.imgUrl, imageView, RequestOptions().placeholder(R.drawable.loading_l))
    }

    fun setVisibility(show: Boolean) {
        // Shown only when asked to and a live cast is stored; otherwise GONE.
        visibility = if (show && liveCast != null) View.VISIBLE else View.GONE
    }
}
