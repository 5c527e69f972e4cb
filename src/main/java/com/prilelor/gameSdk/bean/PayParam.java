/*
 * Carries one payment's fields and converts them to and from a JSON object with the same key
 * names, so a queued order can be stored as text and read back with JsontoObj(toJsonString()).
 * createTime and retryCount travel in that text, so a saved order keeps the time it went to
 * payment and how many checks were made on it. Setters exist only for the fields that change after
 * creation; the rest are filled from JSON.
 */
package com.prilelor.gameSdk.bean;

import com.prilelor.gameSdk.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数：游戏传入的支付JSON，也是补单队列里每个订单保存的内容
 */
public class PayParam {
    //SDK订单号
    private String orderID = "";
    //游戏订单号
    private String cpBill = "";
    private String extension = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    //金额(元)
    private float price = 0f;
    private String payType = "";
    private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    //前往支付的时间戳(毫秒)
    private long createTime = 0L;
    //补单查询次数
    private int retryCount = 0;

    /**
     * Every field is set from json, a missing key giving the field's default, so one instance can
     * be reused. Text that is not a JSON object leaves the fields unchanged; the failure is only
     * logged.
     */
    public PayParam JsontoObj(String json) {
        try {
            // The whole text is parsed before any field is touched, so bad text throws here and
            // leaves the previous values in place.
            JSONObject object = new JSONObject(json);
            orderID = object.optString("orderID", "");
            cpBill = object.optString("cpBill", "");
            extension = object.optString("extension", "");
            productId = object.optString("productId", "");
            productName = object.optString("productName", "");
            productDesc = object.optString("productDesc", "");
            // optDouble also reads a numeric string such as "6.5", and anything that is not a
            // number gives 0. The result is narrowed to float, so digits beyond float precision
            // are lost.
            price = (float) object.optDouble("price", 0);
            payType = object.optString("payType", "");
            roleId = object.optString("roleId", "");
            roleName = object.optString("roleName", "");
            serverId = object.optString("serverId", "");
            serverName = object.optString("serverName", "");
            // optLong and optInt accept numeric strings as well, and a missing key gives 0.
            createTime = object.optLong("createTime", 0L);
            retryCount = object.optInt("retryCount", 0);
        } catch (JSONException e) {
            DcLogUtil.e("PayParam to obj fail 【" + json + "】", e);
        }
        // Returns this so a new instance can be parsed in one expression, such as new
        // PayParam().JsontoObj(text).
        return this;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            // A setter that was given null makes put drop that key, and JsontoObj then restores
            // the field as "".
            object.put("orderID", orderID);
            object.put("cpBill", cpBill);
            object.put("extension", extension);
            object.put("productId", productId);
            object.put("productName", productName);
            object.put("productDesc", productDesc);
            // The float widens to double, so 0.1f is written as 0.10000000149011612. A NaN or
            // infinite price makes put throw, which skips every key from here on and leaves JSON
            // holding only the first six fields.
            object.put("price", price);
            object.put("payType", payType);
            object.put("roleId", roleId);
            object.put("roleName", roleName);
            object.put("serverId", serverId);
            object.put("serverName", serverName);
            object.put("createTime", createTime);
            object.put("retryCount", retryCount);
        } catch (JSONException e) {
            DcLogUtil.e("PayParam to json fail", e);
        }
        return object.toString();
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCpBill() {
        return cpBill;
    }

    public String getExtension() {
        return extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
