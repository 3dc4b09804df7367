/*
 * Stand-in for the game's backend server, which cannot be had here: one small program with its
 * state in memory. Every answer is the envelope {"code", "message", "data"}; code 0 is success.
 * Start it alone: GameServer [port] (8787 by default).
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameServer {
    /** The latest version of each game's H5 package. */
    public final Map<String, Integer> gameVersions = new ConcurrentHashMap<>();
    /** Accounts by token. */
    public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** The step reports and step uploads received, in order. */
    public final List<Map<String, String>> steps = new CopyOnWriteArrayList<>();
    /** Ad config entries (source, app_id, ad_id) by ad type, read from ads.json. */
    public final JsonObject adConfig;
    private final AtomicInteger userNo = new AtomicInteger(10000);
    private final byte[] gameZip;
    private final HttpServer http;
    private final Gson gson = new Gson();

    public GameServer(int port) throws IOException {
        adConfig = JsonParser.parseString(new String(read("ads.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        gameZip = zip("index.html", read("game/index.html"));
        gameVersions.put("5", 1);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("/bg.png")) {
                send(exchange, 200, "image/png", read("bg.png"));
            } else if (path.matches("/game/\\w+\\.zip")) {
                send(exchange, 200, "application/zip", gameZip);
            } else {
                Map<String, String> form = form(exchange);
                Object data = answer(path, form, host);
                reply(exchange, 0, "ok", data);
            }
        } catch (Failure failure) {
            reply(exchange, failure.code, failure.getMessage(), null);
        }
    }

    private Object answer(String path, Map<String, String> form, String host) throws Failure {
        switch (path) {
            case "/ad/config":
                JsonElement ads = adConfig.get(form.getOrDefault("type", ""));
                return ads == null ? new JsonArray() : ads;
            case "/step/report":
                steps.add(form);
                return null;
            case "/user/login":
                if ("14".equals(form.get("loginType"))) {
                    return account(form.get("token"));
                }
                return newAccount();
            case "/user/google":
            case "/user/facebook":
                return account(form.get("token"));
            case "/user/upload":
                return upload(form);
            case "/game/update":
                Integer version = gameVersions.get(form.get("gameid"));
                if (version == null) {
                    throw new Failure(2, "unknown game");
                }
                Map<String, Object> game = new HashMap<>();
                game.put("version", version);
                game.put("url", host + "game/" + form.get("gameid") + ".zip");
                game.put("size", gameZip.length);
                game.put("bg", host + "bg.png");
                return game;
            default:
                throw new Failure(404, "no such request: " + path);
        }
    }

    private Map<String, Object> newAccount() {
        Map<String, Object> account = new ConcurrentHashMap<>();
        int no = userNo.incrementAndGet();
        account.put("token", java.util.UUID.randomUUID().toString());
        account.put("user_no", no);
        account.put("nick_name", "Player" + no);
        account.put("sex", "1");
        account.put("birthday", "");
        account.put("img", "");
        account.put("country_id", "");
        account.put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        accounts.put((String) account.get("token"), account);
        return account;
    }

    private Map<String, Object> account(String token) throws Failure {
        Map<String, Object> account = token == null ? null : accounts.get(token);
        if (account == null) {
            throw new Failure(1, "unknown token");
        }
        return account;
    }

    /** Sets each field the form gives; "countryid" is stored as country_id, "step" is recorded. */
    private Map<String, Object> upload(Map<String, String> form) throws Failure {
        Map<String, Object> account = account(form.get("token"));
        for (String field : new String[]{"nick_name", "sex", "birthday", "img"}) {
            if (form.containsKey(field)) {
                account.put(field, form.get(field));
            }
        }
        if (form.containsKey("countryid")) {
            account.put("country_id", form.get("countryid"));
        }
        if (form.containsKey("step")) {
            steps.add(form);
        }
        return account;
    }

    private void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        send(exchange, 200, "application/json", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(resource)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
