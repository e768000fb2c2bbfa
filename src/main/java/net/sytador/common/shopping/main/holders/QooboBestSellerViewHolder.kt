/*
 * Shows a horizontal product carousel inside a larger scrolling list, fed either by a
 * related-items list or by four best-seller lists split by gender and under/over-thirty age group.
 * The two bindData overloads only store the incoming data. initBestSellerLayout chooses the mode
 * from the listener's API params: type "GOODS" hides the four-tab selector and shows the related
 * list, and any other type shows the selector. changeSelector is the one place that restyles the
 * tabs and swaps the adapter's list. The left and right arrows follow whether the carousel can
 * still scroll in each direction.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.adapter.QooboBestSellerAdapter
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.jsonentity.QooboBestSellerItemList
import net.sytador.common.jsonentity.QooboRelationItemList
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.QooboListener

class QooboBestSellerViewHolder(itemView: View, private val mContext: Context, listener: QooboListener) : RecyclerView.ViewHolder(itemView) {
    private val mBestSellerRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.qoobo_best_recycler_view)
    private val mAdapter: QooboBestSellerAdapter = QooboBestSellerAdapter(mContext, listener)
    /**
     * The reference is taken once at construction, and both the init block and
     * initBestSellerLayout branch on its type.
     */
    private val mApiParams: QooboApiParams? = listener.apiParam

    /**
     * The four best-seller lists map to tabs 0 to 3 in this order: male under thirty, male over,
     * female under, female over.
     */
    private var mMaleUnderItemList: List<SytadorSearchAPIResult>? = null
    private var mMaleOverItemList: List<SytadorSearchAPIResult>? = null
    private var mFemaleUnderItemList: List<SytadorSearchAPIResult>? = null
    private var mFemaleOverItemList: List<SytadorSearchAPIResult>? = null
    private var mRelationItemList: List<SytadorSearchAPIResult>? = null

    private var mRelationData: QooboRelationItemList? = null
    private var mBestSellerData: QooboBestSellerItemList? = null

    // Best Seller Layout
    private val mBestImageView: ImageView = itemView.findViewById(R.id.qoobo_bsimg)
    private val mBestTitleView: TextView = itemView.findViewById(R.id.qoobo_bestseller_title)
    private val mSelectorLayout: LinearLayout = itemView.findViewById(R.id.qoobo_selector_layout)
    private val mSelectorTextList: MutableList<TextView> = ArrayList()
    private val mSelectorImageList: MutableList<ImageView> = ArrayList()
    private val mSelectorUnderlineList: MutableList<View> = ArrayList()

    // Arrow Layout
    private val mLeftArrow: ImageView = itemView.findViewById(R.id.icon_left)
    private val mRightArrow: ImageView = itemView.findViewById(R.id.icon_right)
    /**
     * These hold the ACTION_DOWN position of the current gesture so the touch listener can compare
     * horizontal and vertical travel.
     */
    private var oldX = 0f
    private var oldY = 0f

    /**
     * Matches the carousel after scrollToPosition(0). The right arrow is shown whatever the item
     * count until the next scroll-state change recomputes it.
     */
    private fun initializeArrows() {
        mLeftArrow.visibility = View.GONE
        mRightArrow.visibility = View.VISIBLE
    }

    /**
     * This only pushes the list to the adapter. The title image and the related-items wording are
     * applied later by initBestSellerLayout, which reads mRelationData.
     */
    fun bindData(itemList: QooboRelationItemList) {
        mRelationData = itemList
        mRelationItemList = itemList.realtionItemList

        if (mAdapter != null) {
            mAdapter.bindData(mRelationItemList)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * initSelector runs right away, so the tab chosen for the logged-in member is styled and its
     * list is bound even when the layout is in GOODS mode.
     */
    fun bindData(itemList: QooboBestSellerItemList) {
        mBestSellerData = itemList

        mMaleUnderItemList = itemList.maleUnderAgeThirtyList
        mMaleOverItemList = itemList.maleOverAgeThirtyList
        mFemaleUnderItemList = itemList.femaleUnderAgeThirtyList
        mFemaleOverItemList = itemList.femaleOverAgeThirtyList

        initSelector()
    }

    /**
     * Call this after the bindData overloads, because every branch reads data they stored.
     */
    fun initBestSellerLayout() {
        if (mApiParams != null && mApiParams.type == "GOODS") {
            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg)
            mBestTitleView.setText(R.string.qoobo_bestseller)
            mSelectorLayout.visibility = View.GONE

            if (mRelationData != null) {
                val isRelationItem: Boolean = mRelationData!!.relationItemsYn

                // The related-items image and title replace the best-seller ones only when
                // relationItemsYn is true; otherwise the GOODS layout keeps the best-seller look.
                if (isRelationItem) {
                    mBestImageView.setImageResource(R.drawable.shopping_qbo_rsimg)
                    mBestTitleView.setText(R.string.qoobo_related_items)
                }
            }

            // A null or empty relation list leaves the adapter showing whatever it was last given.
            if (mRelationItemList != null) {
                if (mRelationItemList!!.size > 0) {
                    if (mAdapter != null) {
                        mAdapter.bindData(mRelationItemList)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg)
            mBestTitleView.setText(R.string.qoobo_bestseller)
            mSelectorLayout.visibility = View.VISIBLE

            // Without best-seller data the selector is shown but not restyled, and the adapter is
            // not touched.
            if (mBestSellerData != null) {
                initSelector()
            }
        }
    }

    // Picks the tab matching the logged-in member's gender and age group; defaults to the last tab
    fun initSelector() {
        var ageGroup: String?

        val loginManager: PreferenceLoginManager = PreferenceLoginManager.getInstance(mContext)
        val loginData: LoginInfoData? = loginManager.loginInfoValue
        if (loginData != null) {
            // Gender must be exactly "M" for the male tabs; any other value, null included, picks
            // a female tab. The age check ignores case, so gender "F" with age group "u30" selects
            // tab 2, while a null age group counts as over thirty.
            if ("M" == loginData.gender) {
                ageGroup = loginData.memberAgeGroup

                if ("U30".equals(ageGroup, ignoreCase = true)) {
                    changeSelector(0)
                } else {
                    changeSelector(1)
                }
            } else {
                ageGroup = loginData.memberAgeGroup

                if ("U30".equals(ageGroup, ignoreCase = true)) {
                    changeSelector(2)
                } else {
                    changeSelector(3)
                }
            }
        } else {
            // With no stored login, tab 3 (female, over thirty) is used.
            changeSelector(3)
        }
    }

    private fun changeSelector(position: Int) {
        // Each tab change starts the carousel from its first item, which is why initializeArrows
        // is called further down.
        mBestSellerRecyclerView.scrollToPosition(0)

        val selectorSize: Int = mSelectorTextList.size

        // Example for position 2: tab 2 gets its underline, the selected style and
        // qoobo_downicon_s, while tab 3 gets the non-selected style and qoobo_upicon_n. Even tabs
        // use the down icon and odd tabs the up icon.
        for (i in 0 until selectorSize) {
            if (i == position) {
                mSelectorUnderlineList[i].visibility = View.VISIBLE
                mSelectorTextList[i].setTextAppearance(mContext, R.style.qooboSelectorSelected)

                if (i % 2 == 0) {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_downicon_s)
                } else {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_upicon_s)
                }
            } else {
                mSelectorUnderlineList[i].visibility = View.INVISIBLE
                mSelectorTextList[i].setTextAppearance(mContext, R.style.qooboSelectorNonSelected)

                if (i % 2 == 0) {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_downicon_n)
                } else {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_upicon_n)
                }
            }
        }

        // Until best-seller data is bound, a tab tap only restyles the tabs and scrolls; the
        // adapter keeps its current list. Any position other than 0, 1 or 2 falls to the female
        // over-thirty list.
        if (mBestSellerData != null && mAdapter != null) {
            when (position) {
                0 -> {
                    mAdapter.bindData(mMaleUnderItemList)
                }
                1 -> {
                    mAdapter.bindData(mMaleOverItemList)
                }
                2 -> {
                    mAdapter.bindData(mFemaleUnderItemList)
                }
                else -> {
                    mAdapter.bindData(mFemaleOverItemList)
                }
            }
            initializeArrows()
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Makes the carousel visible before scrolling, which undoes an earlier
     * changeViewVisible(false) for the list but not for the title.
     */
    fun scrollToPosition(position: Int) {
        mBestSellerRecyclerView.visibility = View.VISIBLE
        mBestSellerRecyclerView.scrollToPosition(position)
    }

    /**
     * INVISIBLE keeps the views' layout space, so the row keeps its height. The selector and the
     * arrows are left as they are.
     */
    fun changeViewVisible(visible: Boolean) {
        if (visible) {
            mBestTitleView.visibility = View.VISIBLE
            mBestSellerRecyclerView.visibility = View.VISIBLE
        } else {
            mBestTitleView.visibility = View.INVISIBLE
            mBestSellerRecyclerView.visibility = View.INVISIBLE
        }
    }

    init {
        val bestSellerLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        initializeArrows()
        // Selector
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text1))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text2))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text3))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text4))

        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img1))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img2))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img3))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img4))

        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline1))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline2))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline3))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline4))

        itemView.findViewById<LinearLayout>(R.id.qoobo_selector1).setOnClickListener { changeSelector(0) }
        itemView.findViewById<LinearLayout>(R.id.qoobo_selector2).setOnClickListener { changeSelector(1) }
        itemView.findViewById<LinearLayout>(R.id.qoobo_selector3).setOnClickListener { changeSelector(2) }
        itemView.findViewById<LinearLayout>(R.id.qoobo_selector4).setOnClickListener { changeSelector(3) }


        mBestSellerRecyclerView.layoutManager = bestSellerLayoutManager
        mBestSellerRecyclerView.setFlingSpeedX(0.6f)
        // Keeps horizontal drags from being taken over by the enclosing scrolling parent
        mBestSellerRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: moving 30 px sideways and 10 px down counts as horizontal, so
                        // the view two levels up is told not to intercept. Returning false lets
                        // the RecyclerView keep handling the gesture itself.
                        if (Math.abs(e.x - oldX) > Math.abs(e.y - oldY)) {
                            recyclerView.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }

                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        mBestSellerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The arrows are recomputed only when the scroll state changes, not on every scrolled
            // pixel. canScrollHorizontally(-1) is true when items lie off to the left.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (mBestSellerRecyclerView.canScrollHorizontally(-1)) {
                    mLeftArrow.visibility = View.VISIBLE
                } else {
                    mLeftArrow.visibility = View.GONE
                }

                if (mBestSellerRecyclerView.canScrollHorizontally(1)) {
                    mRightArrow.visibility = View.VISIBLE
                } else {
                    mRightArrow.visibility = View.GONE
                }
            }
        })

        mBestSellerRecyclerView.adapter = mAdapter

        // No best-seller data is bound yet, so this call only styles the tabs and scrolls to the
        // start.
        if (mApiParams != null && mApiParams.type == "GOODS") {
            initSelector()
        }
    }
}
