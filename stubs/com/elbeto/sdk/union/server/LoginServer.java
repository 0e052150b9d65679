// Stand-in of the union SDK's login server, which cannot be had here: a loopback HTTP server that
// answers the token check that AbsSDKPlugin.tokenVerify POSTs.
package com.elbeto.sdk.union.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LoginServer {
    /** Starts on a free loopback port and points the setting usdk.verify.url at it. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri form = Uri.parse("?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String token = form.getQueryParameter("token");
                Map<String, Object> reply = new HashMap<>();
                boolean success = token != null && !token.isEmpty();
                reply.put("success", success);
                reply.put("msg", success ? "ok" : "token is empty");
                if (success) {
                    reply.put("user_id", form.getQueryParameter("user_id"));
                    reply.put("token", UUID.randomUUID().toString());
                }
                byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("usdk.verify.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/verify");
        return server;
    }
}
