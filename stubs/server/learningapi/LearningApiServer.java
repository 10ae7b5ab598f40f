package learningapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the learning API server that the app talks to, which can't be had here. It serves
 * the four calls of com.valrira.spmd.net.APIService at the same paths and fields: it issues CSRF
 * tokens and refuses logins without one, "sends" SMS codes by printing them on its console (its
 * stand-in for the SMS gateway), registers unknown phones on a right code, and checks passwords.
 * Run: java stubs/server/learningapi/LearningApiServer.java PORT [PHONE:PASSWORD ...]
 */
public class LearningApiServer {
    private final HttpServer server;
    private final Set<String> csrfTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class User {
        final String id;
        final String password;
        int loginTimes;

        User(String id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    public interface Handler {
        void handle(HttpExchange exchange, Map<String, String> form) throws IOException;
    }

    public LearningApiServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] phoneAndPassword = account.split(":", 2);
            users.put(phoneAndPassword[0], new User(String.valueOf(users.size() + 1), phoneAndPassword[1]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/csrf_token", (exchange, form) -> {
            String token = UUID.randomUUID().toString();
            csrfTokens.add(token);
            reply(exchange, 200, "{\"code\":0,\"msg\":\"\",\"csrf_token\":\"" + token + "\"}");
        });
        route("/sms_code", (exchange, form) -> {
            String phone = form.getOrDefault("phone", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                reply(exchange, 200, "{\"code\":1,\"msg\":\"手机号不正确\"}");
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            reply(exchange, 200, "{\"code\":0,\"msg\":\"发送成功\"}");
        });
        route("/register", (exchange, form) -> {
            String phone = form.getOrDefault("phone", "");
            if (!checkCsrf(exchange)) {
                return;
            }
            if (!form.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                reply(exchange, 200, "{\"code\":1,\"msg\":\"验证码错误\"}");
                return;
            }
            smsCodes.remove(phone);
            User user = users.computeIfAbsent(phone, p -> new User(String.valueOf(users.size() + 1), form.get("password")));
            logIn(exchange, user);
        });
        route("/login", (exchange, form) -> {
            if (!checkCsrf(exchange)) {
                return;
            }
            User user = users.get(form.getOrDefault("username", ""));
            if (user == null || !user.password.equals(form.get("password"))) {
                reply(exchange, 200, "{\"code\":1,\"msg\":\"账号或密码错误\"}");
                return;
            }
            logIn(exchange, user);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last code "sent" to this phone and not yet used: what the phone's owner would read. */
    public String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] keyAndValue = pair.split("=", 2);
                    if (keyAndValue.length == 2) {
                        form.put(URLDecoder.decode(keyAndValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8));
                    }
                }
                handler.handle(exchange, form);
            } catch (RuntimeException e) {
                reply(exchange, 500, "{\"code\":1,\"msg\":\"服务器错误\"}");
            }
        });
    }

    private boolean checkCsrf(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN");
        if (token == null || !csrfTokens.contains(token)) {
            reply(exchange, 403, "{\"code\":1,\"msg\":\"请求已失效，请重新打开登录页\"}");
            return false;
        }
        return true;
    }

    private void logIn(HttpExchange exchange, User user) throws IOException {
        int times;
        synchronized (user) {
            times = ++user.loginTimes;
        }
        reply(exchange, 200, "{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"token\":\"" + UUID.randomUUID()
                + "\",\"user_id\":\"" + user.id + "\",\"total_login_times\":" + times
                + ",\"cridits\":" + (times == 1 ? 10 : 0) + "}}");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LearningApiServer server = new LearningApiServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Learning API stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
