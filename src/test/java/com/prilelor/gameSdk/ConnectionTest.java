/*
 * Covers the plug-in's connections other than login: the update offer in the init reply, the long
 * connection opened after login, and the capacity limits of the HTTP and file request queues.
 * initWithUpdate rewrites the shared server's init reply and runs init again. The @After method
 * puts the original reply back because the server is static and later tests use it too. Separate
 * MockWebServer instances serve the socket and the slow endpoint and are shut down in finally
 * blocks.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.MainActivity;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcFileHttp;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.update.ShowUpdateDailog;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The plug-in's other connections: the update check at init, the long connection and the request queues. */
public class ConnectionTest extends HostCase {

    @Test
    public void promptingUpdateTypesAskFirst() throws Exception {
        String url = ExampleHost.server.url() + "/update/plugin-2.0.apk";
        // Type 1 shows a prompt and holds init back until the user acts. The update button opens
        // the URL with an intent, then init completes and the prompt closes.
        ShowUpdateDailog prompt = initWithUpdate(1, url);
        assertEquals("修复了一些问题", text(prompt, "dialog_message"));
        assertEquals("更新大小为12M（V2.0）", text(prompt, "prilelor_update_info_tv"));
        assertNull(host.result(1));
        prompt.findViewById(id("prilelor_update_btn_tv")).performClick();
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> host.result(1) != null);
        assertFalse(prompt.isShowing());

