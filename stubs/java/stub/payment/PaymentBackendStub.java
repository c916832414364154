/*
 * Stand-in for the merchant's payment backend, which can't be had here: a small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 for runs and tests. It keeps its transactions in
 * memory and decides from the posted card and the rules in stubs/payment-backend/card-rules.properties.
 * An accepted new card posted with storeCard is kept (masked) for the transaction's merchant.
 *   POST /register  {merchantId, amount, currency, paymentOption} -> {transactionId, url}
 *   POST /pay       {transactionId, pan, expiry, cvc, storeCard | tokenCardNumber, cvc | nothing (PayPal)}
 *                   -> {status: SUCCESS | THREEDSECURE | PAYPAL | ERROR, redirectHtml, redirectOkUrl,
 *                       redirectCancelUrl, error: {code, status}}
 *   GET  /paypal?transactionId=..   the PayPal page, linking to the ok and cancel URLs
 */
package stub.payment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentBackendStub {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<String> refused;
    private final List<String> threeDSecurePrefixes;
    private final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> storedCards = new ConcurrentHashMap<>();

    public PaymentBackendStub(String rulesFile) throws IOException {
        Properties rules = new Properties();
        try (InputStream in = new FileInputStream(rulesFile)) {
            rules.load(in);
        }
        refused = Arrays.asList(rules.getProperty("refused", "").split(","));
        threeDSecurePrefixes = Arrays.asList(rules.getProperty("threeDSecure", "").split(","));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/register", this::register);
        server.createContext("/pay", this::pay);
        server.createContext("/paypal", this::payPalPage);
    }

    public static PaymentBackendStub start() throws IOException {
        PaymentBackendStub stub = new PaymentBackendStub("stubs/payment-backend/card-rules.properties");
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The state of a registered transaction: REGISTERED, AUTHENTICATING, PAID or REFUSED.
     */
    public String state(String transactionId) {
        JsonObject transaction = transactions.get(transactionId);
        return transaction == null ? null : transaction.get("state").getAsString();
    }

    /**
     * The cards kept for a merchant, masked as "**** **** **** 1111".
     */
    public List<String> storedCards(String merchantId) {
        return storedCards.getOrDefault(merchantId, Collections.emptyList());
    }

    private void register(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        if (request == null || !request.has("merchantId") || !request.has("amount")) {
            send(exchange, 400, "text/plain", "merchantId and amount are required");
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        request.addProperty("state", "REGISTERED");
        transactions.put(id, request);
        String option = request.has("paymentOption") ? request.get("paymentOption").getAsString() : "";
        String url;
        if ("PAY_WITH_VIPPS".equals(option)) {
            url = "vipps://payment?transactionId=" + id;
        } else if ("PAY_WITH_SWISH".equals(option)) {
            url = "swish://paymentrequest?token=" + id;
        } else {
            url = baseUrl() + "/terminal?transactionId=" + id;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionId", id);
        answer.addProperty("url", url);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void pay(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String id = request == null || !request.has("transactionId") ? null : request.get("transactionId").getAsString();
        JsonObject transaction = id == null ? null : transactions.get(id);
        JsonObject answer = new JsonObject();
        if (transaction == null || !"REGISTERED".equals(transaction.get("state").getAsString())) {
            error(answer, "REQUEST_FAILED");
        } else if (request.has("pan")) {
            payWithCard(transaction, id, text(request, "pan"), text(request, "expiry"), text(request, "cvc"), answer);
            if (request.has("storeCard") && request.get("storeCard").getAsBoolean() && !"REFUSED".equals(text(transaction, "state"))) {
                String pan = text(request, "pan");
                storedCards.computeIfAbsent(text(transaction, "merchantId"), merchant -> new ArrayList<>())
                        .add("**** **** **** " + pan.substring(pan.length() - 4));
            }
        } else if (request.has("tokenCardNumber")) {
            String cvc = text(request, "cvc");
            if (refused.contains(text(request, "tokenCardNumber")) || (cvc != null && !cvc.matches("\\d{3,4}"))) {
                refuse(transaction, answer);
            } else {
                succeed(transaction, answer);
            }
        } else {
            transaction.addProperty("state", "AUTHENTICATING");
            answer.addProperty("status", "PAYPAL");
            answer.addProperty("redirectHtml", baseUrl() + "/paypal?transactionId=" + id);
            answer.addProperty("redirectOkUrl", baseUrl() + "/paypal/return");
            answer.addProperty("redirectCancelUrl", baseUrl() + "/paypal/cancel");
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private void payWithCard(JsonObject transaction, String id, String pan, String expiry, String cvc, JsonObject answer) {
        boolean valid = pan != null && pan.matches("\\d{12,19}") && passesLuhn(pan)
                && cvc != null && cvc.matches("\\d{3,4}") && notExpired(expiry);
        if (!valid || refused.contains(pan)) {
            refuse(transaction, answer);
            return;
        }
        for (String prefix : threeDSecurePrefixes) {
            if (!prefix.isEmpty() && pan.startsWith(prefix)) {
                transaction.addProperty("state", "AUTHENTICATING");
                String back = baseUrl() + "/3ds/return?transactionId=" + id;
                answer.addProperty("status", "THREEDSECURE");
                answer.addProperty("redirectHtml", "<html><body><h1>Confirm the payment of "
                        + text(transaction, "amount") + " " + text(transaction, "currency") + "</h1>"
                        + "<a id=\"ok\" href=\"" + back + "&responseCode=OK\">Confirm</a> "
                        + "<a id=\"cancel\" href=\"" + baseUrl() + "/3ds/cancel?responseCode=Cancel\">Cancel</a>"
                        + "</body></html>");
                answer.addProperty("redirectOkUrl", baseUrl() + "/3ds/return");
                answer.addProperty("redirectCancelUrl", baseUrl() + "/3ds/cancel");
                return;
            }
        }
        succeed(transaction, answer);
    }

    private void payPalPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query == null ? "" : query.replaceFirst("^transactionId=", "");
        if (!transactions.containsKey(id)) {
            send(exchange, 404, "text/plain", "unknown transaction");
            return;
        }
        send(exchange, 200, "text/html", "<html><body><h1>PayPal</h1>"
                + "<a href=\"" + baseUrl() + "/paypal/return?transactionId=" + id + "&responseCode=OK\">Pay</a> "
                + "<a href=\"" + baseUrl() + "/paypal/cancel?responseCode=Cancel\">Cancel</a></body></html>");
    }

    private static void succeed(JsonObject transaction, JsonObject answer) {
        transaction.addProperty("state", "PAID");
        answer.addProperty("status", "SUCCESS");
    }

    private static void refuse(JsonObject transaction, JsonObject answer) {
        transaction.addProperty("state", "REFUSED");
        error(answer, "GENERIC_ERROR");
    }

    private static void error(JsonObject answer, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        answer.addProperty("status", "ERROR");
        answer.add("error", error);
    }

    private static boolean notExpired(String expiry) {
        try {
            return !YearMonth.parse(expiry, DateTimeFormatter.ofPattern("MM/yy")).isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean passesLuhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static JsonObject readJson(HttpExchange exchange) {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
