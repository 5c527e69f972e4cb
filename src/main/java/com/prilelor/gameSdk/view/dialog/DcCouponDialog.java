/*
 * Lets the user pick at most one coupon for a payment and reports the choice through
 * OnCouponLinstener. initData sorts the coupons by descending index and attaches the adapter and a
 * row-click handler. Each getView call rebuilds a row, dims type "1" coupons whose threshold the
 * price does not reach, and may preselect the coupon matching DcRechargeSelectDialog.coupon_id.
 * Row clicks and checkbox clicks share positions and selectedCoupon, and both update the shown
 * discount, the confirm button's enabled state and the background drawables. The back control
 * closes without a callback, the no-coupon control reports null, and confirm reports
 * selectedCoupon.
 */
package com.prilelor.gameSdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.bean.CouponParam;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.listener.OnCouponLinstener;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.ToastUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DcCouponDialog extends DcFullScreenDialog implements View.OnClickListener {
	private final PayParam dcPayParam;
	private ArrayList<CouponParam> couponList;
	private OnCouponLinstener mcouponLinstener;
	private ListView prilelor_id_coupon_list;
	/**
	 * Set whenever a row is chosen or preselected; unticking the selected row leaves it set and
	 * only disables confirm.
	 */
	private CouponParam selectedCoupon = null;
	private LinearLayout iv_callback;
	private TextView prilelor_noconpon_tv;
	private TextView prilelor_conpon_btn_qr;
	private TextView prilelor_id_red_price;
	private LinearLayout prilelor_id_conpon_line;

	public DcCouponDialog(Context context, PayParam mdcPayParam, ArrayList<CouponParam> mCoupon_lists, OnCouponLinstener scouponLinstener) {
		super(context);
		this.dcPayParam = mdcPayParam;
		// The list is kept by reference, so the sort in initData also reorders the caller's list.
		this.couponList = mCoupon_lists;
		this.mcouponLinstener = scouponLinstener;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(DcResUtils.getIdByName("prilelor_coupon_dialog", "layout", getContext()));
		prilelor_id_coupon_list = (ListView) findViewById(DcResUtils.getId(getContext(), "prilelor_id_coupon_list"));
		iv_callback = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "iv_callback"));
		prilelor_noconpon_tv = (TextView) findViewById(DcResUtils.getId(getContext(), "prilelor_noconpon_tv"));
		prilelor_conpon_btn_qr = (TextView) findViewById(DcResUtils.getId(getContext(), "prilelor_conpon_btn_qr"));
		prilelor_id_red_price = (TextView) findViewById(DcResUtils.getId(getContext(), "prilelor_id_red_price"));
		prilelor_id_conpon_line = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "prilelor_id_conpon_line"));
		iv_callback.setOnClickListener(this);
		prilelor_noconpon_tv.setOnClickListener(this);
		prilelor_conpon_btn_qr.setOnClickListener(this);
		initData();


		// Starting look: an empty coupon_id gives the "_v2" backgrounds used for no selection, any
		// other value the plain ones used once a coupon is chosen.
		if (DcRechargeSelectDialog.coupon_id.equals("")) {
			prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black_v2"));
			prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red_v2"));
		} else {
			prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black"));
			prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red"));
		}

	}

	private void initData() {
		// Sorting before the adapter is attached means list positions and couponList indexes
		// match. For example, indexes 3, 7, 5 become 7, 5, 3.
		Collections.sort(couponList, new Comparator<CouponParam>() {
			@Override
			public int compare(CouponParam o1, CouponParam o2) {
				//降序
				return o2.getIndex() - o1.getIndex();
			}
		});
		// The adapter field is initialised when the dialog is constructed, so it already exists
		// here.
		prilelor_id_coupon_list.setAdapter(adapter);
		prilelor_id_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A type "1" coupon needs the price to reach its threshold. For example, with
				// price 30 and threshold "50", a toast appears and the selection does not change.
				// Float.parseFloat throws if the threshold is not a number.
				if (couponList.get(i).getType().equals("1")) {
					if (!(dcPayParam.getPrice() >= Float.parseFloat(couponList.get(i).getUse_threshold()))) {
						ToastUtil.showToast(getContext(), "该优惠券不符合使用条件，请使用其他优惠券");
						return;
					}
				}


				// A second click on the selected row: if its box is unticked, the total shows 0.00
				// and confirm is disabled. If it is ticked, the coupon's amount is shown again and
				// confirm is enabled.
				if (positions == i) {
					CheckBox checkBox = ((CheckBox) view.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon")));
					if (!checkBox.isChecked()) {
						prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black_v2"));
						prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red_v2"));
						prilelor_id_red_price.setText("0.00");
						prilelor_conpon_btn_qr.setEnabled(false);
					} else {
						prilelor_id_red_price.setText(couponList.get(i).getAmount() + "");
						selectedCoupon = couponList.get(i);
						prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black"));
						prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red"));
						prilelor_conpon_btn_qr.setEnabled(true);
					}
				} else {
					// For a new selection, only the row at adapter position i stays checked.
					positions = i;
					for (int c = 0; c < adapterView.getChildCount(); c++) {
						View childAt = adapterView.getChildAt(c);
						CheckBox checkBox = ((CheckBox) childAt.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon")));
						// For example, with first visible position 4, child 2 is adapter position
						// 6, so it is ticked only when i is 6.
						checkBox.setChecked(i == c + adapterView.getFirstVisiblePosition());
					}
					selectedCoupon = couponList.get(i);
					prilelor_conpon_btn_qr.setEnabled(true);
					prilelor_id_red_price.setText(couponList.get(i).getAmount() + "");
					prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black"));
					prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red"));
				}

			}
		});
	}

	/**
	 * Position of the selected coupon, where -1 means none. While it is -1, rendering a row whose
	 * id matches coupon_id sets it.
	 */
	int positions = -1;


	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int i) {
			return couponList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {

			// A new row is inflated on every call and any recycled view is ignored. Each row's
			// tick therefore comes only from positions and the confirm state set below, not from
			// the previous view.
			View itemView = LayoutInflater.from(
					getContext()).inflate(DcResUtils.getIdByName(
					"prilelor_dialog_coupon_channel_item", "layout",
					getContext()), null);

			TextView prilelor_coupon_used_rule = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_coupon_used_rule"));

			TextView prilelor_id_coupon_price = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_coupon_price"));
			TextView prilelor_id_coupon_tip = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_coupon_tip"));

			prilelor_coupon_used_rule.setText(couponList.get(position).getUsed_rule());
			prilelor_id_coupon_price.setText(couponList.get(position).getAmount() + "");
			prilelor_id_coupon_tip.setText(couponList.get(position).getUse_tip());

			TextView prilelor_id_titile = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_titile"));
			TextView prilelor_id_content = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_content"));
			RelativeLayout prilelor_id_channel_item_layout = itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_layout"));
			TextView prilelor_coupon_expired_time = itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_coupon_expired_time"));
			final CheckBox chooseIcon = itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon"));


			if (couponList.get(position).getType().equals("1")) {

				prilelor_id_titile.setText("满减");
				prilelor_id_content.setText("游戏充值满减卷");

				// Only type "1" rows force the expiry label visible; other rows keep the layout's
				// own visibility for it.
				prilelor_coupon_expired_time.setVisibility(View.VISIBLE);

				String expired_time = couponList.get(position).getExpired_time();
				// The expiry is a string of seconds since the epoch. When it is empty, the label
				// keeps its layout text. A non-numeric value makes Long.parseLong throw.
				if (expired_time.length() > 0) {
					String s = timestampToString(Long.parseLong(expired_time));
					prilelor_coupon_expired_time.setText(s + "  到期");
				}


				// Coupons within reach get full-strength colours and the normal background; the
				// others are dimmed and their box is disabled.
				if (dcPayParam.getPrice() >= Float.parseFloat(couponList.get(position).getUse_threshold())) {
					prilelor_id_content.setTextColor(Color.parseColor("#333333"));
					prilelor_coupon_expired_time.setTextColor(Color.parseColor("#fffe545f"));
					prilelor_coupon_used_rule.setTextColor(Color.parseColor("#333333"));
					prilelor_id_channel_item_layout.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_coupon_bj_tv"));


				} else {
					prilelor_id_content.setTextColor(Color.parseColor("#80333333"));
					prilelor_coupon_used_rule.setTextColor(Color.parseColor("#80333333"));
					prilelor_coupon_expired_time.setTextColor(Color.parseColor("#80FE545F"));
					prilelor_id_channel_item_layout.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_coupon_bj_tv_v2"));

					// A disabled box does not run its click listener, but a tap on the row still
					// reaches the row handler, which repeats the threshold check.
					chooseIcon.setEnabled(false);
				}


			} else {

				prilelor_id_titile.setText("立减");
				prilelor_id_content.setText("游戏充值立减卷");

				String expired_time = couponList.get(position).getExpired_time();

				if (expired_time.length() > 0) {
					String s = timestampToString(Long.parseLong(expired_time));
					prilelor_coupon_expired_time.setText(s + "  到期");
				}

				prilelor_id_content.setTextColor(Color.parseColor("#333333"));
				prilelor_coupon_expired_time.setTextColor(Color.parseColor("#fffe545f"));
				prilelor_coupon_used_rule.setTextColor(Color.parseColor("#333333"));
				prilelor_id_channel_item_layout.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_coupon_bj_tv"));

			}


			// The selected row shows its box ticked while confirm is enabled. Until a row is
			// selected, a row matching coupon_id is preselected and sets positions and
			// selectedCoupon, and an empty coupon_id resets the total to 0.00 and disables confirm.
			chooseIcon.setChecked(position == positions && prilelor_conpon_btn_qr.isEnabled());
			try {
				if (!"".equals(DcRechargeSelectDialog.coupon_id)) {
					if (DcRechargeSelectDialog.coupon_id.length() != 0) {
						if (positions == -1 && couponList.get(position).getCoupon_id().equals(DcRechargeSelectDialog.coupon_id)) {
							chooseIcon.setChecked(true);
							prilelor_id_red_price.setText(couponList.get(position).getAmount() + "");
							selectedCoupon = couponList.get(position);
							positions = position;
						}
					}
				}else if (positions == -1) {
					prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black_v2"));
					prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red_v2"));
					prilelor_id_red_price.setText("0.00");
					prilelor_conpon_btn_qr.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// By the time this runs, the CheckBox has already toggled itself, so isChecked() gives
			// the state after the tap.
			chooseIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Same threshold rule as the row click, checked again because a tap on the box
					// bypasses the row handler.
					if (couponList.get(position).getType().equals("1")) {
						if (!(dcPayParam.getPrice() >= Float.parseFloat(couponList.get(position).getUse_threshold()))) {
							ToastUtil.showToast(getContext(), "该优惠卷已过期，无法使用");
							return;
						}
					}
					// Tapping the selected row's box: unticking clears the total to 0.00 and
					// disables confirm, ticking restores the amount and enables it.
					if (positions == position) {


						if (!chooseIcon.isChecked()) {
							prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black_v2"));
							prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red_v2"));
							prilelor_id_red_price.setText("0.00");
							prilelor_conpon_btn_qr.setEnabled(false);
						} else {
							prilelor_id_red_price.setText(couponList.get(position).getAmount() + "");
							selectedCoupon = couponList.get(position);
							prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black"));
							prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red"));
							prilelor_conpon_btn_qr.setEnabled(true);
						}
						return;
					}
					positions = position;
					// Each child's adapter position is compared with this row's, so only this row
					// stays checked.
					for (int c = 0; c < viewGroup.getChildCount(); c++) {
						View childAt = viewGroup.getChildAt(c);
						CheckBox checkBox = ((CheckBox) childAt.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon")));
						// The parent is the ListView, so the cast yields its first visible
						// position for mapping each child to an adapter position.
						checkBox.setChecked(position == c + ((AdapterView<?>) viewGroup).getFirstVisiblePosition());
					}
					prilelor_conpon_btn_qr.setEnabled(true);
					prilelor_id_red_price.setText(couponList.get(position).getAmount() + "");
					prilelor_id_conpon_line.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_black"));
					prilelor_conpon_btn_qr.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_bg_round_red"));
					selectedCoupon = couponList.get(position);


				}
			});


			return itemView;
		}
	};


	/**
	 * Formats a millisecond epoch string as "yyyy-MM-dd HH:mm" in the device's default time zone.
	 * A non-numeric string throws NumberFormatException.
	 */
	public static String stampToDate(String s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	@SuppressLint("SimpleDateFormat")
	public static String timestampToString(long time) {
		// Converts seconds to milliseconds, for example 1 becomes 1000. The result is formatted in
		// the default time zone to the second, and "" is returned if formatting fails.
		long temp = time * 1000L;

		//13位的
		Timestamp ts = new Timestamp(temp);
		String tsStr = "";
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			tsStr = dateFormat.format(ts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tsStr;
	}

	@Override
	public void onClick(View v) {
		// The back control closes the dialog without calling the listener, so the caller's current
		// coupon stays as it was.
		if (v == iv_callback) {
			dismiss();
		} else if (v == prilelor_noconpon_tv) {
			mcouponLinstener.setitem(null);
			dismiss();
		} else if (v == prilelor_conpon_btn_qr) {
			// selectedCoupon is still null if no row was ever selected.
			mcouponLinstener.setitem(selectedCoupon);
			dismiss();
		}
	}
}
