/*
 * Drives a logged-in game through simulated time and checks the heartbeat that follows login. Each
 * test logs in through the HostCase helpers and reads the requests the example server recorded. It
 * then advances the main looper clock with minutes, or swaps in a one-off server reply with
 * beatWith. Because replies come back on NetworkThread workers, every check that depends on a
 * reply first waits in repliesHandled until those workers are idle and the main looper has run
 * what they posted. The shared server fields tipsReply and initReply are reset in finally blocks
 * so later tests start from the default replies.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.plugin.standard.IServiceInterface;
import com.prilelor.gameSdk.funHttp.fun.work.NetworkThread;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog;
import com.prilelor.gameSdk.view.dialog.DcUserAuthDialog;
import com.prilelor.gameSdk.view.server.AlarmService2;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import pl.droidsonroids.gif.GifImageView;

/** The online heartbeat after login: its interval, the red dot and the curfew it reports. */
public class HeartbeatTest extends HostCase {

    /**
     * The first beat goes out right after login, the next one five minutes later, none while the
     * game is stopped or logged out, and one at once on every resume.
     */
    @Test
    public void heartbeatGoesOutEveryFiveMinutesWhileTheGameIsInFront() {
        firstPlay();
        String uid = uid();
        waitFor(() -> beats(uid) == 1);
        Map<String, String> beat = ExampleHost.server.tipsRequests().stream()
                .filter(p -> uid.equals(p.get("user_id"))).findFirst().get();
        // The login beat is an automatic one and reports level 0 while no role level is set.
        assertEquals("auto", beat.get("type"));
        assertEquals("0", beat.get("role_lev"));
        minutes(5);
        waitFor(() -> beats(uid) == 2);

        // While stopped, ten simulated minutes pass with the count still at 2, so the polling is
        // paused rather than merely delayed.
        host.core.onStop();
        minutes(10);
        assertEquals(2, beats(uid));
        // Resuming sends a beat straight away without waiting out the interval, and it does so
        // again after a stop and resume back to back.
        host.core.onResume();
        waitFor(() -> beats(uid) == 3);
        host.core.onStop();
        host.core.onResume();
        waitFor(() -> beats(uid) == 4);
        // After logout, ten more minutes add nothing, so logout ends the polling.
        host.core.logout();
        minutes(10);
        assertEquals(4, beats(uid));
    }

    @Test
    public void anyRedDotFlagOfTheReplyMarksTheFloatBall() throws Exception {
        host.sdkInner.setDcConfig("sRoleLevel", null); // no role yet: the beats go out without a level
        firstPlay();
        String uid = uid();
        waitFor(() -> beats(uid) == 1);
        ImageView ball = ball();
        // Images are compared by the drawable resource they were created from, using ids looked up
        // by name at run time.
        int plain = DcResUtils.getDrawableId(activity, "prilelor_float_icon_effects");
        int dotted = DcResUtils.getDrawableId(activity, "prilelor_float_icon_effects_lift_point");
        assertEquals(plain, image(ball));
        try {
            // Each flag is set on its own, then cleared, so the dot shows whenever any single flag
            // is "1" and goes away when the reply clears it.
            for (String flag : new String[]{"is_email", "is_gift", "is_bind", "is_activity"}) {
                beatWith(uid, new JSONObject().put(flag, "1"));
                assertEquals(flag, dotted, image(ball));
                beatWith(uid, new JSONObject().put(flag, "0"));
                assertEquals(flag, plain, image(ball));
            }
        } finally {
            // Reset here so a failed assertion cannot leave a custom reply for the beats of later
            // tests.
            ExampleHost.server.tipsReply = null;
        }
        // showTips sets and clears the dot directly, with no heartbeat involved.
        host.core.showTips(true);
        assertEquals(dotted, image(ball));
        host.core.showTips(false);
        assertEquals(plain, image(ball));
    }

