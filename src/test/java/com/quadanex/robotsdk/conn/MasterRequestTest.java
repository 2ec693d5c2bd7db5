/*
 * Checks that MasterRequest.setUserIcon reports an unreachable HTTP server to its OnConnListener
 * as CMD_SET_USER_ICON with result -1. The reply may arrive on another thread, so it is collected
 * in a blocking queue and awaited with a timeout.
 */
package com.quadanex.robotsdk.conn;

import static org.junit.Assert.assertEquals;

import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.utils.Constants;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The avatar upload the menu screen starts. */
@RunWith(RobolectricTestRunner.class)
public class MasterRequestTest {

    @Test
    public void anAvatarUploadThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        MasterRequest request = new MasterRequest();
        request.setOnConnListener(new OnConnListener() {
            public void onResponse(int requestID, int result, String errString) {
                replies.add(requestID + " " + result);
            }

            public void onPushMessage(String service, String data) {
            }
        });
        String server = Constants.HTTP_SERVER_URL;
        Constants.HTTP_SERVER_URL = "http://127.0.0.1:1"; // nothing listens on port 1
        try {
            request.setUserIcon(File.createTempFile("avatar", ".jpg"), "a.jpg", 7, "token-7");
            assertEquals(MasterRequest.CMD_SET_USER_ICON + " -1", replies.poll(10, TimeUnit.SECONDS));
        } finally {
            // Restored even when the assert fails, because Constants.HTTP_SERVER_URL is static and
            // later tests read it.
            Constants.HTTP_SERVER_URL = server;
        }
    }
}
