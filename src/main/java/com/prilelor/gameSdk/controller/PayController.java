/*
 * Runs the payment side of the SDK: it builds a signed pay URL, calls the server to fetch a coupon
 * or place an order, and keeps a local queue of pending orders to re-check later. The queue is one
 * JSON object stored in a private SharedPreferences file. It maps each order id to a serialized
 * PayParam, and addOrderId, queryOrderId, removeOrderId and the cleanup methods each read and
 * rewrite the whole map. checkState, called on resume and throttled, sends all queued ids to
 * checkOrderIdStatus. Unpaid orders are re-queued with a retry count, and paid ones go to
 * Payment_Backhaul_Class, which reports them, drops them from the queue and fires result code 9. A
 * failed coupon or order call fires result code 11.
 */
package com.prilelor.gameSdk.controller;

import com.prilelor.gameSdk.utils.PlatformConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.plugin.standard.SdkCallback;
import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DateUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.UserDateCacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no instance state; the queue lives in
 * SharedPreferences and the throttle lives in the two static fields below.
 */
public class PayController {

    /**
     * Key, inside the preferences file, under which the whole pending-order map is stored as a
     * single JSON string.
     */
    private static final String JYSL_WAPALLRODERID = "LOCALAllWapOrderId";
    /**
     * Name of the preferences file; every method opens it with mode 0 (private to the app).
     */
    private static final String JYSL_WAPORDERIDINFO = "LOCALJYSLWapOrderInfo";
    /**
     * addOrderId adds one to the stored retry count c and keeps the entry only if c+1 < 3, so an
     * entry stored with count 2 is dropped on its next failed check.
     */
    public static final int OrderIdRecordMax = 3;   //每个订单持续询问的次数
    /**
     * Minimum gap in milliseconds between two accepted checkState runs.
     */
    private static long mTimeOut = 2 * 1000L;
    /**
     * Time of the last accepted checkState; starting at 0 makes the first call pass, since the
     * current time minus 0 is far above 2000.
     */
    private static long mLastCheckOrderTime = 0;


    /**
     * 支付码支付
     * @param order_id 订单号
     * @param pay_channel 支付方式
     * @return
     */
    public static String SdkPay(String order_id, String pay_channel) {
        // Only builds and returns a URL string; no request is sent here, so the caller decides how
        // to open it.
        String sign;
        String sUrl;
        // A TreeMap keeps the keys sorted, so "order_id" comes before "pay_channel" both when the
        // sign is computed and when the query is built, and the two stay in the same order.
        SortedMap<String, String> Param = new TreeMap<>();
        Param.put("order_id", order_id);
        Param.put("pay_channel", pay_channel);
        sign = DcHttp.createSign(Param);
        // The pieces are joined with '&': the SDK_PAY base, then the encoded parameters, then the
        // sign parameter last.
        sUrl = HttpContract.SDK_PAY + "&" + DcHttp.createUrl(Param) + "&sign=" + sign;
        return sUrl;
    }

