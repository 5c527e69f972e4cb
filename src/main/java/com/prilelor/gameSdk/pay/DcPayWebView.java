/*
 * Shows a payment page in a WebView inside a dialog and passes its outcome back to the game.
 * newInstance sets the context and URL that onCreate later loads, so the dialog has to be built
 * through it rather than the bare constructor. The page calls JSBridge, exposed as
 * androidPayJSPlug, to close the dialog or to report success or failure. Both outcomes call
 * PayController.checkState and send a JSON result to PluginSDK's result callback: code 9 for
 * success, 11 for failure. The WebViewClient shows a loading dialog while pages load and hands
 * non-web URL schemes to other apps.
 */
package com.prilelor.gameSdk.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcSecurityLoadingDialog;


import org.json.JSONException;
import org.json.JSONObject;

public class DcPayWebView extends DcBaseDialog {
    private Context mActivity;
    private String mUrl;
    private DcSecurityLoadingDialog securityLoadingDialog;
    public static DcPayWebView newInstance(Context context, String url) {
        DcPayWebView dcPayWebView =new DcPayWebView(context);
        // mUrl is read only in onCreate, which runs when the dialog is first shown, so it can be
        // set after construction.
        dcPayWebView.mActivity = context;
        dcPayWebView.mUrl = url;
        return dcPayWebView;
    }

    public DcPayWebView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DcResUtils.getIdByName("prilelor_dialog_pay_web","layout",getContext()));
        WebView webView = (WebView) findViewById("webView");
        buildWebSetting(webView.getSettings());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // The page can call only the methods annotated @JavascriptInterface.
        webView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        webView.loadUrl(mUrl);
        // loadUrl is asynchronous, so this dialog exists before onPageStarted uses it.
        securityLoadingDialog = new DcSecurityLoadingDialog(getContext(), DcConfig.JYSL_PAYLOADING_TIP);

    }

    private class JSBridge {
        // 在js中调用window.androidPayJSPlug.backGame()
        @JavascriptInterface
        public void backGame() {
            dismiss();
        }
        @JavascriptInterface
        public void paySuccess() {
            // Success sends state 1 with the text under "msg" and result code 9. The dialog stays
            // open until the page calls backGame.
            PayController.checkState();
            JSONObject json = new JSONObject();
            try {
                json.put("state", 1);
                json.put("data", new JSONObject());
                json.put("msg", "支付成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginSDK.getInstance().getResultCallback()
                    .onResult(9, json);
        }

        @JavascriptInterface
        public void payFail() {
            PayController.checkState();
            JSONObject json = new JSONObject();
            try {
                // Failure uses state -1, puts the text under "error_msg" instead of "msg", shows a
                // toast and sends result code 11.
                json.put("state", -1);
                json.put("data", new JSONObject());
                json.put("error_msg", "支付失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            PluginSDK.getInstance().getResultCallback()
                    .onResult(11, json);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder;
            // The Builder constructor that takes a theme needs API 11 (HONEYCOMB).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getContext(),
                        DcResUtils.getStyleId(DcPayWebView.this.getContext(), "myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(getContext());
            }
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            result.confirm();
            return true;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page start, redirects included, and each onPageFinished dismisses it.
            securityLoadingDialog.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            securityLoadingDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DcLogUtil.d("shouldOverrideUrlLoading : " + url);

            // "https" also starts with "http", so the first test covers both, and these URLs load
            // inside the WebView.
            if (url.startsWith("http") || url.startsWith("https")) {
                return super.shouldOverrideUrlLoading(view, url);
            }else{
                // dkmweb links are only logged and never loaded; they fall through to the final
                // return true.
                if (url.startsWith("dkmweb")){
                    DcLogUtil.d("dkmweb："+"-> "+url);
                }else{
                   try{
                       // Other schemes, such as weixin or alipays, open in an external app;
                       // NEW_TASK is needed because getContext() may not be an Activity. If the
                       // launch fails, only those two schemes show an install hint and close the
                       // dialog; any other scheme fails silently.
                       Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       getContext().startActivity(intent);
                    }catch (Exception e) {
                       e.printStackTrace();
                       if(url.startsWith("weixin")){
                           Toast.makeText(DcContextWrapper.getApplicationContext(),"请先安装微信！",Toast.LENGTH_SHORT).show();
                           dismiss();

                       }else if(url.startsWith("alipays")){
                           Toast.makeText(DcContextWrapper.getApplicationContext(),"请下载支付宝客户端，以便完成支付！",Toast.LENGTH_SHORT).show();
                           dismiss();
                       }
                    }
                    return true;

                }
            }
            return true;
        }
    };
}
