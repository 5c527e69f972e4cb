/*
 * Shows a transparent, undimmed dialog whose WebView loads the user-centre page. The page URL is
 * built from config values and the current user's data, plus a sign computed over a sorted
 * parameter map. The WebViewClient keeps links on the page's own host inside the view and hands
 * every other link to the system, with a loading dialog shown between page start and finish. The
 * page calls back through the webplugin bridge to close the dialog, log out, store a changed
 * password, set the bind-phone flag, copy text or launch another app. Every dismissal asks the
 * floating view to upload its tips event.
 */
package com.prilelor.gameSdk.view.dcfloat;

import com.prilelor.gameSdk.utils.PlatformConfig;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcConfigManager;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.action.HandlerAction;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;

import java.util.SortedMap;
import java.util.TreeMap;

public class DcFloatUserCentenDialog extends DcBaseDialog implements View.OnClickListener, HandlerAction {
	private LinearLayout prilelor_web_lin;
	private LinearLayout prilelor_id_linear_view;
	private WebView webView;
	private static byte[] lock = new byte[0];
	private LoadingDialog loadingDialog;

	/**
	 * Dim amount 0 and a transparent background keep the game behind fully visible; isKeyboard is
	 * set here, before onCreate runs.
	 */
	public DcFloatUserCentenDialog(Context context) {
		super(context);
		isKeyboard = false;
		getWindow().setDimAmount(0);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * A null view is ignored; HIDE_NOT_ALWAYS leaves the keyboard up if it was shown explicitly.
	 */
	public void hideKeyboard(View v) {
		if (v == null)
			return;
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, style and view ids are resolved by name at runtime, so these strings must match
		// the resources packaged with the host app.
		setContentView(DcResUtils.getIdByName(
				"prilelor_float_usetcenten_d",
				"layout", getContext()));
		getWindow().setWindowAnimations(DcResUtils.getStyleId(getContext(), "BottomAnimStyle"));
		prilelor_web_lin = (LinearLayout) findViewById((DcResUtils.getId(getContext(),
				"prilelor_web_lin")));
		webView = (WebView) findViewById(DcResUtils.getId(getContext(),
				"prilelor_centen_webview"));
		prilelor_id_linear_view = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "prilelor_id_linear_view"));
		prilelor_id_linear_view.setOnClickListener(this);

		loadingDialog = new LoadingDialog(getContext());
		// Runs before loadUrl so JavaScript and the webplugin bridge are in place for the first
		// page.
		buildWebSetting(webView.getSettings());
		// TreeMap keeps keys in ascending order (config_id, game_id, game_pkg, partner_id,
		// role_id, uid), so the order handed to createHongBaoSign never depends on insertion
		// order.
		SortedMap<String, String> Param = new TreeMap<String, String>();
		
		Param.put("uid", DcPlatform.getInstance().getUserData()
				.getUid());
		Param.put("game_id", (String) DcConfig
				.GetDcConfig("JYSL_GAMEID"));
		Param.put("game_pkg", (String) DcConfig
				.GetDcConfig("JYSL_GAME_PKG"));
		Param.put("role_id", (String) DcConfig
				.GetDcConfig("sRoleId"));
		Param.put("config_id", DcConfig.red_pack_config);
		Param.put("partner_id", (String) DcConfig
				.GetDcConfig("JYSL_PARTNERID"));
		String sign = DcHttp.createHongBaoSign(Param);
		
		// Only the nickname is Uri-encoded; the other values are appended as they are. The sign
		// covers only the six map values, while the URL also carries token, sdk_token and
		// accounts_name, and user_id repeats uid.
		String userCenterUrl = PlatformConfig.getInstance().getData("JYSL_URL", "https://center.example") + "/game/?ct=h5&ac=floatingWindow&partner_id="
				+ DcConfig.GetDcConfig("JYSL_PARTNERID")
				+ "&game_id="
				+ DcConfig.GetDcConfig("JYSL_GAMEID")
				+ "&game_pkg="
				+ DcConfig.GetDcConfig("JYSL_GAME_PKG")
				+ "&token="
				+ DcConfig.GetDcConfig("sToken")
				+ "&sdk_token="
				+ DcPlatform.getInstance().getUserData()
				.getSdkToken()
				+ "&role_id="
				+ (String) DcConfig.GetDcConfig("sRoleId")
				+ "&accounts_name="
				+ Uri.encode(DcPlatform.getInstance().getUserData().getNickName())
				+ "&config_id="
					+ DcConfig.red_pack_config+
				"&sign="+sign
				+"&user_id="
					+ DcPlatform.getInstance().getUserData().getUid();


