/*
 * Shows a web page inside a dialog that the user cannot cancel, using a WebView set up for
 * JavaScript, DOM storage and caching, with a JavaScript bridge registered under the name
 * webplugin. The URL comes from the constructor or from setUrl and is loaded once in onCreate, so
 * it must be set before the dialog is first shown. Links on the page's own host stay in the
 * WebView, and other links go to the OS. The close button, the back key and bridge calls either
 * step back through history or close the dialog through backHigherMenu. Once setLogout has been
 * called, they hand off to the AdH5DialogListener instead of closing.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DcActivityH5Dialog extends DcBaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * onCreate loads this page, and shouldOverrideUrlLoading compares against its host to decide
     * which links stay inside the WebView.
     */
    private String gameUrl = "";                                //游戏URL
    /**
     * Shown as the header only until the page reports its own title in onReceivedTitle.
     */
    private String webTitle = "";                               //标题
    private LinearLayout iv_close;
    private WebView mWebView;                                   //H5
    private TextView mWebTitle;
    public float widthScale = 1.0f;
    public float heightScale = 1.0f;

    /**
     * When true, the close button and the final back press call listener.onGoLogoutclick instead
     * of closing. Only setLogout changes it, and only to true.
     */
    private boolean isLogout = false;


    public DcActivityH5Dialog(Context context, String url) {
        super(context);
        mContext = context;
        gameUrl = url;
    }

    /**
     * Only stores the values. Calling it after the dialog has been created neither reloads the
     * WebView nor updates the header.
     */
    public void setUrl(String url, String webTitle) {
        this.gameUrl = url;
        this.webTitle = webTitle;
    }

    @Override
    public void onClick(View v) {
        // Close makes the same logout-or-close choice as the back key at the end of history. With
        // logout set and no listener attached, the click does nothing.
        if (v == iv_close) {
            if (isLogout()) {
                if (listener != null) {
                    listener.onGoLogoutclick();
                }
            } else {
                backHigherMenu();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The layout and the view ids are looked up by name through DcResUtils, so the resource
        // names here must match the layout file exactly.
        setContentView(DcResUtils.getIdByName("plugin_webdata_dialog_v2", "layout", getContext()));

        iv_close = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "plugin_webs_iv_close"));
        mWebView = (WebView) findViewById(DcResUtils.getId(getContext(), "plugin_webs_plugin_webdate_web"));
        mWebTitle = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_webs_tv_title"));
        gameUrl = getGameUrl();
        mWebTitle.setText(webTitle);
        iv_close.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport together with overview mode makes the page fit the dialog width instead of
        // rendering at a desktop-sized viewport.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Images load automatically only from API 19 upward; older devices do not fetch them
        // automatically.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Both clients and the bridge are attached before loadUrl, so the first navigation and the
        // page's first script calls already go through them.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Page scripts reach the inner bridge object under the name held in
        // webplugin.ANDROIDJSPLUG.
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
        mWebView.loadUrl(gameUrl);
    }

    public void setLogout() {
        this.isLogout = true;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public String getGameUrl() {
        return gameUrl;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Walks back through the page history first. Only when no history is left does it close
        // the dialog or, in logout mode, notify the listener.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (isLogout()) {
                if (listener != null) {
                    listener.onGoLogoutclick();
                }
            } else {
                backHigherMenu();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and always routed through onBackPressed, so it never reaches the
        // default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses only while showing, so calling it twice or on a hidden dialog has no effect.
     */
    public void DestoryInstance() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The WebView is emptied and destroyed before the dismiss, and nothing in this class recreates
     * it. The close button, back key, finishSubmit link and several bridge calls all end here.
     */
    public void backHigherMenu() {
        mWebView.removeAllViews();
        mWebView.destroy();
        DestoryInstance();
    }

    //----------- H5页面显示界面设置 -----------
    public class MyWebViewClient extends WebViewClient {
        /**
         * Returning true keeps the WebView from loading the URL itself. The value from super lets
         * the WebView load it in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //根据协议的参数，判断是否所需要url
            DcLogUtil.d("shouldOverrideUrlLoading : " + url);

            if (Uri.parse(url).getScheme() == null) {
                url = "http://" + url;
            }

            // Only the page's own host opens here, where it has the webplugin bridge; links to
            // other sites go to the OS below.
            String host = Uri.parse(url).getHost();
            // Hosts are compared ignoring case. If gameUrl has no host, nothing matches and every
            // link leaves the WebView.
            if ((url.startsWith("http:") || url.startsWith("https:"))
                    && host != null && host.equalsIgnoreCase(Uri.parse(gameUrl).getHost())) {
                // An .apk link on the page's own host is given to the system viewer instead of
                // being loaded in the WebView.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((Activity) mContext).startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // This custom scheme tells the dialog the page is finished, so the dialog closes
            // instead of opening the link. It must be tested before the generic hand-off below,
            // which would otherwise send it to the OS.
            if (url.startsWith("hdlink://finishSubmit")) {
                backHigherMenu();
                return true;
            }

            // Otherwise allow the OS to handle things like tel, mailto, etc.
            try {
                // Any URL reaching this point is shown by another app. If no app can take it, the
                // error is logged and the link is still consumed by returning true.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ((Activity) mContext).startActivity(intent);

            } catch (ActivityNotFoundException e) {
                DcLogUtil.d("Error opening external app " + url + ": " + e.toString());
            }

            return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.getCookie(url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

    }

    //----------- H5页面显示界面设置 -----------
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = null;

            // From API 11 the builder can take the plugin's dialog theme; older versions use the
            // default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(mContext, DcResUtils.getStyleId(mContext, "Plugin_myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(mContext);
            }
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The native box stays open after the script has already resumed, because the result
            // is confirmed right after show and not from the OK button.
            builder.show();
            result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //设置Dialog的Title
            if (mWebTitle != null) {
                // Each title the page reports replaces the header text set in onCreate.
                mWebTitle.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    /*****************
     * js 方法
     ***********************/
    public class webplugin {
        /**
         * onCreate registers this object under this name, which becomes the JavaScript object the
         * page calls into.
         */
        public static final String ANDROIDJSPLUG = "webplugin";

        @JavascriptInterface
        public void paySuccess() {
        }

        @JavascriptInterface
        public void callBackGame(int code) {
            // Wraps the code as {"status": code} and passes it, with the fixed value 20, to the
            // SDK result callback. This runs directly on the bridge thread, not posted.
            JSONObject js = new JSONObject();
            try {
                js.put("status", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginSDK.getInstance().getResultCallback().onResult(20, js);
        }

        @JavascriptInterface
        public void opengift(final String url) {
        }

        @JavascriptInterface
        public void openkefuonline(final String role_id) {
        }

        @JavascriptInterface
        public void callphone(final String phone) {
            // The page's string is parsed as-is into the dial intent's data. NEW_TASK lets the
            // start work even when mContext is not an Activity.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void payFail() {}

        @JavascriptInterface
        public void backGame() {
            // Bridge methods run on a WebView background thread. Work that touches the WebView or
            // dismisses the dialog is therefore posted instead of run inline.
            post(new Runnable() {
                @Override
                public void run() {
                    backHigherMenu();
                }
            });
        }

        @JavascriptInterface
        public void refresh() {
            post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface //返回H5页面上一步
        public void back() {
            post(new Runnable() {
                @Override
                public void run() {
                    // If going back or closing throws, the dialog is still dismissed while
                    // showing, so the page is not left on screen.
                    try {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            backHigherMenu();
                        }
                    } catch (Exception e) {
                        if (isShowing()) {
                            dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface //关闭H5页面
        public void closeweb() {
            post(new Runnable() {
                @Override
                public void run() {
                    backHigherMenu();
                }
            });
        }

        @JavascriptInterface
        public void copy(final String str) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception is swallowed, so the page is not told whether the copy
                        // happened.
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(str);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void errorBackGame() {
            post(new Runnable() {
                @Override
                public void run() {
                    backHigherMenu();
                }
            });
        }
    }

    /**
     * Receives the logout hand-off. It stays null until setDialogListener is called, and both
     * logout paths check for null.
     */
    private AdH5DialogListener listener;

    //set 方法直接调用设置IListener即可
    public void setDialogListener(AdH5DialogListener listener) {
        this.listener = listener;
    }

    //H5页面中退出登录的监听
    public interface AdH5DialogListener {
        /**
         * Called instead of closing when setLogout is in effect and the user presses close or
         * backs out past the first page. Closing the dialog is then left to the implementer.
         */
        void onGoLogoutclick();
    }
}
