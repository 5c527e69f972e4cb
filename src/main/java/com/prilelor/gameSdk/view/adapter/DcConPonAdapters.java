/*
 * RecyclerView adapter that lists coupons for a payment and lets the user tick one of them. Each
 * row is styled from its coupon's type and, for type "1", from whether the PayParam price reaches
 * that coupon's use threshold. A click stores the row in the shared positions field and calls
 * notifyDataSetChanged, so onBindViewHolder ticks only that row and unticks the rest. The coupon
 * list and PayParam are held by reference, not copied.
 */
package com.prilelor.gameSdk.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.bean.CouponParam;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.listener.OnCouponLinstener;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DcConPonAdapters extends RecyclerView.Adapter<DcConPonAdapters.Holder> {

    private Context mContext;
    private ArrayList<CouponParam> couponList;
    /**
     * Index of the ticked row; -1 means none is ticked, because no adapter position equals -1.
     */
    private int positions = -1;
    private PayParam dcPayParam;
    private OnCouponLinstener scouponLinstener;

    /**
     * The list and price are kept by reference, so changes the caller makes to them show up on the
     * next bind.
     */
    public DcConPonAdapters(Context context, ArrayList<CouponParam> couponList, PayParam dcPayParam, OnCouponLinstener scouponLinstener) {
        this.mContext = context;
        this.couponList = couponList;
        this.dcPayParam = dcPayParam;
        this.scouponLinstener = scouponLinstener;
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String timeStamp2Date(long millSec, String dateFormat) {
        // A null or empty pattern falls back to a full date-time pattern. A new SimpleDateFormat
        // is built on each call and uses the default locale and time zone.
        if (dateFormat == null || dateFormat.isEmpty()) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(millSec));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is resolved by name at runtime through DcResUtils, and attachToRoot is
        // false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(DcResUtils.getIdByName("prilelor_dialog_coupon_channel_item", "layout", mContext), parent, false);
        final Holder infoViewHolder = new Holder(itemView);

        // The listener is set once per holder and reads the adapter position at click time, so it
        // still targets the right row after the holder is recycled.
        infoViewHolder.chooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                positions = infoViewHolder.getAdapterPosition();
                if (couponList.get(positions).getType().equals("1")) {

                    // The threshold is a string parsed as a float. For example, a price of 30
                    // against "50" fails and shows the toast, while a price of 60 passes. A null
                    // or non-numeric threshold throws.
                    if (!(dcPayParam.getPrice() >= Float.parseFloat(couponList.get(positions).getUse_threshold()))) {

                        ToastUtil.showToast(mContext, "该优惠券不符合使用条件，请使用其他优惠券");

                    } else {

                        // Rebinding every row is what clears the previous tick, since
                        // onBindViewHolder checks only the row equal to positions.
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }

            }
        });

        return infoViewHolder;
    }

    @Override
    public void onBindViewHolder(Holder infoViewHolder, int i) {

        infoViewHolder.prilelor_coupon_used_rule.setText(couponList.get(i).getUsed_rule());
        infoViewHolder.prilelor_id_coupon_price.setText(couponList.get(i).getAmount() + "");
        infoViewHolder.prilelor_id_coupon_tip.setText(couponList.get(i).getUse_tip());

        // Type is compared as the string "1", so any other value takes the instant-discount
        // branch. A null type throws here.
        if (couponList.get(i).getType().equals("1")) {

            //满减
            infoViewHolder.prilelor_id_titile.setText("满减");
            infoViewHolder.prilelor_id_content.setText("游戏充值满减卷");
            // Visibility is set in both branches because a recycled holder may still carry the
            // other type's state.
            infoViewHolder.prilelor_coupon_expired_time.setVisibility(View.VISIBLE);

            // This must hold a decimal integer in int range. It is parsed with Integer.parseInt
            // and widened to long by the multiply by 1000L, so 2000000000 becomes 2000000000000 ms
            // without int overflow.
            String expired_time = couponList.get(i).getExpired_time();

            // expired_time is in seconds
            String expiredDate = timeStamp2Date(Integer.parseInt(expired_time) * 1000L, null);

            infoViewHolder.prilelor_coupon_expired_time.setText(expiredDate + "  到期");

        } else {
            //立减
            infoViewHolder.prilelor_coupon_expired_time.setVisibility(View.GONE);
            infoViewHolder.prilelor_id_titile.setText("立减");
            infoViewHolder.prilelor_id_content.setText("游戏充值立减卷");
        }


        // Type 1 coupons are styled by threshold; other rows take the usable style. Both branches
        // set colours, background and the box's enabled state, since a recycled holder keeps the
        // ones of the row it last showed.
        if (!couponList.get(i).getType().equals("1") || dcPayParam.getPrice() >= Float.parseFloat(couponList.get(i).getUse_threshold())) {

            infoViewHolder.prilelor_id_content.setTextColor(Color.parseColor("#333333"));
            infoViewHolder.prilelor_coupon_expired_time.setTextColor(Color.parseColor("#fffe545f"));
            infoViewHolder.prilelor_coupon_used_rule.setTextColor(Color.parseColor("#333333"));
            infoViewHolder.prilelor_id_channel_item_layout.setBackgroundResource(DcResUtils.getDrawableId(mContext, "prilelor_coupon_bj_tv"));
            infoViewHolder.chooseIcon.setEnabled(true);

        } else {

            // These are the usable colours with an 0x80 alpha prefix added, so the text draws at
            // about half opacity.
            infoViewHolder.prilelor_id_content.setTextColor(Color.parseColor("#80333333"));
            infoViewHolder.prilelor_coupon_used_rule.setTextColor(Color.parseColor("#80333333"));
            infoViewHolder.prilelor_coupon_expired_time.setTextColor(Color.parseColor("#80FE545F"));
            infoViewHolder.prilelor_id_channel_item_layout.setBackgroundResource(DcResUtils.getDrawableId(mContext, "prilelor_coupon_bj_tv_v2"));
            // A disabled box takes no clicks, so a below-threshold coupon cannot be ticked from
            // its row.
            infoViewHolder.chooseIcon.setEnabled(false);
        }

        // Setting the checked state on every bind clears ticks left on recycled holders. While
        // positions is -1, no row is ticked.
        if (i == positions) {
            infoViewHolder.chooseIcon.setChecked(true);
        } else {
            infoViewHolder.chooseIcon.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a caller that changes the list must notify the adapter.
        return couponList.size();
    }

    /**
     * Inner rather than static, so it can read the adapter's mContext when resolving view ids by
     * name.
     */
    class Holder extends RecyclerView.ViewHolder {

        private final TextView prilelor_coupon_used_rule;
        private final TextView prilelor_id_coupon_price;
        private final TextView prilelor_id_coupon_tip;
        private final TextView prilelor_id_titile;
        private final TextView prilelor_id_content;
        private final RelativeLayout prilelor_id_channel_item_layout;
        private final TextView prilelor_coupon_expired_time;
        private final CheckBox chooseIcon;


        public Holder(View itemView) {
            super(itemView);

             // Each id name must match the row layout. If an id is missing, findViewById returns
             // null and the later setText or listener calls throw.
             prilelor_coupon_used_rule =  itemView.findViewById(DcResUtils.getId(mContext, "prilelor_coupon_used_rule"));
             prilelor_id_coupon_price = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_coupon_price"));
             prilelor_id_coupon_tip = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_coupon_tip"));
             prilelor_id_titile = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_titile"));
             prilelor_id_content = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_content"));
             prilelor_id_channel_item_layout = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_channel_item_layout"));
             prilelor_coupon_expired_time = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_coupon_expired_time"));
             chooseIcon = itemView.findViewById(DcResUtils.getId(mContext, "prilelor_id_channel_item_choose_icon"));
        }
    }
}
