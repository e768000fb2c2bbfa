/*
 * Builds a link preview card in code: an image area above a padded block holding a two-line title
 * and a grey domain. The constructor creates and styles the child views, then calls layoutViews,
 * which a subclass overrides to arrange the same views differently. Callers use bindData to show
 * the image or noThumbBindData to hide it, and both fill the same texts.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import net.sytador.common.camera.data.LinkThumbData
import net.sytador.common.utils.Qoo10GlideImageLoader

/**
 * Link preview card with a wide image above the page's title and domain. Without an image only
 * the texts show.
 */
open class BigThumbNailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    protected val imageView = ImageView(context)
    protected val titleView = TextView(context)
    protected val domainView = TextView(context)
    protected val textLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        textLayout.orientation = VERTICAL
        // 10 dp in pixels, so at density 2.0 each side gets 20 px.
        val pad = (10 * resources.displayMetrics.density).toInt()
        textLayout.setPadding(pad, pad, pad, pad)
        titleView.maxLines = 2
        titleView.setTextColor(Color.parseColor("#222222"))
        domainView.setTextColor(Color.parseColor("#888888"))
        textLayout.addView(titleView)
        textLayout.addView(domainView)
        // Runs during construction, so an override may use only these protected views; the
        // subclass's own properties are not yet set at that point.
        layoutViews()
    }

    protected open fun layoutViews() {
        // The image fills the width and is 180 dp high, which is 540 px at density 3.0.
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (180 * resources.displayMetrics.density).toInt()))
        addView(textLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bindData(data: LinkThumbData?) {
        data ?: return
        // Undoes a GONE left by an earlier noThumbBindData on the same card.
        imageView.visibility = View.VISIBLE
        Qoo10GlideImageLoader.displayImage(context, data.thumbImageUrl, imageView, RequestOptions().centerCrop())
        bindTexts(data)
    }

    fun noThumbBindData(data: LinkThumbData?) {
        data ?: return
        imageView.visibility = View.GONE
        bindTexts(data)
    }

    private fun bindTexts(data: LinkThumbData) {
        titleView.text = data.thumbTitle
        domainView.text = data.thumbDomain
    }
}
