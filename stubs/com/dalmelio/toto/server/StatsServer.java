// Stand-in for the game's statistics server (not rebuilt): a small HTTP server on loopback that
// takes the statistics JSON that TotoPromotionAdapter posts to /gather. A body that is not JSON or
// lacks type or action is refused with 400; each accepted event is logged and kept. Point the app
// at it with -Dcom.dalmelio.toto.statsUrl=<getUrl()>.
package com.dalmelio.toto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {
    private final HttpServer mServer;
    private final List<JSONObject> mEvents = new CopyOnWriteArrayList<JSONObject>();

    public StatsServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/gather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject event;
                try {
                    event = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "utf-8"));
                } catch (JSONException e) {
                    answer(exchange, 400, "{\"code\":1,\"message\":\"not JSON\"}");
                    return;
                }
                if (event.optString("type").isEmpty() || event.optString("action").isEmpty()) {
                    answer(exchange, 400, "{\"code\":1,\"message\":\"type and action are required\"}");
                    return;
                }
                mEvents.add(event);
                System.out.println("StatsServer: " + event.optString("action") + " userId=" + event.optString("userId")
                        + " deviceId=" + event.optString("2_deviceId"));
                answer(exchange, 200, "{\"code\":0,\"message\":\"\"}");
            }
        });
        mServer.start();
    }

    /** The URL to give com.dalmelio.toto.statsUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/gather";
    }

    /** The events accepted so far, oldest first. */
    public List<JSONObject> getEvents() {
        return mEvents;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
