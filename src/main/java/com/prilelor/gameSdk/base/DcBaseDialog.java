package com.prilelor.gameSdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.prilelor.gameSdk.action.HandlerAction;
import com.prilelor.gameSdk.action.KeyboardAction;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.AndroidBug5497Workaround;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.ToastUtil;
import com.prilelor.gameSdk.view.dialog.DcFullScreenDialog;
import com.prilelor.gameSdk.view.dialog.DcGameWebDailog;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;

/**
 * Full-screen dialog base with a reusable loading indicator, resource lookup by name and a shared
 * WebView setup.
 */
public class DcBaseDialog extends DcFullScreenDialog implements HandlerAction, KeyboardAction {

    public boolean isKeyboard = true;

    protected Context mContext;

    public DcBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected int getIdByName(String name,String type) {
        return DcResUtils.getIdByName(name,type,getContext());
    }


    @Override
    public  void setContentView(View view) {
        super.setContentView(view);
        // The keyboard helper is applied only in portrait; landscape layouts are used as set.
        if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            AndroidBug5497Workaround(view);
        }
    }

    protected void AndroidBug5497Workaround(View view) {
        Context context = mContext;
        // Needs an Activity context; set isKeyboard to false before setContentView to skip the
        // helper.
        if(isKeyboard && context!= null && view != null && context instanceof Activity) {
            AndroidBug5497Workaround.assistActivity((Activity)context, view);
        }
    }


    private LoadingDialog loadingDialog;

    public void showLoading(){
        // One loading dialog is created lazily and reused; it is not cancelable, so only
        // hideLoading closes it.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.setCancelable(false);
        }
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        if(loadingDialog != null &&  loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void setLoadingMsg(String msg){
        // Message changes are dropped unless the loading dialog is showing, so call showLoading
        // first.
        if(loadingDialog != null &&  loadingDialog.isShowing()){
            loadingDialog.setMessage(msg);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Goes through setContentView(View) so the portrait keyboard handling also applies to
        // layouts given by resource id.
        setContentView(inflater.inflate(layoutResID, null));
    }

    protected <T extends View> T findViewById(String name) {
        // The id is looked up by resource name at run time; the cast is unchecked, so a wrong T
        // fails at the caller's assignment.
        return (T) findViewById(DcResUtils.getId(getContext(),name));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Every close, by the dialog itself or through the queue, reaches DialogManager: the
        // dialog leaves the queue and the next queued one that is not showing is shown.
        DialogManager.getInstance().onDismiss(this);
    }


    protected void toast(String message) {
        ToastUtil.showToast(getContext(),message);
    }


    protected void buildWebSetting(WebSettings mWebSetting) {
        mWebSetting.setSupportMultipleWindows(true);
        // this enables javaScript
        mWebSetting.setJavaScriptEnabled(true);
        // this allows js to open new windows by itself
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // no access to the file system from web content
        mWebSetting.setAllowFileAccess(false);
        mWebSetting.setAppCacheEnabled(true);
        // prefer cached content, fall back to the network
        mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // enable DOM storage
        mWebSetting.setDomStorageEnabled(true);
        // enable DB
        mWebSetting.setDatabaseEnabled(true);
        // make viewport tag adaptable to the device's screen size
        mWebSetting.setUseWideViewPort(true);
        // make page fit the screen size
        mWebSetting.setLoadWithOverviewMode(true);
        // set rendering priority
        mWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // enable zoom controls
        mWebSetting.setBuiltInZoomControls(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // enable content URL access
            mWebSetting.setAllowContentAccess(true);
        }
        // The file-URL access flags exist from API 16; older devices keep their defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // js in file URLs may not access other file URLs or other origins
            mWebSetting.setAllowFileAccessFromFileURLs(false);
            mWebSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebSetting.setAppCacheEnabled(true);
        // Images load automatically only from KitKat on; on older releases they stay off.
        mWebSetting.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }


    public void showPermissionWeb(String url,String toptitle) {
        // A new web dialog is made on each call; nothing here keeps or dismisses it.
        final DcGameWebDailog mProtocalDialog = new DcGameWebDailog(getContext());
        mProtocalDialog.show();
        mProtocalDialog.setUri(url,toptitle);
    }
}
