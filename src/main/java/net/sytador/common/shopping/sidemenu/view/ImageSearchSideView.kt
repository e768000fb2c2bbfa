/*
 * Drawer view for image-based search results that shows a vertical list fed by category data and a
 * title. Its adapter is attached from construction, so the setters can be called at any time
 * afterwards. Opening the drawer refreshes the user's order data and rebinds every row, but only
 * once setDrawerLayout has installed that handler.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.sidemenu.ImageSearchSideAdapter
import net.sytador.common.shopping.sidemenu.search.SearchSideItemDecoration
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.SideDrawerLayout

/**
 * 이미지 기반 검색 결과 Side Menu(Drawer Layout)
 */
class ImageSearchSideView : LinearLayout {

    private var mAdapter = ImageSearchSideAdapter(context)
    private lateinit var mDrawerLayout: SideDrawerLayout

    /**
     * Both constructors build the same list setup, so a change to one needs the same change in the
     * other.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_sidemenu_layout, this, true)
        // Consume all touch events on the side view
        setOnTouchListener { _, _ -> true }

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.side_image_search_recycler).layoutManager = manager
        // False lets the RecyclerView change its own size as the adapter contents change.
        findViewById<RecyclerView>(R.id.side_image_search_recycler).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.side_image_search_recycler).addItemDecoration(SearchSideItemDecoration())
        findViewById<RecyclerView>(R.id.side_image_search_recycler).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.side_image_search_recycler).adapter = mAdapter
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_sidemenu_layout, this, true)
        // Consume all touch events on the side view
        setOnTouchListener { _, _ -> true }

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.side_image_search_recycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.side_image_search_recycler).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.side_image_search_recycler).addItemDecoration(SearchSideItemDecoration())
        findViewById<RecyclerView>(R.id.side_image_search_recycler).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.side_image_search_recycler).adapter = mAdapter
    }

    /**
     * A null result list is ignored, and the categories already shown stay in place.
     */
    fun setCategoryData(resultData: List<CategorySearchResult>?) {
        resultData?.let {
            mAdapter.setCategoryData(resultData)
        }
    }

    fun setTitleText(title: String, addSearchResult: Boolean) {
        mAdapter.setTitle(title, addSearchResult)
    }

    /**
     * The profile view lookup returns null when this layout lacks that view, and then only the
     * adapter receives the drawer.
     */
    fun setDrawerLayout(drawerLayout: SideDrawerLayout) {
        mDrawerLayout = drawerLayout
        mDrawerLayout.setDrawerListener(object : QDrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // Requests the user's order data first, then rebinds all rows with the adapter's
                // current state.
                mAdapter.requestUserOrderData()
                mAdapter.notifyDataSetChanged()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        mAdapter.setDrawer(mDrawerLayout)

        findViewById<SideMenuProfileView>(R.id.main_side_profile_view)?.setDrawer(mDrawerLayout)
    }

}
