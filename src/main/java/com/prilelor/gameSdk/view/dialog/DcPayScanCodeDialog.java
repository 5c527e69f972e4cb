/*
 * Shows a payment dialog that puts the product description and price at the top and loads a
 * QR-code payment page in an embedded WebView. onCreate binds the views, enables JavaScript, turns
 * off caching, clears session cookies, registers the webplugin bridge and finally loads qrPageUrl.
 * The active WebViewClient stores each started page's URL in currentPageUrl and shows the progress
 * bar until that page finishes. Bridge methods let the page close the dialog, reload, go back,
 * dial, copy text and report payment results to the SDK result callback. Dial and copy act only
 * while isLoadedSitePage finds the current page on the same scheme and host as qrPageUrl.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.StringUtil;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public class DcPayScanCodeDialog extends DcBaseDialog implements View.OnClickListener {

    /**
     * 返回
     */
    private TextView iv_callback;

    /**
     * Supplies the price and product description shown in the header; it is read in onCreate, so
     * it must not be null.
     */
    private final PayParam mpayParam;
    /**
     * 加载H5
     */
    private WebView dc_webview_view;

    /**
     * 商品名称
     */
    private TextView prilelor_id_ProductName;

    /**
     * 商品金额
     */
    private TextView prilelor_id_price;

    /**
     * 进度条view
     */
    private ProgressBar dc_scancode_progress;

    /**
     * Both the first URL loaded and the reference that isLoadedSitePage compares the current page
     * against.
     */
    private final String qrPageUrl;

    /**
     * 当前页面地址
     */
    private volatile String currentPageUrl;

    /**
     * 扫码支付弹窗
     *
     * @param qrPageUrl  二维码的H5
     */
    public DcPayScanCodeDialog(Context mActivity, PayParam payParam, String qrPageUrl) {
        super(mActivity);
        this.mpayParam = payParam;
        this.qrPageUrl = qrPageUrl;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout and every view below are looked up by resource name at runtime, so renaming
        // one in the resources breaks this lookup.
        setContentView(DcResUtils.getIdByName("prilelor_pay_scancode_dalog_v3", "layout", getContext()));
        iv_callback = (TextView) findViewById("dc_Exit_Dlalog");
        dc_webview_view = (WebView) findViewById("dc_webview_view");
        prilelor_id_ProductName = (TextView) findViewById("prilelor_id_ProductName");
        prilelor_id_price = (TextView) findViewById("prilelor_id_price");
        dc_scancode_progress = (ProgressBar) findViewById("dc_scancode_progress");
        // The price is shown as-is with the 元 suffix, so a price of 6 reads "6元".
        prilelor_id_price.setText(mpayParam.getPrice() + "元");
        prilelor_id_ProductName.setText(mpayParam.getProductDesc());
        iv_callback.setOnClickListener(this);

        // 设置WebViewClient
        dc_webview_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // 获取webview的默认设置
        WebSettings webSettings = dc_webview_view.getSettings();
        //设置js是否可以被执行
        webSettings.setJavaScriptEnabled(true);
        // With no cache, every load and reload fetches the payment page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 增加插件
        dc_webview_view.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

        // 解决屏幕自适应问题
        dc_webview_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        dc_webview_view.getSettings().setLoadWithOverviewMode(true);

        // 清除会话cookie、缓存和历史
        CookieSyncManager.createInstance(DcContextWrapper.getActivity());
        // Session cookies, cache and history are cleared before the first load, so the page does
        // not start from an earlier payment session's cookies, cache or history.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        dc_webview_view.clearCache(true);
        dc_webview_view.clearHistory();
        // This client is set last, so it is the one the WebView uses.
        dc_webview_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Measuring with UNSPECIFIED specs lets the WebView take the size its finished
                // content needs.
                int width = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int height = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                dc_webview_view.measure(width, height);

                if (dc_scancode_progress != null) {
                    dc_scancode_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Written on the UI thread and read from JavaScript bridge threads, which is why
                // the field is volatile.
                currentPageUrl = url;

                if (dc_scancode_progress != null) {
                    dc_scancode_progress.setVisibility(View.VISIBLE);
                }

            }

        });
        // Loading starts only after the client and bridge are in place, so the first page already
        // gets the progress handling and the bridge.
        dc_webview_view.loadUrl(qrPageUrl);

    }

    @Override
    public void onClick(View v) {
        if (v == iv_callback) {
            dismiss();
        }
    }

    /**
     * True only when the current page has the same scheme and host as qrPageUrl, compared
     * case-insensitively; path, query and port are ignored. A null current page or qrPageUrl gives
     * false.
     */
    private boolean isLoadedSitePage() {
        // A single read of the volatile field, so both null checks and the parse below see the
        // same URL.
        String page = currentPageUrl;
        if (page == null || qrPageUrl == null) {
            return false;
        }
        Uri base = Uri.parse(qrPageUrl);
        Uri current = Uri.parse(page);
        String baseScheme = base.getScheme();
        String curScheme = current.getScheme();
        // The schemes match when both are null or equal ignoring case; "https" against "HTTPS"
        // passes, "http" against "https" fails.
        if (baseScheme == null ? curScheme != null : !baseScheme.equalsIgnoreCase(curScheme)) {
            return false;
        }
        String baseHost = base.getHost();
        String curHost = current.getHost();
        // Ports are not compared, so the same host on port 8443 still passes.
        return baseHost == null ? curHost == null : baseHost.equalsIgnoreCase(curHost);
    }

    public class webplugin {

        /**
         * The name the page uses to reach this bridge, as in webplugin.closeweb().
         */
        public static final String ANDROIDJSPLUG = "webplugin";

        /**
         * 关闭支付窗口
         */
        @JavascriptInterface
        public void closeweb() {

            // Bridge calls arrive off the UI thread, so dismissal is posted to run on the UI
            // thread.
            DcPayScanCodeDialog.super.post(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            });

        }

        /**
         * 刷新h5
         */
        @JavascriptInterface
        public void refresh() {
            DcPayScanCodeDialog.super.post(new Runnable() {

                @Override
                public void run() {
                    dc_webview_view.reload();
                }
            });
        }

        /**
         * 网页后退，出错时关闭弹窗
         */
        @JavascriptInterface
        public void back() {
            DcPayScanCodeDialog.super.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // With no history the call does nothing; only an exception from the
                        // WebView dismisses the dialog.
                        if (dc_webview_view.canGoBack()) {
                            dc_webview_view.goBack();
                        }
                    } catch (Exception e) {
                        dismiss();
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * 礼包
         */
        @JavascriptInterface
        public void opengift(String paramString) {
        }

        /**
         * 在线客服
         */
        @JavascriptInterface
        public void openkefuonline(final String paramString) {
        }

        /**
         * 客服电话
         */
        @JavascriptInterface
        public void callphone(String phoneNumber) {
            // Ignored unless the WebView is on the QR page's site, so a page on another host
            // cannot open the dialer.
            if (!isLoadedSitePage()) {
                return;
            }
            // The argument is parsed directly as the URI, so the page has to pass a full tel: URI,
            // not a bare number.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(phoneNumber));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(phoneIntent);
        }

        /**
         * 支付成功
         */
        @JavascriptInterface
        public void paySuccess() {
            // The result is sent to the SDK callback with code 9 and state 1; this method neither
            // checks the current page nor closes the dialog.
            PayController.checkState();
            PluginSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{state:1,msg:'支付成功'}"));
        }

        /**
         * 支付失败
         */
        @JavascriptInterface
        public void payFail() {
            PayController.checkState();
            // Same path as paySuccess but with code 11 and state -1.
            PluginSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{state:-1,error_msg:'支付失败'}"));
        }

        /**
         * 返回游戏
         */
        @JavascriptInterface
        public void backGame() {

        }

        /**
         * 出错时返回游戏
         */
        @JavascriptInterface
        public void errorBackGame() {

        }

        /**
         * 拷贝 paramString 到剪切板
         */
        @JavascriptInterface
        public void copy(String paramString) {
            // The same site check as callphone guards writes to the clipboard.
            if (!isLoadedSitePage()) {
                return;
            }
            try {
                ClipboardManager cm = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Any failure, such as a missing clipboard service, is swallowed and the text is
                // simply not copied.
                cm.setText(paramString);
            } catch (Exception e) {
            }
        }
    }

}
