package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import net.sytador.common.views.option.OptionDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps what the goods page sent the option drawer and what the user picked in it, and turns the
 * picks into the page's add-option and inventory calls.
 */
public class OptionViewDataManager {

    /** The next inventory level the page sends after a pick. */
    private static class NextInventoryData {
        @SerializedName("selectData")
        SelectInventoryData selectData;

        @SerializedName("inventoryData")
        OptionInitData inventoryData;
    }

    /** A pick at one level, with the level's name. */
    private static class Pick {
        final String selName;
        final OptionDetailData data;

        Pick(String selName, OptionDetailData data) {
            this.selName = selName;
            this.data = data;
        }
    }

    /** The option being put together: its quantity and whether every text option is filled. */
    public static class AddMultiOptionData {
        public String qty = "1";
        private boolean textOptionFull = true;

        public void setTextOptionFull(boolean textOptionFull) {
            this.textOptionFull = textOptionFull;
        }
    }

    private final Gson gson = new Gson();
    private OptionViewData optionViewData;
    private SelectInventoryData selectInventoryData;
    private OptionInitData optionInventoryData;
    private final AddMultiOptionData addMultiOptionData = new AddMultiOptionData();
    private final TreeMap<Integer, Pick> inventoryPicks = new TreeMap<>();
    private final TreeMap<Integer, Pick> optionPicks = new TreeMap<>();
    private List<String> textOptionValues = new ArrayList<>();

    private <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Takes the page's option data; the picks start over. */
    public void setOptionViewData(String json) {
        optionViewData = parse(json, OptionViewData.class);
        selectInventoryData = null;
        optionInventoryData = null;
        resetSendAddMultiOptionData();
    }

    public OptionViewData getOptionViewData() {
        return optionViewData;
    }

    /** Takes the quantity rules and the added options from the page's answer. */
    public void setQtySelectedOptionData(String json) {
        OptionViewData data = parse(json, OptionViewData.class);
        if (data == null) return;
        if (optionViewData == null) {
            optionViewData = data;
            return;
        }
        if (data.qtyData != null) optionViewData.qtyData = data.qtyData;
        if (data.multiOptionData != null) optionViewData.multiOptionData = data.multiOptionData;
    }

    /** The page's answer to a quantity change of an added option. */
    public void setChangeQtySelectedData(String json) {
        setQtySelectedOptionData(json);
    }

    /** Takes the choices of the next inventory level the page sent after a pick. */
    public void setNextOptionInventoryData(String json) {
        NextInventoryData data = parse(json, NextInventoryData.class);
        if (data == null) return;
        if (data.selectData != null) selectInventoryData = data.selectData;
        optionInventoryData = data.inventoryData;
    }

    public SelectInventoryData getSelectInventoryData() {
        return selectInventoryData;
    }

    public OptionInitData getOptionInventoryData() {
        return optionInventoryData;
    }

    public AddMultiOptionData getAddMultiOptionData() {
        return addMultiOptionData;
    }

    public String getCurrentPageGoodsCode() {
        return optionViewData != null && optionViewData.goodsData != null ? optionViewData.goodsData.gdNo : "";
    }

    /** The deepest inventory level (levels count from 1); 0 without inventory. */
    public int getLastLevel() {
        int last = 0;
        if (optionViewData != null) {
            for (OptionInitData data : optionViewData.inventoryDataList) last = Math.max(last, data.level);
        }
        return last;
    }

    /** The index of the last option level (option levels count from 0); -1 without options. */
    public int getLastOptionLevel() {
        return optionViewData != null ? optionViewData.optionDataList.size() - 1 : -1;
    }

    /** The option level at index, or null. */
    public OptionInitData getOptionData(int index) {
        if (optionViewData == null || index < 0 || index >= optionViewData.optionDataList.size()) return null;
        return optionViewData.optionDataList.get(index);
    }

