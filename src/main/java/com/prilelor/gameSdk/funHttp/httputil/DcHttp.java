/*
 * Builds signed requests for the SDK's HTTP layer: a caller starts with url, adds parameters to a
 * key-sorted map, then calls get, post or buildUrl. Each of those first calls makePublicParams,
 * which adds game, channel and device fields and a time stamp, then an MD5 sign computed over the
 * whole sorted map, so the sign covers caller parameters too. get and post copy the non-null
 * entries into a JSONObjectRequest and execute it with the listener, while gets does so without
 * the shared fields or sign. The static helpers build other sign or query strings from a caller's
 * SortedMap.
 */
package com.prilelor.gameSdk.funHttp.httputil;

import android.os.Build;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.funHttp.fun.request.JSONObjectRequest;
import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcDeviceUtil;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.MD5Util;
import com.prilelor.gameSdk.utils.PlatformConfig;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Http请求的构造器模式
 * 构造参数列表，根据url 请求的种类，生成Request，执行接口的访问
 */

public class DcHttp {

    /**
     * A TreeMap keeps keys in natural String order, which fixes the order of pairs in both the
     * sign input and the query string; a null key throws NullPointerException.
     */
    private Map<String, String> paramMap=new TreeMap();
    private String mUrl;

    //私有构造方法
    private DcHttp(String url) {
        this.mUrl=url;
    }

    //静态函数 创建一个请求对象
    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    //添加参数
    public DcHttp param(String key, String value) {
        // An existing key is overwritten; keys also set by makePublicParams, such as time or sign,
        // are replaced again when the request is built.
        paramMap.put(key,value);
        return this;
    }

    //批量添加参数
    public DcHttp param(Map<String,String> map) {
        if(map!=null) {
            paramMap.putAll(map);
        }
        return this;
    }

    //参数列表
    public Map<String,String> getParam(){
        // Returns the live map, so changes made through it affect the next build.
        return paramMap;
    }

