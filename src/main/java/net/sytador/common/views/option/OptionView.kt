/*
 * Builds a product option picker from OptionViewData as a vertical stack of children. Each
 * inventory or option entry adds a clickable title followed directly by its hidden detail list,
 * then come text fields with a confirm button, the chosen-items list and a bottom spacer. Almost
 * all logic finds views by child index: a title sits at i, its list at i+1, and openedListIndex
 * holds the open list's index. Choices go from onItemClick or setSelectedOption into
 * OptionViewDataManager and the JavascriptExecutor. Replies return through
 * setNextOneDetailInventoryList, setNextOneDetailOptionList and the stored OptionCheckListener,
 * which fill and open the next title's list.
 */
package net.sytador.common.views.option

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.adapter.OptionDetailAdapter
import net.sytador.common.jsonentity.option.OptionDetailData
import net.sytador.common.jsonentity.option.OptionInitData
import net.sytador.common.jsonentity.option.OptionViewData
import net.sytador.common.jsonentity.option.OptionViewDataManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.OptionTitleView

/**
 * Option selection view, placed in a ScrollView inside the option SlidingDrawer
 */
class OptionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * selectOption skips its checkInventory/checkOption calls when this is null; otherwise it is
     * passed on to the manager and the chosen-items list.
     */
    private var mJavascriptExecutor: OptionDrawer.JavascriptExecutor? = null
    // option slide change
    var mDrawerListener: DrawerListener? = null
    /**
     * Set true on the first touch-down in any text field; nothing in this class sets it back to
     * false.
     */
    private var isEditTextTouch = false
    /**
     * Holds the most recently created text field; hideKeyboard uses its window token, so it stays
     * null and the keyboard is left alone when there are no text options.
     */
    private var mLastEditText: EditText? = null

    /**
     * Replaced through setOptionViewDataManager; its lastLevel and lastOptionLevel decide when a
     * selection chain ends, and it stores the chosen inventory, option and text values.
     */
    private var mOptionViewDataManager = OptionViewDataManager() // optionView data organize manager

    /**
     * This first instance is never attached; setOptionView creates and adds a new one, so
     * setSelctedOption or changeSelectedQty called before that only touch a detached view.
     */
    private var mSelectedListView: OptionSelectedListView =
            OptionSelectedListView(context) // select list view 이미 추가된 list
    /**
     * Rebuilt by every selectOption call and by the last-level branch of
     * setSelectedInventoryOption, so only the latest pending check can be confirmed; outside code
     * reads it through getOptionCheckListener.
     */
    private var mOptionCheckListener: OptionCheckListener? = null // option check

    /**
     * 0 means no list is open. getSelectedListView writes -1 when no list matches, and
     * setNextOneDetailInventoryList writes -1 so that onClick neither closes nor toggles anything.
     */
    var openedListIndex: Int = 0
    /**
     * Valid only while this view sits directly in a ScrollView that sits directly in a
     * SlidingDrawer; any other hierarchy makes the cast throw.
     */
    val optionDrawer: SlidingDrawer
        get() = parent.parent as SlidingDrawer

    init {

        orientation = LinearLayout.VERTICAL
        // 10 dp on every side; the bottom spacer that setOptionView adds comes on top of this
        // padding.
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
        layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setJavascriptExecutor(javascriptExecutor: OptionDrawer.JavascriptExecutor?) {
        this.mJavascriptExecutor = javascriptExecutor
    }

    /**
     * Call this before setOptionView, because setTextOptionView writes into the manager's
     * addMultiOptionData while the views are built.
     */
    fun setOptionViewDataManager(optionViewDataManager: OptionViewDataManager) {
        this.mOptionViewDataManager = optionViewDataManager
    }

    /**
     * OptionView Layout mSetting
     *
     * @param optionViewData optionViewData
     */
    fun setOptionView(optionViewData: OptionViewData) {

        // Children are only appended, so a second call adds a full second set of views without
        // removing the first. The call order fixes the layout: inventory pairs first, then option
        // pairs, then text fields.
        setDetailOptionView(optionViewData.inventoryDataList, DetailOptionType.inventory)
        setDetailOptionView(optionViewData.optionDataList, DetailOptionType.option)
        setTextOptionView(optionViewData.textOptionDataList)

        // A fresh instance on every call; the focus listener below has to be attached to this one.
        mSelectedListView = OptionSelectedListView(context)

        mSelectedListView.qtyFocusListener =
                object : OptionSelectedListView.QtyFocusListener {
                    override fun onFocused(focusedView: View) {
                        // After 500 ms, opens the drawer and scrolls to mSelectedListView.top plus
                        // focusedView.top, which treats the field's top as measured inside that
                        // list; for example, list top 900 px and field top 120 px scroll to 1020
                        // px.
                        scrollHandler.postDelayed({
                            optionDrawer.openDrawer()
                            val scrollView = parent as ScrollView
                            scrollView.smoothScrollTo(
                                    0, mSelectedListView.top + focusedView.top)
                        }, 500)
                    }
                }

        // Stays hidden until setSelctedOption receives at least one selected item.
        mSelectedListView.visibility = View.GONE
        this.addView(mSelectedListView)

        // Keeps emptyHeight (50 dp) of blank scrollable space below the last real child.
        val emptyTextLayout = View(context)
        val emptyTextHeight = AppUtils.dipToPx(context, emptyHeight) // bottom height
        emptyTextLayout.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyTextHeight)
        this.addView(emptyTextLayout)
        this.invalidate()
    }

    /**
     * The list is shown only when both data objects exist and the selected list is non-empty; in
     * every other case it is hidden and its previous rows are left untouched.
     */
    fun setSelctedOption(qtyData: OptionViewData.QtyData?, multiOptionData: OptionViewData.MultiOptionData?) {
        if (multiOptionData == null || qtyData == null) {
            mSelectedListView.visibility = View.GONE
            return
        }
        val multiOptionCnt = multiOptionData.selectedOptionCnt
        val selectedOptionList = multiOptionData.selectedOptionList

        if (selectedOptionList == null || selectedOptionList.size <= 0) {
            mSelectedListView.visibility = View.GONE
            return
        }
        mSelectedListView.visibility = View.VISIBLE
        mSelectedListView.initView(multiOptionCnt, qtyData, selectedOptionList, mJavascriptExecutor)
    }

    /**
     * Handler() with no arguments binds to the Looper of the thread that builds the view; every
     * delayed drawer action and scroll in this class goes through it.
     */
    private val scrollHandler = Handler()

    /**
     * After 600 ms, if chosen rows exist, scrolls to optionHeight dp times manager.size, an
     * estimate rather than a measured position; a size of 3 gives 154.5 dp before dipToPx converts
     * it.
     */
    fun moveScrollToAddItem() {
        scrollHandler.postDelayed({
            if (mSelectedListView.childCount > 0) {
                val itemTop = AppUtils.dipToPx(context, optionHeight) * mOptionViewDataManager.size
                val scrollView = parent as ScrollView
                scrollView.smoothScrollTo(0, itemTop)
            }
        }, 600)
    }

    /**
     * Uses the same 600 ms delay as moveScrollToAddItem, so a top scroll and an add scroll queued
     * together run in the order they were called.
     */
    fun moveScrollToTop() {
        scrollHandler.postDelayed({
            val scrollView = parent as ScrollView
            scrollView.smoothScrollTo(0, 0)
        }, 600)
    }

    /**
     * Forwarded unchanged; it only has a visible effect after setOptionView has attached
     * mSelectedListView.
     */
    fun changeSelectedQty(selected: ArrayList<OptionViewData.SelectedOptionData>, qtyData: OptionViewData.QtyData) {
        mSelectedListView.changeSelectedQty(selected, qtyData)
    }

    /**
     * Built only when text options exist, and placed right after the last text field.
     */
    private fun setComfirmButton() {
        val button = TextView(context)
        val buttonParam = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        buttonParam.gravity = Gravity.CENTER_HORIZONTAL
        buttonParam.bottomMargin = dpToPx(25)
        buttonParam.topMargin = dpToPx(20)
        button.layoutParams = buttonParam
        button.gravity = Gravity.CENTER
        button.setBackgroundResource(R.drawable.shopping_btn_option_comfirm)
        button.minHeight = 0
        button.minWidth = 0
        button.textSize = 13f
        button.setTextColor(Color.parseColor("#28b0cd"))
        button.setPadding(dpToPx(25), 0, dpToPx(25), 0)
        button.setText(R.string.option_confirm)
        button.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Text values are stored first so the send includes them; a false result from the
                // manager brings up the select-option alert.
                setOtherOptionValue()
                val sendResult = mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)

                if (!sendResult) {
                    showSelectOptionAlert()
                }
            }
        })
        addView(button)
    }

    /**
     * Collects the entered text option values
     */
    private fun setOtherOptionValue() {
        // Collects one entry per EditText in child order, trimmed, with empty fields giving "".
        // The list positions therefore follow the order in which setTextOptionView added the
        // fields.
        val otherOptionValueList = ArrayList<String>()
        for (i in 0 until childCount) {
            if (getChildAt(i) is EditText) {
                val editText = getChildAt(i) as EditText
                val otherOptionValue = editText.text.toString()
                otherOptionValueList.add(otherOptionValue.trim())
            }
        }
        mOptionViewDataManager.setAddMultiTextOptionData(otherOptionValueList)
    }

    /**
     * On failure the reset is retried from the start
     */
    fun resetView() {
        // Cleared before the loop so that later closeChildList or onClick calls see no open list.
        openedListIndex = 0
        try {
            for (i in 0 until childCount) {
                val optionItemView = getChildAt(i)

                if (optionItemView is OptionTitleView) {
                    optionItemView.resetTitleView()

                } else if (optionItemView is OptionDetailListView) {
                    optionItemView.resetListView()
                    optionItemView.visibility = View.GONE
                } else if (optionItemView is EditText) {
                    optionItemView.setText("")
                    optionItemView.clearFocus()
                    // Marks the text options as not filled again; hideKeyboard runs once per field
                    // but only ever uses mLastEditText.
                    val optionData = mOptionViewDataManager.addMultiOptionData
                    optionData.setTextOptionFull(false)
                    hideKeyboard()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resetView()
        }

    }

    private fun showSelectOptionAlert() {

        // The empty positive-button listener only dismisses the dialog.
        val builder = AlertDialog.Builder(context)
        builder
            .setMessage(R.string.option_select_message)
            .setPositiveButton(R.string.ok_text, DialogInterface.OnClickListener { dialog, which -> })
            .show()
    }

    fun hideKeyboard() {
        // One token is enough, since every text field belongs to the same window.
        if (this.mLastEditText != null) {
            val imm = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mLastEditText!!.windowToken, 0)
        }
    }

    /**
     * InitData to OptionText data view setting
     *
     * @param textOptionDataList text option data list
     */
    private fun setTextOptionView(textOptionDataList: ArrayList<OptionInitData>?) {

        // With a null or empty list nothing is added and no confirm button appears; otherwise each
        // entry adds a title and then a field, and the confirm button comes last.
        if (textOptionDataList != null && textOptionDataList.size > 0) {
            val optionData = mOptionViewDataManager.addMultiOptionData
            optionData.setTextOptionFull(false)

            for (titleData in textOptionDataList) {
                val selName = titleData.selName
                setTextOptionTitle(selName)
                setTextOptionEditText()
            }
            this.setComfirmButton()
        }
    }

    /**
     * Other Option TextView Setting
     *
     * @param selName SelName is Title (ex. Manufacturer, Country of Origin, Export Duration etc)
     */
    private fun setTextOptionTitle(selName: String) {
        val titleView = TextView(context)
        val titleViewParam = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleViewParam.topMargin = dpToPx(10)
        titleViewParam.bottomMargin = dpToPx(5)
        titleView.layoutParams = titleViewParam
        titleView.setTextColor(Color.parseColor("#474343"))
        titleView.textSize = 13f
        titleView.setTypeface(null, Typeface.BOLD)
        titleView.text = selName

        this.addView(titleView)
    }

    /**
     * Other option EditTextView Setting & Keyboard Setting
     */
    private fun setTextOptionEditText() {
        // Each field is single-line and touch-focusable; its focus handler opens the drawer and
        // brings the field into view.
        val editText = EditText(context)
        editText.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        editText.setBackgroundResource(R.drawable.shopping_op_select_option_bar)
        editText.setSingleLine()
        editText.isClickable = true
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.setPadding(dpToPx(5), 0, dpToPx(5), 0)
        editText.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isEditTextTouch = true
                }
                // Returning false lets the EditText keep its normal focus and cursor handling.
                return false
            }
        })
        // The field's parent is this view and its grandparent the ScrollView. The scroll goes to
        // top minus half the height; for example, top 800 px and height 60 px scroll to 770 px.
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // open the drawer and scroll the focused field into view
                scrollHandler.postDelayed({
                    optionDrawer.openDrawer()
                    val scrollView = v.getParent().getParent() as ScrollView
                    scrollView.smoothScrollTo(0, v.getTop() - v.getHeight() / 2)
                }, 500)
            }
        }
        // Overwritten by each new field, so only the last one created is kept.
        mLastEditText = editText
        this.addView(editText)
    }

    /**
     * setDetailOptionView
     *
     * @param optionData       optionData
     * @param detailOptionType inventory, option for setting
     */
    private fun setDetailOptionView(optionData: ArrayList<OptionInitData>?, detailOptionType: DetailOptionType) {
        // Null entries are skipped; each remaining entry adds its title and then its list right
        // after it, which keeps the title-at-i, list-at-i+1 pairing.
        if (optionData != null && optionData.size > 0) {

            for (titleData in optionData) {
                if (titleData == null) continue

                addOneDetailOptionTitle(titleData)

                val optionDetailList = titleData.optionDatailList
                val level = titleData.level
                val selName = titleData.selName
                var useImage = titleData.useImage()

                addOneDetailOptionList(optionDetailList, level, selName, useImage, detailOptionType)
            }
        }
    }


    /**
     * option title view add to layout
     *
     * @param titleData
     */
    private fun addOneDetailOptionTitle(titleData: OptionInitData) {
        val title = titleData.selClientName

        val optionTitleView = OptionTitleView(context, title)
        val margin = AppUtils.dipToPx(context, 10f)
        val titleLayoutParam =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLayoutParam.topMargin = margin
        optionTitleView.layoutParams = titleLayoutParam
        // Only titles get this listener, and onClick relies on that when it casts v to
        // OptionTitleView.
        optionTitleView.setOnClickListener(this)

        this.addView(optionTitleView)
    }

    /**
     * DetailOption data add to layout
     *
     * @param optionDetailList
     * @param level
     * @param selName
     * @param useImage
     * @param detailOptionType
     */
    private fun addOneDetailOptionList(
            optionDetailList: ArrayList<OptionDetailData>?, level: Int, selName: String, useImage: Boolean,
            detailOptionType: DetailOptionType) {

        val detailOptionListView = OptionDetailListView(context)
        detailOptionListView.setListSettingData(selName, level, detailOptionType, useImage)

        // A null detail list gives an empty adapter; onClick treats an empty inventory list as a
        // cue to request its rows.
        val dataList = ArrayList<OptionDetailData>()
        if (optionDetailList != null) {
            dataList.addAll(optionDetailList)
        }

        val adapter = OptionDetailAdapter(
                context, R.layout.item_option_detail_img,
                R.id.option_detail, dataList, useImage
        )
        detailOptionListView.adapter = adapter

        detailOptionListView.onItemClickListener = this

        // Every list starts hidden; onClick reveals at most one at a time.
        detailOptionListView.visibility = View.GONE
        this.addView(detailOptionListView)
    }

    /**
     * Option title inventory or option listView open and close
     *
     * @param v
     */
    override fun onClick(v: View) {
        // Clicking the open title closes its list. Clicking another title closes the open list and
        // opens the list at i+1, requesting rows first when an inventory list is empty.
        hideKeyboard()

        v.requestFocus()
        // Runs before the loop, so the old list is hidden even when the same title is clicked
        // again, which turns that click into a close.
        closeChildList()

        for (i in 0 until childCount) {
            val item = getChildAt(i)

            if (item === v) {

                // Example: with the title at 4 and its list at 5 open (openedListIndex 5),
                // clicking that title sets 0, while clicking the title at 2 sets 3.
                if (openedListIndex == i + 1) {
                    openedListIndex = 0
                } else {
                    val itemTitle = v as OptionTitleView
                    itemTitle.setRightImage(true)

                    openedListIndex = i + 1
                    val listView = getChildAt(openedListIndex) as OptionDetailListView

                    //inventory first option list check
                    if (listView.count > 0 || listView.detailOptionType == DetailOptionType.option) {
                        if (listView.detailOptionType == DetailOptionType.option) {
                            // Recorded so setNextOneDetailOptionList can find this title later.
                            nextOptionIndex = i
                        }
                        listView.visibility = View.VISIBLE
                        mDrawerListener?.halfOpen()

                    } else {
                        val optionSelectedData = mOptionViewDataManager.selectInventoryData
                        val selectedLevel = listView.dataLevel

                        //If inventory has selected all select_data request inventory_data of next level
                        if (optionSelectedData == null || selectedLevel + 1 > optionSelectedData.level) {
                            listView.visibility = View.VISIBLE
                        } else {
                            itemTitle.isClickable = false
                            itemTitle.showLoadingIconView()

                            // setNextOneDetailInventoryList finds this title by this index when
                            // the rows arrive.
                            nextInventoryIndex = i
                            mOptionViewDataManager.sendSelectInventoryData(
                                    selectedLevel - 1, optionSelectedData.getSelValue(selectedLevel), mJavascriptExecutor)

                        }
                    }
                    // Posted so the scroll runs after the visibility change; it leaves the title's
                    // height plus 20 dp above it. For example, top 600 px, height 100 px and 20 dp
                    // = 40 px scroll to 460 px.
                    scrollHandler.post {
                        val scrollView = v.getParent().getParent() as ScrollView
                        scrollView.smoothScrollTo(0, v.getTop() - (v.getHeight() + AppUtils.dipToPx(context, 20f)))

                    }
                }
                break
            }
        }
        this.invalidate()
    }

    /**
     * Closes the opened detail list and resets the arrow of its title.
     */
    private fun closeChildList() {
        // The title is one child before the open list; with 0 or -1 nothing is touched.
        if (openedListIndex > 0) {
            val titleView = getChildAt(openedListIndex - 1) as OptionTitleView
            titleView.setRightImage(false)
            val childView = getChildAt(openedListIndex)
            childView.visibility = View.GONE
        }
    }

    /**
     * Outside code uses this to deliver the result of the check that selectOption started.
     */
    fun getOptionCheckListener(): OptionCheckListener? {
        return mOptionCheckListener
    }

    /**
     * OptionListView ListView Activity
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        // Only detail lists register this listener, so the cast holds.
        val selectedListView = parent as OptionDetailListView
        val detailOptionType = selectedListView.detailOptionType
        val selectedLevel = selectedListView.dataLevel

        if (openedListIndex > 0 && selectedListView.headerViewsCount == 0) {
            val optionSelectedData = selectedListView.getItemAtPosition(position) as OptionDetailData
            val selClientValue = optionSelectedData.selClientValue
            // A missing client value gives an empty title.
            val selectedTitle = selClientValue ?: ""

            if (detailOptionType == DetailOptionType.inventory) {
                //선택 후 레벨이 마지막레벨이면 option에 대한 check를 해야 함
                if (selectedLevel + 1 <= mOptionViewDataManager.lastLevel) {
                    setItemSelectedState(selectedTitle, openedListIndex)
                    setNextInventoryTitleReady()
                    val quotedValue = java.lang.String.format("'%s'", optionSelectedData.selValue)
                    mOptionViewDataManager.sendSelectInventoryData(
                            selectedLevel, quotedValue, mJavascriptExecutor)

                    mOptionViewDataManager.setAddMultiInventoryData(
                            selectedLevel, selectedListView.selName, optionSelectedData)
                } else {
                    selectOption(selectedTitle, optionSelectedData, detailOptionType, selectedListView.selName, selectedLevel)
                }

            } else {
                selectOption(selectedTitle, optionSelectedData, detailOptionType, selectedListView.selName, selectedLevel)
                // An option choice is confirmed at once by calling the listener that selectOption
                // has just installed, without waiting for an outside result.
                if (mOptionCheckListener != null) mOptionCheckListener!!.checkResult(true)
                // When a further option level exists, its rows come from the manager instead of a
                // request and are loaded into the title right after the open list; with
                // lastOptionLevel 1, a level 0 pick loads level 1.
                if (selectedLevel + 1 <= mOptionViewDataManager.lastOptionLevel) {
                    setNextOptionTitleReady() // Active next option layout
                    val optionData = mOptionViewDataManager.getOptionData(selectedLevel + 1)
                    if (optionData != null) {
                        setNextOneDetailOptionList(optionData.optionDatailList, optionData.useImage())
                    }
                }
            }
        }
    }

    /**
     * Child index of the title waiting for rows; -1 means none is pending.
     */
    private var nextInventoryIndex: Int = -1
    private var nextOptionIndex: Int = -1

    /**
     * A still-pending title is first given setTitleUnSelected(true). Then the child after the open
     * list is made unclickable, and shows a loading icon if it is a title, until rows arrive.
     */
    private fun setNextInventoryTitleReady() {
        if (nextInventoryIndex > -1) {
            val prevTitleView = getChildAt(nextInventoryIndex) as OptionTitleView
            prevTitleView.setTitleUnSelected(true)
        }

        nextInventoryIndex = openedListIndex + 1

        var nextChild = getChildAt(nextInventoryIndex)
        nextChild.isClickable = false

        if (getChildAt(nextInventoryIndex) is OptionTitleView) {
            val nextTitleView = getChildAt(nextInventoryIndex) as OptionTitleView
            nextTitleView.showLoadingIconView()
        }
    }

    /**
     * The next option title sits right after the open list.
     */
    private fun setNextOptionTitleReady() {
        nextOptionIndex = openedListIndex + 1
    }

    /**
     * Option Select Event
     *
     * @param title
     * @param optionSelectedData
     * @param detailOptionType
     * @param selName
     * @param level
     * @return
     */
    private fun selectOption(
            title: String, optionSelectedData: OptionDetailData?,
            detailOptionType: DetailOptionType, selName: String, level: Int): Boolean {
        // Null data returns false with no effect. A stock flag that is not Y returns false after
        // undoing the choice. Otherwise the outside check starts and a listener is installed to
        // finish the selection on a positive result.
        if (optionSelectedData == null) {
            return false
        }

        if (detailOptionType == DetailOptionType.inventory) {
            val isInventoryEnough = optionSelectedData.inventoryYn
            // Only a non-empty flag other than Y rejects the choice, so a null or empty
            // inventoryYn passes.
            if (!TextUtils.isEmpty(isInventoryEnough) && !isInventoryEnough.equals("Y", ignoreCase = true)) { //재고량 Y/N 체크 후 Y 일 때만 재고량에 대해 check
                resetItemUnselectedState(detailOptionType, level)
                showNotEnoughQtyAlert()
                return false
            }
            if (mJavascriptExecutor != null)
                mJavascriptExecutor!!.checkInventory(optionSelectedData.selNo)

        } else {
            if (mJavascriptExecutor != null)
                mJavascriptExecutor!!.checkOption(optionSelectedData.selNo)
        }

        // The captured title, level and data are fixed now, but openedListIndex is read when the
        // result arrives, so the list marked is the one open at that moment.
        mOptionCheckListener =
                object : OptionCheckListener {
                    override fun checkResult(isChecked: Boolean) {
                        if (isChecked) { // success option select parsing
                            setItemSelectedState(title, openedListIndex)

                            if (detailOptionType == DetailOptionType.inventory) {
                                mOptionViewDataManager.setAddMultiInventoryData(level, selName, optionSelectedData)
                            } else {
                                mOptionViewDataManager.setAddMultiOptionData(level, selName, optionSelectedData)
                            }
                            mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)

                            // After the final inventory level, option level 0 is loaded into the
                            // title after the open list when options exist; with no options, or
                            // for an inventory level beyond lastLevel or the last option level,
                            // openedListIndex goes back to 0.
                            if (detailOptionType == DetailOptionType.inventory && level == mOptionViewDataManager.lastLevel) {
                                // options do not exist in the case or maximum value has been added to the list
                                val optionData = mOptionViewDataManager.optionViewData

                                if (optionData.optionDataList.size > 0) {
                                    setNextOptionTitleReady()
                                    val optionDatas =
                                            mOptionViewDataManager.getOptionData(0)
                                    if (optionDatas != null) {
                                        setNextOneDetailOptionList(optionDatas.optionDatailList, optionDatas.useImage())
                                    }
                                } else {
                                    openedListIndex = 0
                                }

                            } else if (detailOptionType == DetailOptionType.inventory || level == mOptionViewDataManager.lastOptionLevel) {
                                openedListIndex = 0
                            }
                        }
                    }
                }

        return true
    }

    /**
     * NotEnoughQty Message alert
     */
    private fun showNotEnoughQtyAlert() {
        // Shows the same kind of dismiss-only dialog as showSelectOptionAlert.
        val notEnoughQtyMessage = resources.getString(R.string.option_not_enough_msg)
        AlertDialog.Builder(context)
                .setMessage(notEnoughQtyMessage)
                .setPositiveButton(R.string.ok_text, DialogInterface.OnClickListener { dialog, which -> })
                .show()
    }

    /**
     * Undoes the choice at the open list: clears both pending indices, resets its title, clears
     * its chosen title and hides it. For inventory it also resets deeper titles and empties their
     * rows; for example, open list 3 at level 0 with lastLevel 2 resets titles 4 and 6 and empties
     * lists 5 and 7.
     */
    private fun resetItemUnselectedState(type: DetailOptionType, level: Int) {
        val childCount = this.childCount
        val openedListIndex = this.openedListIndex

        //Opened next step listview visibility gone
        if (1 <= openedListIndex && childCount > openedListIndex) {
            nextInventoryIndex = -1
            nextOptionIndex = -1

            val titleView = getChildAt(openedListIndex - 1)
            titleView.isSelected = false

            var optionTitle = getChildAt(this.openedListIndex - 1) as OptionTitleView
            optionTitle.resetTitleView()
            (getChildAt(this.openedListIndex) as OptionDetailListView).unselectedTitle()

            val listView = getChildAt(this.openedListIndex)
            listView.visibility = View.GONE

            if (type == DetailOptionType.inventory) {
                val maxLevel = mOptionViewDataManager.lastLevel

                if (1 <= maxLevel - level) {
                    var i = 1
                    var nextTitleChildIndex = openedListIndex + (i * 2 - 1)

                    // Deeper pairs sit 2 children apart; the walk also stops early at the first
                    // child that is not a title.
                    while (getChildAt(nextTitleChildIndex) is OptionTitleView) {
                        val titleChildView = getChildAt(nextTitleChildIndex)
                        titleChildView.isSelected = (false)

                        optionTitle = getChildAt(nextTitleChildIndex) as OptionTitleView
                        optionTitle.resetTitleView()

                        val childListView = getChildAt(nextTitleChildIndex + 1) as OptionDetailListView
                        childListView.removeAllData()

                        if (i == maxLevel - level)
                            break

                        i++
                        nextTitleChildIndex = openedListIndex + (i * 2 - 1)
                    }
                }
                mOptionViewDataManager.removeAddMultiInventoryData(level)
            } else {
                mOptionViewDataManager.removeAddMultiOptionData(level)
            }
        }
    }

    /**
     * select item state set
     *
     * @param title             select item title
     * @param opendListViewIndex select item child index
     */
    private fun setItemSelectedState(title: String, opendListViewIndex: Int) {
        // Does nothing when the index is outside 1 to childCount-1; it marks the title and list
        // and hides the list, but does not change openedListIndex.
        val childCount = this.childCount

        if (1 <= opendListViewIndex && childCount > opendListViewIndex) {
            val selectedTitleViewIndex = opendListViewIndex - 1
            val selectedTitleView = getChildAt(selectedTitleViewIndex)
            selectedTitleView.isSelected = (true)

            val parentTitleView = getChildAt(selectedTitleViewIndex) as OptionTitleView
            parentTitleView.setTitleSelectedState(title)

            val selectedListView = getChildAt(opendListViewIndex) as OptionDetailListView
            selectedListView.setSelectedTitle(title)
            selectedListView.visibility = View.GONE
        }
    }

    fun setNextOneDetailInventoryList(nextInventoryList: ArrayList<OptionDetailData>?, useImage: Boolean) {
        // The context must be an Activity; the body runs on the UI thread, so it can be called
        // from another thread such as a script callback.
        val currentActivity = context as Activity
        currentActivity.runOnUiThread {
            if (nextInventoryIndex > -1) {
                if (getChildAt(nextInventoryIndex) is OptionTitleView) {
                    // 1. data set 2. change option state 3. reset ready index 4. click
                    if (nextInventoryList != null && nextInventoryList.size > 0) {
                        val nextListView = getChildAt(nextInventoryIndex + 1) as OptionDetailListView
                        nextListView.changeData(nextInventoryList, useImage)

                        val nextTitleView = getChildAt(nextInventoryIndex) as OptionTitleView
                        // When the open list comes before the target title, the usual forward
                        // step, the title is shown unselected and its list's old choice is
                        // cleared. Otherwise openedListIndex is set to -1 so onClick closes
                        // nothing.
                        val nextSelected = openedListIndex < nextInventoryIndex

                        nextTitleView.setTitleUnSelected(nextSelected)
                        if (nextSelected) {
                            nextListView.unselectedTitle()
                        } else {
                            openedListIndex = -1
                        }
                        // onClick runs before nextInventoryIndex is cleared; for null or empty
                        // rows only the index is cleared, and the title keeps its loading state
                        // and stays unclickable.
                        onClick(nextTitleView) // next step
                    }
                    nextInventoryIndex = -1
                }
            }
        }
    }

    /**
     * Unlike the inventory variant, this does not clear nextOptionIndex and does not change the
     * title's state before opening.
     */
    fun setNextOneDetailOptionList(nextOptionList: ArrayList<OptionDetailData>?, useImage: Boolean) {
        val currentActivity = context as Activity
        currentActivity.runOnUiThread {
            if (nextOptionIndex > -1) {
                if (getChildAt(nextOptionIndex) is OptionTitleView) {
                    // 1. data set 2. click
                    if (nextOptionList != null && nextOptionList.size > 0) {
                        val nextListView =
                                getChildAt(nextOptionIndex + 1) as OptionDetailListView
                        nextListView.changeData(nextOptionList, useImage)

                        val nextTitleView =
                                getChildAt(nextOptionIndex) as OptionTitleView
                        onClick(nextTitleView) // next step
                    }
                }
            }

        }
    }

    private fun dpToPx(dp: Int): Int {
        return AppUtils.dipToPx(context, dp)
    }

    /**
     * Closes the SlidingDrawer two levels up.
     */
    private fun closeDrawer() {
        val slidingDrawer = optionDrawer
        slidingDrawer.closeDrawer()
    }

    /**
     * listener 설정
     */
    interface OptionCheckListener {
        /**
         * True commits the pending selection; false does nothing in the listeners built in this
         * class.
         */
        fun checkResult(isChecked: Boolean)
    }

    /**
     * Called when onClick shows a detail list immediately.
     */
    interface DrawerListener {
        fun halfOpen()
    }

    enum class DetailOptionType {
        inventory, option
    }

    /**
     * Applies a selection made outside the view by exact, case-sensitive selKeyword match in the
     * target list. No match, or an empty keyword, undoes the choice at that list; otherwise it
     * follows onItemClick's branches, passing level rather than reading it from the list.
     */
    fun setSelectedOption(level: Int, selKeyword: String, isInventory: Boolean) {
        closeChildList()
        // Besides returning the list, this call sets openedListIndex, which the check below
        // depends on.
        val selectedListVeiw = getSelectedListView(level, isInventory)

        if (selectedListVeiw != null && openedListIndex > 0) {
            var optionSelectedData: OptionDetailData? = null

            val adapter = selectedListVeiw.adapter

            if (adapter != null) {
                loop@ for (i in 0 until adapter.count) {
                    val optionDetailData = adapter.getItem(i)

                    if (optionDetailData != null &&
                            !TextUtils.isEmpty(selKeyword) && selKeyword.equals(optionDetailData.selKeyword, ignoreCase = false)) {
                        optionSelectedData = optionDetailData
                        break@loop
                    }
                }
            }

            val detailOptionType = selectedListVeiw.detailOptionType
            if (optionSelectedData == null) {
                resetItemUnselectedState(detailOptionType, level)
                return
            }

            val selClientValue = optionSelectedData.selClientValue
            val selectedTitle = selClientValue ?: ""

            if (detailOptionType == DetailOptionType.inventory) {
                if (level + 1 <= mOptionViewDataManager.lastLevel) {
                    setItemSelectedState(selectedTitle, openedListIndex)
                    setNextInventoryTitleReady()
                    val quotedValue = java.lang.String.format("'%s'", optionSelectedData!!.selValue)
                    mOptionViewDataManager.sendSelectInventoryData(level, quotedValue, mJavascriptExecutor)

                    mOptionViewDataManager.setAddMultiInventoryData(level, selectedListVeiw.selName, optionSelectedData)
                } else {
                    selectOption(selectedTitle, optionSelectedData, detailOptionType, selectedListVeiw.selName, level)
                }
            } else {
                selectOption(selectedTitle, optionSelectedData, detailOptionType, selectedListVeiw.selName, level)
                if (mOptionCheckListener != null) mOptionCheckListener!!.checkResult(true)
            }
        }

    }

    /**
     * For inventory, the first inventory list is returned without comparing level; for options,
     * the first option list whose dataLevel equals level. openedListIndex becomes that child's
     * index, or -1 when nothing matches.
     */
    private fun getSelectedListView(level: Int, isInventory: Boolean): OptionDetailListView? {
        var selectedListVeiw: OptionDetailListView? = null
        openedListIndex = -1

        for (i in 0 until childCount) {
            if (getChildAt(i) == null)
                continue

            if (getChildAt(i) is OptionDetailListView) {
                val listVeiw = getChildAt(i) as OptionDetailListView

                if (isInventory && listVeiw.detailOptionType == DetailOptionType.inventory) {
                    openedListIndex = i
                    selectedListVeiw = listVeiw
                    break

                } else if (!isInventory && listVeiw.detailOptionType == DetailOptionType.option && listVeiw.dataLevel == level) {
                    openedListIndex = i
                    selectedListVeiw = listVeiw
                    break
                }
            }
        }
        return selectedListVeiw
    }

    /**
     * Replays a whole inventory path after resetView, taking the first row of each entry as the
     * choice; it stops at the first entry with no rows.
     */
    fun setSelectedInventoryOption(selectOptionList: ArrayList<OptionInitData>?) {
        if (selectOptionList == null || selectOptionList.size == 0) return

        resetView()
        var inventoryIndex = 0

        // Only its side effect on openedListIndex is used here.
        getSelectedListView(selectOptionList[0].level, true)

        // This local copy moves 2 children per entry, for example lists 1 then 3.
        // this.openedListIndex stays on the first list until the last entry restores it, so
        // setNextInventoryTitleReady aims at the title after that entry's list.
        var openedListIndex = this.openedListIndex
        if (openedListIndex <= 0)
            return

        for (optionInitData in selectOptionList) {
            val optionList = optionInitData.optionDatailList

            if (optionList == null || optionList.size == 0)
                return

            val optionSelectedData = optionList?.get(0)
            val level = optionInitData.level

            val selectedTitle = optionSelectedData?.selClientValue ?: ""
            setItemSelectedState(selectedTitle, openedListIndex)
            mOptionViewDataManager.setAddMultiInventoryData(level, optionInitData.selName, optionSelectedData)

            if (level + 1 <= mOptionViewDataManager.lastLevel) {
                val quotedValue = java.lang.String.format("'%s'", optionSelectedData?.selValue)

                if (++inventoryIndex == selectOptionList.size) {
                    //마지막 inventory select 동작 후 option까지 동작되어야 함.
                    this.openedListIndex = openedListIndex

                    setNextInventoryTitleReady()
                    mOptionViewDataManager.sendSelectInventoryData(level, quotedValue, mJavascriptExecutor)
                    mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)
                } else {
                    // Intermediate levels are sent with a null executor; only the last entry
                    // passes the executor and also sends the add-multi data.
                    mOptionViewDataManager.sendSelectInventoryData(level, quotedValue, null)
                }
                openedListIndex += 2

            } else {
                // At the final level a stock check starts; on success the listener only sends the
                // add-multi data and loads no option lists.
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor!!.checkInventory(optionSelectedData!!.selNo)
                }

                mOptionCheckListener = object : OptionCheckListener {
                    override fun checkResult(isChecked: Boolean) {
                        if (isChecked) {
                            mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)
                        }
                    }
                }
            }
        }

    }

    /**
     * emptyHeight is the bottom spacer's height in dp; optionHeight is the per-row dp step used by
     * moveScrollToAddItem.
     */
    companion object {
        const val emptyHeight = 50f
        const val optionHeight = 51.5f
    }
}
