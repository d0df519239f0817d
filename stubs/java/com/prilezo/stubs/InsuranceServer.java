/*
 * Serves every path on a loopback port that the system picks, and takes the endpoint name from the
 * last path segment. Requests run on four daemon threads, but dispatch is synchronized, so the
 * in-memory state changes one request at a time; reset reloads that state from the seed. Tests
 * steer it through failNext, markPaid and setMinimumVersion, and they read back deep copies.
 */
package com.prilezo.stubs;
// Stand-in for the insurance API server that the app's DataManager talks to; in-memory state loaded from stubs/seed.json.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsuranceServer {

    private static final Set<String> POST_ENDPOINTS = Set.of("registerV3", "login", "forgotPassword",
            "getUserDeviceList", "getPolicyDetails", "updateUserProfile", "changePassword", "claimInsurance",
            "contactUs", "getProduct", "getUserProfile", "checkCardAvailibility", "insurePhone",
            "checkInsuranceByImei", "checkVersion", "renewInsurance");
    private static final List<String> USER_FIELDS = List.of("userId", "firstName", "middleName", "lastName",
            "email", "city", "address", "zipCode", "languageCode", "isVerified");
    private static final Pattern RELATIVE_DATE = Pattern.compile("([+-]\\d+)d");

    private final Gson gson = new Gson();
    private final Path seedPath;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final byte[] placeholder;

    private JsonArray users, countries, cards, policies, claims, messages;
    private JsonObject products;
    private String planCost, policyCoverage, minimumVersion;
    private boolean onlinePurchase;
    private final Set<String> paidTransactions = new HashSet<>();
    private final Set<String> spentTransactions = new HashSet<>();
    private String unavailable;

    /** An expected refusal: sent as an HTTP error status with {"status":"error","message":...}. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private InsuranceServer(Path seedPath) throws IOException {
        this.seedPath = seedPath;
        Path png = seedPath.resolveSibling("placeholder.png");
        placeholder = Files.exists(png) ? Files.readAllBytes(png) : null;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "insurance-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static InsuranceServer start(String seedPath) throws IOException {
        InsuranceServer server = new InsuranceServer(Path.of(seedPath));
        server.reset();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized void reset() {
        JsonObject seed;
        try {
            // {BASE} in the seed text is replaced by this server's own URL before parsing, so
            // seeded links can point back at this server.
            seed = JsonParser.parseString(Files.readString(seedPath).replace("{BASE}", baseUrl)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = seed.getAsJsonArray("users");
        countries = seed.getAsJsonArray("countries");
        cards = seed.getAsJsonArray("cards");
        policies = seed.getAsJsonArray("policies");
        products = seed.getAsJsonObject("products");
        planCost = seed.get("planCost").getAsString();
        policyCoverage = seed.get("policyCoverage").getAsString();
        minimumVersion = seed.get("minimumVersion").getAsString();
        onlinePurchase = seed.get("onlinePurchaseAvailable").getAsBoolean();
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("registrationDate", resolveDate(s(p, "registrationDate")));
            p.addProperty("expireDate", resolveDate(s(p, "expireDate")));
        }
        claims = new JsonArray();
        messages = new JsonArray();
        paidTransactions.clear();
        spentTransactions.clear();
        unavailable = null;
    }

    /** The next call of that endpoint is answered 503, as by a server that is down. */
    public synchronized void failNext(String endpoint) {
        unavailable = endpoint;
    }

    public synchronized void markPaid(String transactionId) {
        paidTransactions.add(transactionId);
    }

    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    public synchronized JsonObject user(String email) {
        JsonObject u = userByEmail(email);
        return u == null ? null : u.deepCopy();
    }

    public synchronized JsonArray policies() {
        return policies.deepCopy();
    }

    public synchronized JsonArray claims() {
        return claims.deepCopy();
    }

    public synchronized JsonArray messages() {
        return messages.deepCopy();
    }

    public synchronized JsonObject card(String cardId) {
        JsonObject c = find(cards, "cardId", cardId);
        return c == null ? null : c.deepCopy();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            // The image is served only when placeholder.png sits next to the seed file; otherwise
            // the name goes on to dispatch, which refuses it with 404 as an unknown endpoint.
            if (name.equals("placeholder.png") && placeholder != null) {
                send(ex, 200, "image/png", placeholder);
                return;
            }
            int code = 200;
            JsonObject reply;
            try {
                reply = dispatch(name, ex.getRequestMethod(), body);
            } catch (Refusal r) {
                code = r.code;
                reply = status("error", r.getMessage());
            } catch (RuntimeException e) {
                code = 500;
                reply = status("error", "Stub server error: " + e);
            }
            // JSON is UTF-8 by its own rule, so the type names no charset.
            send(ex, code, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private synchronized JsonObject dispatch(String name, String method, byte[] body) {
        // The flag is cleared before any other check, so only the very next call of that name
        // fails, whatever its method or body.
        if (name.equals(unavailable)) {
            unavailable = null;
            throw new Refusal(503, "Service unavailable");
        }
        if (name.equals("getCountry")) return with(ok("Countries"), "countries", countries.deepCopy());
        if (name.equals("getInsuranceAmount")) return with(ok("Plan cost"), "result", planCost);
        if (!POST_ENDPOINTS.contains(name)) throw new Refusal(404, "Unknown endpoint: " + name);
        if (!method.equals("POST")) throw new Refusal(405, name + " expects a POST with a JSON body");
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refusal(400, "The request body is not a JSON object");
        }
        return switch (name) {
            case "registerV3" -> register(req);
            case "login" -> login(req);
            case "forgotPassword" -> forgotPassword(req);
            case "getUserDeviceList" -> userDeviceList(req);
            case "getPolicyDetails" -> policyDetails(req);
            case "updateUserProfile" -> updateProfile(req);
            case "changePassword" -> changePassword(req);
            case "claimInsurance" -> claimInsurance(req);
            case "contactUs" -> contactUs(req);
            case "getProduct" -> products(req);
            case "getUserProfile" -> userProfile(req);
            case "checkCardAvailibility" -> cardAvailability(req);
            case "insurePhone" -> insurePhone(req);
            case "checkInsuranceByImei" -> checkImei(req);
            case "checkVersion" -> checkVersion(req);
            default -> renew(req);
        };
    }

    private JsonObject register(JsonObject req) {
        String email = s(req, "email").trim(), password = s(req, "password");
        checkKey(req, s(req, "email") + password);
        if (email.isEmpty() || password.isEmpty()) throw new Refusal(400, "Email and password are required");
        if (userByEmail(email) != null) throw new Refusal(409, "This email is already registered");
        JsonObject country = countryFor(s(req, "countryId"));
        if (country == null) throw new Refusal(400, "Unknown country");
        JsonObject user = new JsonObject();
        user.addProperty("userId", nextId(users, "userId"));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("isVerified", "N");
        user.addProperty("languageCode", s(req, "languageCode").isEmpty() ? "en" : s(req, "languageCode"));
        user.addProperty("countryCode", s(country, "countryCode"));
        for (String f : List.of("firstName", "middleName", "lastName", "address", "city", "zipCode")) {
            user.addProperty(f, "");
        }
        user.addProperty("appPlatform", s(req, "appPlatform"));
        user.addProperty("appVersion", s(req, "appVersion"));
        users.add(user);
        return with(ok("Registration successful. Please check your email to verify your account."), "userDetails", userDetails(user));
    }

    private JsonObject login(JsonObject req) {
        checkKey(req, s(req, "email") + s(req, "password"));
        JsonObject user = userByEmail(s(req, "email"));
        if (user == null) throw new Refusal(404, "No account found for this email");
        if (!s(user, "password").equals(s(req, "password"))) throw new Refusal(400, "Incorrect password");
        return with(ok("Login successful"), "userDetails", userDetails(user));
    }

    private JsonObject forgotPassword(JsonObject req) {
        checkKey(req, s(req, "email"));
        JsonObject user = userByEmail(s(req, "email"));
        if (user == null) throw new Refusal(404, "No account found for this email");
        return ok("A password reset link has been sent to " + s(user, "email"));
    }

    private JsonObject userDeviceList(JsonObject req) {
        checkKey(req, s(req, "userId"));
        JsonObject user = userById(s(req, "userId"));
        boolean onlyActive = s(req, "active").equalsIgnoreCase("Y");
        JsonArray list = new JsonArray();
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "userId").equals(s(user, "userId")) && (!onlyActive || isActive(p))) list.add(policyReply(p));
        }
        return with(ok(list.isEmpty() ? "No policies found" : "Policies"), "policies", list);
    }

    private JsonObject policyDetails(JsonObject req) {
        checkKey(req, s(req, "userDeviceId"));
        return with(ok("Policy details"), "policy", policyReply(policy(s(req, "userDeviceId"))));
    }

    private JsonObject userProfile(JsonObject req) {
        checkKey(req, s(req, "userId"));
        return with(ok("User profile"), "userDetails", userDetails(userById(s(req, "userId"))));
    }

    private JsonObject updateProfile(JsonObject req) {
        checkKey(req, s(req, "userId"));
        JsonObject user = userById(s(req, "userId"));
        if (req.has("email")) {
            String email = s(req, "email").trim();
            if (email.isEmpty()) throw new Refusal(400, "Email is required");
            JsonObject owner = userByEmail(email);
            if (owner != null && owner != user) throw new Refusal(409, "This email is already registered");
            user.addProperty("email", email);
        }
        for (String f : List.of("firstName", "middleName", "lastName", "city", "address")) {
            if (req.has(f)) user.addProperty(f, s(req, f));
        }
        if (req.has("zipcode")) user.addProperty("zipCode", s(req, "zipcode"));
        return with(ok("Profile updated successfully"), "userDetails", userDetails(user));
    }

    private JsonObject changePassword(JsonObject req) {
        checkKey(req, s(req, "userId") + s(req, "newPassword"));
        JsonObject user = userById(s(req, "userId"));
        if (!s(user, "password").equals(s(req, "oldPassword"))) throw new Refusal(400, "Old password is incorrect");
        if (s(req, "newPassword").isEmpty()) throw new Refusal(400, "New password is required");
        user.addProperty("password", s(req, "newPassword"));
        return ok("Password changed successfully");
    }

    private JsonObject claimInsurance(JsonObject req) {
        checkKey(req, s(req, "subject"));
        JsonObject p = policy(s(req, "userDeviceId"));
        if (s(req, "subject").trim().isEmpty()) throw new Refusal(400, "Subject is required");
        JsonObject claim = new JsonObject();
        claim.addProperty("claimId", String.valueOf(claims.size() + 1));
        claim.addProperty("userDeviceId", s(p, "userDeviceId"));
        claim.addProperty("userId", s(p, "userId"));
        claim.addProperty("subject", s(req, "subject"));
        claim.addProperty("comment", s(req, "comment"));
        claim.addProperty("date", today().toString());
        claims.add(claim);
        return ok("Your claim has been submitted");
    }

    private JsonObject contactUs(JsonObject req) {
        checkKey(req, s(req, "email"));
        if (s(req, "subject").trim().isEmpty()) throw new Refusal(400, "Subject is required");
        JsonObject m = new JsonObject();
        m.addProperty("email", s(req, "email"));
        m.addProperty("subject", s(req, "subject"));
        m.addProperty("message", s(req, "message"));
        m.addProperty("date", today().toString());
        messages.add(m);
        return ok("Thank you for contacting us. We will get back to you soon.");
    }

    private JsonObject products(JsonObject req) {
        checkKey(req, "");
        String lang = s(req, "langueage_code");
        JsonArray list = products.has(lang) ? products.getAsJsonArray(lang) : products.getAsJsonArray("en");
        return with(ok("Products"), "result", list.deepCopy());
    }

    private JsonObject cardAvailability(JsonObject req) {
        checkKey(req, "");
        return with(ok("Card availability"), "available", onlinePurchase);
    }

    private JsonObject checkImei(JsonObject req) {
        checkKey(req, s(req, "imeiNo"));
        String imei = s(req, "imeiNo").trim();
        if (imei.isEmpty()) throw new Refusal(400, "IMEI number is required");
        if (activelyInsured(imei)) throw new Refusal(409, "This phone is already insured");
        return ok("This phone can be insured");
    }

    private JsonObject insurePhone(JsonObject req) {
        String userId = s(req, "userId");
        boolean gateway = s(req, "method").equalsIgnoreCase("PAYMENT_GATEWAY");
        String transactionId = s(req, "transactionId");
        checkKey(req, userId + (gateway ? transactionId : s(req, "cardId")));
        JsonObject user = userById(userId);
        String imei = s(req, "imeiNo").trim();
        if (imei.isEmpty()) throw new Refusal(400, "IMEI number is required");
        JsonObject card = null;
        if (gateway) {
            if (spentTransactions.contains(transactionId)) throw new Refusal(409, "This payment has already been used");
            if (!paidTransactions.contains(transactionId)) throw new Refusal(402, "Payment not completed");
        } else {
            card = usableCard(s(req, "cardId"), s(req, "pinNo"));
        }
        if (activelyInsured(imei)) throw new Refusal(409, "This phone is already insured");

        JsonObject p = new JsonObject();
        p.addProperty("userDeviceId", nextId(policies, "userDeviceId"));
        p.addProperty("userId", userId);
        for (String f : List.of("firstName", "middleName", "lastName", "address", "city")) {
            p.addProperty(f, req.has(f) ? s(req, f) : s(user, f));
        }
        p.addProperty("zipcode", req.has("zipcode") ? s(req, "zipcode") : s(user, "zipCode"));
        p.addProperty("countryCode", req.has("countryCode") ? s(req, "countryCode") : s(user, "countryCode"));
        p.addProperty("imeiNo", imei);
        p.addProperty("phoneModel", s(req, "phoneModel"));
        p.addProperty("phone", s(req, "phone"));
        if (gateway) {
            p.addProperty("transactionId", transactionId);
            p.addProperty("transactionAmount", s(req, "transactionAmount"));
            spentTransactions.add(transactionId);
        } else {
            p.addProperty("cardId", s(card, "cardId"));
            card.addProperty("used", true);
        }
        p.addProperty("registrationDate", today().toString());
        p.addProperty("expireDate", today().plusYears(1).toString());
        p.addProperty("referenceNo", String.format("PRZ-%06d", Integer.parseInt(s(p, "userDeviceId"))));
        p.addProperty("policyCoverage", policyCoverage);
        p.addProperty("qrCodeImage", baseUrl + "placeholder.png");
        p.addProperty("isCancelled", "N");
        policies.add(p);

        for (String f : List.of("firstName", "middleName", "lastName", "address", "city", "zipcode")) {
            String userField = f.equals("zipcode") ? "zipCode" : f;
            if (!s(req, f).isEmpty() && s(user, userField).isEmpty()) user.addProperty(userField, s(req, f));
        }
        return with(ok("Your phone has been insured successfully"), "policy", policyReply(p));
    }

    private JsonObject renew(JsonObject req) {
        checkKey(req, s(req, "cardId") + s(req, "pinNo"));
        JsonObject user = userById(s(req, "userId"));
        String imei = s(req, "imeiNo").trim();
        JsonObject target = null;
        boolean cancelledOnly = false;
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            if (!s(p, "userId").equals(s(user, "userId")) || !s(p, "imeiNo").equals(imei)) continue;
            if (s(p, "isCancelled").equalsIgnoreCase("Y")) {
                cancelledOnly = true;
            } else if (target == null || expireDate(p).isAfter(expireDate(target))) {
                target = p;
            }
        }
        if (target == null && cancelledOnly) throw new Refusal(409, "This policy has been cancelled");
        if (target == null) throw new Refusal(404, "No policy found for this phone");
        JsonObject card = usableCard(s(req, "cardId"), s(req, "pinNo"));
        // A renewal counts from the later of the current expiry and today: a policy that expires
        // in 10 days is extended to today plus 10 days plus one year, and an expired one to today
        // plus one year.
        LocalDate from = expireDate(target).isAfter(today()) ? expireDate(target) : today();
        target.addProperty("expireDate", from.plusYears(1).toString());
        card.addProperty("used", true);
        return with(ok("Your insurance has been renewed successfully"), "policy", policyReply(target));
    }

    private JsonObject checkVersion(JsonObject req) {
        checkKey(req, s(req, "appVersion"));
        if (compareVersions(s(req, "appVersion"), minimumVersion) < 0) {
            throw new Refusal(426, "Please update the app to continue");
        }
        return ok("App version is supported");
    }

    private JsonObject userDetails(JsonObject user) {
        JsonObject d = new JsonObject();
        for (String f : USER_FIELDS) d.addProperty(f, s(user, f));
        int count = 0;
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "userId").equals(s(user, "userId")) && !s(p, "isCancelled").equalsIgnoreCase("Y")) count++;
        }
        d.addProperty("insuranceCount", count);
        JsonObject c = find(countries, "countryCode", s(user, "countryCode"));
        if (c != null) {
            JsonObject country = new JsonObject();
            for (String f : List.of("name", "countryCode", "phoneCode")) country.addProperty(f, s(c, f));
            d.add("country", country);
        }
        return d;
    }

    private JsonObject policyReply(JsonObject p) {
        JsonObject r = p.deepCopy();
        r.addProperty("isExpire", expireDate(p).isBefore(today()) ? "Y" : "N");
        r.addProperty("currentDate", today().toString());
        return r;
    }

    private boolean isActive(JsonObject p) {
        return !expireDate(p).isBefore(today()) && !s(p, "isCancelled").equalsIgnoreCase("Y");
    }

    private boolean activelyInsured(String imei) {
        for (JsonElement e : policies) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "imeiNo").equals(imei) && isActive(p)) return true;
        }
        return false;
    }

    private JsonObject usableCard(String cardId, String pin) {
        JsonObject card = find(cards, "cardId", cardId);
        if (card == null) throw new Refusal(404, "Card not found");
        if (!s(card, "pin").equals(pin)) throw new Refusal(400, "Wrong PIN for this card");
        if (card.get("used").getAsBoolean()) throw new Refusal(409, "This card has already been used");
        return card;
    }

    private JsonObject userById(String userId) {
        JsonObject u = find(users, "userId", userId);
        if (u == null) throw new Refusal(404, "User not found");
        return u;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : users) {
            if (s(e.getAsJsonObject(), "email").equalsIgnoreCase(email == null ? "" : email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject policy(String userDeviceId) {
        JsonObject p = find(policies, "userDeviceId", userDeviceId);
        if (p == null) throw new Refusal(404, "Policy not found");
        return p;
    }

    private JsonObject countryFor(String countryId) {
        for (JsonElement e : countries) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "id").equals(countryId) || s(c, "countryCode").equalsIgnoreCase(countryId)) return c;
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * One past the largest numeric id in the array, so ids keep rising; an id that is not numeric
     * makes this throw, which handle answers with a 500.
     */
    private static String nextId(JsonArray array, String field) {
        long max = 0;
        for (JsonElement e : array) max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), field)));
        return String.valueOf(max + 1);
    }

    /** A field as text; "" when absent or null. */
    private static String s(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Each POST endpoint compares the request's key with the MD5 hex of certain request fields
     * joined with no separator; login, for example, hashes the email followed by the password.
     */
    private static void checkKey(JsonObject req, String source) {
        if (!md5(source).equals(s(req, "key"))) throw new Refusal(400, "Invalid request key");
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        return status("success", message);
    }

    private JsonObject with(JsonObject reply, String field, Object value) {
        reply.add(field, value instanceof JsonElement e ? e : gson.toJsonTree(value));
        return reply;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate expireDate(JsonObject p) {
        return LocalDate.parse(s(p, "expireDate"));
    }

    /** "+265d" / "-10d" / "today" become dates relative to today; anything else is kept as written. */
    private static String resolveDate(String value) {
        if (value.equals("today")) return today().toString();
        Matcher m = RELATIVE_DATE.matcher(value);
        return m.matches() ? today().plusDays(Long.parseLong(m.group(1))).toString() : value;
    }

    /**
     * Parts are compared as numbers, a missing part counts as 0, and text from the first non-digit
     * in a part is dropped, so 1.2 equals 1.2.0 and 1.10 is newer than 1.9.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
