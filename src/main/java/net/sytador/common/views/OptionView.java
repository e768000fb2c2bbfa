/*
 * A vertical option picker for a shopping page that builds its rows from the data in its
 * OptionViewDataManager and talks to a web page by running script calls through a
 * CommWebViewController. setOptionView appends, in order, a title and a hidden detail list for
 * each inventory and option entry, then a label and text field for each text option, then a
 * confirm button and a spacer. Later code finds views only by child index: each list sits directly
 * after its title, and requestFocusChildIndex points at the open list. Picking an inventory level
 * below the last marks the next title as loading and sends the choice to the page;
 * setNextOneDetailOptionList, called from outside, then fills and opens that next list from the
 * manager's new inventory data. Final choices and quantity steps are checked by script and applied
 * through OptionCheckListener and setQtyCurrentCount, and the confirm button gathers quantity and
 * text values and asks the manager to send them.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.common.OptionViewData;
import net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData;
import net.sytador.common.jsonentity.common.OptionViewData.OptionInitData;
import net.sytador.common.jsonentity.common.OptionViewDataManager;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.web.CommWebViewController;

/**
 * Serves as click listener for every detail title and item listener for every detail list it
 * creates, so both callbacks share the child-index bookkeeping below.
 */
public class OptionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the callback for the latest script check started by selectOption; it is null until the
     * first such selection and is replaced by each new one.
     */
    private OptionCheckListener mOptionCheckListener;

    /**
     * Chooses which script check and which manager store a detail list uses: inventory levels lead
     * into each other, plain options do not.
     */
    public enum DetailOptionType {
        inventory,
        option
    }

    private TextView mSelectedOptionCount;
    private ImageButton mQtyMinusBtn;
    private ImageButton mQtyPlusBtn;
    private TextView mCurrentQty;
    private TextView mLimitText;

    private CommWebViewController mCommWebViewController;
    private OptionViewDataManager mOptionViewDataManager;
    private EditText mLastEditText;
    /**
     * Bound to the looper of the thread that builds the view; used to delay or defer scrolling and
     * the toast until after the current event.
     */
    private Handler scrollHandler;

    /**
     * Child index of the detail list currently shown, whose title sits at this index minus one; 0
     * means no list is open.
     */
    int requestFocusChildIndex;
    /**
     * True from init until setOptionView first builds the option rows.
     */
    public boolean isFirstDrawing = false;

    public boolean isShow = false;

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inflated layout supplies the selection count, quantity buttons and limit text; option
     * rows are appended after those children later, so their indexes start past the inflated ones.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_option, this, true);
        scrollHandler = new Handler();
        mOptionViewDataManager = new OptionViewDataManager();
        setOrientation(VERTICAL);
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        mSelectedOptionCount = findViewById(R.id.option_sel_count);
        mQtyMinusBtn = findViewById(R.id.option_qty_minus);
        mQtyMinusBtn.setOnClickListener(qtyCountClickListener);
        mQtyPlusBtn = findViewById(R.id.option_qty_plus);
        mQtyPlusBtn.setOnClickListener(qtyCountClickListener);
        mCurrentQty = findViewById(R.id.option_current_qty);
        mLimitText = findViewById(R.id.option_limit_text);
        isFirstDrawing = true;
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public OptionCheckListener getOptionCheckListener() {
        return mOptionCheckListener;
    }

    public void setWebViewController(CommWebViewController webviewController) {
        mCommWebViewController = webviewController;
    }

    /**
     * Children are only appended here, so the title/list pairs, text fields and confirm button end
     * up in exactly this order; resetView clears their state without removing them.
     */
    public void setOptionView() {
        isFirstDrawing = false;
        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();
        setQtyView(optionViewData.getMultiOptionData(), optionViewData.getQtyData());
        setDetailOptionView(optionViewData.getInventoryDataList(), DetailOptionType.inventory);
        setDetailOptionView(optionViewData.getOptionDataList(), DetailOptionType.option);
        setTextOptionView(optionViewData.getTextOptionDataList());
        setComfirmButton();
        invalidate();
    }

    /**
     * Refreshes only the selection count and quantity area from the manager's current data.
     */
    public void setQtyView() {
        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();
        setQtyView(optionViewData.getMultiOptionData(), optionViewData.getQtyData());
    }

    private void setQtyView(OptionViewData.MultiOptionData multiOptionData, OptionViewData.QtyData qtyData) {
        if (multiOptionData.getSelectedOptionCnt() > 0) {
            mSelectedOptionCount.setVisibility(VISIBLE);
            mSelectedOptionCount.setText(multiOptionData.getSelectedOptionText());
        } else {
            mSelectedOptionCount.setVisibility(GONE);
        }

        // Without quantity data the quantity text and its tag keep their earlier values; the limit
        // text is only replaced by a non-empty string.
        if (qtyData != null) {
            mCurrentQty.setText(qtyData.getCurrentQty());
            // The tag carries the purchase step as a String; the quantity buttons and
            // setQtyCurrentCount parse it back with Integer.parseInt.
            mCurrentQty.setTag(qtyData.getPurchaseUnit());
            if (!TextUtils.isEmpty(qtyData.getPurchaseLimitText()))
                mLimitText.setText(qtyData.getPurchaseLimitText());
        }
    }

    /**
     * Applies the signed step stored in the tag by the last quantity button press when the page
     * answers "true"; any other answer leaves the quantity unchanged. Example: quantity 4 with tag
     * "-2" becomes 2. A null argument throws on equals.
     */
    public void setQtyCurrentCount(String changable) {
        int currentQty = Integer.parseInt(mCurrentQty.getText().toString());
        int purchaseUnit = Integer.parseInt((String) mCurrentQty.getTag());
        if (changable.equals("true")) {
            mCurrentQty.setText(Integer.toString(currentQty + purchaseUnit));
        }
    }

    private void setComfirmButton() {
        Button confirmBtn = new Button(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 17);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = dpToPx(25);
        lp.topMargin = dpToPx(20);
        confirmBtn.setLayoutParams(lp);
        confirmBtn.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
        confirmBtn.setMinHeight(0);
        confirmBtn.setMinWidth(0);
        confirmBtn.setTextSize(13);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTypeface(null, Typeface.BOLD);
        confirmBtn.setText(R.string.option_confirm);
        confirmBtn.setPadding(0, 0, 0, 0);
        // Without a controller the press does nothing; otherwise the text and quantity values are
        // copied into the manager first so the send includes them.
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommWebViewController != null) {
                    setOtherOptionValue();
                    boolean result = mOptionViewDataManager.sendAddMultiOptionData(mCommWebViewController);
                    if (!result) {
                        showSelectOptionAlert();
                    }
                }
            }
        });
        addView(confirmBtn);

        // A fixed 50dp blank space is added as the last child, after the button.
        View emptyView = new View(getContext());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
        addView(emptyView);
    }

    /**
     * Text fields are read in child order, which is the order of the text option list they were
     * built from. Values are trimmed, and an empty field yields an empty string.
     */
    private void setOtherOptionValue() {
        ArrayList<String> textValueList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                textValueList.add(((EditText) getChildAt(i)).getText().toString().trim());
            }
        }
        mOptionViewDataManager.getAddMultiOptionData().setQty(mCurrentQty.getText().toString());
        mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
    }

    /**
     * Returns every title, list and text field to its starting state without removing children,
     * and closes any open list by setting the index back to 0.
     */
    public void resetView() {
        mOptionViewDataManager.resetSendAddMultiOptionData();
        requestFocusChildIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OptionTitleView) {
                ((OptionTitleView) getChildAt(i)).resetTitleView();
            } else if (getChildAt(i) instanceof OptionDetailListView) {
                ((OptionDetailListView) getChildAt(i)).resetListView();
                getChildAt(i).setVisibility(GONE);
            } else if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setText("");
                ((EditText) getChildAt(i)).clearFocus();
                hideKeyboard();
            }
        }
    }

    public void showConfirmToast() {
        // Builds and shows the toast 250 ms later on the view's handler, using a custom Button as
        // its view.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toastView = new Toast(getContext());
                Button confirm = new Button(getContext());
                confirm.setBackgroundResource(R.drawable.shopping_op_toast_bg);
                confirm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_toast_check, 0, 0, 0);
                confirm.setCompoundDrawablePadding(dpToPx(5));
                confirm.setPadding(dpToPx(10), 0, dpToPx(10), 0);
                confirm.setTextColor(Color.WHITE);
                confirm.setText(R.string.option_add_message);
                confirm.setTextSize(12);
                confirm.setGravity(Gravity.CENTER);
                confirm.setMinWidth(0);
                confirm.setMaxHeight(0);
                toastView.setView(confirm);
                toastView.setDuration(Toast.LENGTH_SHORT);
                // Offset defaults to 50dp above the bottom; inside ShoppingWebViewActivity it
                // becomes half the drawer's visible part plus the button's height. Example: drawer
                // height 1200 and current top 400 give 800, so the offset is 400 plus the button
                // height.
                int toastHeight = dpToPx(50);
                if (getContext() instanceof ShoppingWebViewActivity) {
                    int height = ((ShoppingWebViewActivity) getContext()).getOptionDrawer().getHeight();
                    // MeasureSpec.getSize keeps only the size bits of the value, which for an
                    // ordinary non-negative height is the height itself.
                    int sizeHeight = MeasureSpec.getSize(height) - ((ShoppingWebViewActivity) getContext()).getOptionDrawer().getCurrentTop();
                    toastHeight = sizeHeight / 2 + confirm.getHeight();
                }
                toastView.setGravity(Gravity.BOTTOM, 0, toastHeight);
                toastView.show();
            }
        }, 250);
    }

    /**
     * Shown when the manager rejects the send; its only button just dismisses it.
     */
    private void showSelectOptionAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.option_select_message)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Uses the window token of the last text field created; does nothing when no text options were
     * built.
     */
    public void hideKeyboard() {
        if (mLastEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
        }
    }

    /**
     * Each text option adds a bold label followed by a single-line field, in list order.
     */
    private void setTextOptionView(ArrayList<OptionInitData> textOptionDataList) {
        if (textOptionDataList != null && textOptionDataList.size() > 0) {
            for (OptionViewData.OptionInitData data : textOptionDataList) {
                TextView optionTitle = new TextView(getContext());
                LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tlp.topMargin = dpToPx(10);
                tlp.bottomMargin = dpToPx(5);
                optionTitle.setLayoutParams(tlp);
                optionTitle.setTextColor(Color.parseColor("#474343"));
                optionTitle.setTextSize(13);
                optionTitle.setTypeface(null, Typeface.BOLD);
                optionTitle.setText(data.getSelName());

                EditText textOptionEdit = new EditText(getContext());
                LayoutParams elp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textOptionEdit.setLayoutParams(elp);
                textOptionEdit.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
                textOptionEdit.setSingleLine();
                textOptionEdit.setPadding(dpToPx(5), 0, dpToPx(5), 0);
                // On touch down it waits 500 ms, opens the option drawer when hosted in
                // ShoppingWebViewActivity, and scrolls the enclosing ScrollView toward the field.
                // The cast requires this view's grandparent to be a ScrollView.
                textOptionEdit.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            scrollHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() instanceof ShoppingWebViewActivity) {
                                        ((ShoppingWebViewActivity) getContext()).getOptionDrawer().openDrawer();
                                    }
                                    ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                                }
                            }, 500);
                        }
                        // Returning false leaves the touch to the EditText, so it still takes
                        // focus and shows the keyboard.
                        return false;
                    }
                });
                // Overwritten on each pass, so only the last field is kept for hiding the
                // keyboard.
                mLastEditText = textOptionEdit;

                addView(optionTitle);
                addView(textOptionEdit);
            }
        }
    }

    /**
     * Null entries are skipped; each remaining entry adds its title immediately followed by its
     * hidden list, the pairing that onClick and the selection code rely on by index.
     */
    private void setDetailOptionView(ArrayList<OptionViewData.OptionInitData> optionData, final DetailOptionType optionType) {
        if (optionData != null && optionData.size() > 0) {
            for (OptionInitData data : optionData) {
                if (data == null) continue;
                addOneDetailOptionTitle(data);
                addOneDetailOptionList(data.getOptionDatailList(), data.getLevel(), data.getSelName(), optionType);
            }
        }
    }

    private void addOneDetailOptionTitle(OptionInitData data) {
        OptionTitleView optionTitle = new OptionTitleView(getContext(), data.getSelClientName());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = QstyleUtils.dipToPx(getContext(), 10);
        optionTitle.setLayoutParams(lp);
        // Clicks on titles go to onClick, which opens or closes the list right after the title.
        optionTitle.setOnClickListener(this);
        addView(optionTitle);
    }

    /**
     * Child index of the inventory title waiting for its level's data after an earlier level was
     * picked; -1 when no title is waiting.
     */
    int nextInventoryIndex = -1;
    /**
     * The list starts hidden, and its item clicks go to onItemClick.
     */
    private void addOneDetailOptionList(ArrayList<OptionDetailData> data, int dataLevel, String selName, DetailOptionType optionType) {
        OptionDetailListView optionDetailList = new OptionDetailListView(getContext());
        OptionDetailAdapter optionDetailAdapter = new OptionDetailAdapter(getContext(), 0, data, dataLevel, selName, optionType);
        optionDetailList.setAdapter(optionDetailAdapter);
        optionDetailList.setOnItemClickListener(this);
        optionDetailList.setVisibility(GONE);
        addView(optionDetailList);
    }

    /**
     * Only detail titles register this listener, so v is always an OptionTitleView.
     */
    @Override
    public void onClick(final View v) {
        hideKeyboard();
        v.requestFocus();
        // Closes any open list first; its title loses the open arrow only if no value was chosen.
        if (requestFocusChildIndex > 0) {
            if (!((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).isSelected()) {
                ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setRightImage(false);
            }
            getChildAt(requestFocusChildIndex).setVisibility(GONE);
        }
        // Example: clicking the title at index 6 while list 7 is open closes it and leaves the
        // index at 0; clicking it while another list is open opens list 7 instead.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != v) continue;

            // The detail list sits right after its title; clicking the open title closes it
            if (requestFocusChildIndex == i + 1) {
                requestFocusChildIndex = 0;
            } else {
                if (!((OptionTitleView) v).isSelected()) {
                    ((OptionTitleView) v).setRightImage(true);
                }
                requestFocusChildIndex = i + 1;
                getChildAt(requestFocusChildIndex).setVisibility(VISIBLE);
                // Posted so the scroll runs after this click is handled; the cast requires the
                // grandparent to be a ScrollView.
                scrollHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                    }
                });
            }
            break;
        }
        invalidate();
    }

    /**
     * Position 0 is the list's header row, so adapter item n sits at position n + 1. The header
     * clears the choice, and any other row is handled only while a list is open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionDetailAdapter adapter = (OptionDetailAdapter) parent.getAdapter();
        if (position == 0) {
            resetItemUnselectedState(adapter);
        } else if (position > 0 && requestFocusChildIndex > 0) {
            OptionDetailData optionSelectedData = adapter.getItem(position - 1);
            int level = adapter.getDataLevel();
            String title = ((TextView) view).getText().toString();
            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                // Below the last inventory level the choice is applied at once, the next title is
                // marked as loading, and the choice is sent to the page and recorded. Example:
                // with last level 3, a pick at level 2 takes this branch and one at level 3 goes
                // to selectOption.
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(title, position, adapter);
                    setNextTitleReady();
                    // The value is sent wrapped in single quotes.
                    String selValue = "'" + optionSelectedData.getSelValue() + "'";
                    mOptionViewDataManager.sendSelectInventoryData(level, selValue, mCommWebViewController);
                    mOptionViewDataManager.setAddMultiInventoryData(level, adapter.getSelName(), optionSelectedData);
                } else {
                    selectOption(title, position, adapter, optionSelectedData);
                }
            } else {
                // For plain options the listener just stored is called right away with true, so
                // the choice is applied without waiting for the script answer, provided its
                // inventory flag allows it.
                selectOption(title, position, adapter, optionSelectedData);
                mOptionCheckListener.checkResult(true);
            }
        }
    }

    /**
     * Clears the title of any earlier pending level, then marks the title just after the open list
     * as pending: not clickable and showing a loading icon, until setNextOneDetailOptionList opens
     * it.
     */
    private void setNextTitleReady() {
        if (nextInventoryIndex > -1) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).setTitleUnSelected();
        }
        nextInventoryIndex = requestFocusChildIndex + 1;
        getChildAt(nextInventoryIndex).setClickable(false);
        ((OptionTitleView) getChildAt(nextInventoryIndex)).showLoadingIconView();
    }

    /**
     * Starts a script check with request code 93 for inventory or 92 for options; the selection is
     * applied only when checkResult is later called with true on the listener stored here. An
     * empty or "Y" inventory flag counts as available.
     */
    private void selectOption(String title, int position, OptionDetailAdapter adapter, OptionDetailData optionSelectedData) {
        String javascript;
        if (adapter.getDetailOptionType() == DetailOptionType.inventory)
            javascript = "Common.Inventory.CheckInventory(%s)";
        else
            javascript = "Common.Option.CheckOption(%s)";

        final int checkInventoryCode = (adapter.getDetailOptionType() == DetailOptionType.inventory) ? 93 : 92;
        mCommWebViewController.excuteJavascriptForReturnValue(checkInventoryCode, String.format(javascript, optionSelectedData.getSelNo()), "sytador_return_option", "returnResultForBool");
        mOptionCheckListener = new OptionCheckListener() {
            @Override
            public void checkResult(boolean isChecked) {
                if (isChecked && (TextUtils.isEmpty(optionSelectedData.getInventoryYn()) || optionSelectedData.getInventoryYn().equals("Y"))) {
                    setItemSelectedState(title, position, adapter);
                    // After a final choice, no list counts as open.
                    requestFocusChildIndex = 0;
                    if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                        mOptionViewDataManager.setAddMultiInventoryData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                    } else {
                        mOptionViewDataManager.setAddMultiOptionData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                    }
                }
            }
        };
    }

    /**
     * Needs an open list with a title before it. A header pick clears that title, closes the list
     * and unselects its items; for inventory it also clears every deeper level.
     */
    private void resetItemUnselectedState(OptionDetailAdapter adapter) {
        if (requestFocusChildIndex <= 1 || requestFocusChildIndex >= getChildCount()) {
            return;
        }

        nextInventoryIndex = -1;
        ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setSelected(false);
        ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).resetTitleView();
        getChildAt(requestFocusChildIndex).setVisibility(GONE);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setSelected(false);
        }
        adapter.notifyDataSetChanged();
        ((OptionDetailListView) getChildAt(requestFocusChildIndex)).setSelectedHeaderView();
        int level = adapter.getDataLevel();
        if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
            // Deeper levels follow as title/list pairs two children apart. Example: at level 1 of
            // 3 with list 5 open, it clears titles 6 and 8 and empties lists 7 and 9, stopping
            // early at the first child that is not a title.
            for (int i = 1; i <= mOptionViewDataManager.getLastLevel() - level; i++) {
                if (getChildAt(requestFocusChildIndex + (i * 2 - 1)) instanceof OptionTitleView) {
                    ((OptionTitleView) getChildAt(requestFocusChildIndex + (i * 2 - 1))).setSelected(false);
                    ((OptionTitleView) getChildAt(requestFocusChildIndex + (i * 2 - 1))).resetTitleView();
                    ((OptionDetailListView) getChildAt(requestFocusChildIndex + i * 2)).removeAllData();
                } else {
                    break;
                }
            }
            mOptionViewDataManager.removeAddMultiInventoryData(level);
        } else {
            mOptionViewDataManager.removeAddMultiOptionData(level);
        }
    }

    /**
     * Uses the same guard as the header reset, labels the title with the chosen item's text,
     * closes the list and leaves exactly one item selected, at position - 1.
     */
    private void setItemSelectedState(String title, int position, OptionDetailAdapter adapter) {
        if (requestFocusChildIndex <= 1 || requestFocusChildIndex >= getChildCount()) {
            return;
        }

        ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setSelected(true);
        ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setTitleSelectedState(title);
        getChildAt(requestFocusChildIndex).setVisibility(GONE);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setSelected(false);
        }
        ((OptionDetailListView) getChildAt(requestFocusChildIndex)).setUnSelectedHeaderView();
        adapter.getItem(position - 1).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the manager's inventory data is for the level right after the last selected
     * one and a title is pending. Non-empty data replaces the pending list's adapter, keeping its
     * level and selection name, and opens it; the pending index is cleared either way.
     */
    public void setNextOneDetailOptionList() {
        if ((mOptionViewDataManager.getOptionInventoryData().getLevel() - 1) == Integer.parseInt(mOptionViewDataManager.getSelectInventoryData().getLevel())
                && nextInventoryIndex > -1 && getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
            ArrayList<OptionDetailData> nextInventoryList = mOptionViewDataManager.getOptionInventoryData().getOptionDatailList();
            OptionDetailListView detailListView = (OptionDetailListView) getChildAt(nextInventoryIndex + 1);
            if (nextInventoryList != null && nextInventoryList.size() > 0) {
                setNextTitleFocus(getChildAt(nextInventoryIndex));
                OptionDetailAdapter adapter = detailListView.getAdapter();
                OptionDetailAdapter newAdapter = new OptionDetailAdapter(getContext(), 0, nextInventoryList, adapter.getDataLevel(), adapter.getSelName(), DetailOptionType.inventory);
                detailListView.setAdapter(newAdapter);
                detailListView.setSelectedHeaderView();
            }
            nextInventoryIndex = -1;
        }
    }

    /**
     * Clears the title's state, then opens its list through onClick, which also closes whatever
     * list was open.
     */
    private void setNextTitleFocus(View v) {
        ((OptionTitleView) v).setTitleUnSelected();
        onClick(v);
    }

    private int dpToPx(int dp) {
        return QstyleUtils.dipToPx(getContext(), dp);
    }

    /**
     * Each press asks the page to check the new quantity (request 96) instead of changing it;
     * setQtyCurrentCount applies it later. A step of 0 counts as 1, and the tag keeps the signed
     * step. Example: quantity 2, step 3: minus gives -1, so nothing is sent; plus sends 5 and
     * stores "3".
     */
    OnClickListener qtyCountClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentQty = Integer.parseInt(mCurrentQty.getText().toString());
            int purchaseUnit = Integer.parseInt((String) mCurrentQty.getTag());
            purchaseUnit = (purchaseUnit == 0) ? 1 : purchaseUnit;
            if (v == mQtyMinusBtn) {
                // Math.abs is needed because the tag may still hold a negative step from the last
                // minus press.
                purchaseUnit = -Math.abs(purchaseUnit);
            } else if (v == mQtyPlusBtn) {
                purchaseUnit = Math.abs(purchaseUnit);
            }
            if (mCommWebViewController != null && currentQty + purchaseUnit > 0) {
                mCommWebViewController.excuteJavascriptForReturnValue(96, String.format("Common.Qty.CheckQty(%d)", currentQty + purchaseUnit), "sytador_return_option", "returnResult");
                mCurrentQty.setTag(Integer.toString(purchaseUnit));
            }
        }
    };

    /**
     * Receives the outcome of a selection check started by selectOption.
     */
    public interface OptionCheckListener {
        void checkResult(boolean checked);
    }
}