    //创建一个链接，
    public String buildUrl() {
        makePublicParams();
        StringBuilder sb = new StringBuilder();
        // No "?" is added: pairs follow mUrl after "&", and the result always ends with "&". For
        // example, mUrl "h?x=1" plus a=b gives "h?x=1&a=b&" along with the shared fields.
        sb.append(mUrl).append("&");
        Set<String> keySet = paramMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = paramMap.get(key);
            if (value == null)
                continue;
            // Keys are written as they are and only values are encoded; an empty value becomes
            // "key=" because toURLEncoded returns "".
            sb.append(key).append("=").append(toURLEncoded(value)).append("&");

        }
        return sb.toString();
    }

    //构造post请求
    public void post(HttpResponse.Listener<JSONObject> listener) {
        makePublicParams();
        JSONObjectRequest request = new JSONObjectRequest(mUrl, Request.Method.POST);

        String key;
        String value;
        Set<String> keySet = paramMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            value =paramMap.get(key);
            if (value != null) {
                request.param(key, value);
            }
        }
        DcLogUtil.e(""+request.toString());
        //返回给调用者的是对应请求的接口独自处理
        request.response(listener).execute();
    }

    //构造GET请求
    public void get(HttpResponse.Listener<JSONObject> listener) {
        makePublicParams();
        JSONObjectRequest request = new JSONObjectRequest(mUrl);

        String key;
        String value;

        Set<String> keySet = paramMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            value = paramMap.get(key);
            if (value != null) {
                request.param(key, value);
            }
        }

        request.response(listener).execute();
    }

    /**
     * Every call overwrites the shared fields and takes a fresh time in milliseconds, so buildUrl
     * followed by post on the same builder sends a different time and sign.
     */
    private void makePublicParams(){
        paramMap.put("game_id",PlatformConfig.getInstance().getData("JYSL_GAMEID",""));
        paramMap.put("game_pkg",PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
        paramMap.put("partner_id",PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
        paramMap.put("ad_code",getChannelId());//渠道id
        paramMap.put("uuid", PluginSDK.getInstance().getSdkInner().getImei());
        paramMap.put("dname", DcDeviceUtil.getDeviceName());
        paramMap.put("net_type", DcDeviceUtil.getNetWork(DcContextWrapper.getActivity()));
        paramMap.put("os_ver", Build.VERSION.RELEASE);
        paramMap.put("sdk_ver",(String)DcConfig.GetDcConfig("SDK_VER"));
        paramMap.put("game_ver",DcDeviceUtil.getVersionCode());
        paramMap.put("device", "1"); //设备类型1Android  2 ios
        paramMap.put("time", System.currentTimeMillis()+"");
        paramMap.put("thirdextra",PlatformConfig.getInstance().getData("JYSL_Thrid_Extra", "")); //渠道商分配给接入方的值
        paramMap.put("idfv", ""); //iso填写的苹果苹果系统提供的唯一标识
        paramMap.put("oaid",PluginSDK.getInstance().getSdkInner().getOaid());
        // sign must be put last: createSign runs before the put, so it covers every other field.
        // On a repeat call, the old "sign" entry is skipped because it never sorts first once
        // ad_code is present.
        paramMap.put("sign", createSign());
    }


    public static String getChannelId() {
        return PluginSDK.getInstance().getSdkInner().getChannelId();
    }

    /**
     * 参数排序拼成字符串签名
     *
     * @return
     */
    public String createSign() {
        StringBuffer content = new StringBuffer();
        for (Map.Entry<String, String> me : paramMap.entrySet()) {
            String key = me.getKey();
            Object value = me.getValue();
            if (value == null) {
                continue;
            }
            // The first non-null pair is appended without a leading "&", and later pairs keyed
            // "sign" are skipped. Empty strings such as idfv still count, as "key=". Example:
            // {a=1, b=, sign=x} gives "a=1&b=" plus the fixed suffix, hashed as UTF-8 MD5 and
            // lower-cased.
            if ("".equals(content.toString())) {
                content.append(key + "=" + value);
            } else {
                if (value == null || "sign".equals(key)) {
                    continue;
                } else {
                    content.append("&" + key + "=" + value);
                }
            }
        }
        String newStr = content.append("SIGN_KEY_PLACEHOLDER").toString();
        return MD5Util.getMd5(newStr, "UTF-8").toLowerCase();
    }

    /**
     * Unlike get, does not call makePublicParams, so only the caller's parameters are sent, with
     * no shared fields or sign.
     */
    public void gets(HttpResponse.Listener<JSONObject> listener) {
        JSONObjectRequest request = new JSONObjectRequest(mUrl);

        String key;
        String value;

        Set<String> keySet = paramMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            value = paramMap.get(key);
            if (value != null) {
                request.param(key, value);
            }
        }
        DcLogUtil.d("url" + request.getUrl());
        request.response(listener).execute();
    }

    public static String createSign(SortedMap<String,String> parameters) {
        StringBuffer content=new StringBuffer();
        for(Map.Entry<String, String> me: parameters.entrySet()){
            String key=me.getKey();
            Object value=me.getValue();
            // The null and sign checks apply only after the first entry; the first entry is always
            // appended as key=value.
            if("".equals(content.toString())){
                content.append(key+"="+value);
            }else{
                if(value==null||"sign".equals(key)){
                    continue;
                }else{
                    content.append("&"+key+"="+value);
                }
            }
        }
        String newStr = content.append("SIGN_KEY_PLACEHOLDER").toString();
        return MD5Util.getMd5(newStr, "UTF-8").toLowerCase();
    }

    //红包接口的签名
    public static String createHongBaoSign(SortedMap<String,String> parameters) {
        StringBuffer content=new StringBuffer();
        for(Map.Entry<String, String> me: parameters.entrySet()){
            String key=me.getKey();
            Object value=me.getValue();
            if("".equals(content.toString())){
                content.append(key+"="+value);
            }else{
                if(value==null||"sign".equals(key)){
                    continue;
                }else{
                    // Pairs are joined with no separator, so {a=1, b=2} gives "a=1b=2" before the
                    // suffix, which differs from the one createSign uses.
                    content.append(key+"="+value);
                }
            }
        }
        String newStr = content.append("HONGBAO_KEY_PLACEHOLDER").toString();
        return MD5Util.getMd5(newStr, "UTF-8").toLowerCase();
    }

    /**
     * Joins pairs the same way as createHongBaoSign but appends its own suffix before hashing.
     */
    public static String createQuestionSign(SortedMap<String,String> parameters) {
        StringBuffer content=new StringBuffer();
        for(Map.Entry<String, String> me: parameters.entrySet()){
            String key=me.getKey();
            Object value=me.getValue();
            if("".equals(content.toString())){
                content.append(key+"="+value);
            }else{
                if(value==null||"sign".equals(key)){
                    continue;
                }else{
                    content.append(key+"="+value);
                }
            }
        }
        String newStr = content.append("QUESTION_KEY_PLACEHOLDER").toString();
        return MD5Util.getMd5(newStr, "UTF-8").toLowerCase();
    }

    public static String createUrl(SortedMap<String,String> parameters) {
        StringBuffer content=new StringBuffer();
        for(Map.Entry<String, String> me: parameters.entrySet()){
            String key=me.getKey();
            Object value=me.getValue();
            // Drops null or empty values and the sign key, URL-encodes values but not keys, and
            // joins with "&", giving the first kept pair no leading "&". Example: {a=, b=x y, c=1}
            // gives "b=x+y&c=1".
            if("".equals(content.toString()) && value != null && !value.equals("")){
                content.append(key+"="+toURLEncoded(value.toString()));
            }else{
                if(value==null || "sign".equals(key) || value.equals("")){
                    continue;
                }else{
                    content.append("&"+key+"="+toURLEncoded(value.toString()));
                }
            }
        }
        return content.toString();
    }

    /**
     * 编码，对包含中文、特殊符号的网址必须进行此操作，否则报错
     */
    public static String toURLEncoded(String url) {
        // Null or empty input returns "", so such values appear as "key=".
        if (url == null || url.equals("")) {
            DcLogUtil.d("toURLEncoded error:" + url);
            return "";
        }
        try {
            // The string is turned into default-charset bytes and read back as UTF-8, then
            // URLEncoder form-encodes it: a space becomes "+", and other reserved or non-ASCII
            // characters become %XX escapes of their UTF-8 bytes. Any exception is logged and
            // returns "".
            url = new String(url.getBytes(),"UTF-8");
            url = URLEncoder.encode(url,"UTF-8");
            return url;
        } catch (Exception e) {
            DcLogUtil.e("toURLEncoded error:" + e.getMessage());
        }
        return "";
    }
}
