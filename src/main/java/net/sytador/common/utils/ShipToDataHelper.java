package net.sytador.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;

/**
 * The ship-to nations of the side menu contents: the "ship_to_nation" group, and the
 * "best_seller_ship_to_nation" group that limits the best seller ship-to choice.
 */
public class ShipToDataHelper {

    public static final String SHIP_TO_GROUP = "ship_to_nation";
    public static final String BEST_SELLER_SHIP_TO_GROUP = "best_seller_ship_to_nation";
    public static final String ALL_NATIONS = "ALL";

    /** Ship-to nations offered before the contents are there. */
    static final String[] DEFAULT_NATIONS = {"SG", "ID", "MY", "CN", "KR", "TW", "US", "AU", "NZ", "HK"};

    private static ShipToDataHelper sInstance;

    private ArrayList<SecondDepthData> mShipToList = new ArrayList<>();
    private ArrayList<SecondDepthData> mBestSellerShipToList = new ArrayList<>();

    private ShipToDataHelper() {
    }

    public static synchronized ShipToDataHelper getInstance() {
        if (sInstance == null) sInstance = new ShipToDataHelper();
        return sInstance;
    }

    /**
     * "All nations" and the default nations, the service nation first: a list made as
     * SecondDepthData(seqNo, iconImage, title, useYn, nationCode).
     */
    public static ArrayList<SecondDepthData> getDefaultList(String nationCode) {
        ArrayList<SecondDepthData> list = new ArrayList<>();
        list.add(new SecondDepthData("0", "", ALL_NATIONS, "Y", ""));
        List<String> codes = new ArrayList<>();
        if (nationCode != null && ServiceNationType.get(nationCode) != null && ServiceNationType.get(nationCode) != ServiceNationType.QB) {
            codes.add(nationCode.toUpperCase());
        }
        for (String code : DEFAULT_NATIONS) {
            if (!codes.contains(code)) codes.add(code);
        }
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            String name = NationHashMap.getInstance().get(code);
            list.add(new SecondDepthData(String.valueOf(i + 1), "", name == null ? code : name, "Y", code));
        }
        return list;
    }

    /** Takes the ship-to groups of the side menu contents; a contents without them empties the lists. */
    public void setData(SideMenuDataList contents, String filePath) {
        ArrayList<SecondDepthData> shipTo = new ArrayList<>();
        ArrayList<SecondDepthData> bestSeller = new ArrayList<>();
        if (contents != null) {
            for (SideMenuDataList.SideMenuData group : contents) {
                if (group == null || group.getSubItemList() == null) continue;
                if (SHIP_TO_GROUP.equals(group.getTitle())) shipTo = new ArrayList<>(group.getSubItemList());
                if (BEST_SELLER_SHIP_TO_GROUP.equals(group.getTitle())) bestSeller = new ArrayList<>(group.getSubItemList());
            }
        }
        mShipToList = shipTo;
        mBestSellerShipToList = bestSeller;
    }

    public ArrayList<SecondDepthData> getShipToList() {
        return mShipToList;
    }

    public void setShipToList(ArrayList<SecondDepthData> list) {
        mShipToList = list == null ? new ArrayList<SecondDepthData>() : list;
    }

    /**
     * The selected ship-to nation first (the ship-to adapters take the first entry when nothing is
     * chosen yet), then "all nations" and the rest by nation name (ShipToComparator).
     */
    public ArrayList<SecondDepthData> getSortedShipToList(ArrayList<SecondDepthData> list, String selectedShipTo) {
        ArrayList<SecondDepthData> sorted = list == null ? new ArrayList<SecondDepthData>() : new ArrayList<>(list);
        Collections.sort(sorted, new ShipToComparator(selectedShipTo == null ? "" : selectedShipTo));
        for (int i = 0; i < sorted.size(); i++) {
            if (selectedShipTo != null && selectedShipTo.equalsIgnoreCase(sorted.get(i).getNationCode())) {
                sorted.add(0, sorted.remove(i));
                break;
            }
        }
        return sorted;
    }

    public ArrayList<SecondDepthData> getSortedShipToList(String selectedShipTo) {
        return getSortedShipToList(mShipToList, selectedShipTo);
    }

    public ArrayList<SecondDepthData> getSortedBestSellerShipToList(String selectedShipTo) {
        return getSortedShipToList(isBestSellerEmpty() ? mShipToList : mBestSellerShipToList, selectedShipTo);
    }

    public boolean isBestSellerEmpty() {
        return mBestSellerShipToList == null || mBestSellerShipToList.isEmpty();
    }

    /** True when the best seller ship-to list offers the nation ("ALL" always). */
    public boolean isAvailableShipTo(String shipTo) {
        if (ALL_NATIONS.equalsIgnoreCase(shipTo)) return true;
        for (SecondDepthData data : isBestSellerEmpty() ? mShipToList : mBestSellerShipToList) {
            if (data != null && shipTo != null && shipTo.equalsIgnoreCase(data.getNationCode())) return true;
        }
        return false;
    }
}