    /**
     * 调用服务器接口刷券,并返回券号 优惠券id
     *
     * @param payParam
     * @param callback
     */
    public static void payCoupon(final PayParam payParam, final SuccessCallback callback) {
        // Read once at call time and captured as finals, so the async failure report uses the user
        // who started the payment even if the config changes later.
        final String Dc_sUid = (String) DcConfig.GetDcConfig("sUid");
        final String Dc_sAccount = (String) DcConfig.GetDcConfig("sAccount");
        // No uid means no logged-in user: a toast is shown if an activity exists, the game's user
        // callback is told to log out, and no request is made.
        if(Dc_sUid == null || TextUtils.isEmpty(Dc_sUid)){
            if(DcContextWrapper.getActivity() != null){
                Toast.makeText(DcContextWrapper.getActivity(),"支付状态异常请重新登录",Toast.LENGTH_SHORT).show();
            }
            PluginSDK.getInstance().getUserCallBack().logout();
            return;
        }
        // Only the token is sent; payParam is not part of the request and is used only to build
        // the failure report.
        DcHttp.url(HttpContract.SDK_PAY_COUPON)
                .param("token", (String) DcConfig.GetDcConfig("sToken"))
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A JSON object reply is passed through to the caller unchanged.
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    // Array replies are ignored, so the caller gets neither success nor failure
                    // for them.
                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // Builds a snapshot of the order for the game: amount is the price as a
                        // string and price is truncated to int, so a price of 6.5 gives amount
                        // "6.5" and price 6.
                        JSONObject js = new JSONObject();
                        try {
                            js.put("uid", Dc_sUid);
                            js.put("account", Dc_sAccount);
                            // cpOrderNo and cpBill both carry getCpBill().
                            js.put("cpOrderNo", payParam.getCpBill());
                            js.put("orderNo", payParam.getOrderID());
                            js.put("amount", (payParam.getPrice()+""));
                            js.put("extension", payParam.getExtension());
                            js.put("cpBill", payParam.getCpBill());
                            js.put("productId", payParam.getProductId());
                            js.put("productName", payParam.getProductName());
                            js.put("price", (int) payParam.getPrice());
                            js.put("payType", payParam.getPayType());
                        } catch (JSONException e) {
                            // A JSONException is only printed, and the report is still sent with
                            // whatever keys were put before it.
                            e.printStackTrace();
                        }
                        // The game gets result code 11 before the caller's onFail, and the caller
                        // then receives the raw failure reply as a string.
                        PluginSDK.getInstance().getResultCallback().onResult(11, js);
                        if (callback != null)
                            callback.onFail(jsonObject.toString());
                    }

