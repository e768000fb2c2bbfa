/*
 * Shows a list of curators as pages of a LoopViewPager, paired with a GalleryNavigator. bindData
 * stores the list and attaches a fresh inner PopularCuratorAdapter, which reads that same outer
 * dataList on every call. The adapter inflates one page per curator and fills it with the name,
 * description, counts, badge and a rounded profile image. It keeps live pages in a SparseArray so
 * notifyDataSetChanged can refill them in place. Clicking a page joins the site base URL and the
 * curator's link and passes the result to the abstract nextPage, which subclasses implement.
 */
package net.sytador.common.shopping.curation.holder

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.curation.data.CategoryPopularCurator
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.LoopViewPager

abstract class CategoryPopularCuratorHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<CategoryPopularCurator>>(itemView) {

    private val mViewPager: LoopViewPager
    private val mNavi: GalleryNavigator
    private var mPagerAdapter: PopularCuratorAdapter? = null
    /**
     * Starts as an empty list rather than null, so a first bind with null still fails the identity
     * check and hides the view.
     */
    private var dataList: ArrayList<CategoryPopularCurator>?
    private val mContext: Context

    init {
        dataList = ArrayList<CategoryPopularCurator>()
        mViewPager = itemView.findViewById(R.id.viewpager)
        mNavi = itemView.findViewById(R.id.navi)
        mContext = itemView.context
    }

    override fun bindData(categoryPopularCurators: ArrayList<CategoryPopularCurator>?) {
        // Identity check only: binding the same list instance again keeps the current adapter and
        // pages, while a different list with equal contents still rebuilds them.
        if (dataList === categoryPopularCurators) {
            return
        }
        // Stored before the size check, so an adapter already attached to the pager reads the new
        // list, with a count of 0 when it is null.
        dataList = categoryPopularCurators
        if (categoryPopularCurators != null && categoryPopularCurators.size > 0) {
            itemView.visibility = View.VISIBLE
            mPagerAdapter = PopularCuratorAdapter()
            mViewPager.adapter = mPagerAdapter
            // The pager gets full width and a fixed height of 97dp, converted to pixels.
            val height = AppUtils.dipToPx(itemView.context, 97f)
            mViewPager.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
            mViewPager.setPageNavigation(mNavi)
        } else {
            itemView.visibility = View.GONE
        }
    }

    /**
     * Receives the full URL built when a page is clicked.
     */
    abstract fun nextPage(url: String?)

    private inner class PopularCuratorAdapter : PagerAdapter() {
        // Maps position to page view for every page that currently exists. Entries are added in
        // instantiateItem and removed in destroyItem.
        var views = SparseArray<View>()

        override fun getCount(): Int {
            return dataList?.size ?: 0
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the pager treat every page as changed, so all pages
            // are recreated on notifyDataSetChanged.
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            views.remove(position)
        }

        // After the base call, each cached page is refilled from dataList. For example, cached
        // positions 0 and 1 are passed through setView again with their current items.
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            val itemCount = views.size()
            for (index in 0 until itemCount) {
                val position = views.keyAt(index)
                val view = views[position]
                setView(view, position)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = LayoutInflater.from(mContext).inflate(R.layout.view_item_category_curator, null)
            // Because of the finally block, the page is still cached and added to the container
            // even if setView throws; the exception then propagates.
            try {
                setView(root, position)
            } finally {
                views.put(position, root)
                container.addView(root)
            }
            return root
        }

        private fun setView(root: View, position: Int) {
            val profileImage = root.findViewById<ImageView>(R.id.profile_image)
            val badgeImage = root.findViewById<ImageView>(R.id.badge_image)
            val curatorTitle = root.findViewById<TextView>(R.id.curator_title)
            val curatorDescription = root.findViewById<TextView>(R.id.curator_description)
            val curatorInfo = root.findViewById<TextView>(R.id.curator_info)
            // The !! throws if dataList is null when a page is filled.
            val data = dataList!![position] ?: return

            curatorTitle.text = data.penName
            curatorDescription.text = data.description
            // The counts are grouped by the default locale. For example, 1234, 5 and 0 give
            // "<create> : 1,234    <write> : 5    <fellow> : 0", with four spaces between the
            // parts.
            curatorInfo.text = String.format(
                "${mContext.resources.getString(R.string.side_create)} : %,d"
                        + "    ${mContext.resources.getString(R.string.side_write)} : %,d"
                        + "    ${mContext.resources.getString(R.string.home_fellow)} : %,d",
                data.themeCount, data.postCount, data.fellowCount)

            // Only "S", "C" and "P" set a badge. Any other reviewerType leaves the badge as
            // inflated or as set by a previous fill of this view.
            when {
                "S" == data.reviewerType -> badgeImage.setImageResource(R.drawable.cate_icon_shopmaster)
                "C" == data.reviewerType -> badgeImage.setImageResource(R.drawable.cate_icon_curator)
                "P" == data.reviewerType -> badgeImage.setImageResource(R.drawable.cate_icon_pwcurator)
            }

            // A null or empty URL skips loading and shows the side_img_pl_default placeholder.
            if (!TextUtils.isEmpty(data.profileImg)) {
                // set loading image when url is not empty and error.

                val options = DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.shopping_icon_profile_default)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

                // Cancelled and failed loads fall back to the default profile icon. Nothing is
                // done when loading starts.
                CommApplication.getUniversalImageLoader().displayImage(data.profileImg, profileImage, options, object : ImageLoadingListener {
                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        profileImage.setImageResource(R.drawable.shopping_icon_profile_default)
                    }

                    override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                        profileImage.setImageResource(R.drawable.shopping_icon_profile_default)
                    }

                    override fun onLoadingStarted(imageUri: String, view: View) {
                    }

                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        // A successful load is replaced with a rounded drawable using a 36dp
                        // corner radius in pixels. The image URI is stored in the view's tag.
                        val cornerRadius = AppUtils.dipToPx(itemView.context, 36f)
                        val roundedDrawable = RoundedBitmapDisplayer.RoundedDrawable(loadedImage, cornerRadius, 2)
                        profileImage.setImageDrawable(roundedDrawable)
                        profileImage.tag = imageUri
                    }

                })
            } else {
                profileImage.setImageResource(R.drawable.side_img_pl_default)
            }

            root.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // The base URL and connectURL are joined with a slash. For example, base B and
                    // connectURL "c/1" give "B/c/1".
                    val webUrl: String = "${AppInitializer.sApplicationInfo.webSiteUrl}/${data.connectURL}"
                    nextPage(webUrl)
                }
            })
        }

    }

    companion object {
        const val VIEW_TYPE = 22
    }
}