    /** How many options have been added to the order. */
    public int getSize() {
        return optionViewData != null && optionViewData.multiOptionData != null
                && optionViewData.multiOptionData.selectedOptionList != null
                ? optionViewData.multiOptionData.selectedOptionList.size() : 0;
    }

    public void setAddMultiInventoryData(int level, String selName, OptionDetailData data) {
        if (data != null) inventoryPicks.put(level, new Pick(selName, data));
    }

    public void setAddMultiOptionData(int level, String selName, OptionDetailData data) {
        if (data != null) optionPicks.put(level, new Pick(selName, data));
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
        boolean full = true;
        for (String value : textOptionValues) {
            if (TextUtils.isEmpty(value)) full = false;
        }
        addMultiOptionData.setTextOptionFull(full);
    }

    /** Forgets every pick and entered text. */
    public void resetSendAddMultiOptionData() {
        inventoryPicks.clear();
        optionPicks.clear();
        textOptionValues = new ArrayList<>();
        addMultiOptionData.setTextOptionFull(optionViewData == null || optionViewData.textOptionDataList.isEmpty());
    }

    /**
     * Tells the page the inventory value picked at level (values below it are dropped) and asks
     * for the next level.
     */
    public void sendSelectInventoryData(int level, String value, OptionDrawer.JavascriptExecutor executor) {
        if (selectInventoryData == null) selectInventoryData = new SelectInventoryData();
        for (int i = level + 1; i <= 4; i++) selectInventoryData.setSelValue(i, null);
        selectInventoryData.setSelValue(level, value);
        selectInventoryData.level = level;
        if (executor != null) {
            executor.sendSelInventoryData(String.valueOf(level), selectInventoryData.getSelValue(1),
                    selectInventoryData.getSelValue(2), selectInventoryData.getSelValue(3), selectInventoryData.getSelValue(4));
        }
    }

    /**
     * Adds the picked option to the order when every inventory and option level has a pick and
     * every text option is filled. Returns false, sending nothing, while something is missing.
     */
    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor executor) {
        if (optionViewData == null || inventoryPicks.size() < optionViewData.inventoryDataList.size()
                || optionPicks.size() < optionViewData.optionDataList.size() || !addMultiOptionData.textOptionFull) {
            return false;
        }
        Pick lastInventory = inventoryPicks.isEmpty() ? null : inventoryPicks.lastEntry().getValue();
        int textCount = optionViewData.textOptionDataList.size();
        String[] textNames = new String[textCount];
        String[] textNos = new String[textCount];
        for (int i = 0; i < textCount; i++) {
            OptionInitData text = optionViewData.textOptionDataList.get(i);
            textNames[i] = nz(text.selName);
            textNos[i] = text.optionDatailList != null && !text.optionDatailList.isEmpty() ? nz(text.optionDatailList.get(0).selNo) : "";
        }
        if (executor != null) {
            executor.addMultiOption(addMultiOptionData.qty, "",
                    lastInventory != null ? nz(lastInventory.data.selNo) : "",
                    join(inventoryPicks.values(), 0), join(inventoryPicks.values(), 1),
                    join(inventoryPicks.values(), 2), join(inventoryPicks.values(), 3),
                    join(optionPicks.values(), 0), join(optionPicks.values(), 1),
                    join(optionPicks.values(), 3), join(optionPicks.values(), 2),
                    TextUtils.join("|", textNos), TextUtils.join("|", textNames), TextUtils.join("|", textOptionValues));
        }
        return true;
    }

    /** The picks' names (0), values (1), texts (2) or prices (3), joined with "|". */
    private static String join(Iterable<Pick> picks, int field) {
        StringBuilder sb = new StringBuilder();
        for (Pick pick : picks) {
            if (sb.length() > 0) sb.append('|');
            switch (field) {
                case 0: sb.append(nz(pick.selName)); break;
                case 1: sb.append(nz(pick.data.selValue)); break;
                case 2: sb.append(nz(pick.data.selClientValue)); break;
                default: sb.append(nz(pick.data.selPrice)); break;
            }
        }
        return sb.toString();
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
