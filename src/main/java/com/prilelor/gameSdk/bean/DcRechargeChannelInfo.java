/*
 * Serializable record of one recharge channel whose identity rests on its pay string alone.
 */
package com.prilelor.gameSdk.bean;

import java.io.Serializable;

public class DcRechargeChannelInfo implements Serializable {
    public String pay = "";
    public String name = "";
    public String ico = "";
    public String iconUri = null;
    public int id;

    public DcRechargeChannelInfo() {
    }


    public DcRechargeChannelInfo(String pay, String name, String ico,int id) {
        this.pay=pay;
        this.name=name;
        this.ico=ico;
        this.id = id;
        iconUri = null;
    }

    @Override
    public boolean equals(Object o) {

        DcRechargeChannelInfo info = (DcRechargeChannelInfo) o;
        // Only pay is compared, so entries with the same pay but different name, ico or id count
        // as equal; hashCode matches this by hashing pay alone.
        if (pay.equals(info.pay)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return pay == null? 0: pay.hashCode();
    }

    @Override
    public String toString() {
        return "pay  :"+pay+"name:"+name+"ico:"+ico+"id :"+id+"iconUri :"+iconUri;
    }

}
