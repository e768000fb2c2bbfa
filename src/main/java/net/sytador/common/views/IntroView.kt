/*
 * Full-screen intro layout that shows a version string, a loading area, an image loaded with Glide
 * and a skip button. The skip button starts disabled and is enabled only after setIntroImage hands
 * a load to Glide. setSkipListener shows the button and attaches the listener only if it is
 * already enabled, so setIntroImage must come before setSkipListener.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import net.sytador.common.R

class IntroView : ConstraintLayout {

    private var rootLayout: ConstraintLayout? = null
    private var versionText: TextView? = null
    private var skipButton: TextView? = null
    private var introLoadingLayout: LinearLayout? = null
    private var introImage: ImageView? = null

    constructor(context: Context?): super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context!!, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.intro_view, this, true)

        rootLayout = findViewById(R.id.intro_root_layout)
        versionText = findViewById(R.id.intro_version_text)
        introLoadingLayout = findViewById(R.id.intro_linear)
        introImage = findViewById(R.id.intro_image)

        skipButton = findViewById(R.id.btn_skip)
        // Stays disabled, and so is ignored by setSkipListener, until setIntroImage runs.
        skipButton?.isEnabled = false
    }

    fun setVersionText(version: String?) {
        versionText?.text = version
    }

    fun setSkipListener(listener: OnClickListener?) {
        skipButton?.let {
            // A listener passed while the button is disabled is dropped, and the button keeps its
            // layout visibility.
            if (it.isEnabled) {
                it.visibility = View.VISIBLE
                it.setOnClickListener(listener)
            }
        }
    }

    /**
     * Takes a View visibility constant.
     */
    fun setLoadingVisible(visible: Int) {
        introLoadingLayout!!.visibility = visible
    }

    fun setIntroImage(path: String?) {
        if (introImage != null) {
            // Both caches are skipped, so the file at path is read again on every call; a null
            // path gives a null model.
            Glide.with(this).load(path?.let { Uri.parse(it) }).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide still put the drawable into introImage; the
                    // background turns black only on success.
                    rootLayout!!.setBackgroundColor(Color.BLACK)

                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }
            }).into(introImage!!)

            // Enabled as soon as the request is started, whether or not the image later loads.
            skipButton!!.isEnabled = true
        }
    }
}
