/*
 * Drives the RobotNetWork singleton over a real WebSocket to a MockWebServer on loopback.
 * connect() points the static server URLs at that server, supplies login uid 7 and token
 * "token-7", and starts the socket, after which the app's first frame is a login. Each test reads
 * what the app sent from frames, answers through serverSocket with reply(), and reads listener
 * calls from events. Replies find their request only by traceId, so send() spaces requests out,
 * and the main looper is advanced by hand to fire delayed work.
 */
package com.quadanex.robotsdk.conn.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.callback.ContextBridgeCallBack;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** RobotNetWork against a loopback WebSocket server: the login gate, traceId matching, held to_bind replies. */
@RunWith(RobolectricTestRunner.class)
public class RobotNetWorkTest {

    /**
     * Used both to recognise the app's frames and as the service field of the replies sent back.
     */
    private static final String LOGIN_TOKEN = "sweeper-app-user/auth/login_token";
    private static final String TO_BIND = "sweeper-transmit/transmit/to_bind";

    private final MockWebServer server = new MockWebServer();
    /**
     * frames holds every text frame the app sends; events holds each listener call as "response id
     * result" or "push service data".
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Set on the server's thread when the socket opens and read on the test thread, hence
     * volatile.
     */
    private volatile WebSocket serverSocket;

    @Before
    public void connect() throws Exception {
        // Only one upgrade is queued, so each test works with the single socket the app opens.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSocket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(text);
            }
        }));
        server.start();
        // Set before initSocket so the connection and any HTTP calls go to this server.
        Constants.WS_SERVER_URL = "ws://" + server.getHostName() + ":" + server.getPort() + "/";
        Constants.HTTP_SERVER_URL = server.url("/").toString();
        RobotNetWork net = RobotNetWork.getInstance();
        net.setContextBridgeCallBack(new ContextBridgeCallBack() {
            public void onBaseUrlResponse(String name, String baseUrl) {
            }

            public int getLoginUID() {
                return 7;
            }

            public String getLoginToken() {
                return "token-7";
            }

            public boolean getNetWorkAvailable() {
                return true;
            }
        });
        net.setOnConnListener(new OnConnListener() {
            public void onResponse(int requestID, int result, String text) {
                events.add("response " + requestID + " " + result);
            }

            public void onPushMessage(String service, String data) {
                events.add("push " + service + " " + data);
            }
        });
        // Resumed first because close() turns auto-reconnect off on the shared singleton after
        // every test.
        net.resumeSocketAutoReConnect();
        net.initSocket(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() throws Exception {
        // Turned off before the server shuts down, so the singleton, which outlives the test, does
        // not keep reconnecting to the closed port.
        RobotNetWork.getInstance().setSocketAutoReConnect(false);
        if (serverSocket != null) {
            serverSocket.close(1000, "done");
        }
        server.shutdown();
    }

    @Test
    public void requestsWaitForTheLoginReplyAndRepliesFindTheirRequestByTraceId() throws Exception {
        // The first frame must be the login, carrying the token from getLoginToken inside its
        // content string.
        JSONObject login = frame();
        assertEquals(LOGIN_TOKEN, login.getString("service"));
        assertEquals("token-7", new JSONObject(login.getString("content")).getString("token"));

        send(() -> RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_user_bind", "", 200));
        // not sent while the login is pending: a new login goes out instead
        assertEquals(LOGIN_TOKEN, frame().getString("service"));

        // Answering the first login's traceId settles it; the listener sees this as CMD_LOGIN with
        // result 0.
        reply(login, 0, LOGIN_TOKEN);
        assertEquals("response " + MasterRequest.CMD_LOGIN + " 0", event());

        send(() -> RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_user_bind", "", 200));
        JSONObject list = frame();
        send(() -> RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/set_default?robotId=9", "", 207));
        JSONObject setDefault = frame();
        assertEquals("GET", list.getString("method"));
        assertEquals("sweeper-robot-center/app/set_default?robotId=9", setDefault.getString("service"));
        // Replies go back in reverse order and the list reply carries code 12, so the events must
        // pair 207 with 0 and 200 with 12, which only traceId matching gives.
        reply(setDefault, 0, setDefault.getString("service"));
        reply(list, 12, list.getString("service"));
        assertEquals("response 207 0", event());
        assertEquals("response 200 12", event());
    }

    @Test
    public void aToBindReplyIsHeldEightSecondsUnlessItsPushComesFirst() throws Exception {
        reply(frame(), 0, LOGIN_TOKEN);
        assertEquals("response " + MasterRequest.CMD_LOGIN + " 0", event());

        send(() -> RobotNetWork.getInstance().sendRequestPacketByPost(TO_BIND, "{}", 5));
        JSONObject held = frame();
        send(() -> RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_user_bind", "", 200));
        JSONObject list = frame();
        // A code 0 to_bind reply is not passed on at once: the list reply sent after it reaches
        // the listener first.
        reply(held, 0, TO_BIND);
        reply(list, 0, list.getString("service"));
        assertEquals("response 200 0", event());
        // Idling the main looper nine simulated seconds runs the delayed timeout, which reports
        // request 5 as -1 even though the server answered 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("response 5 -1", event());

        send(() -> RobotNetWork.getInstance().sendRequestPacketByPost(TO_BIND, "{}", 6));
        reply(frame(), 0, TO_BIND);
        // The push names to_bind in pushTag; the listener gets the control from content as its
        // service and pushContent as its data.
        serverSocket.send(new JSONObject().put("pushTag", "sweeper-transmit/to_bind")
                .put("pushContent", "{\"did\":9}").put("content", "{\"control\":\"get_status\"}").toString());
        assertEquals("push get_status {\"did\":9}", event());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // With the push already delivered, the held reply for request 6 never becomes a -1 event,
        // so nothing arrives.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aVoiceTypeReplyIsNotTakenForACarpetReply() throws Exception {
        reply(frame(), 0, LOGIN_TOKEN);
        assertEquals("response " + MasterRequest.CMD_LOGIN + " 0", event());

        // setDeviceVoice sends through the same singleton; its reply carries a nonzero code, which
        // is not held.
        send(() -> new MasterRequest().setDeviceVoice(Collections.singletonList(9), 1, false));
        reply(frame(), 17, TO_BIND); // the robot is offline: answered at once
        String voiceReply = event();
        assertNotNull(voiceReply);
        // Only requires that the reply is not reported under CMD_SET_CARPET; the voice command's
        // own id is not asserted.
        assertNotEquals("response " + MasterRequest.CMD_SET_CARPET + " 17", voiceReply);
    }

    /** Requests are told apart by their traceId, the send time in ms: keep them a few ms apart. */
    private static void send(Runnable request) throws InterruptedException {
        Thread.sleep(3);
        request.run();
    }

    /**
     * Builds the server's reply frame, copying the request's traceId so the app can match it; code
     * reaches onResponse as the result, e.g. 12 gives "response 200 12".
     */
    private void reply(JSONObject request, int code, String service) throws Exception {
        serverSocket.send(new JSONObject().put("traceId", request.getString("traceId"))
                .put("service", service).put("code", code).toString());
    }

    private JSONObject frame() throws Exception {
        // Waits up to five seconds per frame; the assert turns a missing frame into a failure with
        // a message instead of a JSON parse error.
        String text = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull("no frame from the app", text);
        return new JSONObject(text);
    }

    private String event() throws InterruptedException {
        // Returns null after five seconds without an event, so a missing callback fails the
        // assertEquals that follows.
        return events.poll(5, TimeUnit.SECONDS);
    }
}
