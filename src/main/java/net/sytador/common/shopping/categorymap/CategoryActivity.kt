/*
 * Shows a full-screen category map: category data is loaded through ContentsManager, one equally
 * weighted button per group is built in group_btn_layout, and the chosen group's data is fed to a
 * CategoryAdapter in a two-column grid. The starting group comes from a category code match on the
 * "group"/"cate" extras, or else from the SELECTED_GROUP group number. Fold state is kept in
 * isFoldState and shared with the adapter both ways: the adapter reports changes through
 * FoldEventListener, and the fold button pushes the toggled flag back with setData. mScrollPointer
 * accumulates scroll deltas to decide when the scroll-to-top button shows, and it is reset
 * whenever the list jumps to the top.
 */
package net.sytador.common.shopping.categorymap

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_category_map.*
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.databinding.BtnCategoryGroupBinding
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

class CategoryActivity : EventBusActivity(), PageWritable, View.OnClickListener {

    /**
     * The adapter reports fold changes made inside the list back through changeFoldState, so the
     * fold button label stays in step with it.
     */
    private var mAdapter: CategoryAdapter = CategoryAdapter(object : CategoryActivity.FoldEventListener {
        override fun onChange(isAllFold: Boolean) {
            changeFoldState(isAllFold)
        }
    })
    /**
     * True only when updateView found a category whose code matches selectCategory; updateList
     * then asks the adapter to show that selection, but only on the first display.
     */
    private var isSelectedItem: Boolean = false
    private var mScaleFactor: Float = 0.0f
    private var isFoldState: Boolean = true

