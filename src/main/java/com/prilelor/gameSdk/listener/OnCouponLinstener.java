/*
 * Listener whose single method hands one CouponParam object to the implementer.
 */
package com.prilelor.gameSdk.listener;

import com.prilelor.gameSdk.bean.CouponParam;

public interface OnCouponLinstener {

    void setitem(CouponParam mcoupon);
}
