// Stand-in for the game's pay server (not rebuilt): a small HTTP server on loopback that answers
// the two calls NetUtil makes. createNewPay makes an order id for a productId and uid;
// handlePayment marks a known order delivered. Start it with
//   mvn -q compile exec:java -Dexec.mainClass=com.dalrolio.pay.server.PayServer -Dexec.classpathScope=compile
// (it listens on 8090) and point the app at it with -Dcom.dalrolio.pay.debugHost=http://127.0.0.1:8090 in debug mode.
package com.dalrolio.pay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayServer {
    private final HttpServer mServer;
    private final AtomicLong mLastOrder = new AtomicLong(System.currentTimeMillis());
    /**
     * payOrderId to the delivery JSON, empty until delivered; kept across a restart in one
     * process, as the server's database would be.
     */
    private static final Map<String, String> mOrders = new ConcurrentHashMap<String, String>();

    public PayServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/services/pay/createNewPay", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = read(exchange);
                String productId = request.optString("productId");
                String uid = request.optString("uid");
                if (productId.isEmpty() || uid.isEmpty()) {
                    answer(exchange, 1, "productId and uid are required", null);
                    return;
                }
                String payOrderId = "PO" + mLastOrder.incrementAndGet();
                mOrders.put(payOrderId, "");
                log("createNewPay " + payOrderId + " productId=" + productId + " uid=" + uid);
                answer(exchange, 0, "", payOrderId);
            }
        });
        mServer.createContext("/services/pay/handlePayment", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = read(exchange);
                String payOrderId = request.optString("payOrderId");
                if (!mOrders.containsKey(payOrderId)) {
                    answer(exchange, 2, "unknown payOrderId " + payOrderId, null);
                    return;
                }
                mOrders.put(payOrderId, request.toString());
                log("handlePayment " + payOrderId + " delivered " + request.optString("channelOrderId"));
                answer(exchange, 0, "", payOrderId);
            }
        });
        mServer.start();
        log("listening on " + getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The delivery JSON that handlePayment received for the order, or null before that. */
    public String getDelivery(String payOrderId) {
        String delivery = mOrders.get(payOrderId);
        return delivery == null || delivery.isEmpty() ? null : delivery;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        try {
            return new JSONObject(body.toString("utf-8"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, int code, String message, String payOrderId) throws IOException {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            response.put("message", message);
            if (payOrderId != null) {
                response.put("body", new JSONObject().put("payOrderId", payOrderId));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = response.toString().getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void log(String message) {
        System.out.println("PayServer: " + message);
    }

    public static void main(String[] args) throws IOException {
        new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }
}
