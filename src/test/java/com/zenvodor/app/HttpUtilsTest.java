/*
 * Checks both outcomes of HttpUtils callbacks. A form post to the backend must deliver its reply
 * body on the main looper's thread. A GET to a local port with nothing listening must reach
 * onError and never onSusscess.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenvodor.app.utils.HttpUtils;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.FormBody;

/** utils.HttpUtils: the form reaches the backend, the body comes back on the main thread; a dead address gives onError. */
public class HttpUtilsTest extends AppTest {

    @Test
    public void postsFormAndHandsBodyToMainThread() {
        String token = login();
        // One-element arrays let the anonymous callback store results that the test reads once
        // waitFor returns; a captured local cannot be reassigned.
        String[] body = new String[1];
        Thread[] thread = new Thread[1];
        HttpUtils.postMap("/message/system", new FormBody.Builder().add("token", token).add("page", "1"),
                new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        body[0] = data;
                        thread[0] = Thread.currentThread();
                    }
                });
        // waitFor polls until the callback has stored a body.
        waitFor(() -> body[0] != null);
        // The thread recorded inside onSusscess is compared with the main Looper's thread, not
        // with whichever thread issued the request.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        // the seeded system message comes back only if the token in the form arrived
        assertTrue(body[0], body[0].contains("系统维护通知"));
    }

    @Test
    public void onErrorWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port. Closing the socket at the end of the try
        // leaves that port with no listener, so the request below is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        String[] error = new String[1];
        String[] body = new String[1];
        // getJsonParam takes a full URL, where postMap above was given only a path.
        HttpUtils.getJsonParam("http://127.0.0.1:" + port + "/v4/system/update", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                body[0] = data;
            }

            @Override
            public void onError(String meg) {
                error[0] = meg;
            }
        });
        // The wait is on error rather than body, because a refused connection must reach onError;
        // body is then checked to be still unset.
        waitFor(() -> error[0] != null);
        assertNull(body[0]);
    }
}
