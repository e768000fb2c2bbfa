/*
 * Persists goods codes, and separately a JSON item document, in the app's private
 * SharedPreferences through one lazily created shared instance. The legacy codes live as a JSON
 * string array under one key; every legacy method goes through getTodaysArray and setTodaysArray,
 * which read and rewrite the whole array on each change. The newer document is stored verbatim
 * under another key and parsed with Gson only when read.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.jsonentity.common.TodaysViewData;

import org.json.JSONArray;
import org.json.JSONException;

public class TodaysViewDataManager {
    /**
     * Created on the first getInstance call and reused afterwards, so contexts passed to later
     * calls are ignored.
     */
    private static TodaysViewDataManager instance = null;
    private SharedPreferences pref;

    @Deprecated
    private final String todaysArray = "todaysArrayJson";
    private final String todaysItemList = "todaysItemListJson";

    private TodaysViewDataManager(Context context) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static TodaysViewDataManager getInstance(Context context) {
        if (instance == null)
            instance = new TodaysViewDataManager(context);
        return instance;
    }

    @Deprecated
    public void addGoodsCode(String goods) {
        setTodaysArray(goods);
    }

    @Deprecated
    public ArrayList<String> getTodaysArrayReversse() {
        ArrayList<String> retrunData = getTodaysArray();
        Collections.reverse(retrunData);
        return retrunData;
    }

    @Deprecated
    public int getGoodsCount() {
        return getTodaysArray().size();
    }

    @Deprecated
    private void setTodaysArray(String goodsCode) {
        // Null and the literal "undefined" are ignored and leave the stored list unchanged.
        if (goodsCode == null || goodsCode.equals("undefined"))
            return;

        ArrayList<String> data = getTodaysArray();
        // Removing an existing copy before appending moves a re-added code to the end, so the end
        // of the array holds the most recent code and no code appears twice.
        if (data.contains(goodsCode))
            data.remove(goodsCode);

        data.add(goodsCode);
        // Caps the list at 99 by dropping the oldest entry: with 99 stored, adding a new code
        // makes 100 and index 0 is removed.
        if (data.size() > 99)
            data.remove(0);

        JSONArray jArray = new JSONArray();
        for (String item : data)
            jArray.put(item);

        SharedPreferences.Editor e = pref.edit();
        e.putString(todaysArray, jArray.toString());
        e.commit();
    }

    @Deprecated
    private ArrayList<String> getTodaysArray() {
        String strJson = pref.getString(todaysArray, null);
        ArrayList<String> retrunData = new ArrayList<String>();

        try {
            if (strJson != null) {
                JSONArray jArray = new JSONArray(strJson);
                for (int i = 0; i < jArray.length(); i++) {
                    String code = (String) jArray.get(i);
                    retrunData.add(code);
                }
                return retrunData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retrunData;
    }

    @Deprecated
    public void deleteAll() {
        SharedPreferences.Editor e = pref.edit();
        // SharedPreferences treats a null string value as removing the key, so getTodaysArray
        // afterwards returns an empty list.
        e.putString(todaysArray, null);
        e.commit();
    }

    @Deprecated
    public void syncDatas(String goods) {
        // Replaces the whole list; an empty string leaves it cleared.
        deleteAll();

        if (!goods.equals("")) {
            if (goods.contains(",")) {
                String[] array = goods.split(",");
                // Codes are added last to first so the first code in the string ends up newest:
                // "a,b,c" stores [c, b, a], and getTodaysArrayReversse then gives a, b, c.
                for (int i = array.length - 1; i >= 0; i--)
                    addGoodsCode(array[i]);
            } else {
                addGoodsCode(goods);
            }
        }
    }

    public void putData(String json) {
        // Null or empty input is ignored and keeps the previous document; the text is stored as
        // given, without parsing.
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysItemList, json);
            e.commit();
        }
    }

    /**
     * Returns null when nothing is stored; otherwise Gson maps the stored JSON onto
     * TodaysViewData.
     */
    public TodaysViewData getItemList() {
        String strJson = pref.getString(todaysItemList, null);

        TodaysViewData data = null;
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysViewData.class);
        }
        return data;
    }
}
