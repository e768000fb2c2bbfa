/*
 * Shows each ImageData's large image on its own pager page as a zoomable ImageView and passes tap,
 * double-tap and pinch gestures to callbacks that a subclass supplies. instantiateItem builds the
 * view and a PhotoViewAttacher with a maximum scale of 5. It starts the Glide load and refreshes
 * the attacher once the drawable arrives. Attachers are kept in a map keyed by position while
 * their pages exist, and destroyItem drops them. selectedPos changes only through onPageSelected,
 * which the owner calls on each page change; it also resets the zoom of the two neighbouring
 * pages, so swiping back shows them unzoomed.
 */
package net.sytador.common.gallery.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.ImageData
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.scaleimage.PhotoViewAttacher

abstract class GalleryImageAdapter(private val mContext: Context, private val mImageList: ArrayList<ImageData>?) : PagerAdapter() {
    /**
     * Holds the attachers of live pages, keyed by position; onPageSelected looks up neighbours
     * here and destroyItem removes entries using the view tag.
     */
    private val mScalierMap = HashMap<Int, PhotoViewAttacher>()
    private var selectedPos = 0
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return mImageList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(mContext)
        // The tag keeps the position so destroyItem can find the map key from the view alone.
        view.tag = position
        val scalier = PhotoViewAttacher(view, false)
        scalier.maximumScale = 5F
        scalier.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onSingleTaped(position)
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                var scale = scalier.scale
                val focusX = e.x
                val focusY = e.y
                // Each double tap doubles the zoom until it would pass the maximum, then it
                // resets: starting at 1, taps give 2, then 4, then 8 > 5 falls back to 1.
                scale = scale * 2
                if (scale > scalier.maximumScale) {
                    scale = 1f
                }
                // The subclass gets the target scale before the animated zoom starts.
                onDoubleTaped(scale)
                scalier.setScale(scale, focusX, focusY, true)
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }
        })
        scalier.setOnTouchUpListener(object : PhotoViewAttacher.OnTouchUpListener {
            override fun onTouchUp(multiTouched: Boolean) {
                // Only gestures that involved more than one finger are reported, with the scale
                // left after the pinch.
                if (multiTouched) {
                    onMultiTouched(scalier.scale)
                }
            }
        })
        // A null list or null entry yields a null URL, which is handed to the loader as is.
        val imageUrl = mImageList?.get(position)?.getmImgL()
        Qoo10GlideImageLoader.displayImage(mContext, imageUrl, view,
                CommApplication.getGlideDisplayImageOptions(0), object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Refresh the zoom state once the image has been loaded.
                scalier.update()
                return false
            }
        })
        // Replaces any attacher previously stored for this position.
        mScalierMap[position] = scalier
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
        mScalierMap.remove(view.tag)
    }

    abstract fun onSingleTaped(pos: Int)
    abstract fun onDoubleTaped(scale: Float)
    abstract fun onMultiTouched(scale: Float)
    /**
     * Falls back to a new ImageData when the list is null.
     */
    val selectedItem: ImageData
        get() = mImageList?.get(selectedPos) ?: ImageData()

    fun onPageSelected(pos: Int) {
        selectedPos = pos
        // Neighbours at -1 or past the last page are not in the map, so initScale gets null and
        // does nothing.
        initScale(mScalierMap[pos - 1])
        initScale(mScalierMap[pos + 1])
    }

    private fun initScale(scalier: PhotoViewAttacher?) {
        scalier?.setScale(1f)
    }
}