		DcLogUtil.d("user_enten: " + userCenterUrl);
		webView.loadUrl(userCenterUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the user centre's own host opens here, where the page has the webplugin
				// bridge; any other link is handed to the system.
				String host = Uri.parse(url).getHost();
				if (host != null && host.equalsIgnoreCase(Uri.parse(userCenterUrl).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			// The API 21+ overload delegates to the string version, so both paths follow the same
			// host rule.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each page start shows the loading dialog, including in-host navigations, and
				// each finish dismisses it.
				loadingDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DcLogUtil.e("onPageStartedonPageStarted:");

				loadingDialog.show();
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Logs the level, message and source position, then defers to the default result.
				DcLogUtil.e("onConsoleMessage=>[" +consoleMessage.messageLevel() + "] " + consoleMessage.message()+"("+consoleMessage.sourceId()+":"+consoleMessage.lineNumber()+")");
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
				DcLogUtil.e("onConsoleMessage=>" + message+"("+sourceID+":"+lineNumber+")");
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100 and is appended to the message, so at 45 the message
				// ends in "45".
				loadingDialog.setMessage("加载中"+newProgress);
			}
		});
	}

	/**
	 * Besides the settings, this also configures the webView field directly, registers the bridge
	 * and sets the dismiss listener, so webView must already be assigned; onCreate calls it once.
	 */
	protected void buildWebSetting(WebSettings localWebSettings) {
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		localWebSettings.setSupportZoom(false);
		localWebSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件
		localWebSettings.setSavePassword(false);
		localWebSettings.setAppCacheEnabled(true);
		localWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		localWebSettings.setGeolocationEnabled(true); // 开启地理定位支持
		localWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		localWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// From API 16, pages loaded from file URLs cannot read other files or other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			localWebSettings.setAllowFileAccessFromFileURLs(false);
			localWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			localWebSettings.setDisplayZoomControls(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// An https page loads nothing over plain http.
			localWebSettings .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
		//隐藏横向滚动条
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		//开启图片加载
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			localWebSettings.setLoadsImagesAutomatically(true);
		}else {
			localWebSettings.setLoadsImagesAutomatically(false);
		}
		// Exposes the bridge to page script as window.webplugin; only methods marked
		// @JavascriptInterface are callable from API 17.
		webView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires on every dismissal, whether from the close area, closeweb or logoutweb.
				FloatView.getInstance(DcContextWrapper.getActivity()).uploadTipsEvent();
			}
		});
	}

	/**
	 * The bridge's methods are invoked on the WebView's JavaBridge thread, not the UI thread.
	 */
	public class webplugin {
		public static final String ANDROIDJSPLUG = "webplugin";

		public webplugin() {
		}

		@JavascriptInterface
		public void closeweb() {
			dismiss();
		}

		@JavascriptInterface
		public void showwx() {
			try {
				Intent intent = DcContextWrapper
						.getActivity()
						.getPackageManager()
						.getLaunchIntentForPackage(
								"com.tencent.mm");
				 // Any exception from looking up or starting the launch intent for that package
				 // shows the toast instead.
				 getContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(DcContextWrapper.getApplicationContext(), "请先安装微信！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void changePwd(String resetpass, String username) {
			UserData localUserData = DcPlatform.getInstance().getUserData();

			if (username.equals(localUserData.getUserName())) {
				localUserData.setPassword(resetpass);
				if (DcUserModel.getLoginUserInfo().getUserName()
						.equals(username)) {
					DcUserModel.getLoginUserInfo().setPassword(resetpass);
				}
				PluginSDK
						.getInstance()
						.getSdkUserDate()
						.saveLoginUser(
								DcContextWrapper.getActivity(),
								username,
								resetpass,
								localUserData.getUid(),
								localUserData
										.getSdkToken(), false);

				SharePreferencesHelper.getInstance()
						.setCommonPreferences(DcContextWrapper.getActivity(),
								0, "data",
								"autoLogin", "NO");
				// Set before setUserData and saveDatatoFile so both keep the new login type.
				localUserData.setLogin_type("1");
				DcPlatform.getInstance().setUserData(localUserData);
				PluginSDK.getInstance().getSdkUserDate()
						.saveDatatoFile(localUserData.toString());
			}
		}

		@JavascriptInterface
		public void dcbindphone() {
			// Only raises a static flag; nothing else happens here.
			DcConfigManager.bindPhone_check = true;
		}

		@JavascriptInterface
		public void logoutweb() {
			// Posted so that the dismissal and the logout callback run in order off the bridge
			// thread, with the dialog closed first.
			post(new Runnable() {
				@Override
				public void run() {
					dismiss();
					PluginSDK.getInstance().getUserCallBack().logout();
				}

			});
		}

		@JavascriptInterface
		public void copy(String text) {
			try {
				// Any failure, including a missing clipboard service, is swallowed silently.
				ClipboardManager cm = (ClipboardManager) getContext()
						.getSystemService(getContext().CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setText(text);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the close area is handled; it hides the keyboard for the focused view before
		// dismissing.
		if (view == prilelor_id_linear_view) {
			hideKeyboard(getCurrentFocus());
			dismiss();
		}
	}
}
