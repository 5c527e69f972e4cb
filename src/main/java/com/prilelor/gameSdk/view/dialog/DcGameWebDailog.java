/*
 * Shows a web page inside a dialog. onCreate inflates the layout, looks up the web view, title and
 * close button by resource name, applies the shared web settings, and keeps navigation inside a
 * plain WebViewClient. setUri then fills in the title and the page, and the close button dismisses
 * the dialog.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcResUtils;

/**
 * Web page dialog with a title and a close button, used for the user agreement and the privacy
 * policy. setUri is called after show(), once the views exist.
 */
public class DcGameWebDailog extends DcBaseDialog implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTitle;
    private View mCancel;

    public DcGameWebDailog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DcResUtils.getIdByName("prilelor_gameweb_dialog_v2", "layout", getContext()));
        mWebView = (WebView) findViewById("plugin_webview_game_web");
        mTitle = (TextView) findViewById("plugin_tv_logo_game_web");
        mCancel = findViewById("plugin_cancel_game_web");
        // The settings are in place before any page loads, because a load only comes from setUri,
        // which runs after onCreate.
        buildWebSetting(mWebView.getSettings());
        // Links open inside this WebView instead of leaving the game for a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mCancel.setOnClickListener(this);
    }

    /**
     * mTitle and mWebView are assigned in onCreate, so calling this before the dialog has been
     * created throws a NullPointerException.
     */
    public void setUri(String url, String title) {
        mTitle.setText(title);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view == mCancel) {
            dismiss();
        }
    }
}
