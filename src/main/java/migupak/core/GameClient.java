/*
 * Holds the session, server, role and pending payment price as statics, and runs HTTP GETs on
 * background threads. sendRequest clears the last answer and starts a thread, which stores the
 * body in received; the caller polls receiveData until it is non-null. The open connection is kept
 * in a field so disconnect can end it from another thread.
 */
package migupak.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import migupak.data.Role;

/** The game's connection state and its requests to the push server. */
public class GameClient {

    public static String sessionId = null;
    public static int serverId = 0;
    public static Role role = null;
    /** The price of the payment being made, in whole units; -1 while none is set. */
    public static int payPrice = -1;

    private static volatile HttpURLConnection connection = null;
    private static volatile byte[] received = null;

    /** For example, account "a b" and notice id 7 give "k=a+b&n=7". */
    public static String buildNoticeRequest(String accountKey, int lastNoticeId) {
        try {
            // A null account is sent as an empty key, so notice id 7 gives "k=&n=7".
            return "k=" + URLEncoder.encode(accountKey == null ? "" : accountKey, "UTF-8") + "&n=" + lastNoticeId;
        } catch (IOException e) {
            return "n=" + lastNoticeId;
        }
    }

    /**
     * Sends msg to url on a thread of its own; receiveData gives the answer once it has come.
     * url is "host:port/path?" as PushService.buildPushUrl makes it.
     */
    public static void sendRequest(final String url, final String msg) {
        // Cleared before the thread starts, so a poll can't return the previous answer; on failure
        // it stays null.
        received = null;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://" + url + msg).openConnection();
                    // Published so that another thread's disconnect can drop this connection
                    // mid-read.
                    connection = conn;
                    // Connecting and reading each wait up to 10 s before an IOException ends the
                    // request.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    received = out.toByteArray();
                } catch (IOException e) {
                    Log.w("GameClient", "request to " + url + " failed: " + e);
                } finally {
                    // Runs after success or failure and clears the connection field.
                    disconnect();
                }
            }
        }.start();
    }

    /** The last answer's bytes, once; null until an answer has come. */
    public static byte[] receiveData() {
        byte[] data = received;
        received = null;
        return data;
    }

    public static void disconnect() {
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