    @Test
    public void curfewTypeOneShowsTheLimitsAndLogsOut() throws Exception {
        // Every heartbeat reply carries a type 1 curfew from the first beat on, so the dialog
        // appears straight after login.
        ExampleHost.server.tipsReply = new JSONObject()
                .put("curfew", new JSONObject().put("curfew_type", 1).put("curfew_tips", "22点后禁止游戏"));
        try {
            firstPlay();
            DcLimitsAccountDialog limits = showing(DcLimitsAccountDialog.class);
            assertEquals("22点后禁止游戏", ((TextView) limits.findViewById(id("dialog_message"))).getText().toString());
            // The curfew also logs the user out, which shows up as host result 7.
            waitFor(() -> host.result(7) != null);
        } finally {
            ExampleHost.server.tipsReply = null;
        }
        // Confirming the limits dialog brings back the login dialog for the saved account.
        showing(DcLimitsAccountDialog.class).findViewById(id("sure")).performClick();
        showing(DcAutoLoginDialog.class);
    }

    @Test
    public void aMinorsCurfewTimeStopsThePollingOnlyNearTheInitCurfewStart() throws Exception {
        // Far from any real clock time, so the armed Task never fires during the run.
        int start = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 ? 12 : 23;
        // The init reply is copied before the curfew start is added, so the shared default object
        // stays unchanged and can be put back in finally.
        JSONObject initReply = ExampleHost.server.initReply;
        ExampleHost.server.initReply = new JSONObject(initReply.toString())
                .put("curfew_start_hour", start).put("curfew_start_min", 30);
        try {
            minorPlay();
            String uid = uid();
            waitFor(() -> beats(uid) == 1);
            // With start 23 the four replies say 20:40, 22:40, 23:31 and 23:26 today; each
            // beatWith waits for a new beat, so the polling must survive the first three.
            beatWith(uid, new JSONObject().put("curfew_time", serverTime(start - 3, 40)));
            beatWith(uid, new JSONObject().put("curfew_time", serverTime(start - 1, 40)));
            beatWith(uid, new JSONObject().put("curfew_time", serverTime(start, 31)));
            // This last time is four minutes before the 30-minute curfew start, and it is the one
            // expected to stop the polling.
            beatWith(uid, new JSONObject().put("curfew_time", serverTime(start, 26)));
            // Five beats in total: one at login plus one per beatWith, and none in the ten minutes
            // after the last reply.
            minutes(10);
            assertEquals(5, beats(uid));
        } finally {
            ExampleHost.server.initReply = initReply;
            ExampleHost.server.tipsReply = null;
        }
    }

    @Test
    public void alarmService2RunsThroughTheHostForPartnerOneOnly() {
        firstPlay();
        String uid = uid();
        waitFor(() -> beats(uid) == 1);
        // Without partner id "1" the call starts no service through the host.
        AlarmService2.startPolling(activity);
        assertTrue(host.sdkInner.startedServices.isEmpty());

        host.sdkInner.setDcConfig("JYSL_PARTNERID", "1");
        try {
            AlarmService2.startPolling(activity);
            // The host records the class name it was asked to start and keeps the instance it
            // runs, so both are checked.
            assertEquals(AlarmService2.class.getName(), host.sdkInner.startedServices.get(0));
            assertTrue(host.sdkInner.runningServices.get(0) instanceof AlarmService2);
            // The running service polls with "gettime" requests for the logged-in user, which
            // beats() does not count.
            waitFor(() -> ExampleHost.server.tipsRequests().stream()
                    .anyMatch(p -> uid.equals(p.get("user_id")) && "gettime".equals(p.get("type"))));
        } finally {
            // Destroys the services even on failure so their polling does not run on into later
            // tests.
            host.sdkInner.runningServices.forEach(IServiceInterface::onDestroy);
        }
    }

    /** The plug-in's singletons outlive the test: leave the game (HostCase then closes the dialogs). */
    @After
    public void leaveGame() {
        host.core.logout();
    }

    // ---------------------------------------------------------------- helpers

    private int id(String name) {
        return DcResUtils.getId(activity, name);
    }

    private String uid() {
        // Result 3 is the login result; its userid is the user_id the heartbeats carry.
        return host.result(3).optString("userid");
    }

