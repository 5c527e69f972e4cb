/*
 * Opens every SDK dialog and both activities under Robolectric and checks that each view id,
 * drawable, style, colour and layout the code asks for by name resolves. A few screen behaviours
 * are checked too: confirmation messages, link handling in the activity page, and DialogManager's
 * show list. The dialogs are built from small hand-made pay, coupon and channel data. opens()
 * shows a dialog, runs pending main-thread work and searches its decor view for the given ids;
 * row() renders the first adapter row of a list the same way.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.plugin.example.HostCase;
import com.prilelor.MainActivity;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.bean.CouponParam;
import com.prilelor.gameSdk.bean.DcRechargeChannelInfo;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.pay.DcPayWebView;
import com.prilelor.gameSdk.permissions.PermissionTipsDialog;
import com.prilelor.gameSdk.permissions.PluginPermissionTipsDialog;
import com.prilelor.gameSdk.update.ShowUpdateDailog;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.activity.PayActivity;
import com.prilelor.gameSdk.view.dcfloat.DcFloatUserCentenDialog;
import com.prilelor.gameSdk.view.dialog.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import pl.droidsonroids.gif.GifImageView;

public class ScreensTest extends HostCase {

    /** Each dialog and activity, given what its callers give, opens full screen and finds every view it looks up. */
    @Test
    public void everyScreenOpensAndFindsItsViews() throws Exception {
        firstPlay(); // a logged-in user (user centre) and a saved account (auto login's drop-down)
        // The keys are unquoted and the strings single-quoted, which org.json's parser accepts.
        PayParam pay = new PayParam().JsontoObj("{orderID:'o1',productDesc:'60 gems',price:6}");
        JSONArray coupons = new JSONArray("[{coupon_id:'c1',type:'1',status:'1',amount:'1',used_rule:'r',"
                + "expired_time:'4102444800',use_tip:'u',use_threshold:'5'}]");
        // One channel and one coupon give each list a row 0 for row() to render.
        ArrayList<DcRechargeChannelInfo> channels = new ArrayList<>(Arrays.asList(
                new DcRechargeChannelInfo("1", "pay", "ico", 0)));
        String user = "{uid:'1',sdk_token:'t'}";

        DcAutoLoginDialog auto = opens(new DcAutoLoginDialog(activity), "prilelor_et_username", "prilelor_btn_login",
                "prilelor_iv_usericon", "prilelor_tv_agree", "prilelor_tv_permission", "iv_question", "prilelor_tv_otherLogin",
                "prilelor_iv_agree", "prilelor_login_ll_username", "prilelor_login_iv_more", "prilelor_ll_agree");
        // The more arrow opens the saved-account drop-down as a popup window whose content is a
        // list.
        auto.findViewById(DcResUtils.getId(activity, "prilelor_login_iv_more")).performClick();
        row((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(),
                "prilelor_login_dropdown_delete", "prilelor_login_dropdown_text", "prilelor_login_dropdown_type");
        opens(new DcAccountLoginDialog(activity), "prilelor_et_username", "prilelor_et_password", "prilelor_iv_agree",
                "prilelor_tv_agree", "prilelor_tv_permission", "prilelor_tv_FastLogin", "prilelor_tv_phoneCodeLogin",
                "prilelor_forpwd", "iv_question", "prilelor_login_iv_more", "prilelor_btn_login", "prilelor_login_ll_username",
                "prilelor_ll_agree", "prilelor_id_login_line");
        DcAccountRegDialog.newInstance("name", "pwd");
        opens(new DcAccountRegDialog(activity), "prilelor_et_username", "prilelor_et_password", "prilelor_btn_login",
                "prilelor_iv_agree", "prilelor_tv_phoneCodeLogin", "prilelor_tv_userPswLogin", "iv_question",
                "prilelor_tv_agree", "prilelor_ll_agree", "prilelor_tv_permission", "prilelor_id_reg_line");
        opens(new DcCodeLoginDialog(activity), "plugin_et_username_plogin", "plugin_et_vercode_plogin",
                "plugin_get_veticode_plogin", "plugin_iv_agree", "plugin_tv_agree", "plugin_tv_permission", "plugin_ll_agree",
                "plugin_btn_login_plogin", "plugin_tv_FastLogin_plogin", "plugin_tv_userPswLogin_plogin",
                "plugin_iv_question_plogin", "plugin_sdk_redpack_config_im7", "plugin_sdk_redpack_config_im8",
                "plugin_phone_login_background_im");
        opens(new Dc_GetUserPwdDialog(activity), "prilelor_et_vercode", "prilelor_et_password", "prilelor_et_phone",
                "prilelor_btn_changepwd", "prilelor_get_veticode", "iv_question", "prilelor_login_tv");
        DcUserAuthDialog.newInstance(true, false, user, "name", "pwd", "1", 0);
        opens(new DcUserAuthDialog(activity), "prilelor_auth_et_username", "prilelor_et_auth", "prilelor_btn_auth", "iv_question");
        DcCpUserAuthDialog.newInstance(user);
        opens(new DcCpUserAuthDialog(activity), "prilelor_auth_et_username", "prilelor_et_auth", "prilelor_btn_auth", "iv_question");
        // The two age-tips dialogs and DcLimitsAccountDialog share these ids; the _v2 limits
        // dialog has its own.
        String[] tips = {"tv_logo", "dialog_message", "sure", "iv_question"};
        DcAgeTipsDialog.newInstance(false, false, user, "name", "pwd", "1", 0);
        opens(new DcAgeTipsDialog(activity), tips);
        DcCpAgeTipsDialog.newInstance(user);
        opens(new DcCpAgeTipsDialog(activity), tips);
        opens(new DcLimitsAccountDialog(activity), tips);
        opens(new DcLimitsAccountDialog_v2(activity), "plugin_lim_tv_logo3", "plugin_lim_dialog_message3", "plugin_lim_sure3",
                "plugin_lim_iv_question3");
        DcLoginLoadDialog.newInstance("1", "t", "0", "1", "name", "pwd");
        opens(new DcLoginLoadDialog(activity), "btn_prilelor_swtich_account", "txt_tip");
        opens(new DcCustomerDialog(activity), "dc_webview", "webviewerror", "iv_callback", "iv_phone");
        DcRechargeSelectDialog.newInstance(pay, channels, coupons);
        DcRechargeSelectDialog select = opens(new DcRechargeSelectDialog(activity), "prilelor_id_price",
                "prilelor_id_ProductName", "prilelor_coupon_linear", "prilelor_id_coupon", "prilelor_id_channel_list",
                "prilelor_btn_recharge", "iv_callback", "iv_question");
        row(select.findViewById(DcResUtils.getId(activity, "prilelor_id_channel_list")), "prilelor_id_channel_item_tv",
                "prilelor_id_channel_item_icon", "prilelor_id_channel_item_choose_icon");
        ArrayList<CouponParam> couponList = new ArrayList<>();
        couponList.add(new CouponParam("c1", "1", "1", 1, "r", "4102444800", "u", "5", 2));
        // The coupon callback does nothing, since only the views are checked.
        DcCouponDialog coupon = opens(new DcCouponDialog(activity, pay, couponList, c -> { }), "prilelor_id_coupon_list",
                "iv_callback", "prilelor_noconpon_tv", "prilelor_conpon_btn_qr", "prilelor_id_red_price", "prilelor_id_conpon_line");
        row(coupon.findViewById(DcResUtils.getId(activity, "prilelor_id_coupon_list")), "prilelor_coupon_used_rule",
                "prilelor_id_coupon_price", "prilelor_id_coupon_tip", "prilelor_id_titile", "prilelor_id_content",
                "prilelor_id_channel_item_layout", "prilelor_coupon_expired_time", "prilelor_id_channel_item_choose_icon");
        opens(new DcSecurityLoadingDialog(activity, "loading"), "imageView", "text");
        opens(new DcGameWebDailog(activity), "plugin_webview_game_web", "plugin_tv_logo_game_web",
                "plugin_cancel_game_web");
        opens(new DcFloatUserCentenDialog(activity), "prilelor_web_lin", "prilelor_centen_webview", "prilelor_id_linear_view");
        opens(DcPayWebView.newInstance(activity, "http://127.0.0.1/pay"), "webView");
        opens(new DcActivityH5Dialog(activity, "http://127.0.0.1/h5"), "plugin_webs_iv_close", "plugin_webs_plugin_webdate_web",
                "plugin_webs_tv_title");
        opens(new DcPayBackDialog(activity), "dialog_abnormal_pay", "dialog_wrongamount_pay", "dialog_nowant_pay",
                "dialog_cancle_pay", "dialog_contact_coustomer");
        opens(new DcRestartDialog(activity), "plugin_rest_sure");
        opens(new DcPayScanCodeDialog(activity, pay, "http://127.0.0.1/qr"), "dc_Exit_Dlalog", "dc_webview_view",
                "prilelor_id_ProductName", "prilelor_id_price", "dc_scancode_progress");
        opens(new DcRedPackAvitivyDialog(activity), "plugin_radpack_title", "plugin_radpack_btn");
        opens(new PermissionTipsDialog(activity), "prilelor_permissiontips_btn");
        opens(new PluginPermissionTipsDialog(activity), "plugin_desc_tv_title", "plugin_desc_tv_desc");
        opens(new LoadingDialog(activity), "plugin_pro_msg_progre");
        opens(new DcGameDailog(activity, Gravity.CENTER), "game_dialog_layout", "dialog_message", "dialog_message_v2",
                "dialog_message_v3", "tv_logo", "sure", "cancel");
        opens(DcConfigDialog.newInstance(activity, "隐私政策、用户协议以及隐私保护", "同意", "取消",
                "为了您让有更好的游戏体验，请您阅读并同意《隐私政策》和《用户协议》同意即等于勾选，点击同意后将直接登录游戏。",
                Gravity.CENTER, null), "dialog_message", "tv_logo", "sure", "cancel");
        opens(new ExitDialog(activity), "ex_cancel", "ex_sure");
        opens(new ShowUpdateDailog(activity, "http://127.0.0.1/apk"), "dialog_message", "prilelor_update_btn_tv",
                "prilelor_update_info_tv", "prilelor_update_cancel_iv");

        // Given a url extra, as the pay screen in PayTest is, so the activity has a page to load.
        Activity payActivity = Robolectric.buildActivity(PayActivity.class,
                new Intent(activity, PayActivity.class).putExtra("url", "http://127.0.0.1/pay")).setup().get();
        found(payActivity.getWindow().getDecorView(), "PayActivity", "plugin_web_pay_webView");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo screen must find one view for each SDK call it offers.
        found(main.getWindow().getDecorView(), "MainActivity", "init", "login", "pay", "createRole", "enterGame", "levelUpdate");
    }

    /** The names no screen above looks up on opening: drawables, styles, colours, the float ball's layouts. */
    @Test
    public void everyOtherNameTheCodeLooksUpResolves() {
        // A non-zero id is taken as the resource being present; the name doubles as the failure
        // message.
        for (String name : new String[]{"prilelor_alpha_gray_bg2_v2", "prilelor_account_noput_v2", "prilelor_account_input_v2",
                "plugin_bg_white_round_radpack_config_v2", "plugin_bg_white_round_radpack_config_v3",
                "plugin_bg_white_round_radpack_config_v4", "prilelor_bg_round_black", "prilelor_bg_round_black_v2",
                "prilelor_bg_round_red", "prilelor_bg_round_red_v2", "prilelor_coupon_bj_tv", "prilelor_coupon_bj_tv_v2",
                "prilelor_float_icon_effects", "prilelor_float_icon", "prilelor_half_float_left", "prilelor_half_float_right",
                "prilelor_float_icon_effects_lift_point", "prilelor_float_icon_right_point", "prilelor_half_float_left_poit",
                "prilelor_half_float_right_poit", "plugin_health_tips"}) {
            assertNotEquals(name, 0, DcResUtils.getDrawableId(activity, name));
        }
        for (String name : new String[]{"myCorDialog", "Plugin_myCorDialog", "BottomAnimStyle", "Plugin_FullScreenDialogStyle"}) {
            assertNotEquals(name, 0, DcResUtils.getStyleId(activity, name));
        }
        for (String name : new String[]{"prilelor_white", "prilelor_sdk_line3"}) {
            assertNotEquals(name, 0, DcResUtils.getColorId(activity, name));
        }
        // FloatView adds the inflated ball itself to the window manager: it is the layout's root.
        View ball = View.inflate(activity, DcResUtils.getLayoutId(activity, "prilelor_float_view"), null);
        // Inflating with no parent returns the layout's root, which must itself be the GIF view
        // carrying iv_floatview.
        assertTrue(ball instanceof GifImageView);
        assertEquals(DcResUtils.getId(activity, "iv_floatview"), ball.getId());
        found(View.inflate(activity, DcResUtils.getLayoutId(activity, "prilelor_float_windows_trip"), null), "trip", "tv_trip");
    }

    /**
     * A short message is shown exactly as given; an empty one hides the message view with GONE.
     */
    @Test
    public void aConfirmationWithAShortOrNoMessageOpens() {
        DcConfigDialog shortOne = opens(DcConfigDialog.newInstance(activity, "提示", "同意", "取消", "请阅读协议",
                Gravity.CENTER, null), "dialog_message");
        assertEquals("请阅读协议", ((TextView) shortOne.findViewById(DcResUtils.getId(activity, "dialog_message"))).getText().toString());
        DcConfigDialog empty = opens(DcConfigDialog.newInstance(activity, "提示", "同意", "取消", "", Gravity.CENTER, null));
        assertEquals(View.GONE, empty.findViewById(DcResUtils.getId(activity, "dialog_message")).getVisibility());
    }

    /**
     * The page's client keeps a same-host link in the WebView by returning false. It returns true
     * for a tel: link or another site, and the activity then starts an Intent whose data is that
     * link.
     */
    @Test
    public void anActivityPageHandsPhoneLinksAndOtherSitesToTheSystem() {
        DcActivityH5Dialog h5 = opens(new DcActivityH5Dialog(activity, "http://127.0.0.1/h5"));
        WebView page = h5.findViewById(DcResUtils.getId(activity, "plugin_webs_plugin_webdate_web"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/h5/next"));
        for (String link : new String[]{"tel:4000000000", "https://elsewhere.example/"}) {
            assertTrue(link, client.shouldOverrideUrlLoading(page, link));
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aDialogThatClosedItselfIsNotShownAgainByTheNextOne() {
        DcBaseDialog first = new DcBaseDialog(activity);
        DcBaseDialog second = new DcBaseDialog(activity);
        // DialogManager is a singleton, so it is cleared first; the earlier test leaves dialogs
        // registered with it.
        DialogManager.getInstance().clearShow();
        DialogManager.getInstance().addShow(first);
        first.dismiss();
        DialogManager.getInstance().addShow(second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogManager.getInstance().clearShow();
        assertFalse(second.isShowing());
    }

    private <T extends Dialog> T opens(T dialog, String... ids) {
        dialog.show();
        // Runs work the dialog posted to the main looper while showing, so views added after show
        // are in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        // A DcFullScreenDialog subclass must stretch its window to the full width.
        if (dialog instanceof DcFullScreenDialog) {
            assertEquals(dialog.getClass().getSimpleName(), ViewGroup.LayoutParams.MATCH_PARENT,
                    dialog.getWindow().getAttributes().width);
        }
        // The simple class name in the message identifies which dialog lacks the view.
        found(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), ids);
        return dialog;
    }

    private void row(ListView list, String... ids) {
        // getView with no view to reuse builds row 0 fresh, so the list needs at least one item.
        found(list.getAdapter().getView(0, null, list), "row of " + list.getAdapter(), ids);
    }

    private void found(View root, String where, String... ids) {
        for (String id : ids) {
            assertNotNull(where + " finds " + id, root.findViewById(DcResUtils.getId(activity, id)));
        }
    }
}