        host.results.clear();
        // With type 2 the prompt stays up after the button is pressed. Closing it finishes the
        // game activity and leaves no init result.
        prompt = initWithUpdate(2, url);
        prompt.findViewById(id("prilelor_update_btn_tv")).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prompt.isShowing());
        prompt.findViewById(id("prilelor_update_cancel_iv")).performClick();
        assertTrue(activity.isFinishing());
        assertNull(host.result(1));
    }

    @Test
    public void silentUpdateTypesDownloadAndRestart() throws Exception {
        // Type 0 shows no prompt. A loading dialog appears meanwhile and is no longer showing once
        // init has completed.
        initWithUpdate(0, "http://127.0.0.1:1/update/plugin-2.0.apk");
        waitFor(() -> host.result(1) != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.results.clear();
        // Type 3 downloads from the local server and then kills the process. The package path is
        // saved under sdkver in the prilelorUpdate preferences, MainActivity is started again and
        // the activity finishes, so no init result arrives.
        initWithUpdate(3, ExampleHost.server.url() + "/update/plugin-2.0.apk");
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        String path = activity.getSharedPreferences("prilelorUpdate", 0).getString("sdkver", "");
        assertEquals("plugin package 2.0", new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(host.result(1));
    }

    @Test
    public void longConnectionSaysHelloAfterLoginAndClosesAtLogout() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        List<Integer> closes = new CopyOnWriteArrayList<>();
        MockWebServer socketService = new MockWebServer();
        socketService.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                messages.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                closes.add(code);
                // Answering the close with code 1000 completes the handshake as a normal closure.
                webSocket.close(1000, null);
            }
        }));
        // Port 0 binds a free port. Its URL is set on the shared server so the plug-in connects
        // here, and the finally block resets it so later tests get none.
        socketService.start(InetAddress.getByName("127.0.0.1"), 0);
        ExampleHost.server.socketUrl = socketService.url("/").toString();
        try {
            firstPlay();
            // The first message after login is a JSON hello that identifies the user, the device
            // and the game; the expected values come from the example host's configuration.
            waitFor(() -> !messages.isEmpty());
            JSONObject hello = new JSONObject(messages.get(0));
            assertEquals(host.result(3).getString("userid"), hello.getString("uid"));
            assertEquals("860000000000001", hello.getString("uuid"));
            assertEquals("oaid-example", hello.getString("oa_id"));
            assertEquals("7", hello.getString("channel_id"));
            assertEquals("1001", hello.getString("game_id"));
            assertEquals("demo_pkg", hello.getString("game_pkg"));
            assertEquals("2", hello.getString("partner_id"));
            assertEquals(DcConfig.SDK_PLUGIN_VER, hello.getString("sdk_ver"));

            host.core.logout();
            // Logout closes the socket with the normal closure code, which onClosing records.
            waitFor(() -> closes.contains(1000));
        } finally {
            ExampleHost.server.socketUrl = null;
            socketService.shutdown();
        }
    }

    @Test
    public void fullRequestQueuesTellTheListenerAndStringDataArrivesParsed() throws Exception {
        init();
        CountDownLatch hold = new CountDownLatch(1);
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every request blocks here until hold is released, so the workers stay busy while
                // the queues fill.
                hold.await();
                // The data field is a JSON string, and the listener must receive it parsed as an
                // object with n equal to 1.
                return new MockResponse().setBody("{\"state\":1,\"data\":\"{\\\"n\\\":1}\"}");
            }
        });
        slow.start(InetAddress.getByName("127.0.0.1"), 0);
        List<Object> heard = new CopyOnWriteArrayList<>();
        List<IOException> fileErrors = new CopyOnWriteArrayList<>();
        try {
            // Three workers wait on the server and ten requests fill the queue: the rest are refused.
            for (int i = 0; i < 14; i++) {
                // With three requests running and ten waiting, the fourteenth post is the one
                // refused and reaches onError.
                DcHttp.url(slow.url("/api").toString()).post(new BaseJsonResponse() {
                    @Override public void onFail(JSONObject result) { heard.add(result); }
                    @Override public void onMessage(String message) { }
                    @Override public void onSuccess(JSONObject data) { heard.add(data); }
                    @Override public void onSuccess(JSONArray data) { heard.add(data); }
                    @Override public void onComplete() { }
                    @Override public void onError(IOException error) { heard.add(error); }
                });
            }
            for (int i = 0; i < 25; i++) {
                // Twenty-five file requests are enough for at least one refusal, and that is all
                // the wait below checks.
                DcFileHttp.url(slow.url("/file").toString()).fileGet(new HttpResponse.Listener<FileResponse>() {
                    @Override public void onStart() { }
                    @Override public void onResponse(FileResponse result) { }
                    @Override public void onError(IOException error) { fileErrors.add(error); }
                    @Override public void onFinish() { }
                });
            }
            // The server is released only after both queues have refused something.
            waitFor(() -> heard.stream().anyMatch(h -> h instanceof IOException) && !fileErrors.isEmpty());
            hold.countDown();
            // Each of the 14 posts reports once, whether refused or answered.
            waitFor(() -> heard.size() == 14);
            assertEquals(1, heard.stream().filter(h -> h instanceof JSONObject).map(h -> ((JSONObject) h).optInt("n")).findFirst().get().intValue());
        } finally {
            // A second countDown has no effect on a released latch. If an assertion failed
            // earlier, it frees the blocked dispatcher threads so shutdown does not wait on them.
            hold.countDown();
            slow.shutdown();
        }
    }

    private JSONObject initReply;

    /** The server outlives the test: put back the init reply it changed. */
    @After
    public void restore() {
        // Only a test that called initWithUpdate has saved the original reply.
        if (initReply != null) {
            ExampleHost.server.initReply = initReply;
        }
    }

    private int id(String name) {
        return DcResUtils.getId(activity, name);
    }

    private static String text(android.app.Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(DcResUtils.getId(dialog.getContext(), name))).getText().toString();
    }

    /** Init whose reply offers an update of this type (kept until the test ends); the prompt, if any. */
    private ShowUpdateDailog initWithUpdate(int type, String url) throws Exception {
        // The original is captured once, so a second call in the same test still builds on the
        // unchanged reply, and restore puts back that first reply.
        if (initReply == null) {
            initReply = ExampleHost.server.initReply;
        }
        ExampleHost.server.initReply = new JSONObject(initReply.toString()).put("update", new JSONObject()
                .put("update_url", url).put("update_type", type).put("content", "修复了一些问题")
                .put("ver", "2.0").put("size", "12"));
        host.start(activity);
        // Only types 1 and 2 put a prompt on screen; for the other types the caller waits on the
        // results itself.
        return type == 1 || type == 2 ? showing(ShowUpdateDailog.class) : null;
    }
}