    /**
     * Running sum of dy since the last reset, used as the scroll offset for the scroll-to-top
     * button; updateList and the scroll-to-top click set it back to 0.
     */
    private var mScrollPointer: Int = 0
    private var mSelectedGroupNum: Int = 1
    /**
     * -1 means no "group" extra was given; the category search runs only when this is above -1 and
     * selectCategory is non-null.
     */
    private var selectGroup: Int = -1
    private var selectCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_map)
        changeStatusBarColorWhite()

        mScaleFactor = AppUtils.getScaleFactor(this)

        this.mSelectedGroupNum = intent.getIntExtra(SELECTED_GROUP, 1)

        // Two spans per row, so getSpanSize returning 2 gives a full-width row and 1 gives a
        // half-width cell.
        val manager = GridLayoutManager(applicationContext, 2, RecyclerView.VERTICAL, false)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = mAdapter.getItemViewType(position)
                // view types 0 and 1 take the full row
                return if (viewType == CategoryAdapter.ViewType.GROUP || viewType == CategoryAdapter.ViewType.LARGE) 2 else 1
            }
        }
        category_recycler.layoutManager = manager
        category_recycler.setHasFixedSize(false)
        category_recycler.itemAnimator = null
        category_recycler.adapter = mAdapter
        category_recycler.addItemDecoration(ItemDecoration())

        category_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollPointer += dy
                // Reaching the bottom hides the button first, whatever the accumulated scroll:
                // with range 3000, extent 1000 and offset 2000 it hides. Otherwise it shows once
                // mScrollPointer reaches the recycler height; for example, height 1200 and pointer
                // 1300 make it visible.
                if ((category_recycler.computeVerticalScrollOffset() + category_recycler.computeVerticalScrollExtent()) >= category_recycler.computeVerticalScrollRange()) {
                    scroll_top_button.visibility = View.GONE
                } else if (mScrollPointer >= category_recycler.height) {
                    scroll_top_button.visibility = View.VISIBLE
                } else if (mScrollPointer < category_recycler.height) {
                    scroll_top_button.visibility = View.GONE
                }
            }
        })

        fold_btn.setOnClickListener(this)
        close_btn.setOnClickListener(this)
        scroll_top_button.setOnClickListener(this)

        val intent = intent
        if (intent.hasExtra("group")) {
            this.selectGroup = intent.getIntExtra("group", -1)
        }
        if (intent.hasExtra("cate")) {
            this.selectCategory = intent.getStringExtra("cate")
        }

        // The load callback reads selectGroup and selectCategory, so the extras are read before it
        // starts.
        loadCategory()
    }

    // Loads the category contents and shows them
    private fun loadCategory() {
        try {
            // A parsed object that is not a ContentsMainCategoryDataList casts to null, and
            // updateView ignores null. An exception from the call is only printed, which leaves
            // the screen empty.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5", "Contents.json", ContentsMainCategoryDataList::class.java, object : OnContentsManagerListener {
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                    val groupDataList = parsingObject as? ContentsMainCategoryDataList

                    if (groupDataList != null && groupDataList.size > 0) {
                        for (data in groupDataList) {
                            data.initializeBannerItem()
                        }
                    }

                    updateView(groupDataList, loadedData.contentsDir)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty list returns early and keeps any buttons already shown. Otherwise the
     * buttons are cleared and rebuilt, so repeated listener calls do not add duplicates.
     */
    private fun updateView(groupList: List<ContentsMainCategoryDataList.GroupData>?, localFilePath: String) {
        if (groupList == null || groupList.isEmpty()) {
            return
        }
        this.group_btn_layout.removeAllViews()

        var firstBtn: View? = null

        var index = 0
        isSelectedItem = false
        // Case-insensitive search by gdmcCode: each match opens its parent gdlc and marks itself
        // selected. index ends at the group of the last match found.
        if (selectGroup > -1 && selectCategory != null) {
            for (group in groupList) {
                if (group == null)
                    continue

                if (group.gdlcList != null && group.gdlcList.size > 0) {
                    for (gdlc in group.gdlcList) {
                        if (gdlc.gdmcList != null && gdlc.gdmcList.size > 0) {
                            for (gdmc in gdlc.gdmcList) {
                                if (gdmc.gdmcCode.equals(selectCategory!!, ignoreCase = true)) {
                                    gdlc.setGrOpen(true)
                                    gdmc.setSelected(true)
                                    index = groupList.indexOf(group)
                                    isSelectedItem = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // Without a category match, the group whose grNumber equals mSelectedGroupNum is chosen.
        // For example, with mSelectedGroupNum 1 and grNumbers 3, 1, 2, index becomes 1 and
        // firstBtn is the second button.
        for (group in groupList) {
            if (group == null)
                continue

            val btn = makeGroupBtn(group, localFilePath)
            if (group.grNumber == this.mSelectedGroupNum && !isSelectedItem) {
                index = groupList.indexOf(group)
                firstBtn = btn
            }
            this.group_btn_layout.addView(btn)

            val lp = btn.layoutParams as LinearLayout.LayoutParams
            // The weight is set after addView because a view inflated without a parent gets its
            // LinearLayout params from addView. A weight of 1 on each button makes them share the
            // row equally.
            lp.weight = 1f
        }

        // Falls back to the button at index. If there was neither a match nor a grNumber hit,
        // index is still 0, so the first group is shown.
        if (firstBtn == null) {
            firstBtn = this.group_btn_layout.getChildAt(index)
        }
        updateList(firstBtn, groupList[index], true)
    }

    private fun makeGroupBtn(item: ContentsMainCategoryDataList.GroupData, localFilePath: String): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.btn_category_group, null, false) as BtnCategoryGroupBinding
        binding.group = item
        binding.act = this

        var clickImgUrl: String?

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            clickImgUrl = if (TextUtils.isEmpty(item.grImage3)) item.grImage else item.grImage3
        } else {
            clickImgUrl = if (TextUtils.isEmpty(item.grImage2)) item.grImage else item.grImage2
        }

        // Loads the normal and pressed bitmaps from the contents directory, scales them, and sets
        // a selector on the icon. The pressed image also serves the third selector state.
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap?>?) {
                super.onResultDelivery(bitmaps)
                val off = AppUtils.getScaledDrawable(this@CategoryActivity.applicationContext, bitmaps!![0], mScaleFactor)
                val over = AppUtils.getScaledDrawable(this@CategoryActivity.applicationContext, bitmaps[1], mScaleFactor)

                binding.groupIcon.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(off, over, over)
                        , null, null)
            }
        }.getBitmaps(localFilePath + item.grImage, localFilePath + clickImgUrl)

        binding.groupIcon.compoundDrawablePadding = AppUtils.dipToPx(applicationContext, 9f)

        return binding.groupLayout
    }

    fun updateList(view: View?, data: ContentsMainCategoryDataList.GroupData, firstShow: Boolean) {

        // firstShow is true only from updateView, so a match is highlighted only on the initial
        // display.
        if (isSelectedItem && firstShow) {
            mAdapter.setSelectCategory(true)
        } else {
            mAdapter.setSelectCategory(false)
        }

        this.mAdapter.setData(data, true)

        // A null view replaces only the data. With a view, every group button is deselected, this
        // one is selected, and the list jumps to the top with the pointer reset.
        if (view != null) {
            val btnCount = this.group_btn_layout.childCount
            if (btnCount > 0) {
                for (i in 0 until btnCount) {
                    val child = this.group_btn_layout.getChildAt(i)
                    child.isSelected = false
                }
            }

            view.isSelected = true
            this.category_recycler.scrollToPosition(0)
            mScrollPointer = 0
        }
        // Every group change resets the label to the folded state.
        changeFoldState(true)
    }

    private fun changeFoldState(isFold: Boolean) {
        isFoldState = isFold
        this.fold_btn.setText(if (isFold) R.string.unfold_all else R.string.fold_all)
    }

    override fun onClick(v: View) {
        if (v === this.fold_btn) {
            changeFoldState(!isFoldState)
            // Passes null data with the new fold flag, so the adapter is told the fold state
            // without being given a new group.
            mAdapter.setData(null, isFoldState)
        } else if (v === this.close_btn) {
            this.finish()
        } else if (v === this.scroll_top_button) {
            // Stopping an ongoing fling first keeps it from moving the list after the jump to the
            // top.
            this.category_recycler.stopScroll()
            category_recycler.scrollToPosition(0)
            mScrollPointer = 0
        }
    }

    interface FoldEventListener {
        fun onChange(isAllFold: Boolean)
    }

    override fun getPageContainer(): View {
        return findViewById(R.id.rootLayout)
    }

    override fun getPageTitle(): String? {
        return getString(R.string.main_all_categories)
    }

    override fun onPause() {
        super.onPause()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    /**
     * Records a CATEGORY referer. When setTrackingData is true, it also passes empty strings to
     * the preference tracking data.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.CATEGORY)

        if (setTrackingData) {
            val pm = PreferenceManager.getInstance(applicationContext)
            pm.setTrackingData("", "")
        }
    }

    override fun getPageUri(): String {
        return "qoo10://category"
    }

    companion object {
        /**
         * Intent extra holding the group number shown first; it defaults to 1 when absent.
         */
        const val SELECTED_GROUP = "selected_group"
    }
}
