/*
 * Presents a payment checkout dialog. It shows the product and price, lets the player pick one pay
 * channel from a list and optionally a coupon, then requests an order from the server and opens
 * the returned web payment page. newInstance must run first, because it fills the static channel
 * list, pay parameters and raw coupon JSON that onCreate reads. onCreate binds the views, initData
 * turns the coupon JSON into CouponParam objects and attaches the channel adapter, and initcoupon
 * may then auto-apply a coupon. The chosen channel is kept in mPayType and the chosen coupon in
 * the static coupon_id, and both are read when the recharge button calls openPayChannel and then
 * pay.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.bean.CouponParam;
import com.prilelor.gameSdk.bean.DcRechargeChannelInfo;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.listener.OnCouponLinstener;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.pay.DcPayWebView;
import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.widget.NetImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [渠道SDK支付宝SDK，跳转H5支付页面]
 */
public class DcRechargeSelectDialog extends DcBaseDialog implements
		View.OnClickListener {

	private  ListView prilelor_id_channel_list;
	private  TextView prilelor_btn_recharge;
	private  TextView prilelor_id_price;
	private  TextView prilelor_id_ProductName;
	private  TextView prilelor_id_coupon;
	private LinearLayout iv_callback;
	private TextView iv_question;
	private LinearLayout prilelor_coupon_linear;

	/**
	 * Pay code of the selected channel. It is null until the adapter draws row 0 or the player
	 * picks a row.
	 */
	private String mPayType;
	/**
	 * These are static so that newInstance can set them before any dialog exists. Every instance
	 * shares them, so a later newInstance call replaces what an open dialog reads.
	 */
	private static List<DcRechargeChannelInfo> payList;
	private static PayParam mPayParam;
	private ArrayList<CouponParam> couponList;
	private static JSONArray Coupon_lists = null;
	/**
	 * Coupon sent with the order, where empty means none. initcoupon resets it, auto-apply or the
	 * coupon picker sets it, and a successful order clears it.
	 */
	public static String coupon_id = "";
	private boolean hasCoupons = false;


	public DcRechargeSelectDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Must be called before the dialog is shown, because onCreate and the adapter read these
	 * static values directly.
	 */
	public static void newInstance(PayParam dcPayParam,
			ArrayList<DcRechargeChannelInfo> list, JSONArray Coupon_list) {
		payList = list;
		mPayParam = dcPayParam;
		Coupon_lists = Coupon_list;
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			
			// A fresh row is inflated on every call, and convertView is not reused.
			View itemView = LayoutInflater.from(getContext()).inflate(DcResUtils.getIdByName("prilelor_dialog_channel_item", "layout", getContext()), null);
			TextView tv = (TextView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_tv"));
			tv.setText(payList.get(position).name);
			NetImageView iconView = (NetImageView) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_icon"));
			iconView.setImageUrl(payList.get(position).iconUri);
			// When nothing is selected yet, row 0 becomes the default and sets mPayType, so a
			// drawn list always has a selection.
			boolean isChecked = false;
			if(mPayType==null && position == 0){
				mPayType = payList.get(position).pay;
				isChecked = true;
			}else if(mPayType != null && payList.get(position).pay.equals(mPayType)){
				isChecked = true;
			}
			CheckBox iconChooseBox =  (CheckBox) itemView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon"));
			if(isChecked==true){
				iconChooseBox.setChecked(true);
			}
			iconChooseBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the rows now on screen are children of parent, so adding
					// getFirstVisiblePosition turns a child index into an adapter position. For
					// example, with first visible 3, child 1 is position 4. Only the tapped row
					// stays checked.
					for (int i = 0; i < parent.getChildCount(); i++) {
						
						View view = parent.getChildAt(i);
						CheckBox iconChooseBox = (CheckBox) view.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon"));
						iconChooseBox.setChecked( position == i + ((AdapterView<?>) parent).getFirstVisiblePosition());
					}
					
					mPayType = payList.get(position).pay;
				}
			});
			return itemView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return payList.get(position);
		}
		
		@Override
		public int getCount() {
			return payList.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DcResUtils.getIdByName("prilelor_dialog_channel_select_v2",
				"layout", getContext()));
		
		prilelor_id_price = (TextView) findViewById("prilelor_id_price");
		prilelor_id_ProductName = (TextView) findViewById("prilelor_id_ProductName");
		prilelor_coupon_linear = (LinearLayout) findViewById("prilelor_coupon_linear");
		prilelor_id_coupon = (TextView) findViewById("prilelor_id_coupon");
		prilelor_id_channel_list = (ListView) findViewById("prilelor_id_channel_list");
		prilelor_btn_recharge = (TextView) findViewById("prilelor_btn_recharge");
		iv_callback = (LinearLayout) findViewById("iv_callback");
		iv_question = (TextView) findViewById("iv_question");
		
		
		prilelor_btn_recharge.setOnClickListener(this);
		iv_callback.setOnClickListener(this);
		prilelor_coupon_linear.setOnClickListener(this);
		iv_question.setOnClickListener(this);

		initData();
		initcoupon();

	}

	private void initcoupon() {
		coupon_id = "";
		// With zero or one coupon nothing is auto-applied, and the price and coupon-count text set
		// by initData stand.
		if(couponList.size()<2){
			return;
		}
		try{
			// Descending by amount.
			Collections.sort(couponList, new Comparator<CouponParam>() {

				@Override
				public int compare(CouponParam o1, CouponParam o2) {
					return Float.compare(o2.getAmount(), o1.getAmount());
				}
			});
			// Collections.sort is stable, so this index sort keeps the amount order within equal
			// indexes. The result is index 0 (threshold unmet), then 1 (other types), then 2
			// (threshold met), each group largest amount first.
			Collections.sort(couponList, new Comparator<CouponParam>() {
				@Override
				public int compare(CouponParam o1, CouponParam o2) {
					return o1.getIndex() - o2.getIndex();
				}
			});
			Log.i("", "initcoupon: "+ couponList);

			// The first type "1" coupon whose threshold the price meets is applied, and the method
			// returns. A coupon of another type only clears coupon_id and resets the text to the
			// full price and coupon count.
			for (int i = 0; i < couponList.size(); i++) {
				if (couponList.get(i).getType().equals("1")) {
					if (mPayParam.getPrice() >= Float.parseFloat(couponList.get(i).getUse_threshold())) {
						float amount = couponList.get(i).getAmount();
						float money = mPayParam.getPrice() - amount;

						// Example: price 10 with amount 15 gives -5, so ¥0.01 is shown instead of
						// a zero or negative price. Price 30 with amount 10 shows 30 minus 10.
						if (money <= 0) {
							prilelor_id_price.setText("¥" + 0.01 + "元");
						} else {
							prilelor_id_price.setText("¥" + (mPayParam.getPrice() - amount) + "元");
						}
						coupon_id = couponList.get(i).getCoupon_id();
						prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
						prilelor_id_coupon.setText("-¥" + amount + "  >");
						return;
					}
				} else {
					coupon_id = "";
					prilelor_id_price.setText("¥" + mPayParam.getPrice() + "元");
					prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
					prilelor_id_coupon.setText(couponList.size() + "张优惠券");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	protected void initData() {
		try {
			// The list is rebuilt on every call. A JSONException ends parsing and keeps only the
			// coupons read before the failing entry.
			couponList = new ArrayList<>();
			for (int i = 0; i < Coupon_lists.length(); i++) {
				JSONObject param = Coupon_lists.getJSONObject(i);
				String coupon_id = param.getString("coupon_id");
				String type = param.getString("type");
				String status = param.getString("status");
				String amount = param.getString("amount");
				String used_rule = param.getString("used_rule");
				String expired_time = param.getString("expired_time");
				String use_tip = param.getString("use_tip");
				String use_threshold = param.getString("use_threshold");
				// index ranks coupons for initcoupon. With price 100, a type "1" coupon with
				// threshold 50 gets 2, one with threshold 200 gets 0, and any other type gets 1.
				// An unparsable threshold leaves 0.
				int index = 0;
				try {
					if (type.equals("1")) {
						if (mPayParam.getPrice() >= Float.parseFloat(use_threshold)) {
							index = 2;
						}else {
							index = 0;
						}
					} else {
						index = 1;
					}
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
				CouponParam couponParam = new CouponParam(coupon_id, type, status, Float.parseFloat(amount), used_rule, expired_time, use_tip, use_threshold, index);
				couponList.add(couponParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prilelor_id_ProductName.setText(mPayParam.getProductDesc());
		prilelor_id_price.setText("¥" + mPayParam.getPrice() + "元");
		// hasCoupons enables the coupon chooser and stays false when there are no coupons.
		if (couponList !=null && couponList.size()>0){
			hasCoupons = true;
			prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
			prilelor_id_coupon.setText(couponList.size()+"张优惠券");
		}

		// Tapping a row body selects it the same way as tapping its checkbox, using the same
		// visible-row loop and mPayType update.
		prilelor_id_channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View thisView = parent.getChildAt(i);
					CheckBox iconChooseBox = (CheckBox) thisView.findViewById(DcResUtils.getId(getContext(), "prilelor_id_channel_item_choose_icon"));
					iconChooseBox.setChecked(position == i + parent.getFirstVisiblePosition());
				}
				mPayType = payList.get(position).pay;
			}
		});
		// 渠道adapter
		prilelor_id_channel_list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		if (v == prilelor_btn_recharge) {
			DcLogUtil.d("支付类型：" + mPayType);
			// A null or empty mPayType blocks payment.
			if (mPayType != null && mPayType.length() > 0) {
				// 支付宝&微信&支付宝wap&支付宝sdk
				openPayChannel(mPayType, 0, getContext(),
						mPayParam.getOrderID());
			} else {
				toast("请选择任意一种支付方式");
			}
		} else if (v == iv_callback) {
			dismiss();
		}else if (v == iv_question) {
			 DcCustomerDialog dcCustomerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
			dcCustomerDialog.show();
		}else if (v == prilelor_coupon_linear) {
			// With no coupons, the chooser does not open.
			if (!hasCoupons) return;
			DcCouponDialog dcCouponDialog = new DcCouponDialog(DcContextWrapper.getActivity(), mPayParam, couponList,new OnCouponLinstener() {
				@Override
				public void setitem(final CouponParam param) {
					post(new Runnable() {
						@Override
						public void run() {
							try {
								if (param == null) {		//不使用优惠券
									coupon_id = "";
									prilelor_id_price.setText("¥" + mPayParam.getPrice() + "元");
									prilelor_id_coupon.setText(couponList.size()+"张优惠券");
								}else {
									coupon_id = param.getCoupon_id();
									// A type "1" coupon applies only when the price meets its
									// threshold. Otherwise coupon_id is cleared, a toast is shown
									// and the full price is restored.
									if (param.getType().equals("1")) {						//满减
										if (mPayParam.getPrice() >= Float.parseFloat(param.getUse_threshold())) {
											float amount = param.getAmount();
											float remaining = mPayParam.getPrice() - amount;
											if (remaining <= 0) {
												prilelor_id_price.setText("¥" + 0.01 + "元");
											} else {
												prilelor_id_price.setText("¥" + (mPayParam.getPrice() - amount) + "元");
											}
											prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
											prilelor_id_coupon.setText("-¥" + amount + "  >");
										}else {
											coupon_id ="";
											toast("未达到满减卷使用需求");
											prilelor_id_price.setText("¥" + mPayParam.getPrice() + "元");
											prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
											prilelor_id_coupon.setText(couponList.size()+"张优惠券");
										}
									}else {
										// Other coupon types apply with no threshold check and use
										// the same ¥0.01 floor.
										float amount = param.getAmount();
										float remaining = mPayParam.getPrice() - amount;
										if (remaining <= 0) {
											prilelor_id_price.setText("¥" + 0.01 + "元");
										} else {
											prilelor_id_price.setText("¥" + (mPayParam.getPrice() - amount) + "元");
										}
										prilelor_id_coupon.setTextColor(Color.parseColor("#F8333F"));
										prilelor_id_coupon.setText("-¥" + amount + "  >");
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			dcCouponDialog.show();
		}
	}

	/**
	 * Records the pay type and the departure timestamp on the shared PayParam and sets the loading
	 * tip from substrings of payType. Every branch ends in pay. Only an exact "alipay" checks
	 * whether the Alipay app is installed, which picks between forAlipay and forAlipaywap.
	 */
	public void openPayChannel(final String payType, int gamenum, Context context, String orderID) {
		mPayParam.setPayType(payType);
		mPayParam.setCreateTime(System.currentTimeMillis());//获取前往支付的时间戳
		if (payType.contains("alipay")){
			DcConfig.JYSL_PAYLOADING_TIP = "[前往支付宝]";
		}else if (payType.contains("wx")||payType.contains("wechat")||payType.contains("weixin")){
			DcConfig.JYSL_PAYLOADING_TIP = "[前往微信]";
		}
		if (payType.equals("alipay")) {
			// 启动支付
			if (AppUtil.isAppInstalled(getContext(), "com.eg.android.AlipayGphone")) {
				forAlipay(mPayParam, payType);
			} else {
				forAlipaywap(mPayParam, payType);
			}
		} else {
			// 启动web
			forPayOther(mPayParam, payType);
		}
	}

	public void forAlipay(final PayParam payParam, final String payType) {
		pay(payParam,payType);
	}

	public void forAlipaywap(final PayParam payParam, final String payType) {
		pay(payParam,payType);
	}

	public void forPayOther(final PayParam payParam, final String payType) {
		pay(payParam,payType);
	}

	public void pay(final PayParam param,final String paramPayType){
		// Sends the order with the current coupon_id. The callbacks update this dialog or replace
		// it with follow-up dialogs.
		PayController.payOrderId(param,coupon_id, new PayController.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// On success the used coupon is dropped from couponList and coupon_id is
					// cleared, so this dialog no longer offers that coupon. Clearing coupon_id
					// inside the loop stops any later match.
					if (couponList.size()>0){
						for (int i = 0; i < couponList.size(); i++) {
							if(couponList.get(i).getCoupon_id().equals(coupon_id)){
								couponList.remove(i);
								coupon_id = "";
							}
						}
					}
					String orderid =  "";
					double money = 0;
					int payTypeT = 1;
					if(jsonObject.has("orderId")){
						orderid = jsonObject.getString("orderId");
					}

					if(jsonObject.has("money")){
						money = jsonObject.getDouble("money");
					}

					// The server's orderId and money overwrite param, and missing keys give an
					// empty ID and 0. Math.round rounds the double, so 6.5 becomes 7. Through
					// openPayChannel, param is mPayParam, so addOrderId stores the updated order.
					param.setOrderID(orderid);
					param.setPrice(Math.round(money));
					PayController.addOrderId(getContext(),mPayParam.getOrderID(),mPayParam);
					if(jsonObject.has("payType")){
						payTypeT = jsonObject.getInt("payType");
					}
					// payType defaults to 1. For 1 or 2, a non-empty pay_type_info array is
					// required before the web page opens, and this dialog is dismissed only after
					// the web view is shown. Any other value ends here.
					if (payTypeT==1||payTypeT==2){
						DcLogUtil.d("pay: "+jsonObject.toString());
						JSONArray PayChannels = new JSONArray();
						try {
							if(jsonObject.has("pay_type_info")){
								PayChannels = jsonObject.getJSONArray("pay_type_info");
							}
							if(PayChannels.length() == 0){
								Toast.makeText(DcContextWrapper.getApplicationContext(), "获取支付渠道失败！", Toast.LENGTH_SHORT).show();
								return;
							}
							String webLink = getWebLink(param,paramPayType, param.getProductName());
							DcLogUtil.d("forPayOther for " + webLink);
							DcPayWebView dcPayWebView = DcPayWebView.newInstance(getContext(), webLink);
							dcPayWebView.show();
							dismiss();
						} catch (JSONException e) {
							DcLogUtil.d("PayChannels is null");
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String errormsg) {
				try {
					JSONObject js = new JSONObject(errormsg);
					int code = js.optInt("code");
					String tipsMsg = js.optString("message");
					// Only code 991 is acted on. With idno_checks 0, 2 or 3 the DcCpUserAuthDialog
					// opens. Any other value clears DialogManager's queue and queues a
					// DcLimitsAccountDialog showing the server message. Other codes do nothing,
					// and an unparsable message is only printed.
					if (code == 991) {
						if (DcConfig.idno_checks == 0||DcConfig.idno_checks == 2||DcConfig.idno_checks == 3){
							dismiss();
							DcCpUserAuthDialog userAuthDialog = new DcCpUserAuthDialog(DcContextWrapper.getActivity());
							userAuthDialog.show();
						}else {
							dismiss();
							DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
							limitsDialog.replaceResource("防沉迷系统提示", "确认");
							limitsDialog.setMessage(tipsMsg);
							DialogManager.getInstance().clearShow();
							DialogManager.getInstance().addShow(limitsDialog);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 拉起H5支付
	public String getWebLink(PayParam payParam, String payType, String extstr) {
		// Only the order ID set by pay and the pay type reach SdkPay. extstr and the rest of
		// payParam are not used.
		return PayController.SdkPay(payParam.getOrderID(),payType);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back closes the dialog the same way iv_callback does.
		dismiss();
    }

}
