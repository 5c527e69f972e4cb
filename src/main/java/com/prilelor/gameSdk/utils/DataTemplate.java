/*
 * Holds string data in two lazily created stores: a flat key-to-value map, and a map of named
 * inner maps addressed by an outer key and an inner key. Getters on either store fall back to the
 * caller's default when the value is missing, null or empty, and the setData overloads skip null
 * values.
 */
package com.prilelor.gameSdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DataTemplate {

    protected Map<String, String> map = null;


    public final void setData(String key, String value) {
        createMap();
        if (value != null)
            map.put(key, value);
    }

    /**
     * Because setData skips nulls, the default comes back here for absent keys and for values
     * stored as "".
     */
    public final String getData(String key, String defValue) {
        createMap();
        String value;
        try {
            value = map.get(key);
        } catch (Exception e) {
            value = defValue;
        }
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    protected final void createMap() {
        if (map == null)
            map = new HashMap<String, String>();
    }

    public final Map<String, String> getMap() {
        if (map == null)
            map = new HashMap<String, String>();
        return map;
    }

    /**
     * Merges rather than replaces. Each entry goes through setData, so keys not in maps keep their
     * values and null values are skipped. A null argument changes nothing.
     */
    public final void setMap(Map<String, String> maps) {
        if (maps == null)
            maps = new HashMap<String, String>();
        for (String key : maps.keySet()) {
            setData(key, maps.get(key));
        }
    }



    protected Map<String, Map<String, String>> mapArray = null;

    /**
     * Creates an empty named entry for a new key; the flat map is left as it is.
     */
    protected final void createMapArray(String key) {

        if (mapArray == null) {
            mapArray = new HashMap<String, Map<String, String>>();
        }
        if (key == null) {
            return;
        }
        if (!mapArray.containsKey(key)) {
            mapArray.put(key, new HashMap<String, String>());
        }
    }

    public final void setData(String key, String inkey, String value) {
        createMapArray(key);
        if (value != null) {
            Map<String, String> tmpMap = mapArray.get(key);
            tmpMap.put(inkey, value);
            mapArray.put(key, tmpMap);
        }
    }

    /**
     * createMapArray makes the inner map for a new non-null key, so the lookup only throws for a
     * null key, and the catch turns that into defValue.
     */
    public final String getData(String key, String inkey, String defValue) {
        createMapArray(key);
        String value;
        try {
            value = mapArray.get(key).get(inkey);
        } catch (Exception e) {
            value = defValue;
        }
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    /**
     * For a non-null key this returns the live inner map, created empty if absent, so writes to it
     * are seen by getData.
     */
    public final Map<String, String> getMap(String key) {
        createMapArray(key);
        Map<String, String> map = null;
        try {

            map = mapArray.get(key);
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * Replaces the whole inner map for the key and keeps the caller's map object rather than a
     * copy.
     */
    public final void setMap(Map<String, String> map, String key) {
        createMapArray(key);
        if (map == null || key == null) {
            return;
        }
        mapArray.put(key, map);
    }

    public final Map<String, Map<String, String>> getMaps() {
        createMapArray(null);
        return mapArray;
    }
}
