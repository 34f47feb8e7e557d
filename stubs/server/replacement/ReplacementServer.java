/*
 * Replacement for the servers the app talks to, which cannot be had here: the account server
 * (SMS codes and the parental password), the channel statistics endpoint and the QQ graph
 * "/oauth2.0/me" answer. JDK HttpServer on loopback only; not part of the app's classes. Tests
 * start it in-process; alone: java stubs/server/replacement/ReplacementServer.java 8090
 * and point SpellSetting.ACCOUNT_SERVER and SpellSetting.QQ_GRAPH_HOST at http://127.0.0.1:8090.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReplacementServer {

    static final long RESEND_MS = 60_000;
    static final long EXPIRY_MS = 5 * 60_000;

    private record Code(String value, long sentAt) {
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Every statistics event received, as its form fields. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]));
        System.out.println("replacement server on " + server.baseUrl());
    }

    /** Port 0 takes a free one. */
    public ReplacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/account/sms", exchange -> sendCode(exchange, form(exchange)));
        server.createContext("/account/password", exchange -> setPassword(exchange, form(exchange)));
        server.createContext("/statistics/event", exchange -> recordEvent(exchange, form(exchange)));
        server.createContext("/oauth2.0/me", this::me);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to the phone, as printed. */
    public String codeFor(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.value();
    }

    public String passwordOf(String phone) {
        return passwords.get(phone);
    }

    /**
     * The openid here is a hash of the access token, so two tokens give two different openids,
     * unlike QQ, whose openid stays the same for one user of one app whatever token is used.
     */
    public static String openIdFor(String accessToken) {
        return hex("MD5", "openid:" + accessToken).toUpperCase();
    }

    public static String unionIdFor(String accessToken) {
        return "UID_" + hex("SHA-256", "unionid:" + accessToken).substring(0, 32).toUpperCase();
    }

    private synchronized void sendCode(HttpExchange exchange, Map<String, String> form) throws IOException {
        String phone = form.getOrDefault("phone", "");
        Code last = codes.get(phone);
        long now = System.currentTimeMillis();
        if (phone.isEmpty()) {
            respond(exchange, 400, "手机号码不能为空");
        } else if (last != null && now - last.sentAt() < RESEND_MS) {
            respond(exchange, 429, "发送验证码过于频繁，请60秒后重试");
        } else {
            Code code = new Code(String.valueOf(1000 + random.nextInt(9000)), now);
            codes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code.value());
            respond(exchange, 200, "验证码已发送");
        }
    }

    private synchronized void setPassword(HttpExchange exchange, Map<String, String> form) throws IOException {
        String phone = form.getOrDefault("phone", "");
        Code code = codes.get(phone);
        if (code == null || System.currentTimeMillis() - code.sentAt() > EXPIRY_MS) {
            respond(exchange, 400, "验证码已过期，请重新获取");
        } else if (!code.value().equals(form.get("code"))) {
            respond(exchange, 400, "验证码错误");
        } else if (form.getOrDefault("password", "").isEmpty()) {
            respond(exchange, 400, "密码不能为空");
        } else {
            codes.remove(phone);
            passwords.put(phone, form.get("password"));
            respond(exchange, 200, "密码设置成功");
        }
    }

    private void recordEvent(HttpExchange exchange, Map<String, String> form) throws IOException {
        events.add(form);
        System.out.println("statistics event " + form);
        respond(exchange, 200, "ok");
    }

    /** QQ answers in JSONP: callback( {...} ); */
    private void me(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String token = query.get("access_token");
        // Any non-empty access token is accepted here, unlike QQ, which checks the token and
        // answers the 100016 error for one that is invalid or expired.
        if (token == null || token.isEmpty()) {
            respond(exchange, 200, "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n");
        } else {
            String unionId = "1".equals(query.get("unionid")) ? ",\"unionid\":\"" + unionIdFor(token) + "\"" : "";
            // The client_id is always the fixed text "replacement" here, unlike QQ, which answers
            // the app id the token was issued to.
            respond(exchange, 200, "callback( {\"client_id\":\"replacement\",\"openid\":\"" + openIdFor(token) + "\"" + unionId + "} );\n");
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
