/*
 * Drives the SDK's pay flow end to end against the example host's in-process game server. Each
 * test logs a user in and calls pay with an order built by order(). It then taps through the
 * recharge and coupon dialogs by resource name. Finally it plays the pay page's JavaScript bridge
 * methods by reflection and checks two things: the results the host records by code, and the queue
 * PayController keeps per order. A payment is simulated either by opening the page's URL with
 * paid=1 or by marking the order paid on the server. Queue checks are throttled statically, so a
 * test that expects a check first sleeps past the throttle.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.pay.DcPayWebView;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.activity.PayActivity;
import com.prilelor.gameSdk.view.dialog.DcCouponDialog;
import com.prilelor.gameSdk.view.dialog.DcPayScanCodeDialog;
import com.prilelor.gameSdk.view.dialog.DcCpUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.DcRechargeSelectDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends HostCase {

    /**
     * Picks the single 2.0 coupon for an order of 6, so the shown price drops to ¥4.0元. It then
     * pays through the pay page and expects the settled order to leave the local queue.
     */
    @Test
    public void payWithACouponThroughThePage() throws Exception {
        firstPlay();
        ExampleHost.server.addCoupon(uid(), "C1", 2f);
        host.core.pay(order(6));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        click(select, "prilelor_coupon_linear");
        DcCouponDialog coupons = showing(DcCouponDialog.class);
        ListView list = coupons.findViewById(id("prilelor_id_coupon_list"));
        // Coupon rows arrive asynchronously, so a row must exist before it is clicked.
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(coupons, "prilelor_conpon_btn_qr");
        TextView price = select.findViewById(id("prilelor_id_price"));
        // Confirming the coupon updates the price on the recharge dialog, not on the coupon
        // dialog: 6 minus 2 gives ¥4.0元.
        waitFor(() -> price.getText().toString().equals("¥4.0元"));

        click(select, "prilelor_btn_recharge");
        WebView page = showing(DcPayWebView.class).findViewById(id("webView"));
        String orderId = orderOf(page);
        // Appending paid=1 to the page's own URL makes the server mark the order paid, as a real
        // payment would.
        open(shadowOf(page).getLastLoadedUrl() + "&paid=1");
        assertTrue(ExampleHost.server.isPaid(orderId));
        // Without this sleep the check behind paySuccess would fall inside the 2 s throttle, and
        // no result would arrive.
        pastCheckThrottle();
        bridge(page, "paySuccess");
        // A code-9 result can exist without an orderId, so the wait also needs the key.
        waitFor(() -> host.result(9) != null && host.result(9).has("orderId"));
        assertEquals(orderId, host.result(9).getString("orderId"));
        assertEquals(4, host.result(9).getInt("price"));
        // queryOrderId returns an object with an empty id once the order is no longer queued.
        assertEquals("", PayController.queryOrderId(activity, orderId).getOrderID());
    }

    /**
     * An order left unpaid by going back to the game stays queued. Once the server has it paid,
     * the next onResume check reports it and drops it from the queue.
     */
    @Test
    public void paidOrderIsSettledOnResume() throws Exception {
        firstPlay();
        WebView page = payPage(order(30));
        String orderId = orderOf(page);
        bridge(page, "backGame");
        waitFor(() -> !page.isShown());
        ExampleHost.server.markPaid(orderId);
        // Marking the order paid on the server posts nothing by itself; only a queue check does.
        assertNull(host.result(9));
        pastCheckThrottle();
        host.core.onResume();
        waitFor(() -> host.result(9) != null);
        assertEquals(orderId, host.result(9).getString("orderId"));
        assertEquals("", PayController.queryOrderId(activity, orderId).getOrderID());
    }

    /**
     * Runs the same pay URL in PayActivity instead of the dialog. It checks that the activity's
     * bridge reports success and failure, and that backGame finishes the activity.
     */
    @Test
    public void payScreenRunsItsPageToTheGame() throws Exception {
        firstPlay();
        WebView dialogPage = payPage(order(12));
        String url = shadowOf(dialogPage).getLastLoadedUrl();
        // Closing the dialog's page first leaves PayActivity's page as the only one the test
        // drives.
        bridge(dialogPage, "backGame");
        // PayActivity is given the URL to load in the url extra, and the next assertion checks it
        // loaded exactly that.
        PayActivity screen = Robolectric.buildActivity(PayActivity.class,
                new Intent(activity, PayActivity.class).putExtra("url", url)).setup().get();
        WebView page = screen.findViewById(id("plugin_web_pay_webView"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        open(url + "&paid=1");
        pastCheckThrottle();
        bridge(page, "paySuccess");
        waitFor(() -> host.result(9) != null && host.result(9).has("orderId"));
        assertEquals(orderOf(page), host.result(9).getString("orderId"));
        // payFail posts a code-11 result, the same code failures() counts.
        bridge(page, "payFail");
        assertNotNull(host.result(11));
        bridge(page, "backGame");
        assertTrue(screen.isFinishing());
    }

    /**
     * The scan-code dialog exposes its bridge under the name webplugin, not androidPayJSPlug. Its
     * paySuccess and payFail results are asserted straight after the call, with no throttle wait.
     */
    @Test
    public void scanCodeDialogReportsItsPayResults() throws Exception {
        firstPlay();
        DcPayScanCodeDialog dialog = new DcPayScanCodeDialog(activity, new PayParam().JsontoObj(order(6)), ExampleHost.server.url());
        dialog.show();
        WebView page = dialog.findViewById(id("dc_webview_view"));
        bridge(page, "webplugin", "paySuccess");
        assertNotNull(host.result(9));
        bridge(page, "webplugin", "payFail");
        assertNotNull(host.result(11));
    }

    /**
     * With init but no login, pay posts a code-7 result instead of a code-11 failure, and opens no
     * recharge dialog.
     */
    @Test
    public void payBeforeLoginLogsOut() throws Exception {
        init();
        host.core.pay(order(6));
        waitFor(() -> host.result(7) != null);
        assertNull(host.result(11));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DcRechargeSelectDialog);
    }

    /**
     * Four routes each add one code-11 result, counted in order: an expired token at pay, a
     * recharge of an order priced 0, a recharge that needs an identity check, and payFail from the
     * page.
     */
    @Test
    public void failuresReportPayFailed() throws Exception {
        firstPlay();
        // The real token is saved and put back, so the later pays in this test work.
        String token = (String) DcConfig.GetDcConfig("sToken");
        host.sdkInner.setDcConfig("sToken", "expired");
        host.core.pay(order(6));
        waitFor(() -> failures() == 1);
        host.sdkInner.setDcConfig("sToken", token);

        host.core.pay(order(0));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        click(select, "prilelor_btn_recharge");
        waitFor(() -> failures() == 2);
        // Closes the recharge dialog left open by the failed recharge, so the next pay opens a
        // fresh one.
        click(select, "iv_callback");

        ExampleHost.server.payNeedsIdCheck = true;
        // payNeedsIdCheck is a switch on the shared server. The finally block restores it even
        // when an assertion fails, so later tests are not affected.
        try {
            host.core.pay(order(6));
            click(showing(DcRechargeSelectDialog.class), "prilelor_btn_recharge");
            showing(DcCpUserAuthDialog.class);
            assertEquals(3, failures());
        } finally {
            ExampleHost.server.payNeedsIdCheck = false;
        }

        bridge(payPage(order(6)), "payFail");
        assertEquals(4, failures());
    }

    /**
     * With coupons of 2 and 10 on an order of 6, the 10 coupon would give a negative price, so the
     * shown price stops at ¥0.01元. Choosing no coupon afterwards restores ¥6.0元, and the queued
     * order keeps price 6.
     */
    @Test
    public void couponLowersTheShownPriceToNoLessThanACent() throws Exception {
        firstPlay();
        ExampleHost.server.addCoupon(uid(), "SMALL", 2f);
        ExampleHost.server.addCoupon(uid(), "BIG", 10f);
        host.core.pay(order(6));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        TextView price = select.findViewById(id("prilelor_id_price"));
        assertEquals("¥6.0元", price.getText().toString());

        ListView list = couponList(select);
        // Row order is not assumed: the test searches both rows for the one whose coupon price
        // reads 10.0.
        int big = IntStream.range(0, 2).filter(i -> ((TextView) list.getChildAt(i)
                .findViewById(id("prilelor_id_coupon_price"))).getText().toString().equals("10.0")).findFirst().getAsInt();
        list.performItemClick(list.getChildAt(big), big, big);
        click(showing(DcCouponDialog.class), "prilelor_conpon_btn_qr");
        waitFor(() -> price.getText().toString().equals("¥0.01元"));

        // Reopens the coupon dialog; the returned list is not needed here.
        couponList(select);
        click(showing(DcCouponDialog.class), "prilelor_noconpon_tv");
        waitFor(() -> price.getText().toString().equals("¥6.0元"));
        click(select, "prilelor_btn_recharge");
        String orderId = orderOf(showing(DcPayWebView.class).findViewById(id("webView")));
        assertEquals(6f, PayController.queryOrderId(activity, orderId).getPrice(), 0f);
    }

    /**
     * Seeds the queue directly. OLD was created 25 hours ago and NEW 23, so only OLD is past the
     * one-day limit when init runs.
     */
    @Test
    public void queueDropsOrdersAfterADayOrThreeUnpaidChecks() throws Exception {
        // One hour in milliseconds, the unit of System.currentTimeMillis used for createTime.
        long hour = 3600 * 1000L;
        PayController.addOrderId(activity, "OLD", queued("OLD", System.currentTimeMillis() - 25 * hour));
        PayController.addOrderId(activity, "NEW", queued("NEW", System.currentTimeMillis() - 23 * hour));
        pastCheckThrottle(); // the throttle is static: the previous test's init ran a check too
        init();
        assertEquals("", PayController.queryOrderId(activity, "OLD").getOrderID());
        // init checked the queue once; each unpaid check counts, the third drops the order
        waitFor(() -> PayController.queryOrderId(activity, "NEW").getRetryCount() == 1);
        // Each explicit check of the still-unpaid order raises its retry count: 1 after init, 2
        // here, and the next check removes it.
        PayController.checkOrderIdStatus("NEW");
        waitFor(() -> PayController.queryOrderId(activity, "NEW").getRetryCount() == 2);
        PayController.checkOrderIdStatus("NEW");
        waitFor(() -> PayController.queryOrderId(activity, "NEW").getOrderID().isEmpty());
    }

    /**
     * Ten channels and ten coupons make both lists scroll and reuse rows. After scrolling, tapping
     * a row or its check box must tick exactly that adapter position and clear the previous one.
     */
    @Test
    public void listsTickTheTappedRowOnceScrolled() throws Exception {
        firstPlay();
        JSONArray channels = new JSONArray();
        for (int i = 0; i < 10; i++) {
            channels.put(new JSONObject().put("name", "ch" + i).put("ico", "ch" + i).put("pay", "ch" + i).put("ico_url", ""));
            // Coupon amounts run from 1 to 10.
            ExampleHost.server.addCoupon(uid(), "K" + i, i + 1);
        }
        ExampleHost.server.setPayChannels(uid(), channels);
        host.core.pay(order(100));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        ListView channelList = select.findViewById(id("prilelor_id_channel_list"));
        int first = scroll(channelList);
        // Child 1 on screen is adapter position first + 1, which is passed as both position and
        // id.
        channelList.performItemClick(channelList.getChildAt(1), first + 1, first + 1);
        assertArrayEquals(new int[]{first + 1}, ticked(channelList));
        box(channelList, 2).performClick();
        assertArrayEquals(new int[]{first + 2}, ticked(channelList));

        ListView coupons = couponList(select);
        first = scroll(coupons);
        coupons.performItemClick(coupons.getChildAt(1), first + 1, first + 1);
        // Tapping the same coupon row twice leaves it ticked rather than clearing it.
        coupons.performItemClick(coupons.getChildAt(1), first + 1, first + 1);
        assertArrayEquals(new int[]{first + 1}, ticked(coupons));
        box(coupons, 2).performClick();
        assertArrayEquals(new int[]{first + 2}, ticked(coupons));
        // Closes the coupon dialog so it is not left showing.
        click(showing(DcCouponDialog.class), "iv_callback");
    }

    /**
     * Picks a coupon, scrolls it off screen and checks the pick survives: the confirm button stays
     * enabled and the red price still reads 10.0, so 100 becomes ¥90.0元. Reopened, a pick of the
     * last row must not be undone when the earlier chosen row is drawn again. That last row is the
     * 1.0 coupon, giving ¥99.0元.
     */
    @Test
    public void couponPickHoldsWhileTheListScrolls() throws Exception {
        firstPlay();
        for (int i = 0; i < 10; i++) {
            ExampleHost.server.addCoupon(uid(), "K" + i, i + 1);
        }
        host.core.pay(order(100));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        ListView coupons = couponList(select);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        scroll(coupons);
        DcCouponDialog dialog = showing(DcCouponDialog.class);
        assertTrue(dialog.findViewById(id("prilelor_conpon_btn_qr")).isEnabled());
        assertEquals("10.0", ((TextView) dialog.findViewById(id("prilelor_id_red_price"))).getText().toString());
        click(dialog, "prilelor_conpon_btn_qr");
        TextView price = select.findViewById(id("prilelor_id_price"));
        waitFor(() -> price.getText().toString().equals("¥90.0元"));

        // reopened with that coupon chosen: a new pick stays when the old row is drawn again
        ListView again = couponList(select);
        // Adapter position of the last visible child: the first visible position plus the child
        // count minus one.
        int last = scroll(again) + again.getChildCount() - 1;
        again.performItemClick(again.getChildAt(again.getChildCount() - 1), last, last);
        // Scrolling back to the top redraws the row of the earlier pick.
        again.setSelection(0);
        waitFor(() -> again.getFirstVisiblePosition() == 0 && again.getChildCount() > 0);
        click(showing(DcCouponDialog.class), "prilelor_conpon_btn_qr");
        waitFor(() -> price.getText().toString().equals("¥99.0元"));
    }

    /**
     * A coupon chosen in a dialog that was closed without paying must not reach the next pay
     * dialog. The new dialog opens at ¥6.0元, and the order is queued at 6, not 4.
     */
    @Test
    public void aNewPayDialogSendsNoCouponFromAClosedOne() throws Exception {
        firstPlay();
        ExampleHost.server.addCoupon(uid(), "C1", 2f);
        host.core.pay(order(6));
        DcRechargeSelectDialog closed = showing(DcRechargeSelectDialog.class);
        ListView list = couponList(closed);
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(showing(DcCouponDialog.class), "prilelor_conpon_btn_qr");
        waitFor(() -> ((TextView) closed.findViewById(id("prilelor_id_price"))).getText().toString().equals("¥4.0元"));
        click(closed, "iv_callback");

        host.core.pay(order(6));
        DcRechargeSelectDialog select = showing(DcRechargeSelectDialog.class);
        assertEquals("¥6.0元", ((TextView) select.findViewById(id("prilelor_id_price"))).getText().toString());
        click(select, "prilelor_btn_recharge");
        String orderId = orderOf(showing(DcPayWebView.class).findViewById(id("webView")));
        assertEquals(6f, PayController.queryOrderId(activity, orderId).getPrice(), 0f);
    }

    // ---------------------------------------------------------------- helpers

    private String uid() {
        // The logged-in user's uid, which the server keys coupons and pay channels by.
        return (String) DcConfig.GetDcConfig("sUid");
    }

    /** PayController.checkState runs at most once in 2 s, and an init has just run it. */
    private static void pastCheckThrottle() throws InterruptedException {
        // 2100 ms clears the 2 s window with 100 ms to spare.
        Thread.sleep(2100);
    }

    private long failures() {
        // Counts code-11 results over all of host.results, so the count keeps growing through a
        // test.
        return host.results.stream().filter(r -> (int) r[0] == 11).count();
    }

    private static String order(float price) throws Exception {
        // cpBill embeds the float price, so order(6) gives cp-6.0, and two orders of the same
        // price share a cpBill.
        return new JSONObject().put("cpBill", "cp-" + price).put("productId", "gem").put("productName", "480水晶")
                .put("productDesc", "480颗水晶").put("price", price).put("roleId", "r1").put("roleName", "hero")
                .put("serverId", "s1").put("serverName", "S1").toString();
    }

    private static PayParam queued(String orderId, long createTime) throws Exception {
        // Only orderID and price come from JSON. createTime is set after parsing so the test
        // controls the order's age.
        PayParam param = new PayParam().JsontoObj(new JSONObject().put("orderID", orderId).put("price", 6).toString());
        param.setCreateTime(createTime);
        return param;
    }

    /** pay(json), then recharge with the first channel and no coupon: the pay page's WebView. */
    private WebView payPage(String order) {
        host.core.pay(order);
        click(showing(DcRechargeSelectDialog.class), "prilelor_btn_recharge");
        return showing(DcPayWebView.class).findViewById(id("webView"));
    }

    private static String orderOf(WebView page) {
        // Keeps only the order_id query value: ...?x=1&order_id=A7&y=2 yields A7. A URL without
        // order_id does not match and comes back whole.
        return shadowOf(page).getLastLoadedUrl().replaceAll(".*order_id=([^&]*).*", "$1");
    }

    private ListView couponList(DcRechargeSelectDialog select) {
        click(select, "prilelor_coupon_linear");
        ListView list = showing(DcCouponDialog.class).findViewById(id("prilelor_id_coupon_list"));
        // Rows load asynchronously, and callers index into them at once.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private int scroll(ListView list) {
        // Jumps to the last item and waits until the first visible position passes 2, proving the
        // list scrolled and reused rows. It then returns that position, which callers use to turn
        // child indices into adapter positions.
        waitFor(() -> list.getChildCount() > 0);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getFirstVisiblePosition() > 2);
        return list.getFirstVisiblePosition();
    }

    private CheckBox box(ListView list, int child) {
        // Channel rows and coupon rows share this check-box id, so one helper serves both lists.
        return list.getChildAt(child).findViewById(id("prilelor_id_channel_item_choose_icon"));
    }

    /** The adapter positions of the ticked rows on screen. */
    private int[] ticked(ListView list) {
        // Adds the first visible position to each ticked child index, so the result can be
        // compared with adapter positions.
        return IntStream.range(0, list.getChildCount()).filter(c -> box(list, c).isChecked())
                .map(c -> c + list.getFirstVisiblePosition()).toArray();
    }

    private int id(String name) {
        // Resource ids are resolved by name at run time through DcResUtils, the same lookup the
        // SDK's screens use.
        return DcResUtils.getId(activity, name);
    }

    private void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
    }

    /** What the page's link does: a GET of the pay URL. */
    private static void open(String url) throws Exception {
        // Reads the whole body so the request completes before the test moves on;
        // try-with-resources closes the stream either way.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    /** The page calls window.androidPayJSPlug.name(). */
    private static void bridge(WebView page, String name) throws Exception {
        bridge(page, "androidPayJSPlug", name);
    }

    private static void bridge(WebView page, String plugName, String name) throws Exception {
        // getDeclaredMethod finds only no-argument methods declared on the plug's own class, and
        // setAccessible lets it call one that is not public. An unknown plug name leaves plug
        // null, so the next line fails.
        Object plug = shadowOf(page).getJavascriptInterface(plugName);
        Method method = plug.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(plug);
    }
}
