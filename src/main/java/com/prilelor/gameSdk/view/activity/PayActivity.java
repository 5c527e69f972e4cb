/*
 * Shows a payment web page in a WebView and reports the outcome to the SDK. onCreate reads the
 * page address from the intent extra url, sets up the window, creates the main-thread handler,
 * loads the page and shows a loading dialog with a ten-second timeout. onPageFinished clears
 * isLoading, so the timeout then does nothing. The page calls back through JSBridge, registered as
 * androidPayJSPlug, to close the screen or to report success or failure. Links that are not http
 * are handed to other apps as view intents.
 */
package com.prilelor.gameSdk.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.plugin.standard.DcBaseActivity;
import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.StatusBarUtil;
import com.prilelor.gameSdk.view.dialog.DcSecurityLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的activity
 *
 */
public class PayActivity extends DcBaseActivity {

    private WebView webView;
    private String url;
    private DcSecurityLoadingDialog loadingDialog;
    /**
     * True between showLoading and hideLoading; the timeout runnable reads it to tell whether the
     * page is still loading.
     */
    private boolean isLoading;
    private Handler mHandler;
    /**
     * Posted by showWaitDialog. If the page has not finished within 10000 ms, it stops the load,
     * hides the dialog, shows a network-failure toast and finishes the activity; if onPageFinished
     * already ran, isLoading is false and nothing happens.
     */
    private Runnable payNetErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if(isLoading){
                DcLogUtil.e("超过十秒loading。。。网络问题");
                if (webView != null){
                    webView.stopLoading();
                }
                hideLoading();
                Toast.makeText(getContext(),"网络问题，支付失败",Toast.LENGTH_SHORT).show();
                dismiss(false, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DcLogUtil.d("打开activity支付");
        // Orientation and title are changed only when the context is an Activity;
        // requestWindowFeature has to run before setContentView to take effect.
        if (getContext() != null && getContext() instanceof Activity) {
            //隐藏标题栏、设置竖屏
            Activity mActivity = (Activity) getContext();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(DcResUtils.getIdByName("plugin_dialog_pay_web","layout",getContext()));
        //监听输入法弹出，调整界面布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //全屏并隐藏状态栏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Whenever the system bars' visibility changes, StatusBarUtil hides them again, so the
        // page stays full screen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                StatusBarUtil.hideSystemUI(getWindow());
            }
        });
        // url stays null when no extras were passed.
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url");
        }
        // Order matters: init creates mHandler, which showWaitDialog uses to post the timeout, and
        // initView needs the layout set above in order to find the WebView.
        init();
        initView();
        showWaitDialog();
    }

    private void showWaitDialog() {
        DcLogUtil.d("显示loading");
            showLoading();
            //超过10秒钟，还没加载出来就放弃，显示 网络问题，支付失败
        mHandler.postDelayed(payNetErrorRunnable,10000);
    }

    /**
     * The dialog is created once, made non-cancelable and reused; calling this while it is already
     * showing only sets isLoading again.
     */
    public void showLoading() {
        if(loadingDialog == null){
            loadingDialog = new DcSecurityLoadingDialog(getContext(), DcConfig.JYSL_PAYLOADING_TIP);
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog!=null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        isLoading = true;
    }

    public void hideLoading() {
        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isLoading = false;
    }

    /**
     * The payment screen finishes whenever the activity stops, rather than waiting to be resumed.
     */
    @Override
    public void onStop() {
        super.onStop();
        //关闭界面
        dismiss(false, null);
    }

    private void init() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        webView = (WebView) findViewById(DcResUtils.getId(getContext(),"plugin_web_pay_webView"));
        buildWebSetting(webView.getSettings());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        webView.loadUrl(url);
    }
    /**
     * 配置WebView
     */
    protected void buildWebSetting(WebSettings webSetting) {
        // 支持同时打开多个窗口
        webSetting.setSupportMultipleWindows(true);
        // 支持JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 允许JavaScript自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        /*
         * 控制 webview 是否可以访问文件
         */
        webSetting.setAllowFileAccess(true);

        // Together with LOAD_CACHE_ELSE_NETWORK below, a cached copy of a page is used even if it
        // is stale, and the network is used only when no cached copy exists.
        webSetting.setAppCacheEnabled(true);
        // 优先使用缓存，缓存不可用时从网络加载
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置DOM Storage是否可用。
        webSetting.setDomStorageEnabled(true);
        // 支持Database Storage API
        webSetting.setDatabaseEnabled(true);
        //设置自适应屏幕，两者合用
        webSetting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setAllowContentAccess(true);
        }
        // From API 16, pages loaded from file URLs may not read other files or cross-origin
        // content, although setAllowFileAccess above still allows file loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // 开启 Application Cache 存储机制
        webSetting.setAppCacheEnabled(true);
        // 设置图片是否自动加载
        webSetting.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * isDestroy is true when the activity is already being destroyed, so only the dialog is closed
     * and finish is skipped.
     */
    public void dismiss(boolean isDestroy, Intent data) {
        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(!isDestroy){
            finish();
        }
    }

    public void dismiss(Intent data) {
        dismiss(false, data);
    }

    /**
     * Removing all pending callbacks cancels the timeout so it cannot fire after destruction;
     * dismiss(true, null) then only closes the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        dismiss(true, null);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Clearing isLoading here turns the pending timeout into a no-op.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 网页加载完成 关闭
            hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DcLogUtil.d("shouldOverrideUrlLoading : " + url);
            //处理WebView加载支付宝、微信支付链接
            if (url.startsWith("http") || url.startsWith("https")) {
                // Links starting with http, which includes https, get the default handling, so the
                // WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("dkmweb")) {
                DcLogUtil.d("dkmweb：-> " + url);
                return true;
            } else {
                try {
                    // Any other scheme is given to the system as a browsable view intent. Clearing
                    // the component and selector leaves the choice of app to intent resolution,
                    // and NEW_TASK lets the start work from a context that is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("weixin")) {
                        Toast.makeText(DcContextWrapper.getActivity(), "请先安装微信，以便完成支付！", Toast.LENGTH_SHORT).show();
                        //关闭界面
                        dismiss(false, null);
                    } else if (url.startsWith("alipays")) {
                        Toast.makeText(DcContextWrapper.getActivity(), "请下载支付宝客户端，以便完成支付！", Toast.LENGTH_SHORT).show();
                        //关闭界面
                        dismiss(false, null);
                    }
                }
                return true;
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Shows the page's alert as a native dialog but confirms the result at once, so the page's
        // script goes on without waiting for the button.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                builder = new AlertDialog.Builder(getContext(), DcResUtils.getStyleId(getContext(),"Plugin_myCorDialog"));
            }else {
                builder = new AlertDialog.Builder(getContext());
            }
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
            result.confirm();
            return true;
        }
    };

    /**
     * JavaScript on the page calls these methods, and WebView runs them on one of its own threads
     * rather than the main thread.
     */
    private class JSBridge {
        @JavascriptInterface
        public void backGame() {
            dismiss(false, null);
        }

        /**
         * h5通知支付成功
         */
        @JavascriptInterface
        public void paySuccess() {
            //调用接口查询最新状态。
            PayController.checkState();

            // Asks PayController to check the latest state, then reports success to the SDK
            // callback as code 9, with state 1, an empty data object and msg; this does not close
            // the screen.
            JSONObject json = new JSONObject();
            try {
                json.put("state", 1);
                json.put("data", new JSONObject());
                json.put("msg", "支付成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PluginSDK.getInstance().getResultCallback().onResult(9, json);
        }

        /**
         * h5通知支付失败
         */
        @JavascriptInterface
        public void payFail() {
            //调用接口查询最新状态。
            PayController.checkState();

            // Failure is reported as code 11, with state -1 and error_msg in place of msg, and a
            // toast is shown too; the page stays open until backGame or onStop.
            JSONObject json = new JSONObject();
            try {
                json.put("state", -1);
                json.put("data", new JSONObject());
                json.put("error_msg", "支付失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getContext(),"支付失败",Toast.LENGTH_SHORT).show();

            PluginSDK.getInstance().getResultCallback().onResult(11, json);
        }
    }
}
