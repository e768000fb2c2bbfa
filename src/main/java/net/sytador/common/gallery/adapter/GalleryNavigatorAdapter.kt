/*
 * Pages thumbnails five to a page for a navigation strip under the gallery. Each page is a frame
 * around a centred row of five 58dp ImageViews filled with small image URLs through Universal
 * Image Loader. Slots past the end of the list stay empty but keep their size, so a last partial
 * page has the same layout. Tapping a thumbnail casts the context to ImageGalleryActivity, moves
 * its main pager to that image and moves its highlight box, so the adapter relies on being built
 * with that activity.
 */
package net.sytador.common.gallery.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.nostra13.universalimageloader.core.ImageLoader

import net.sytador.common.CommApplication
import net.sytador.common.gallery.ImageGalleryActivity
import net.sytador.common.jsonentity.ImageData

class GalleryNavigatorAdapter(private val mContext: Context, private val mImageList: ArrayList<ImageData>?) : PagerAdapter() {
    var imageLoader: ImageLoader = CommApplication.getUniversalImageLoader()
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        val count = mImageList?.size ?: 0
        // Rounds up: 12 images give 12/5 + 1 = 3 pages, 10 give 2, and an empty or null list gives
        // 0.
        return if (count % 5 != 0) count / 5 + 1 else count / 5
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frame = FrameLayout(mContext)
        val linear = LinearLayout(mContext)
        // Slots are built from 4 down to 0 and each is inserted at index 0, so the row ends up in
        // order 0 to 4 from left to right.
        for (i in 4 downTo 0) {
            val item = ImageView(mContext)
            // Global image index, for example page 2, slot 3 gives 13.
            val idx = position * 5 + i
            if (idx < (mImageList?.size ?: 0)) {
                imageLoader.displayImage(mImageList?.get(idx)?.getmImgS(), item, CommApplication.getUniversalDisplayImageOptions())
                item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val activity = mContext as ImageGalleryActivity
                        activity.setMainCurrentItem(i + position * 5)
                        // The x offset is i*58dp - 116dp: slot 0 gives -116dp, slot 2 gives 0 and
                        // slot 4 gives +116dp. The first argument passes the activity's
                        // preBoxLocation unchanged.
                        activity.setRedBoxLocation(activity.preBoxLocation, (i * dipToPx(mContext, 58f) + dipToPx(mContext, 0f - 116f)).toFloat())
                    }
                })
            }
            // The 58dp square matches the step used for the highlight offset in the click handler.
            item.layoutParams = LinearLayout.LayoutParams(dipToPx(mContext, 58f), dipToPx(mContext, 58f))
            item.adjustViewBounds = true
            item.scaleType = ImageView.ScaleType.FIT_XY
            val padding_in_dp = 3
            val padding = dipToPx(mContext, padding_in_dp.toFloat())
            item.setPadding(padding, padding, padding, padding)
            linear.addView(item, 0)
        }
        linear.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linear.gravity = Gravity.CENTER
        frame.addView(linear)
        frame.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        container.addView(frame, 0)
        return frame
    }

    /**
     * The container is cast to ViewPager, so this adapter only works inside one.
     */
    override fun destroyItem(pager: View, position: Int, view: Any) {
        (pager as ViewPager).removeView(view as View)
    }

    /**
     * Scales dp by screen density and truncates, for example 58dp at density 2.0 gives 116px.
     */
    private fun dipToPx(context: Context, i: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, context.resources.displayMetrics).toInt()
    }
}
