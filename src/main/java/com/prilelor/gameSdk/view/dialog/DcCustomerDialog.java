/*
 * Shows a customer-service web page inside a dialog. onCreate inflates the layout, looks up the
 * views and calls initData, which builds the page URL from the current user's id and token,
 * configures the WebView and loads it. The page drives the dialog through the webplugin JavaScript
 * bridge, whose handlers post work to the UI thread to close, reload or go back. MyWebViewClient
 * keeps same-host http(s) pages in the WebView, hands every other link to system activities, and
 * toggles an error panel whose click reloads the failing URL kept in weberrorurl. backHigherMenu
 * is the common teardown and destroys the WebView before dismissing, so that WebView can't be used
 * afterward.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.UserData;

/**
 * 客服中心
 */
public class DcCustomerDialog extends DcBaseDialog implements View.OnClickListener {

    /**
     * The full page URL set in initData; shouldOverrideUrlLoading compares every link's host with
     * its host, so it must be set before the first load.
     */
    private String CustomerUrl = "";
    /**
     * An empty value means no failure is pending: onPageStarted clears it and onReceivedError
     * fills it.
     */
    private String weberrorurl = ""; // 记录服务器http错误的接口地址
    private WebView mWebView;
    private LinearLayout webError;
    /**
     * Kept separately because startActivity and system services are called on it from the bridge
     * and the client callbacks.
     */
    private Activity mActivity;
    /**
     * Back button and phone row from the layout; onClick tells them apart by object identity.
     */
    private LinearLayout iv_callback,iv_phone;

    public DcCustomerDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through DcResUtils, so every view name looked up below
        // must exist in that layout.
        setContentView(DcResUtils.getIdByName("prilelor_p_customer_dialog_v2", "layout", getContext()));
        // 初始化view
        mWebView = (WebView) findViewById("dc_webview");
        webError = (LinearLayout) findViewById("webviewerror");
        iv_callback = (LinearLayout) findViewById("iv_callback");
        iv_phone = (LinearLayout) findViewById("iv_phone");
        // initData must run after the lookups because it uses mWebView and webError straight away.
        initData();


        iv_callback.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    protected void initData() {

        // The logged-in user's id and sdk token; both stay empty before login.
        UserData user = DcPlatform.getInstance().getUserData();
        final String userId = user != null ? user.getUserUid() : "";
        final String token = user != null ? user.getSdkToken() : "";
        // webview setting
        CustomerUrl = CommontController.SdkOpenUrl(userId, token, "kefu");
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置优先级为：高优先
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);

        // Mixed content mode exists only from API 21; compatibility mode lets an https page load
        // some http resources.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Automatic image loading is switched on only from API 19; on older devices it is left
        // off.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());// 处理js弹框

        // 添加js支持
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
        showLoadingDialog();
        mWebView.loadUrl(CustomerUrl);

