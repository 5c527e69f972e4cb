/*
 * Mutable holder for one coupon's data: id, type, status, amount, usage rule, expiry, tip and
 * threshold, plus a list position. Callers build it with one of two constructors, which differ
 * only in whether index is set, and can change any field later through the setters. The text
 * fields start as empty strings, but both constructors overwrite them with whatever is passed,
 * null included.
 */
package com.prilelor.gameSdk.bean;

public class CouponParam {
    //优惠券id
    private String coupon_id = "";
    private String type = "";

    private String status = "";
    /**
     * Stored as float, so a fractional amount such as 0.1f is held only approximately.
     */
    private float amount = 0f;

    private String used_rule = "";
    private String expired_time = "";

    public String getUse_threshold() {
        return use_threshold;
    }

    public void setUse_threshold(String use_threshold) {
        this.use_threshold = use_threshold;
    }

    private String use_threshold = "";
    private String use_tip = "";

    //对应列表ID
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * use_tip comes before use_threshold here; both are String, so swapped arguments still
     * compile. index keeps its default 0 unless setIndex is called.
     */
    public CouponParam(String coupon_id, String type, String status, float amount, String used_rule, String expired_time, String use_tip, String use_threshold) {
        this.coupon_id = coupon_id;
        this.type = type;
        this.status = status;
        this.amount = amount;
        this.used_rule = used_rule;
        this.expired_time = expired_time;
        this.use_tip = use_tip;
        this.use_threshold = use_threshold;
    }

    /**
     * Same assignments as the eight-argument constructor, plus the list position.
     */
    public CouponParam(String coupon_id, String type, String status, float amount, String used_rule, String expired_time, String use_tip, String use_threshold, int index) {
        this.coupon_id = coupon_id;
        this.type = type;
        this.status = status;
        this.amount = amount;
        this.used_rule = used_rule;
        this.expired_time = expired_time;
        this.use_tip = use_tip;
        this.use_threshold = use_threshold;
        this.index = index;
    }


    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getUsed_rule() {
        return used_rule;
    }

    public void setUsed_rule(String used_rule) {
        this.used_rule = used_rule;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getUse_tip() {
        return use_tip;
    }

    public void setUse_tip(String use_tip) {
        this.use_tip = use_tip;
    }
}
