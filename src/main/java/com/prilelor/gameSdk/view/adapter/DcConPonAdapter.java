/*
 * Builds the coupon rows shown during a recharge, inflating a fresh row on every getView call and
 * filling it with the coupon's amount, rule, tip and, for type "1" coupons, an expiry date. A type
 * "1" coupon whose use threshold is above the PayParam price is drawn in faded colours with its
 * checkbox disabled, and tapping it only shows a toast. Selection is single: positions holds the
 * chosen index, and a checkbox click clears the other attached rows and hands the coupon to the
 * OnCouponLinstener. On first display, the row whose coupon_id equals the static
 * DcRechargeSelectDialog.coupon_id is checked and reported once.
 */
package com.prilelor.gameSdk.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.bean.CouponParam;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.listener.OnCouponLinstener;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.ToastUtil;
import com.prilelor.gameSdk.view.dialog.DcRechargeSelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 优惠券表适配器
 * */
public class DcConPonAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CouponParam> couponList;
    private OnCouponLinstener scouponLinstener;
    /**
     * Its price is compared against each type "1" coupon's use_threshold, both when drawing a row
     * and when its checkbox is clicked.
     */
    private PayParam dcPayParam;
    /**
     * Adapter index of the checked coupon, -1 while none is chosen; each getView checks its box
     * only when its position equals this value.
     */
    private int positions=-1;
    /**
     * Stays true until the first row matching DcRechargeSelectDialog.coupon_id is checked or a row
     * is tapped. After that, no row is auto-selected again.
     */
    private boolean autoSelectPending = true;


    /**
     * Keeps the caller's list reference, so getCount and getView read whatever that list holds at
     * the time.
     */
    public DcConPonAdapter(ArrayList<CouponParam> couponList, Context mContext,
                           OnCouponLinstener couponLinstener,PayParam dcPayParam){
        this.couponList = couponList;
        this.mContext = mContext;
        this.scouponLinstener = couponLinstener;
        this.dcPayParam = dcPayParam;

    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so each row reports a type of its own.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final   ViewHolder viewHolder=new ViewHolder();
        // convertView is ignored and a new row is inflated each time, so a row never keeps a
        // recycled row's checked or disabled state; only positions carries the selection.
        convertView= LayoutInflater.from(mContext).inflate(DcResUtils.getIdByName("prilelor_dialog_coupon_channel_item","layout",mContext),null);
        viewHolder.prilelor_coupon_used_rule = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_coupon_used_rule"));
        viewHolder.prilelor_id_coupon_price = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_coupon_price"));
        viewHolder.prilelor_id_coupon_tip = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_coupon_tip"));
        viewHolder.prilelor_id_titile  = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_titile"));
        viewHolder.prilelor_id_content = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_content"));
        viewHolder.prilelor_id_channel_item_layout = (RelativeLayout)convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_channel_item_layout"));
        viewHolder.prilelor_coupon_expired_time = (TextView) convertView.findViewById(DcResUtils.getId(mContext,"prilelor_coupon_expired_time"));
        viewHolder.chooseIcon=(CheckBox)convertView.findViewById(DcResUtils.getId(mContext,"prilelor_id_channel_item_choose_icon"));
        convertView.setTag(viewHolder);
        viewHolder.prilelor_coupon_used_rule.setText(couponList.get(position).getUsed_rule());
        // Appending "" turns the numeric amount into text.
        viewHolder.prilelor_id_coupon_price.setText(couponList.get(position).getAmount()+"");
        viewHolder.prilelor_id_coupon_tip.setText(couponList.get(position).getUse_tip());

        if(couponList.get(position).getType().equals("1")){
            viewHolder.prilelor_id_titile.setText("满减");
            viewHolder.prilelor_id_content.setText("游戏充值满减卷");
            viewHolder.prilelor_coupon_expired_time.setVisibility(View.VISIBLE);
            String expired_time = couponList.get(position).getExpired_time();
            // expired_time is in seconds, Date expects milliseconds
            String expiredDate = timeStamp2Date(Integer.parseInt(expired_time) * 1000L,null);
            viewHolder.prilelor_coupon_expired_time.setText(expiredDate+"  到期");
        }else{
            viewHolder.prilelor_coupon_expired_time.setVisibility(View.GONE);
            viewHolder.prilelor_id_titile.setText("立减");
            viewHolder.prilelor_id_content.setText("游戏充值立减卷");
        }
        if(couponList.get(position).getType().equals("1")){
            // For example, price 50 against threshold "100" fails the test, so the row takes the
            // faded colours and background and its checkbox is disabled.
            if(dcPayParam.getPrice()>=Float.parseFloat(couponList.get(position).getUse_threshold())){
                // The eight-digit colours carry an alpha byte, so the "#80…" values below are the
                // same colours drawn semi-transparent.
                viewHolder.prilelor_id_content.setTextColor(Color.parseColor("#333333"));
                viewHolder.prilelor_coupon_expired_time.setTextColor(Color.parseColor("#fffe545f"));
                viewHolder.prilelor_coupon_used_rule.setTextColor(Color.parseColor("#333333"));
                viewHolder.prilelor_id_channel_item_layout.
                        setBackgroundResource(DcResUtils.getDrawableId(mContext,"prilelor_coupon_bj_tv"));
            }else{
                viewHolder.prilelor_id_content.setTextColor(Color.parseColor("#80333333"));
                viewHolder.prilelor_coupon_used_rule.setTextColor(Color.parseColor("#80333333"));
                viewHolder.prilelor_coupon_expired_time.setTextColor(Color.parseColor("#80FE545F"));
                viewHolder.
                        prilelor_id_channel_item_layout.
                        setBackgroundResource(DcResUtils.getDrawableId(mContext,"prilelor_coupon_bj_tv_v2"));
                viewHolder.chooseIcon.setEnabled(false);
            }
        }else{
            viewHolder.prilelor_id_content.setTextColor(Color.parseColor("#333333"));
            viewHolder.prilelor_coupon_expired_time.setTextColor(Color.parseColor("#fffe545f"));
            viewHolder.prilelor_coupon_used_rule.setTextColor(Color.parseColor("#333333"));
            viewHolder.
                    prilelor_id_channel_item_layout.
                    setBackgroundResource(DcResUtils.getDrawableId(mContext,"prilelor_coupon_bj_tv"));
        }


        // Set before the auto-select check so that a row already chosen stays checked when it is
        // redrawn.
        viewHolder.chooseIcon.setChecked(position==positions);
        if (autoSelectPending){
            try {
                // A null coupon_id would throw here; the catch below keeps the row rendering
                // instead.
                if (!(DcRechargeSelectDialog.coupon_id == "" || DcRechargeSelectDialog.coupon_id.length() == 0)&&
                        couponList.get(position).getCoupon_id().equals(DcRechargeSelectDialog.coupon_id)){
                    autoSelectPending = false;
                    positions = position;
                    viewHolder.chooseIcon.setChecked(true);
                    // The listener receives the preselected coupon just as it would after a tap.
                    scouponLinstener.setitem(couponList.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.chooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the threshold test from rendering, so a disabled box that still gets a
                // click does not change the selection.
                if(couponList.get(position).getType().equals("1")){
                    if(!(dcPayParam.getPrice()>=Float.parseFloat(couponList.get(position).getUse_threshold()))){
                        ToastUtil.showToast(mContext,"该优惠券不符合使用条件，请使用其他优惠券");
                        return;
                    }
                }

                // Makes the selection exclusive among the rows currently attached to parent, so
                // only the row at this adapter position stays checked.
                for (int i = 0; i <parent.getChildCount(); i++) {
                    View view=parent.getChildAt(i);
                    CheckBox checkBox=(CheckBox) view.findViewById(DcResUtils.getId(mContext,"prilelor_id_channel_item_choose_icon"));
                    // The child index plus the first visible position gives the adapter position;
                    // with first visible 3, child 2 is position 5.
                    checkBox.setChecked(position==i+((AdapterView<?>) parent).getFirstVisiblePosition());
                }
                positions = position;
                // Also ends auto-select, so a later redraw cannot move the selection back to the
                // dialog's coupon_id.
                autoSelectPending = false;
                scouponLinstener.setitem(couponList.get(position));
            }
        });
        return  convertView;
    }

    /**
     * Holds one row's views for a single getView call.
     */
    class ViewHolder {
         CheckBox chooseIcon;
         TextView  prilelor_coupon_used_rule;
         TextView  prilelor_id_coupon_price;
         TextView  prilelor_id_coupon_tip;
         TextView  prilelor_id_titile;
         TextView  prilelor_id_content;
         RelativeLayout prilelor_id_channel_item_layout;
         TextView prilelor_coupon_expired_time;
    }
   /**
    * A null or empty format falls back to the full date-time pattern; the result uses the device's
    * default locale and time zone.
    */
   public static String timeStamp2Date(long timestamp, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timestamp));
    }

}