                    @Override
                    public void onMessage(String info) {
                        // Server messages are shown to the player as a short toast.
                        Toast.makeText(DcContextWrapper.getActivity(), info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 支付券号支付
     *
     * @param payParam
     * @param coupon_id
     * @param callback
     */
    public static void payOrderId(PayParam payParam, String coupon_id, final SuccessCallback callback) {
        // Same login guard as payCoupon: with no uid the user is logged out and no order is
        // placed.
        final String Dc_sUid = (String) DcConfig.GetDcConfig("sUid");
        final String Dc_sAccount = (String) DcConfig.GetDcConfig("sAccount");
        if(Dc_sUid == null || TextUtils.isEmpty(Dc_sUid)){
            if(DcContextWrapper.getActivity() != null){
                Toast.makeText(DcContextWrapper.getActivity(),"支付状态异常请重新登录",Toast.LENGTH_SHORT).show();
            }
            PluginSDK.getInstance().getUserCallBack().logout();
            return;
        }
        // The coupon id goes out as coupon_id. The price is
        // sent as its string form.
        SdkPayOrder(coupon_id, Dc_sUid,
                payParam.getProductId(),
                payParam.getProductName(),
                payParam.getProductDesc(),
                payParam.getPrice()+"",
                payParam.getRoleId(),
                payParam.getRoleName(),
                payParam.getCpBill(),
                payParam.getExtension(),
                payParam.getServerId(),
                payParam.getServerName(),
                new SdkCallback() {
                    // SdkPayOrder forwards the server reply here, and this passes it on to the
                    // caller.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    // Array replies that SdkPayOrder forwards stop here.
                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // Same failure snapshot and result code 11 as in payCoupon, built from the
                        // PayParam passed in.
                        JSONObject js = new JSONObject();
                        try {
                            js.put("uid", Dc_sUid);
                            js.put("account", Dc_sAccount);
                            js.put("cpOrderNo", payParam.getCpBill());
                            js.put("orderNo", payParam.getOrderID());
                            js.put("amount", payParam.getPrice()+"");
                            js.put("extension", payParam.getExtension());
                            js.put("cpBill", payParam.getCpBill());
                            js.put("productId", payParam.getProductId());
                            js.put("productName", payParam.getProductName());
                            js.put("price", (int) payParam.getPrice());
                            js.put("payType", payParam.getPayType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The game's result callback fires before the caller's onFail, as in
                        // payCoupon.
                        PluginSDK.getInstance().getResultCallback().onResult(11, js);
                        if (callback != null)
                            callback.onFail(jsonObject.toString());
                    }

                    // SdkPayOrder forwards onComplete, but nothing is done with it here.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 调用服务器接口支付券号,并返回券号 优惠券id
     *
     * @param coupon_id
     * @param Dc_sUid
     * @param product_id
     * @param product_name
     * @param product_desc
     * @param money
     * @param role_id
     * @param role_name
     * @param cp_bill
     * @param extension
     * @param server_id
     * @param server_name
     * @param callback
     */
    private static void SdkPayOrder(String coupon_id, String Dc_sUid,
                                    String product_id,
                                    String product_name,
                                    String product_desc,
                                    String money,
                                    String role_id,
                                    String role_name,
                                    String cp_bill,
                                    String extension,
                                    String server_id,
                                    String server_name,
                                    final SdkCallback callback) {
        // Posts all twelve fields as form parameters. Each reply type is forwarded only when
        // callback is non-null, so passing null sends the order and ignores the outcome apart from
        // toasts.
        DcHttp.url(HttpContract.SDK_PAYORDER)
                .param("coupon_id", coupon_id)
                .param("user_id", Dc_sUid)
                .param("product_id", product_id)
                .param("product_name", product_name)
                .param("product_desc", product_desc)
                .param("money", money)
                .param("role_id", role_id)
                .param("role_name", role_name)
                .param("cp_bill", cp_bill)
                .param("extension", extension)
                .param("server_id", server_id)
                .param("server_name", server_name)
                .post(new BaseJsonResponse() {
                    // A successful object reply is handed to the caller as is.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                    }

                    // Array replies are forwarded too, though payOrderId's callback ignores them.
                    @Override
                    public void onSuccess(JSONArray jsonObject) {
                        if (callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                    }

                    // The raw failure JSON is passed on; callers turn it into the result-11
                    // report.
                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onFail(jsonObject);
                        }
                    }

                    // Server messages are shown as a short toast.
                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getActivity(), info, Toast.LENGTH_SHORT).show();
                    }

                    // Only this method forwards completion; payCoupon has no equivalent.
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    //检查支付状态 入口在游戏生命周期中的onResume中调始化
    public static void checkState() {
        // Throttle: if the last accepted run was at t=10000 ms, a call at 11500 gives 1500 < 2000
        // and returns, while a call at 12000 gives 2000 and goes ahead.
        if((System.currentTimeMillis()-mLastCheckOrderTime) < mTimeOut){
            DcLogUtil.d((mTimeOut/1000)+"秒钟之内调用过该onResume接口，无法继续调用");
            return;
        }
        // Set only for accepted calls, so rejected calls do not push the window forward.
        mLastCheckOrderTime = System.currentTimeMillis();
        // Requires DcContextWrapper.getActivity() to return an activity, because this line runs
        // outside both try blocks.
        SharedPreferences sharedPreferences = DcContextWrapper.getActivity().getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
        sharedPreferences.edit();
        String orderkey = "";
        // A missing key becomes "{}". The "" written by removeAllOrderId makes new JSONObject
        // throw, and the empty catch leaves orderkey as "", so no check is sent.
        try {
            String sc = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
            String allOrderId = sc == null ? "{}" : sc;
            JSONObject mJsonObject = new JSONObject(allOrderId);
            Iterator<String> iter = mJsonObject.keys();
            // Joins every queued order id with commas, for example keys A, B, C give "A,B,C", in
            // the JSONObject's key iteration order.
            while (iter.hasNext()) {
                if (orderkey.equals(""))
                    orderkey += iter.next().toString();
                else
                    orderkey += "," + iter.next().toString();
            }
        } catch (JSONException e) {
        }
        // With an empty queue no request is made; errors raised while starting the request are
        // printed and swallowed.
        try {
            if (!orderkey.equals(""))
                checkOrderIdStatus(orderkey);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 检查商品是否支付成功
     *
     * @param oderidList
     */
    public static void checkOrderIdStatus(String oderidList) {
        // The comma-joined id list goes out as a single order_id value; only an array reply, with
        // one object per order, is acted on.
        DcHttp.url(HttpContract.SDK_ORDERCHECK)
                .param("order_id", oderidList)
                .post(new BaseJsonResponse() {
                    // An object reply is ignored, so the queue is left as it is.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {
                        try {
                            for (int i = 0; i < jsonObject.length(); i++) {
                                JSONObject order = (JSONObject) jsonObject.get(i);
                                // A missing status counts as 0, which is handled as unpaid, and a
                                // missing order id becomes "".
                                int status = order.has("status") ? order.optInt("status") : 0;
                                String orderId = order.has("order") ? order.optString("order") : "";
                                JSONObject js = new JSONObject();
                                // queryOrderId never returns null; for an id that is not queued it
                                // gives a fresh PayParam, so the report is built from that
                                // object's default fields.
                                PayParam payParam = PayController.queryOrderId(DcContextWrapper.getActivity(), orderId);
                                try {
                                    js.put("uid", DcConfig.GetDcConfig("sUid"));
                                    js.put("account", DcConfig.GetDcConfig("sAccount"));
                                    js.put("cpOrderNo", payParam.getCpBill());
                                    js.put("orderNo", payParam.getOrderID());
                                    js.put("amount", payParam.getPrice()+"");
                                    js.put("extension", payParam.getExtension());
                                    js.put("cpBill", payParam.getCpBill());
                                    js.put("productId", payParam.getProductId());
                                    js.put("productName", payParam.getProductName());
                                    js.put("productDesc", payParam.getProductDesc());
                                    js.put("price", (int) payParam.getPrice());
                                    js.put("payType", payParam.getPayType());
                                    js.put("orderId", orderId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only status 1 counts as paid. Any other value sets isPaySuccess
                                // to 0 and reports a failed payEvent. The addOrderId call with a
                                // null PayParam only adds one to the retry count of an order
                                // already queued and never adds a new one.
                                if (status != 1) {
                                    DcConfig.isPaySuccess = 0;
                                    addOrderId(DcContextWrapper.getActivity(), orderId, null);
                                    PluginSDK.getInstance().getSdkStatistic().payEvent(js,false,false);
                                } else {
                                    // A paid order is reported with its price truncated to int;
                                    // the report step is also what removes it from the queue.
                                    Payment_Backhaul_Class(js,orderId,(int)payParam.getPrice());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // A failed check is only logged; the queue and the retry counts stay as
                        // they were.
                        DcLogUtil.d("check orderId onFail="+ jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getActivity(), info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d("check orderId onComplete");
                    }
                });
    }


    /**
     * 新版API注册上报类型
     */

    public static void Account_Backhaul_Class(String type,String state) {
        // Sends a GET to the URL stored under "JYSL_URL" (or the default) with "/" appended. The
        // state argument goes out as the "type" parameter, while the type argument is used only in
        // the log and in registerEvent.
        DcHttp.url(PlatformConfig.getInstance().getData("JYSL_URL", "https://report.example") + "/")
                .param("ct", "channel")
                .param("ac", "reg")
                .param("game_id", (String) DcConfig.GetDcConfig("JYSL_GAMEID"))
                .param("game_pkg", (String) DcConfig.GetDcConfig("JYSL_GAME_PKG"))
                .param("ad_code", DcHttp.getChannelId())
                .param("uuid", PluginSDK.getInstance().getSdkInner().getImei())
                .param("oa_id", PluginSDK.getInstance().getSdkInner().getOaid())
                .param("uid", (String) DcConfig.GetDcConfig("sUid"))
                .param("type", state)
                .gets(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {
                    }

                    @Override
                    public void onFail(JSONObject json) {
                        // The reply's code is read in onFail. A missing code defaults to "0", and
                        // only "0" records registerEvent(type, true); any other code is just
                        // logged.
                        try {
                            DcLogUtil.d(json + "");
                            String code = json.has("code") ? json.optString("code") : "0";
                            if (code.equals("0")) {
                                DcLogUtil.d("新版API注册上报类型:" + type);
                                PluginSDK.getInstance().getSdkStatistic().registerEvent(type,true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMessage(String info) {
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d("check orderId onComplete");
                    }
                });
    }

    /**
     * 新版API支付上报类型
     */
    public static void Payment_Backhaul_Class(JSONObject js,String orderId, int money) {
        // Product fields come from js when present and are "" otherwise; money goes out as the
        // decimal string of the int, for example 6 becomes "6".
        DcHttp.url(PlatformConfig.getInstance().getData("JYSL_URL", "https://report.example") + "/")
                .param("ct", "channel")
                .param("ac", "pay")
                .param("game_id", (String) DcConfig.GetDcConfig("JYSL_GAMEID"))
                .param("game_pkg", (String) DcConfig.GetDcConfig("JYSL_GAME_PKG"))
                .param("ad_code", DcHttp.getChannelId())
                .param("uuid", PluginSDK.getInstance().getSdkInner().getImei())
                .param("oa_id", PluginSDK.getInstance().getSdkInner().getOaid())
                .param("uid", (String) DcConfig.GetDcConfig("sUid"))
                .param("order_id", orderId)
                .param("money", money+"")
                .param("product_id", js.has("productId") ? js.optString("productId") : "")
                .param("product_name", js.has("productName") ? js.optString("productName") : "")
                .param("product_description", js.has("productDesc") ? js.optString("productDesc") : "")
                .gets(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        // The code is read in onFail. Both branches mark the payment successful,
                        // send the auto-success event, remove the order from the queue, count the
                        // payment and return result 9; they differ only in how the statistics
                        // event is sent.
                        try {
                            DcLogUtil.d("新版API支付上报类型:" + json);
                            // A missing code is handled like "0".
                            String code = json.has("code") ? json.optString("code") : "0";
                            if (code.equals("0")) {
                                DcConfig.isPaySuccess = 1;
                                // Here money is still the int parameter; the JSONArray also named
                                // money below shadows it only from its own declaration on.
                                EventController.sendEvent("pay_close_by_auto_success", "event","","",orderId,money);
                                removeOrderId(DcContextWrapper.getActivity(), orderId);
                                DateUtil.recordpaycount((String) DcConfig.GetDcConfig("sUid"));
                                // Result 9 goes out before the loop below rewrites price inside
                                // the same js object.
                                PluginSDK.getInstance().getResultCallback().onResult(9, js);

                                // getJSONObject throws if "data" is absent. The catch below then
                                // skips only the payEvents, because the queue removal and result 9
                                // have already run.
                                JSONObject data = json.getJSONObject("data");
                                JSONArray money = data.has("money")?data.optJSONArray("money"):new JSONArray();
                                DcLogUtil.d("新版API支付上报类型方式: API方式: "+money);
                                if(money!=null){
                                    // One payEvent per amount, each overwriting price in the same
                                    // js: amounts [6.0, 30.5] send price 6 and then price 30.
                                    for (int i = 0; i < money.length(); i++) {
                                        double aDouble = money.getDouble(i);
                                        js.put("price",(int)aDouble);
                                        PluginSDK.getInstance().getSdkStatistic().payEvent(js,true,true);
                                    }
                                }
                            }else{
                                // Any other code: the same bookkeeping, but a single payEvent with
                                // js's original price, sent before result 9 instead of after it.
                                DcConfig.isPaySuccess = 1;
                                EventController.sendEvent("pay_close_by_auto_success", "event","","", orderId, money);
                                removeOrderId(DcContextWrapper.getActivity(), orderId);
                                DcLogUtil.d("新版API支付上报类型方式: 原有逻辑");
                                DateUtil.recordpaycount((String) DcConfig.GetDcConfig("sUid"));
                                PluginSDK.getInstance().getSdkStatistic().payEvent(js,true,false);
                                PluginSDK.getInstance().getResultCallback().onResult(9, js);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMessage(String info) {
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d("check orderId onComplete");
                    }
                });
    }

    /**
     * 新版API支付上报类型
     */
    public static void Payment_Backhaul() {
        // A polling report with no order id. It never touches the queue or the result callback,
        // and its reply only feeds statistics.
        DcHttp.url(PlatformConfig.getInstance().getData("JYSL_URL", "https://report.example") + "/")
                .param("ct", "channel")
                .param("ac", "pay")
                .param("game_id", (String) DcConfig.GetDcConfig("JYSL_GAMEID"))
                .param("game_pkg", (String) DcConfig.GetDcConfig("JYSL_GAME_PKG"))
                .param("ad_code", DcHttp.getChannelId())
                .param("uuid", PluginSDK.getInstance().getSdkInner().getImei())
                .param("oa_id", PluginSDK.getInstance().getSdkInner().getOaid())
                .param("uid", (String) DcConfig.GetDcConfig("sUid"))
                .param("polling", "1")
                .gets(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {
                    }

                    @Override
                    public void onFail(JSONObject json) {
                        try {
                            JSONObject js = new JSONObject();
                            DcLogUtil.d("轮询新版API支付上报类型:" + json);
                            // Only code "0", or a missing code, is acted on; other replies are
                            // logged and dropped.
                            String code = json.has("code") ? json.optString("code") : "0";
                            if (code.equals("0")) {
                                JSONObject data = json.getJSONObject("data");
                                // Missing fields fall back to an empty array or object, so an
                                // absent money list sends no event, and optJSONArray gives null
                                // for a non-array value, which the check below skips.
                                JSONArray money = data.has("money")?data.optJSONArray("money"):new JSONArray();
                                JSONObject product_info_json = data.has("product_info")?data.optJSONObject("product_info"):new JSONObject();
                                String product_id = product_info_json.has("product_id")?product_info_json.optString("product_id"):"";
                                String product_name = product_info_json.has("product_name")?product_info_json.optString("product_name"):"";
                                String product_description = product_info_json.has("product_description")?product_info_json.optString("product_description"):"";
                                if(money!=null){
                                    // Each amount sends one payEvent with the same product fields
                                    // and the price truncated to int, reusing one js object for
                                    // every amount.
                                    for (int i = 0; i < money.length(); i++) {
                                        double aDouble = money.getDouble(i);
                                        js.put("price",(int)aDouble);
                                        js.put("productId",product_id);
                                        js.put("productName",product_name);
                                        js.put("productDesc",product_description);
                                        PluginSDK.getInstance().getSdkStatistic().payEvent(js,true,true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMessage(String info) {
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d("check orderId onComplete");
                    }
                });
    }

    /**
     * 获取SDK界面配置
     */
    public static void getSdkConfig(){
        // Fetches the SDK's picture settings from a fixed URL; only an object reply is used.
        DcHttp.url("https://config.example/game/")
                .param("ct","games")
                .param("ac","getSdkConfig")
                .param("game_id", (String) DcConfig.GetDcConfig("JYSL_GAMEID"))
                .param("game_pkg", (String) DcConfig.GetDcConfig("JYSL_GAME_PKG"))
                .param("partner_id", (String) DcConfig.GetDcConfig("JYSL_PARTNERID"))
                .gets(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                // Each missing field becomes "" and overwrites the previous DcConfig value. A
                // failed request leaves all four values unchanged.
                String sdk_top_login_pic = data.has("sdk_top_login_pic")?data.optString("sdk_top_login_pic"):"";
                String sdk_under_login_pic = data.has("sdk_under_login_pic")?data.optString("sdk_under_login_pic"):"";
                String sdk_realname_icon = data.has("sdk_realname_icon")?data.optString("sdk_realname_icon"):"";
                String sdk_avatar= data.has("sdk_avatar")?data.optString("sdk_avatar"):"";
                DcConfig.sdk_top_login_pic = sdk_top_login_pic;
                DcConfig.sdk_under_login_pic = sdk_under_login_pic;
                DcConfig.sdk_realname_icon = sdk_realname_icon;
                DcConfig.sdk_avatar = sdk_avatar;
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject json) {

            }

            @Override
            public void onMessage(String info) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 添加补单队列
     *
     * @param context
     * @param targetOrderId
     * @param payParam
     */
    public static void addOrderId(Context context, String targetOrderId, PayParam payParam) {
        // Rewrites the whole map in one read-modify-write; two calls running at once could lose
        // each other's changes.
        SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, String> allOrderId;
        String mapJson = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
        // An absent value or the "" left by removeAllOrderId is handled as an empty queue.
        if (mapJson == null || "".equals(mapJson)) {
            allOrderId = new HashMap<String, String>();
        } else {
            allOrderId = UserDateCacheUtil.getMapForJson(new String(mapJson));
        }
        // For an order already queued, the payParam argument is ignored: the stored record gets
        // its retry count raised and is kept only while the count stays below OrderIdRecordMax.
        if (allOrderId.containsKey(targetOrderId)) {
            String orderlist = allOrderId.get(targetOrderId);
            PayParam payparam = new PayParam();
            payparam.JsontoObj(orderlist);
            payparam.setRetryCount(payparam.getRetryCount() + 1);
            allOrderId.remove(targetOrderId);
            if (payparam.getRetryCount() < OrderIdRecordMax)
                allOrderId.put(targetOrderId, payparam.toJsonString());
        } else {
            // A new order with a null payParam is not stored, so re-check callers can only update
            // existing entries.
            if (payParam != null)
                allOrderId.put(targetOrderId, payParam.toJsonString());
        }
        JSONObject mJsonObject = new JSONObject(allOrderId);
        editor.putString(JYSL_WAPALLRODERID, mJsonObject.toString());
        // commit writes to disk before returning, so checkState run right after sees the change.
        editor.commit();
    }

    /**
     * 根据订单号或得订单详细信息
     *
     * @param context
     * @param targetOrderId
     */
    public static PayParam queryOrderId(Context context, String targetOrderId) {
        // Reads only; the queue is not changed.
        SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
        sharedPreferences.edit();
        Map<String, String> allOrderId;
        String mapJson = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
        if (mapJson == null || "".equals(mapJson)) {
            allOrderId = new HashMap<String, String>();
        } else {
            allOrderId = UserDateCacheUtil.getMapForJson(new String(mapJson));
        }
        // Always returns an object: for an unknown id it is a fresh PayParam that no JSON has been
        // loaded into.
        PayParam payparam = new PayParam();
        if (allOrderId.containsKey(targetOrderId)) {
            String orderlist = allOrderId.get(targetOrderId);
            payparam.JsontoObj(orderlist);
        }
        return payparam;
    }

    /**
     * 移除补单队列
     *
     * @param context
     * @param targetOrderId
     */
    public static void removeOrderId(Context context, String targetOrderId) {
        // Rewrites the map even when the id is absent, which turns a stored "" into "{}".
        SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, String> allOrderId;
        String mapJson = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
        if (mapJson == null || "".equals(mapJson)) {
            allOrderId = new HashMap<String, String>();
        } else {
            allOrderId = UserDateCacheUtil.getMapForJson(new String(mapJson));
        }
        if (allOrderId.containsKey(targetOrderId)) {
            allOrderId.remove(targetOrderId);
        }
        JSONObject mJsonObject = new JSONObject(allOrderId);
        editor.putString(JYSL_WAPALLRODERID, mJsonObject.toString());
        editor.commit();
    }


    /**
     * 移除大于24小时的订单
     */
    public static void removeMoreThanoneDayOrder() {
        // Any exception, including a missing activity, is printed, and the stored map stays as it
        // was because commit is not reached.
        try {
            SharedPreferences sharedPreferences = DcContextWrapper.getActivity().getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Map<String, String> allOrderId;
            String mapJson = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
            if (mapJson == null || "".equals(mapJson)) {
                allOrderId = new HashMap<String, String>();
            } else {
                allOrderId = UserDateCacheUtil.getMapForJson(new String(mapJson));
            }
            // One PayParam is reused for every entry, with each entry's JSON loaded into it in
            // turn before its createTime is read.
            PayParam payparam = new PayParam();
            for (Iterator<Map.Entry<String, String>> it = allOrderId.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> order = it.next();
                payparam.JsontoObj(order.getValue());
                // 86400000 ms is 24 hours; an order created 24 hours and 1 ms ago is dropped.
                if (System.currentTimeMillis() - payparam.getCreateTime() > 86400000) {
                    // Removing through the iterator is the only way to delete entries during this
                    // loop without a ConcurrentModificationException.
                    it.remove();
                }
            }
            JSONObject mJsonObject = new JSONObject(allOrderId);
            editor.putString(JYSL_WAPALLRODERID, mJsonObject.toString());
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Empties the queue by storing "", not "{}".
     */
    public static void removeAllOrderId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The map-based methods treat "" as an empty map; in checkState it makes the JSON parse
        // fail and be swallowed, so no check is sent.
        editor.putString(JYSL_WAPALLRODERID, "");
        editor.commit();
    }

    /**
     * onFail is given the failure reply as a JSON string.
     */
    public interface SuccessCallback {
        /**
         * Receives the server's JSON object reply unchanged; array replies never reach this
         * callback.
         */
        void onSuccess(JSONObject data);

        void onFail(String msg);
    }
}