        // The error panel starts hidden; onReceivedError shows it and onPageStarted hides it
        // again.
        webError.setVisibility(View.GONE);
        webError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 需要重新请求
                if (!weberrorurl.equals("")) {
                    mWebView.loadUrl(weberrorurl);
                }
            }
        });
    }

    /**
     * Tears down only when the dialog is no longer showing; while it is visible, this call has no
     * effect.
     */
    public void DestoryInstance() {
        if (!isShowing())
            backHigherMenu();

    }

    /**
     * Because these methods are called off the UI thread, each one that touches the WebView or the
     * dialog wraps its work in a Runnable passed to post.
     */
    public class webplugin {
        public static final String ANDROIDJSPLUG = "webplugin";

        @JavascriptInterface
        public void closeweb() {
            // Closing goes through backHigherMenu, so the WebView is destroyed along with the
            // dialog.
            post(new Runnable() {

                @Override
                public void run() {
                    backHigherMenu();
                }
            });

        }

        // js端的刷新动作
        @JavascriptInterface
        public void refresh() {
            post(new Runnable() {

                @Override
                public void run() {
                    mWebView.reload();
                }
            });

        }

        @JavascriptInterface
        public void back() {
            post(new Runnable() {

                @Override
                public void run() {
                    // Steps back through WebView history first and closes the dialog only when no
                    // history is left; any exception falls back to a plain dismiss that leaves the
                    // WebView alive.
                    try {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            backHigherMenu();
                        }
                    } catch (Exception e) {
                        dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }

        //	    领取礼包(window.webplugin.opengift())
        @JavascriptInterface
        public void opengift(String order) {
        }

        //	    	    通知客户端支付成功
        @JavascriptInterface
        public void paySuccess() {
        }

        //	    打开微信客服（window.webplugin.openkefuonline(“wechatId”);）
        //	    参数：wechatId=‘微信客服公众号id’
        @JavascriptInterface
        public void openkefuonline(String wechatId) {

        }

        //	拨号(window.webplugin.callphone(phone))
        @JavascriptInterface
        public void callphone(final String phone) {

            // The phone string is used as the whole dial URI, exactly as given by the page.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }

        //	    通知客户端支付失败(window.webplugin.payFail())
        @JavascriptInterface
        public void payFail() {

        }

        //	    返回游戏(window.webplugin.backGame())
        @JavascriptInterface
        public void backGame() {
            // backGame and errorBackGame run the same teardown as closeweb.
            post(new Runnable() {

                @Override
                public void run() {
                    backHigherMenu();
                }
            });
        }

        //	    游戏错误，需要重新返回到APP起始界面(window.webplugin.errorBackGame())
        @JavascriptInterface
        public void errorBackGame() {
            post(new Runnable() {

                @Override
                public void run() {
                    backHigherMenu();
                }
            });
        }

        //	    复制功能(window.webplugin.copy(text))
        @JavascriptInterface
        public void copy(String str) {
            try {
                // Uses the text-only ClipboardManager.setText; any failure is swallowed and
                // nothing is copied.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                cm.setText(str);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides for each link whether it loads inside the WebView, and tracks page start, finish and
     * error to drive the error panel.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DcLogUtil.d("shouldOverrideUrlLoading : " + url);
            if (Uri.parse(url).getScheme() == null) {
                url = "http://" + url;
            }

            showLoadingDialog();
            // Only the customer page's own host opens here, where the page has the webplugin
            // bridge; links to other sites go to the system like other schemes.
            String host = Uri.parse(url).getHost();
            if ((url.startsWith("http:") || url.startsWith("https:"))
                    && host != null && host.equalsIgnoreCase(Uri.parse(CustomerUrl).getHost())) {
                // Even on the customer host, a link ending in .apk is passed to the system viewer
                // and is not loaded here.
                if (url.endsWith(".apk")) {// apk链接交给系统打开
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(viewIntent);
                    return true;
                }
                // Returning the default result lets the WebView load same-host pages itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Every other link, whether another host or another scheme, goes to a browsable VIEW
            // intent; component and selector are cleared so the system resolves the handler from
            // the data and category alone.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }

                closeLoadingDialog();
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DcLogUtil.d("Error opening external app " + url + ": " + e.toString());
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie(url);
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            // Each new load clears the earlier error state, so a retry that succeeds hides the
            // panel.
            webError.setVisibility(View.GONE);
            weberrorurl = "";
            super.onPageStarted(view, url, icon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webError.setVisibility(View.VISIBLE);
            weberrorurl = failingUrl;
        }
    }

    // 自定义弹框
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog.Builder builder;
            // The builder constructor that takes a style needs API 11; the style is looked up by
            // name.
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(mActivity,
                        DcResUtils.getStyleId(DcCustomerDialog.this.getContext(), "myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(mActivity);
            }
            builder.setTitle("测试名称");
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // The JS result is confirmed at once, so the page's alert() returns before the user
            // closes the native dialog; returning true stops the WebView from showing its own
            // alert.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm and prompt keep the default WebChromeClient behavior.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // android 接收web的title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

    }

    private void showLoadingDialog() {

    }

    private void closeLoadingDialog() {

    }

    /**
     * removeAllViews and destroy run before dismiss, so nothing may use mWebView after this; the
     * keyboard is then hidden for the window's current focus.
     */
    private void backHigherMenu() {
        closeLoadingDialog();
        mWebView.removeAllViews();
        mWebView.destroy();
        this.dismiss();
        hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onClick(View view) {
        // The phone row opens a centered confirm dialog, and only its confirm button dials; show()
        // comes before setMessage0 and replaceResource because those use views found in
        // DcGameDailog.onCreate.
        if (view == iv_phone) {
            DcGameDailog mDcGameDailog = new DcGameDailog(mActivity, Gravity.CENTER);
            mDcGameDailog.setDialogListener(new DcGameDailog.GameDialogListener() {

                @Override
                public void onclick() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + DcConfig.customer_server_phone_call));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        toast("该设备不支持打电话!");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelclick() {

                }
            });
            mDcGameDailog.show();
            mDcGameDailog.setMessage0("客服电话：" + DcConfig.customer_server_phone);
            mDcGameDailog.replaceResource("拨打电话", "呼叫", "取消");

        } else if (view == iv_callback) {
            // The back button only dismisses; unlike backHigherMenu it leaves the WebView alive.
            dismiss();
        }
    }

}