    /** The automatic heartbeats the server accepted for this user. */
    private static int beats(String uid) {
        // Counts only requests of type "auto" for this user, so the "gettime" polls of
        // AlarmService2 and other users' beats do not add to the count.
        return (int) ExampleHost.server.tipsRequests().stream()
                .filter(p -> uid.equals(p.get("user_id")) && "auto".equals(p.get("type"))).count();
    }

    /** The next heartbeat, five minutes on, gets this reply, once the earlier beat's reply is handled. */
    private void beatWith(String uid, JSONObject reply) {
        // The earlier beat's reply must be handled before tipsReply changes, so each reply is
        // applied to one beat only.
        repliesHandled();
        ExampleHost.server.tipsReply = reply;
        // The count is taken before the clock moves, so the wait below needs exactly one new beat.
        int before = beats(uid);
        minutes(5);
        waitFor(() -> beats(uid) == before + 1);
        // Handling the new reply here lets callers check its effect, such as the ball image, right
        // after this returns.
        repliesHandled();
    }

    /**
     * A request the server recorded may still be on its way back: wait until every HTTP worker
     * stands at its queue again, so its reply is posted, then run it on the main looper.
     */
    private void repliesHandled() {
        // A NetworkThread counts as idle only when its stack shows it blocked in
        // LinkedBlockingQueue.take; with no such threads, allMatch is true and the wait ends at
        // once.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkThread)
                .allMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals("take")
                        && f.getClassName().equals(LinkedBlockingQueue.class.getName()))));
        // Replies are posted to the main looper, so they take effect only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on the main looper, then lets any request it sent come back. */
    private void minutes(int minutes) {
        // Runs every main-looper task due within the simulated span, including the delayed
        // heartbeat posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        try {
            // Real time, not looper time, for the worker threads to send any request the looper
            // started and receive its answer.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs the callbacks the workers posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server timestamp (seconds) at this time of today. */
    private static String serverTime(int hour, int minute) {
        // Only hour and minute are set, so seconds and milliseconds keep the current clock's
        // values and the date stays today; for hour 20, minute 40 this gives today's 20:40 in
        // epoch seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    private ImageView ball() {
        // Idles first so that pending window additions from posted tasks are in the window
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The float ball is the GifImageView the plug-in added to the activity's window; the first
        // one found is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view instanceof GifImageView) {
                return (ImageView) view;
            }
        }
        throw new AssertionError("no float ball");
    }

    private static int image(ImageView view) {
        // Reads the resource id the drawable was created from, so it can be compared with
        // getDrawableId.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** First play of a ten-year-old: quick registration, then the real-name check the server asks for. */
    private void minorPlay() {
        // Makes the server ask for the real-name check after registration; it is turned off again
        // in finally.
        ExampleHost.server.requireIdCheck = true;
        try {
            init();
            host.core.login(activity);
            DcAccountRegDialog registration = showing(DcAccountRegDialog.class);
            EditText name = registration.findViewById(id("prilelor_et_username"));
            // The registration dialog fills in a generated user name asynchronously, so the click
            // waits for it.
            waitFor(() -> name.getText().length() > 0);
            ((CheckBox) registration.findViewById(id("prilelor_iv_agree"))).setChecked(true);
            registration.findViewById(id("prilelor_btn_login")).performClick();
            DcUserAuthDialog auth = showing(DcUserAuthDialog.class);
            ((EditText) auth.findViewById(id("prilelor_auth_et_username"))).setText("张小明");
            ((EditText) auth.findViewById(id("prilelor_et_auth"))).setText(idNumber(LocalDate.now().minusYears(10)));
            auth.findViewById(id("prilelor_btn_auth")).performClick();
            // Result 3 marks a finished login.
            waitFor(() -> host.result(3) != null);
        } finally {
            ExampleHost.server.requireIdCheck = false;
        }
    }

    private static String idNumber(LocalDate birth) {
        // Seventeen digits: a fixed six-digit prefix, the birth date as yyyyMMdd, and a fixed
        // three-digit sequence.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each digit is multiplied by its weight and summed; the sum modulo 11 then picks the
        // final character.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For the body 11010119900307001 the sum is 154, and 154 % 11 = 0 picks '1', giving
        // 110101199003070011.
        return body + "10X98765432".charAt(sum % 11);
    }
}
