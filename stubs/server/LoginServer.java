/*
 * Serves one local route that answers a missing or empty openid with just a message, otherwise
 * giving each type:openid pair a fixed id from 1000 and a fresh token.
 */
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for the login backend, which can't be had here: one user per (type, openid), a fresh
// token each login.
public class LoginServer {

    public static HttpServer start(int port) throws IOException {
        Map<String, Integer> users = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/user/otherLogin", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
            }
            String key = form.get("type") + ":" + form.get("openid"), json;
            if (form.getOrDefault("openid", "").isEmpty()) {
                json = "{\"code\":200,\"message\":\"授权信息不完整,请重新授权\"}";
            } else synchronized (users) {
                boolean isNewUser = users.putIfAbsent(key, 1000 + users.size()) == null;
                json = String.format("{\"code\":200,\"data\":{\"login_user_id\":%d,\"token_type\":\"Bearer\","
                        + "\"access_token\":\"%s\",\"is_new_user\":%b}}", users.get(key), UUID.randomUUID(), isNewUser);
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(json.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
