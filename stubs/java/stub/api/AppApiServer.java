// Stand-in for the calling app's API server (sign-in, plans, profile, profile picture, order history): a
// small JDK HTTP server for runs and tests on 127.0.0.1. It answers from the request, its own state and
// the data files plans.json / users.json in its data folder (stubs/api-data). Sign-in finds a user by
// phone and password and hands out the user's token; the other calls find users by that bearer token.
// Profile updates and uploaded pictures are kept in memory while it runs.
// Run: java -cp <classpath with Gson> stub.api.AppApiServer [port] [data folder]
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AppApiServer {

    static final String LOGIN_OK = "Login successful!";
    static final String LOGIN_REFUSED = "Invalid mobile number or password.";
    static final String PLANS_OK = "plan fetched successfully!";
    static final String PROFILE_OK = "profile data fetched successfully!";
    static final String UPDATE_OK = "Profile updated successfully!";
    static final String UPLOAD_OK = "Profile picture updated successfully!";
    static final String ORDERS_OK = "Orders fetched successfully!";
    static final int PER_PAGE = 20;
    /** The fields a profile update must carry, in the order they are checked. */
    static final String[] UPDATE_FIELDS = {"firstname", "lastname", "email", "country", "city", "address", "zipcode"};

    private final HttpServer server;
    private final JsonArray plans;
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    private AppApiServer(File dataDir, int port) throws IOException {
        Gson gson = new Gson();
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "plans.json").toPath(), StandardCharsets.UTF_8)) {
            plans = gson.fromJson(reader, JsonArray.class);
        }
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "users.json").toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement user : gson.fromJson(reader, JsonArray.class)) {
                usersByToken.put(user.getAsJsonObject().get("token").getAsString(), user.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) with the data files of dataDir. */
    public static AppApiServer start(File dataDir, int port) throws IOException {
        AppApiServer api = new AppApiServer(dataDir, port);
        api.server.start();
        return api;
    }

    /** The base URL the app's "api.base.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api-data");
        System.out.println("api.base.url=" + start(dataDir, port).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String method = exchange.getRequestMethod();
            if (path.equals("get_plan_list")) {
                if (!method.equals("GET")) { answer(exchange, 405, message("Method not allowed.")); return; }
                planList(exchange);
                return;
            }
            if (path.startsWith("profile_pic/") && method.equals("GET")) {
                byte[] picture = pictures.get(path.substring("profile_pic/".length()));
                if (picture == null) { answer(exchange, 404, message("Not found.")); return; }
                exchange.getResponseHeaders().set("Content-Type", picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
                send(exchange, 200, picture);
                return;
            }
            if (path.equals("login")) {
                if (!method.equals("POST")) { answer(exchange, 405, message("Method not allowed.")); return; }
                login(exchange);
                return;
            }
            JsonObject user = userOf(exchange);
            boolean known = path.equals("get_profile") || path.equals("update_profile")
                    || path.equals("upload_profile_pic") || path.equals("order_history");
            if (!known) { answer(exchange, 404, message("Not found.")); return; }
            if (user == null) { answer(exchange, 401, message("Unauthenticated.")); return; }
            if (path.equals("get_profile") && method.equals("GET")) {
                getProfile(exchange, user);
            } else if (path.equals("update_profile") && (method.equals("PUT") || method.equals("POST"))) {
                updateProfile(exchange, user);
            } else if (path.equals("upload_profile_pic") && method.equals("POST")) {
                uploadPicture(exchange, user);
            } else if (path.equals("order_history") && method.equals("GET")) {
                JsonObject result = message(ORDERS_OK);
                result.getAsJsonObject("result").add("orders", page(user.getAsJsonArray("orders"), query(exchange).get("page")));
                answer(exchange, 200, result);
            } else {
                answer(exchange, 405, message("Method not allowed."));
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, message("Server error: " + e));
        }
    }

    /** The form's username (the phone) and password name a user: the answer carries its token. */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseQuery(new String(readBody(exchange), StandardCharsets.UTF_8));
        for (JsonObject user : usersByToken.values()) {
            if (user.getAsJsonObject("profile").get("phone").getAsString().equals(form.get("username"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                JsonObject result = message(LOGIN_OK);
                result.getAsJsonObject("result").addProperty("token", user.get("token").getAsString());
                answer(exchange, 200, result);
                return;
            }
        }
        answer(exchange, 200, message(LOGIN_REFUSED));
    }

    /** Plans filtered by plan_type (the type's id) and to_country (a code the plan serves). */
    private void planList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String planType = query.get("plan_type");
        String toCountry = query.get("to_country");
        JsonArray found = new JsonArray();
        for (JsonElement element : plans) {
            JsonObject plan = element.getAsJsonObject();
            if (planType != null && !plan.get("plan_type").getAsString().equals(planType)) {
                continue;
            }
            if (toCountry != null && !serves(plan, toCountry)) {
                continue;
            }
            found.add(plan);
        }
        JsonObject result = message(PLANS_OK);
        result.getAsJsonObject("result").add("plans", page(found, query.get("page")));
        answer(exchange, 200, result);
    }

    private static boolean serves(JsonObject plan, String country) {
        for (JsonElement code : plan.getAsJsonArray("to_countries")) {
            if (code.getAsString().equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    private void getProfile(HttpExchange exchange, JsonObject user) throws IOException {
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        String username = profile.get("username").getAsString();
        String host = exchange.getRequestHeaders().getFirst("Host");
        profile.addProperty("device_profile_image_url", "http://" + host + "/api/profile_pic/" + username);
        JsonObject result = message(PROFILE_OK);
        result.getAsJsonObject("result").add("profile_data", profile);
        answer(exchange, 200, result);
    }

    /** Form fields as the app sends them; a missing or empty field, or a bad email, is refused. */
    private void updateProfile(HttpExchange exchange, JsonObject user) throws IOException {
        Map<String, String> form = parseQuery(new String(readBody(exchange), StandardCharsets.UTF_8));
        for (String field : UPDATE_FIELDS) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                answer(exchange, 200, message("The " + field + " field is required."));
                return;
            }
        }
        if (!form.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer(exchange, 200, message("The email must be a valid email address."));
            return;
        }
        JsonObject profile = user.getAsJsonObject("profile");
        for (String field : UPDATE_FIELDS) {
            profile.addProperty(field, form.get(field).trim());
        }
        answer(exchange, 200, message(UPDATE_OK));
    }

    /** A multipart upload whose "profile_pic" part must be a PNG or JPEG image. */
    private void uploadPicture(HttpExchange exchange, JsonObject user) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            answer(exchange, 422, message("The profile pic field is required."));
            return;
        }
        byte[] picture = part(readBody(exchange), contentType.substring(at + "boundary=".length()).replace("\"", ""), "profile_pic");
        if (picture == null || picture.length == 0) {
            answer(exchange, 422, message("The profile pic field is required."));
            return;
        }
        boolean png = picture.length > 4 && picture[0] == (byte) 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        boolean jpeg = picture.length > 2 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8;
        if (!png && !jpeg) {
            answer(exchange, 422, message("The profile pic must be an image."));
            return;
        }
        pictures.put(user.getAsJsonObject("profile").get("username").getAsString(), picture);
        answer(exchange, 200, message(UPLOAD_OK));
    }

    /** The content of the named part of a multipart body, or null. */
    static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4;
                int to = next - 2; // the CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** One page of items, in the paginated shape the app reads ("current_page", "data"). */
    private static JsonObject page(JsonArray items, String pageParam) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException ignored) {
            // no or bad page: the first page
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(items.size(), page * PER_PAGE); i++) {
            data.add(items.get(i));
        }
        JsonObject paged = new JsonObject();
        paged.addProperty("current_page", page);
        paged.addProperty("per_page", PER_PAGE);
        paged.addProperty("total", items.size());
        paged.addProperty("last_page", Math.max(1, (items.size() + PER_PAGE - 1) / PER_PAGE));
        paged.add("data", data);
        return paged;
    }

    private JsonObject userOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return usersByToken.get(authorization.substring("Bearer ".length()).trim());
    }

    private static JsonObject message(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parseQuery(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
