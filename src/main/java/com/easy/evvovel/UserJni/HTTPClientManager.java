/*
 * One shared instance. Each DoPost starts its own thread, sends the body as UTF-8 JSON and calls
 * the handler once with a success flag and either the response text or the error. The handler
 * therefore runs on that new thread, not on the caller's, and separate calls are not ordered with
 * each other.
 */
package com.easy.evvovel.UserJni;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON bodies off the calling thread and answers through IHTTPResponseHandler.
 */
public class HTTPClientManager {
    private static HTTPClientManager s_Instance = new HTTPClientManager();

    public static HTTPClientManager getInstance() {
        return s_Instance;
    }

    public void DoPost(final String url, final String body, final IHTTPResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    // Connect and read each time out after 10 s; a timeout lands in the catch
                    // below.
                    con.setConnectTimeout(10 * 1000);
                    con.setReadTimeout(10 * 1000);
                    con.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = con.getOutputStream();
                    out.write(body.getBytes("utf-8"));
                    out.close();
                    int code = con.getResponseCode();
                    // Statuses of 400 and up are read from the error stream, which may be null,
                    // hence the null check in the loop.
                    InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while (in != null && (len = in.read(buffer)) != -1) {
                        response.write(buffer, 0, len);
                    }
                    con.disconnect();
                    // Success means a status below 400; a 404 gives false with the error body, or
                    // an empty string when there was none.
                    handler.Dohandle(code < 400, response.toString("utf-8"));
                } catch (Exception e) {
                    // Any exception, including timeouts and unreachable hosts, gives false with
                    // the exception text.
                    handler.Dohandle(false, e.toString());
                }
            }
        }).start();
    }
}
