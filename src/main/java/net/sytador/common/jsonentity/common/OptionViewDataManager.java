package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.web.CommWebViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps the older option view's page data and the user's picks, and hands the picks to the page's
 * option script (Common.Inventory / Common.Option) through the web view.
 */
public class OptionViewDataManager {

    private static final int SELECT_INVENTORY_CODE = 94;
    private static final int ADD_MULTI_OPTION_CODE = 95;

    /** The inventory chosen so far: the deepest level chosen, as the page sends it. */
    public static class SelectInventoryData {
        @SerializedName("level")
        private String level = "0";

        public String getLevel() {
            return level;
        }
    }

    /** The option being put together: its quantity. */
    public static class AddMultiOptionData {
        private String qty = "1";

        public void setQty(String qty) {
            this.qty = qty;
        }
    }

    private OptionViewData optionViewData;
    private OptionViewData.OptionInitData optionInventoryData;
    private final SelectInventoryData selectInventoryData = new SelectInventoryData();
    private final String[] selectedValues = new String[5];
    private final AddMultiOptionData addMultiOptionData = new AddMultiOptionData();
    private final TreeMap<Integer, String[]> inventoryPicks = new TreeMap<>();
    private final TreeMap<Integer, String[]> optionPicks = new TreeMap<>();
    private List<String> textOptionValues = new ArrayList<>();

    /** Takes the page's option data, which the view is built from. */
    public void setOptionViewData(OptionViewData optionViewData) {
        this.optionViewData = optionViewData;
    }

    public OptionViewData getOptionViewData() {
        return optionViewData;
    }

    /** Takes the choices of the next inventory level the page sent after a pick. */
    public void setOptionInventoryData(OptionViewData.OptionInitData optionInventoryData) {
        this.optionInventoryData = optionInventoryData;
    }

    public OptionViewData.OptionInitData getOptionInventoryData() {
        return optionInventoryData;
    }

    public SelectInventoryData getSelectInventoryData() {
        return selectInventoryData;
    }

    public AddMultiOptionData getAddMultiOptionData() {
        return addMultiOptionData;
    }

    /** The deepest inventory level; 0 without inventory. */
    public int getLastLevel() {
        int last = 0;
        if (optionViewData != null) {
            for (OptionViewData.OptionInitData data : optionViewData.getInventoryDataList()) last = Math.max(last, data.getLevel());
        }
        return last;
    }

    private static String[] pick(String selName, OptionViewData.OptionDetailData data) {
        return new String[]{selName, data.getSelNo(), data.getSelValue(), data.selClientValue, data.selPrice};
    }

    public void setAddMultiInventoryData(int level, String selName, OptionViewData.OptionDetailData data) {
        if (data != null) inventoryPicks.put(level, pick(selName, data));
    }

    public void setAddMultiOptionData(int level, String selName, OptionViewData.OptionDetailData data) {
        if (data != null) optionPicks.put(level, pick(selName, data));
    }

    /** Drops the pick at level and those below it. */
    public void removeAddMultiInventoryData(int level) {
        inventoryPicks.tailMap(level, true).clear();
    }

    public void removeAddMultiOptionData(int level) {
        optionPicks.tailMap(level, true).clear();
    }

    public void setAddMultiTextOptionData(List<String> values) {
        textOptionValues = values != null ? values : new ArrayList<String>();
    }

    public void resetSendAddMultiOptionData() {
        inventoryPicks.clear();
        optionPicks.clear();
        textOptionValues = new ArrayList<>();
        addMultiOptionData.setQty("1");
    }

    /** Tells the page the value picked at level (values below it are dropped). */
    public void sendSelectInventoryData(int level, String selValue, CommWebViewController controller) {
        for (int i = level + 1; i < selectedValues.length; i++) selectedValues[i] = null;
        if (level > 0 && level < selectedValues.length) selectedValues[level] = selValue;
        selectInventoryData.level = String.valueOf(level);
        if (controller != null) {
            String script = String.format("Common.Inventory.SelectInventory(%d, %s, %s, %s, %s)", level,
                    arg(selectedValues[1]), arg(selectedValues[2]), arg(selectedValues[3]), arg(selectedValues[4]));
            controller.excuteJavascriptForReturnValue(SELECT_INVENTORY_CODE, script, "sytador_return_option", "returnResult");
        }
    }

    /**
     * Adds the picked option when every inventory and option level has a pick and every text
     * option is filled; returns false, sending nothing, while something is missing.
     */
    public boolean sendAddMultiOptionData(CommWebViewController controller) {
        if (optionViewData == null || inventoryPicks.size() < optionViewData.getInventoryDataList().size()
                || optionPicks.size() < optionViewData.getOptionDataList().size()
                || textOptionValues.size() < optionViewData.getTextOptionDataList().size() || textOptionValues.contains("")) {
            return false;
        }
        if (controller != null) {
            String script = String.format("Common.Option.AddMultiOption('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
                    esc(addMultiOptionData.qty), join(inventoryPicks, 1), join(inventoryPicks, 0), join(inventoryPicks, 2),
                    join(optionPicks, 1), join(optionPicks, 0), join(optionPicks, 2), esc(TextUtils.join("|", textOptionValues)));
            controller.excuteJavascriptForReturnValue(ADD_MULTI_OPTION_CODE, script, "sytador_return_option", "returnResultForBool");
        }
        return true;
    }

    /** The picks' names (0), numbers (1) or values (2), joined with "|". */
    private static String join(TreeMap<Integer, String[]> picks, int field) {
        List<String> parts = new ArrayList<>();
        for (String[] pick : picks.values()) parts.add(pick[field] == null ? "" : pick[field]);
        return esc(TextUtils.join("|", parts));
    }

    private static String arg(String value) {
        return value == null ? "''" : value;
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
