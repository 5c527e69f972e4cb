/*
 * Acts as a HashMap of string keys to values that renders itself as JSON text and builds a storage
 * path from a directory prefix plus the lowercased MD5 of a file name. path and fileName are set
 * only in setPath, so a subclass calls it before getPath is used. Filling the map is left to each
 * subclass's initMap.
 */
package com.prilelor.gameSdk.utils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseData extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected abstract void initMap();

    private String path;
    private String fileName;

    public BaseData(String fileName) {
        super();

    }
    protected void setPath(String path,String fileName){
        this.path=path;
        this.fileName=fileName;
    }
    /**
     * An empty map gives "{}". Otherwise each entry goes into a JSONObject, and an entry whose put
     * throws JSONException is logged and left out rather than failing the whole string.
     */
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        JSONObject obj = new JSONObject();
        Set set = entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    public byte[] getBytes() {
        String str = this.toString();
        if (!TextUtils.isEmpty(str)){
            return  str.getBytes();
        }else {
            return null;
        }
    }

    public String getPath(){
       return path+ MD5Util.getMd5(fileName).toLowerCase(Locale.getDefault());
    }
}
