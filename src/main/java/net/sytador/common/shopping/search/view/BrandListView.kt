/*
 * Shows a brand list in a two-column grid, backed by a BrandListViewModel scoped to the hosting
 * activity. Each constructor inflates the binding, fetches the view model, and builds an adapter
 * whose callbacks close the drawer, open URLs or flip the sort order. Each constructor then
 * observes brandLiveData. On the first emission the RecyclerView gets its grid layout manager and
 * adapter, and every emission pushes the list and sort flag into the adapter. Callers supply
 * ship-to and category through setPageInfo, which starts loading, and the host context must be an
 * AppCompatActivity.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import net.sytador.common.databinding.CategoryViewBrandListBinding
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter
import net.sytador.common.shopping.search.brandlist.BrandListViewModel
import net.sytador.common.utils.AppUtils

class BrandListView : ConstraintLayout {

    private val viewBinding: CategoryViewBrandListBinding
    private val viewModel: BrandListViewModel
    private val adapter: SearchCategoryBrandAdapter

    constructor(context: Context) : super(context) {
        viewBinding = CategoryViewBrandListBinding.inflate(LayoutInflater.from(context), this, true)
        // The cast needs an AppCompatActivity context. ViewModelProvider returns the one instance
        // held by that activity's store, so a recreated view sees the same data.
        viewModel = ViewModelProvider(context as AppCompatActivity,
                ViewModelProvider.NewInstanceFactory()).get(BrandListViewModel::class.java)
        adapter = object : SearchCategoryBrandAdapter() {
            override fun startUrlWithCloseDrawer(url: String) {
                closeBrandDrawer()
                // The URL opens 200 ms after the drawer close is requested, rather than in the
                // same frame.
                postDelayed({
                    startUrl(url)
                }, 200)
            }

            override fun startUrl(url: String) {
                // An empty URL is ignored, so no activity is started.
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.startActivityWithUrl(this@BrandListView.context, url);
                }
            }

            override fun closeDrawer() {
                closeBrandDrawer()
            }

            override fun sortData(isOrderBy: Boolean) {
                // The flag is inverted before it reaches the view model: isOrderBy true calls
                // orderByAsc(false).
                viewModel.orderByAsc(!isOrderBy)
            }
        }

        viewBinding.apply {
            vm = viewModel
        }

        // The observer is bound to the activity's lifecycle, not the view's, and runs on each
        // brandLiveData emission.
        viewModel.brandLiveData.observe(context as AppCompatActivity, Observer { data ->
            if (viewBinding.recyclerView.adapter == null) {
                viewBinding.recyclerView.apply {
                    val mLayoutManager = GridLayoutManager(this@BrandListView.context, 2)
                    // items of view type 4 take one column, all others the full row
                    mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // The adapter field is qualified here because inside
                            // recyclerView.apply a bare adapter would mean the RecyclerView's own
                            // adapter.
                            return if (this@BrandListView.adapter.getItemViewType(position) == SearchCategoryBrandAdapter.TYPE_ITEM) {
                                1
                            } else {
                                2
                            }
                        }
                    }
                    layoutManager = mLayoutManager
                    adapter = this@BrandListView.adapter
                }
            }
            // A null emission becomes an empty list, which clears the grid. The view model's
            // current sort state travels with the list.
            adapter.setData(data ?: ArrayList(), viewModel.isDataSorted)
        })
    }

    /**
     * Used for XML inflation, and repeats the same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewBinding = CategoryViewBrandListBinding.inflate(LayoutInflater.from(context), this, true)
        viewModel = ViewModelProvider(context as AppCompatActivity,
                ViewModelProvider.NewInstanceFactory()).get(BrandListViewModel::class.java)
        adapter = object : SearchCategoryBrandAdapter() {
            override fun startUrlWithCloseDrawer(url: String) {
                closeBrandDrawer()
                postDelayed({
                    startUrl(url)
                }, 200)
            }

            override fun startUrl(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.startActivityWithUrl(this@BrandListView.context, url);
                }
            }

            override fun closeDrawer() {
                closeBrandDrawer()
            }

            override fun sortData(isOrderBy: Boolean) {
                viewModel.orderByAsc(!isOrderBy)
            }
        }

        viewBinding.apply {
            vm = viewModel
        }

        viewModel.brandLiveData.observe(context as AppCompatActivity, Observer { data ->
            if (viewBinding.recyclerView.adapter == null) {
                viewBinding.recyclerView.apply {
                    val mLayoutManager = GridLayoutManager(this@BrandListView.context, 2)
                    // items of view type 4 take one column, all others the full row
                    mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (this@BrandListView.adapter.getItemViewType(position) == SearchCategoryBrandAdapter.TYPE_ITEM) {
                                1
                            } else {
                                2
                            }
                        }
                    }
                    layoutManager = mLayoutManager
                    adapter = this@BrandListView.adapter
                }
            }
            adapter.setData(data ?: ArrayList(), viewModel.isDataSorted)
        })
    }

    fun setPageInfo(shipTo: String?, categoryCode: String?) {
        // A null shipTo falls back to AppUtils.getFirstShipToNation. setupInfo runs before
        // loadData so the load uses these values.
        viewModel.setupInfo(shipTo ?: AppUtils.getFirstShipToNation(context), categoryCode)
        viewModel.loadData()
    }

    /**
     * Called from the adapter callbacks. The safe call only covers a null context, so the host
     * must be a SearchCategoryActivity.
     */
    fun closeBrandDrawer() {
        (context as SearchCategoryActivity?)?.closeBrandListDrawer()
    }

}
