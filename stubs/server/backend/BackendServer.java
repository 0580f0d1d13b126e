/*
 * Stand-in for the loyalty backend server (and for the Google Directions and Places Autocomplete web
 * API, served under /maps/api/), which can't be had here. It keeps real state in memory, seeded from
 * a data file (system property "backend.data", default stubs/server/data.json), and computes every
 * reply from the request and that state.
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes and query-parameter names are matched case-insensitively. Every reply is HTTP 200 with the
 * {"Status","Error","Data"} envelope and a "UtcDate" header (epoch millis), except failed multipart
 * feedback (HTTP 400), the add-card HTML page and the placeholder images.
 */
public class BackendServer {

    public static final String DATA_PROPERTY = "backend.data";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).serializeNulls().disableHtmlEscaping().create();

    /** Routes that answer anonymous callers; every other route needs a valid bearer token. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "POST /auth/signin", "POST /auth/register", "GET /auth/number", "GET /auth/mainnumber",
            "POST /auth/passwordrepair", "POST /phone/validate", "GET /registration/card", "GET /settings",
            "GET /news", "GET /getgasstations", "POST /callback", "GET /getfuelprice",
            "GET /getgasstationfuelprice", "GET /catalog/all", "POST /sendgasstationfeedback",
            "GET /maps/api/directions/json", "GET /maps/api/place/autocomplete/json", "GET /payment/addcard"));
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList(
            "GET /profile", "POST /profile", "GET /loyalty/balance", "GET /loyalty/offers",
            "GET /loyalty/transactions", "POST /loyalty/use", "POST /share/news", "POST /share/offer",
            "POST /activity", "POST /pushtoken", "GET /getpoll", "POST /savepollresults",
            "POST /profile/updateappversion", "GET /payment/getavailablepaymentsmethods", "GET /payment/order",
            "GET /payment/removepaymentmethod", "GET /payment/addpaymentmethod", "GET /payment/getcardinfo",
            "GET /payment/checkpin"));

    /** Everything the server knows; seeded from the data file and changed by requests. */
    public final State state;

    private final SecureRandom mRandom = new SecureRandom();
    private HttpServer mHttp;
    private long mLastTick;

    public static class State {
        public JsonObject settings = new JsonObject();
        /** Data of GET /registration/card; set Status 1 with CardNumber and Contact to offer a card. */
        public JsonObject registrationCard = new JsonObject();
        public int extraCardLimit = 2;
        public int validateTimeoutSeconds = 30;
        /** Access token to card number. */
        public Map<String, String> tokens = new LinkedHashMap<>();
        public List<Account> accounts = new ArrayList<>();
        public List<JsonObject> news = new ArrayList<>();
        /** Public offers; personal ones live in Account.offers. */
        public List<JsonObject> offers = new ArrayList<>();
        public List<JsonObject> stations = new ArrayList<>();
        /** WogId (or -1 online, -2 default) to [{FuelType, Price}]. */
        public Map<String, JsonArray> prices = new LinkedHashMap<>();
        /** WogId to nozzles [{Dispenser, Nozzle, Code, FuelType, GUID, Name}]; prices come from prices. */
        public Map<String, JsonArray> dispensers = new LinkedHashMap<>();
        public List<JsonObject> polls = new ArrayList<>();
        public JsonArray places = new JsonArray();
        public Map<String, List<String>> catalog = new LinkedHashMap<>();
        // Written by requests.
        public List<JsonObject> validations = new ArrayList<>();
        public List<JsonObject> messages = new ArrayList<>();
        public List<JsonObject> orders = new ArrayList<>();
        public List<JsonObject> feedback = new ArrayList<>();
        public List<JsonObject> callbacks = new ArrayList<>();
        public List<JsonObject> activity = new ArrayList<>();
        public List<JsonObject> shares = new ArrayList<>();
        public List<JsonObject> pollResults = new ArrayList<>();
        public List<JsonObject> offerUses = new ArrayList<>();
        /** Add-card session id to card number. */
        public Map<String, String> paymentSessions = new LinkedHashMap<>();
    }

    public static class Account {
        public String cardNumber, password, name, surname, phone, email, birthday, mainCardNumber;
        /** 0 registered, 2 known but not registered. */
        public int cardStatus;
        public int sex;
        public boolean enableSmsNotification;
        /** Lowercase md5 hex of the contactless PIN, or null. */
        public String pin;
        public String pushToken, appVersion;
        public Balance balance = new Balance();
        public List<JsonObject> payments = new ArrayList<>();
        public List<JsonObject> offers = new ArrayList<>();
        public List<JsonObject> transactions = new ArrayList<>();
    }

    public static class Balance {
        public double coffeeBalance, bonusBalance;
        public List<Wallet> fuelWallets = new ArrayList<>();
    }

    public static class Wallet {
        public int type;
        public double balance;
    }

    private static class Req {
        String method, path, token, contentType;
        Map<String, String> query = new HashMap<>();
        byte[] body;
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static class Part {
        String name, fileName, type;
        byte[] data;
    }

    public BackendServer(State state) {
        this.state = state;
        long now = tick();
        List<JsonObject> rows = new ArrayList<>();
        rows.addAll(state.news);
        rows.addAll(state.offers);
        rows.addAll(state.stations);
        for (Account a : state.accounts) {
            rows.addAll(a.offers);
            rows.addAll(a.transactions);
        }
        for (JsonObject row : rows) {
            if (!row.has("_Updated")) {
                row.addProperty("_Updated", now);
            }
        }
    }

    public static State load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, State.class);
        }
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the data file from the system property. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(load(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on " + server.url());
    }

    public void listen(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    public String url() {
        return "http://" + mHttp.getAddress().getAddress().getHostAddress() + ":" + mHttp.getAddress().getPort();
    }

    public synchronized Account account(String cardNumber) {
        for (Account a : state.accounts) {
            if (a.cardNumber != null && a.cardNumber.equals(cardNumber)) {
                return a;
            }
        }
        return null;
    }

    /** Marks a row changed now, so the next sync with an earlier afterdate sends it again. */
    public synchronized void touch(JsonObject row) {
        row.addProperty("_Updated", tick());
    }

    private synchronized long tick() {
        mLastTick = Math.max(System.currentTimeMillis(), mLastTick + 1);
        return mLastTick;
    }

    // ---------------------------------------------------------------------------------------------
    // Transport

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath().toLowerCase(Locale.ROOT);
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        r.path = path;
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
                r.query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            r.token = auth.substring(7).trim();
        }
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.body = readAll(ex.getRequestBody());
        Object reply;
        long now;
        synchronized (this) {
            now = tick();
            try {
                reply = route(r, now);
            } catch (RuntimeException e) {
                reply = error(400, "Bad request: " + e);
            }
        }
        byte[] bytes;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (reply instanceof Reply) {
            code = ((Reply) reply).code;
            type = ((Reply) reply).type;
            bytes = ((Reply) reply).body;
        } else {
            bytes = GSON.toJson((JsonElement) reply).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("UtcDate", Long.toString(now));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(Req r, long now) {
        String key = r.method + " " + r.path;
        if (r.path.startsWith("/img/") && r.method.equals("GET")) {
            return image(r.path);
        }
        if (!PUBLIC.contains(key) && !PRIVATE.contains(key)) {
            return error(404, "Unknown endpoint " + key);
        }
        String card = r.token == null ? null : state.tokens.get(r.token);
        Account me = card == null ? null : account(card);
        if (PRIVATE.contains(key) && me == null) {
            return error(401, "Authorization required");
        }
        JsonObject b = new JsonObject();
        if (r.method.equals("POST") && r.body.length > 0 && !key.equals("POST /sendgasstationfeedback")
                && !key.equals("POST /profile/updateappversion")) {
            b = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Map<String, String> q = r.query;
        switch (key) {
            case "POST /auth/signin": return signIn(b);
            case "POST /auth/register": return register(b);
            case "GET /auth/number": return ok(obj("CardStatus", cardStatus(q.get("value"))));
            case "GET /auth/mainnumber": return mainNumber(q.get("value"));
            case "POST /auth/passwordrepair": return passwordRepair(b, now);
            case "POST /phone/validate": return validate(b, now);
            case "GET /registration/card": return ok(state.registrationCard.deepCopy());
            case "GET /settings": return ok(state.settings.deepCopy());
            case "GET /news": return ok(sync(state.news, q.get("afterdate")));
            case "GET /getgasstations": return ok(sync(state.stations, q.get("afterdate")));
            case "POST /callback": return callback(b, me, now);
            case "GET /getfuelprice": return ok(obj("OnlinePrice", prices("-1"), "DefaultGSPrice", prices("-2")));
            case "GET /getgasstationfuelprice": return stationPrice(q.get("gasstationid"));
            case "GET /catalog/all": return catalog(q.get("type"), q.get("val"));
            case "POST /sendgasstationfeedback": return feedback(r, me, now);
            case "GET /maps/api/directions/json": return directions(q);
            case "GET /maps/api/place/autocomplete/json": return autocomplete(q.get("input"));
            case "GET /payment/addcard": return addCard(q.get("session"), q.get("number"));
            case "GET /profile": return ok(profile(me));
            case "POST /profile": return updateProfile(b, me);
            case "GET /loyalty/balance": return ok(balance(me));
            case "GET /loyalty/offers": return ok(sync(offersOf(me), q.get("afterdate")));
            case "GET /loyalty/transactions": return ok(sync(me.transactions, q.get("afterdate")));
            case "POST /loyalty/use": return useOffer(b, me, now);
            case "POST /share/news": return share(false, b, me, now);
            case "POST /share/offer": return share(true, b, me, now);
            case "POST /activity": return activity(b, me);
            case "POST /pushtoken": return pushToken(b, me);
            case "GET /getpoll": return poll(q.get("pollqueueid"));
            case "POST /savepollresults": return savePoll(b, me, now);
            case "POST /profile/updateappversion": return appVersion(r, me);
            case "GET /payment/getavailablepaymentsmethods": return ok(obj("Payments", copy(me.payments)));
            case "GET /payment/order": return order(q, me, now);
            case "GET /payment/removepaymentmethod": return removePayment(q.get("id"), me);
            case "GET /payment/addpaymentmethod": return addPayment(me);
            case "GET /payment/getcardinfo": return cardInfo(q.get("azsid"), me);
            case "GET /payment/checkpin":
                String pin = q.get("pin");
                return ok(new JsonPrimitive(me.pin != null && pin != null && me.pin.equalsIgnoreCase(pin)));
            default: return error(404, "Unknown endpoint " + key);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Cards and profile

    private JsonObject signIn(JsonObject b) {
        Account a = account(str(b, "cardnumber"));
        if (a == null) {
            return error(11, "Card not found");
        }
        if (a.cardStatus != 0) {
            return error(12, "The card is not registered");
        }
        if (a.password == null || !a.password.equals(str(b, "password"))) {
            return error(10, "Invalid password");
        }
        deviceInfo(a, b);
        return ok(obj("AccessToken", issueToken(a)));
    }

    private JsonObject register(JsonObject b) {
        String password = str(b, "password");
        if (password == null || password.isEmpty()) {
            return error(400, "Password is required");
        }
        String main = str(b, "MainCardNumber");
        if (main != null && !main.isEmpty()) {
            Account m = account(main);
            if (m == null || m.cardStatus != 0) {
                return error(52, "The main card is not registered");
            }
            int extra = 0;
            for (Account a : state.accounts) {
                if (main.equals(a.mainCardNumber)) {
                    extra++;
                }
            }
            if (extra >= state.extraCardLimit) {
                return error(51, "The limit of extra cards is reached");
            }
        }
        String card = str(b, "cardNumber");
        Account a;
        if (card == null || card.isEmpty()) {
            a = new Account();
            a.cardNumber = nextCardNumber();
            state.accounts.add(a);
        } else {
            a = account(card);
            if (a == null) {
                return ok(obj("Status", 1, "AccessToken", null));
            }
            if (a.cardStatus == 0) {
                return error(50, "The card is already registered");
            }
        }
        a.password = password;
        a.phone = digits(str(b, "phone"));
        a.email = str(b, "email");
        a.name = str(b, "name");
        a.surname = str(b, "surname");
        a.sex = (int) num(b, "sex", 0);
        a.birthday = str(b, "birthday");
        a.enableSmsNotification = "true".equals(str(b, "EnableSmsNotification"));
        a.mainCardNumber = main == null || main.isEmpty() ? null : main;
        a.cardStatus = 0;
        deviceInfo(a, b);
        return ok(obj("Status", 0, "AccessToken", issueToken(a)));
    }

    private void deviceInfo(Account a, JsonObject b) {
        if (str(b, "PushIdentifier") != null) {
            a.pushToken = str(b, "PushIdentifier");
        }
        if (str(b, "AppVersion") != null) {
            a.appVersion = str(b, "AppVersion");
        }
    }

    private String issueToken(Account a) {
        String token = hex(16);
        state.tokens.put(token, a.cardNumber);
        return token;
    }

    private String nextCardNumber() {
        long max = 100000000000000L;
        for (Account a : state.accounts) {
            if (a.cardNumber != null && a.cardNumber.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(a.cardNumber));
            }
        }
        return Long.toString(max + 1);
    }

    private int cardStatus(String card) {
        Account a = account(card);
        return a == null ? 1 : a.cardStatus;
    }

    private JsonObject mainNumber(String card) {
        Account a = account(card);
        int status = a == null ? 1 : a.cardStatus;
        return ok(obj("CardStatus", status, "Name", status == 0 ? a.name : null,
                "Surname", status == 0 ? a.surname : null));
    }

    private JsonObject passwordRepair(JsonObject b, long now) {
        Account a = account(str(b, "cardnumber"));
        if (a == null) {
            return ok(obj("Status", 1, "Message", null));
        }
        if (a.cardStatus != 0 || a.phone == null || a.phone.length() < 4) {
            return ok(obj("Status", 3, "Message", null));
        }
        a.password = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        state.messages.add(obj("Phone", a.phone, "Text", "Your new password: " + a.password, "Date", utc(now)));
        String masked = "+" + a.phone.substring(0, 3) + "*****" + a.phone.substring(a.phone.length() - 4);
        return ok(obj("Status", 0, "Message", "A new password was sent by SMS to " + masked));
    }

    private JsonObject validate(JsonObject b, long now) {
        String phone = digits(str(b, "phone"));
        String card = str(b, "cardNumber");
        card = card == null ? "" : card.trim();
        if (!phone.matches("380\\d{9}")) {
            return error(442, "Invalid phone number");
        }
        int status = 0;
        if (!card.isEmpty()) {
            Account a = account(card);
            status = !card.matches("\\d+") ? 2 : a == null ? 1 : a.cardStatus == 0 ? 5 : 0;
        }
        for (Account a : state.accounts) {
            if (status == 0 && a.cardStatus == 0 && phone.equals(a.phone) && !a.cardNumber.equals(card)) {
                status = 4;
            }
        }
        if (status != 0) {
            return ok(obj("Status", status, "Code", null, "Timeout", 0));
        }
        for (JsonObject v : state.validations) {
            long wait = v.get("Time").getAsLong() + state.validateTimeoutSeconds * 1000L - now;
            if (phone.equals(str(v, "Phone")) && wait > 0) {
                return ok(obj("Status", 0, "Code", null, "Timeout", (wait + 999) / 1000));
            }
        }
        String code = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
        state.validations.add(obj("CardNumber", card, "Phone", phone, "Code", code, "Time", now));
        state.messages.add(obj("Phone", phone, "Text", "Your code: " + code, "Date", utc(now)));
        return ok(obj("Status", 0, "Code", code, "Timeout", 0));
    }

    private static JsonObject profile(Account a) {
        return obj("Phone", a.phone, "Email", a.email, "CardNumber", a.cardNumber, "Name", a.name,
                "Surname", a.surname, "EnableSmsNotification", a.enableSmsNotification);
    }

    private JsonObject updateProfile(JsonObject b, Account a) {
        String phone = digits(str(b, "Phone"));
        String email = str(b, "Email");
        if (!phone.matches("380\\d{9}")) {
            return error(442, "Invalid phone number");
        }
        if (email != null && !email.isEmpty() && !isEmail(email)) {
            return error(443, "Invalid e-mail");
        }
        a.phone = phone;
        a.email = email;
        a.enableSmsNotification = "true".equals(str(b, "EnableSmsNotification"));
        return ok(new JsonObject());
    }

    private JsonObject callback(JsonObject b, Account me, long now) {
        String phone = digits(str(b, "Phone"));
        if (!phone.matches("380\\d{9}")) {
            return error(442, "Invalid phone number");
        }
        state.callbacks.add(obj("Phone", phone, "Reason", str(b, "Reason"), "Message", str(b, "Message"),
                "MorningCall", "true".equals(str(b, "MorningCall")),
                "CardNumber", me == null ? null : me.cardNumber, "Date", utc(now)));
        return ok(null);
    }

    private JsonObject pushToken(JsonObject b, Account a) {
        String token = str(b, "pushToken");
        if (token == null || token.isEmpty()) {
            return error(400, "pushToken is required");
        }
        a.pushToken = token;
        return ok(new JsonObject());
    }

    private JsonObject appVersion(Req r, Account a) {
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        String version;
        try {
            JsonElement e = JsonParser.parseString(text);
            version = e.isJsonPrimitive() ? e.getAsString() : text;
        } catch (RuntimeException e) {
            version = text;
        }
        if (version.isEmpty()) {
            return error(400, "Version is required");
        }
        a.appVersion = version;
        return ok(null);
    }

    private JsonObject activity(JsonObject b, Account a) {
        JsonElement data = get(b, "data");
        if (data == null || !data.isJsonArray()) {
            return error(400, "data is required");
        }
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("CardNumber", a.cardNumber);
            state.activity.add(row);
        }
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------------------------------------
    // Loyalty and content

    /** Without afterdate the active rows; with it every row changed later, tombstones included. */
    private static JsonArray sync(List<JsonObject> rows, String afterDate) {
        Long after = null;
        if (afterDate != null) {
            try {
                after = Long.parseLong(afterDate.trim());
            } catch (NumberFormatException e) {
                after = 0L;
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            boolean active = !row.has("StatusId") || row.get("StatusId").getAsInt() == 1;
            long updated = row.has("_Updated") ? row.get("_Updated").getAsLong() : 0;
            if (after == null ? active : updated > after) {
                out.add(strip(row));
            }
        }
        return out;
    }

    private List<JsonObject> offersOf(Account a) {
        List<JsonObject> all = new ArrayList<>(state.offers);
        all.addAll(a.offers);
        return all;
    }

    private static JsonObject balance(Account a) {
        double fuel = 0;
        for (Wallet w : a.balance.fuelWallets) {
            fuel += w.balance;
        }
        return obj("CoffeeBalance", a.balance.coffeeBalance, "BonusBalance", a.balance.bonusBalance,
                "FuelBalance", fuel, "FuelWallets", GSON.toJsonTree(a.balance.fuelWallets));
    }

    private JsonObject useOffer(JsonObject b, Account a, long now) {
        long id = (long) num(b, "CouponId", -1);
        JsonObject o = find(offersOf(a), "Id", id);
        if (o == null) {
            return error(404, "Offer not found");
        }
        if (o.get("StatusId").getAsInt() != 1) {
            return error(409, "The offer is no longer available");
        }
        Integer left = nullableInt(o, "UseLeft");
        Integer lock = nullableInt(o, "TimeLockInMinutes");
        String lastUse = str(o, "LastUseUTCDate");
        if (left != null && left <= 0) {
            return error(409, "The offer is used up");
        }
        if (lock != null && lastUse != null) {
            long wait = parseUtc(lastUse) + lock * 60000L - now;
            if (wait > 0) {
                return error(409, "The offer can be used again in " + ((wait + 999) / 1000) + " s");
            }
        }
        if (left != null) {
            left--;
            o.addProperty("UseLeft", left);
            if (left == 0) {
                o.addProperty("StatusId", 2);
            }
        }
        o.addProperty("LastUseUTCDate", utc(now));
        o.addProperty("_Updated", now);
        state.offerUses.add(obj("CardNumber", a.cardNumber, "CouponId", id, "Date", utc(now)));
        return ok(obj("UseLeft", left, "LastUseUTCDate", utc(now), "CouponId", id));
    }

    private JsonObject share(boolean isOffer, JsonObject b, Account a, long now) {
        String contact = str(b, "Contact");
        contact = contact == null ? "" : contact.trim();
        boolean email = contact.contains("@");
        if (!email && !contact.matches("\\+?380\\d{9}")) {
            return error(442, "Invalid phone number");
        }
        if (email && !isEmail(contact)) {
            return error(443, "Invalid e-mail");
        }
        long id = (long) num(b, isOffer ? "OfferId" : "NewsId", -1);
        JsonObject item = find(isOffer ? offersOf(a) : state.news, "Id", id);
        if (item == null || item.get("StatusId").getAsInt() != 1) {
            return error(404, isOffer ? "Offer not found" : "News not found");
        }
        if (isOffer && item.get("Type").getAsInt() != 1) {
            return error(403, "Personal offers can't be shared");
        }
        String subject = str(item, isOffer ? "Name" : "Title");
        String text = str(item, isOffer ? "Description" : "Text");
        text = (text == null ? "" : text.replaceAll("<[^>]*>", "").trim()) + "\n" + str(item, "Url");
        state.shares.add(obj("CardNumber", a.cardNumber, "Kind", isOffer ? "offer" : "news", "Id", id,
                "Contact", contact, "Date", utc(now)));
        // The server sends it itself (status 1) to a registered card holder's phone or e-mail;
        // any other contact gets the text back for the app to send (status 2).
        for (Account m : state.accounts) {
            if (m.cardStatus == 0 && (email ? contact.equalsIgnoreCase(m.email) : digits(contact).equals(m.phone))) {
                state.messages.add(obj(email ? "Email" : "Phone", email ? m.email : m.phone, "Text", text, "Date", utc(now)));
                return ok(obj("Status", 1, "Subject", null, "Message", null));
            }
        }
        return ok(obj("Status", 2, "Subject", subject, "Message", text));
    }

    private JsonArray prices(String wogId) {
        JsonArray list = state.prices.get(wogId);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    private JsonObject station(String wogId) {
        try {
            JsonObject s = find(state.stations, "WogId", Long.parseLong(wogId.trim()));
            return s != null && s.get("StatusId").getAsInt() == 1 ? s : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject stationPrice(String wogId) {
        JsonObject s = station(wogId);
        if (s == null) {
            return error(404, "Gas station not found");
        }
        return ok(obj("Info", prices(s.get("WogId").getAsString())));
    }

    private JsonObject catalog(String type, String value) {
        JsonArray info = new JsonArray();
        List<String> names = type == null ? null : state.catalog.get(type);
        String prefix = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (names != null && !prefix.isEmpty()) {
            for (String name : names) {
                if (name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    info.add(obj("Name", name));
                }
            }
        }
        return ok(obj("Info", info));
    }

    private JsonObject poll(String id) {
        JsonObject p = id == null ? null : find(state.polls, "PollQueueId", Double.parseDouble(id.trim()));
        return p == null ? error(404, "Poll not found") : ok(p.deepCopy());
    }

    private JsonObject savePoll(JsonObject b, Account a, long now) {
        if (find(state.polls, "PollQueueId", num(b, "PollQueueId", -1)) == null) {
            return error(404, "Poll not found");
        }
        JsonObject row = b.deepCopy();
        row.addProperty("CardNumber", a.cardNumber);
        row.addProperty("Date", utc(now));
        state.pollResults.add(row);
        return ok(null);
    }

    private Object feedback(Req r, Account me, long now) {
        Map<String, Part> parts = multipart(r.contentType, r.body);
        Part id = parts.get("gasstationid");
        Part rating = parts.get("rating");
        JsonObject s = null;
        int stars = 0;
        try {
            s = find(state.stations, "Id", Long.parseLong(text(id).trim()));
            stars = Integer.parseInt(text(rating).trim());
        } catch (RuntimeException ignore) {
        }
        if (s == null || stars < 1 || stars > 5) {
            byte[] body = GSON.toJson(error(400, s == null ? "Gas station not found" : "Rating must be 1 to 5"))
                    .getBytes(StandardCharsets.UTF_8);
            return new Reply(400, "application/json; charset=utf-8", body);
        }
        JsonObject row = obj("GasStationId", s.get("Id").getAsLong(), "Rating", stars,
                "Reason", text(parts.get("reason")), "Message", text(parts.get("message")),
                "CardNumber", me == null ? null : me.cardNumber, "Date", utc(now));
        Part file = parts.get("file");
        if (file != null) {
            row.addProperty("FileName", file.fileName);
            row.addProperty("FileType", file.type);
            row.addProperty("FileSize", file.data.length);
        }
        state.feedback.add(row);
        return ok(null);
    }

    // ---------------------------------------------------------------------------------------------
    // Contactless payment

    private JsonObject payment(Account a, String id) {
        for (JsonObject p : a.payments) {
            if (str(p, "Id").equalsIgnoreCase(id == null ? "" : id)) {
                return p;
            }
        }
        return null;
    }

    private double price(String wogId, int fuelType) {
        for (JsonElement e : state.prices.getOrDefault(wogId, new JsonArray())) {
            if (e.getAsJsonObject().get("FuelType").getAsInt() == fuelType) {
                return e.getAsJsonObject().get("Price").getAsDouble();
            }
        }
        return 0;
    }

    private static Wallet wallet(Account a, int fuelType) {
        for (Wallet w : a.balance.fuelWallets) {
            if (w.type == fuelType) {
                return w;
            }
        }
        return null;
    }

    private JsonArray nozzles(String wogId) {
        JsonArray list = new JsonArray();
        JsonArray seeded = state.dispensers.get(wogId);
        if (seeded != null) {
            for (JsonElement e : seeded) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("Price", price(wogId, n.get("FuelType").getAsInt()));
                list.add(n);
            }
        }
        return list;
    }

    private JsonObject cardInfo(String azsId, Account a) {
        JsonObject s = azsId == null ? null : station(azsId);
        if (s == null) {
            return error(404, "Gas station not found");
        }
        String wogId = s.get("WogId").getAsString();
        JsonArray nozzles = nozzles(wogId);
        JsonArray fuelWallets = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonElement e : nozzles) {
            JsonObject n = e.getAsJsonObject();
            Wallet w = wallet(a, n.get("FuelType").getAsInt());
            if (w != null && seen.add(n.get("Code").getAsInt())) {
                fuelWallets.add(obj("GoodsCode", n.get("Code").getAsString(), "GoodsGUID", str(n, "GUID"),
                        "GoodsName", str(n, "Name"), "Remain", String.format(Locale.US, "%.2f", w.balance)));
            }
        }
        JsonArray goodsWallets = new JsonArray();
        if (a.balance.coffeeBalance > 0) {
            goodsWallets.add(obj("GoodsCode", "904", "GoodsGUID", "guid-coffee", "GoodsName", "Coffee",
                    "Remain", String.format(Locale.US, "%.0f", a.balance.coffeeBalance)));
        }
        String remains = Long.toString(Math.round(a.balance.bonusBalance * 100));
        return ok(obj("FuelStationData", nozzles, "Payments", copy(a.payments), "Bonuses", obj("Remains", remains),
                "FuelWallets", fuelWallets, "GoodsWallets", goodsWallets, "IsHasPin", a.pin != null));
    }

    private JsonObject order(Map<String, String> q, Account a, long now) {
        String azsId = q.get("azsid");
        JsonObject s = azsId == null ? null : station(azsId);
        if (s == null) {
            return error(404, "Gas station not found");
        }
        String wogId = s.get("WogId").getAsString();
        JsonObject nozzle = null;
        for (JsonElement e : nozzles(wogId)) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "Dispenser").equalsIgnoreCase(String.valueOf(q.get("dispenser")))
                    && str(n, "Code").equals(String.valueOf(q.get("goodcode")))) {
                nozzle = n;
            }
        }
        if (nozzle == null) {
            return error(400, "This fuel is not sold at this dispenser");
        }
        JsonObject pay = payment(a, q.get("paymenttype"));
        if (pay == null) {
            return error(400, "Unknown payment method");
        }
        double sum = decimal(q.get("summ"));
        double count = decimal(q.get("goodcount"));
        boolean full = "1".equals(q.get("isfullfueltank")) || "true".equalsIgnoreCase(q.get("isfullfueltank"));
        if ((sum > 0 ? 1 : 0) + (count > 0 ? 1 : 0) + (full ? 1 : 0) != 1) {
            return error(400, "Give exactly one of a sum, litres or a full tank");
        }
        int fuelType = nozzle.get("FuelType").getAsInt();
        double price = nozzle.get("Price").getAsDouble();
        if (!full && price <= 0) {
            return error(400, "No price for this fuel");
        }
        if (count == 0 && !full) {
            count = Math.round(sum / price * 100) / 100.0;
        } else if (!full) {
            sum = Math.round(count * price * 100) / 100.0;
        }
        if (!full && (sum < limit(pay, "MinSum", 0) || sum > limit(pay, "MaxSum", Double.MAX_VALUE)
                || count < limit(pay, "MinCount", 0) || count > limit(pay, "MaxCount", Double.MAX_VALUE))) {
            return error(400, "The amount is outside the limits of this payment method");
        }
        int type = pay.get("Type").getAsInt();
        if (type == 2) {
            Wallet w = wallet(a, fuelType);
            if (w == null || w.balance <= 0 || (!full && w.balance < count)) {
                return error(402, "Not enough fuel in the wallet");
            }
            w.balance -= full ? 0 : count;
        } else if (type == 1) {
            if (full ? a.balance.bonusBalance <= 0 : a.balance.bonusBalance < sum) {
                return error(402, "Not enough bonuses");
            }
            a.balance.bonusBalance -= full ? 0 : sum;
        }
        String orderId = "order-" + (state.orders.size() + 1);
        state.orders.add(obj("Id", orderId, "CardNumber", a.cardNumber, "AzsId", wogId, "Dispenser",
                str(nozzle, "Dispenser"), "GoodCode", str(nozzle, "Code"), "FuelType", fuelType,
                "PaymentType", str(pay, "Id"), "Count", count, "Sum", sum, "IsFullFuelTank", full, "Date", utc(now)));
        if (!full) {
            JsonObject t = obj("HashTag", orderId, "Type", type == 2 ? 2 : 1, "ProductType", 1, "Count", count,
                    "Sum", type == 2 ? 0.0 : sum, "BonusAmount", type == 1 ? sum : type == 2 ? count : 0.0,
                    "BonusOperationType", type == 2 || type == 1 ? 2 : 1, "CheckId", type == 2 ? "" : orderId, "Date", utc(now),
                    "Description", str(nozzle, "Name"), "PlaceName", str(s, "Address"), "FuelType", fuelType,
                    "GasStationsId", wogId, "FiscalNumber", "", "CoffeType", "");
            t.addProperty("_Updated", now);
            a.transactions.add(t);
        }
        return ok(obj("IsSuccessful", true));
    }

    private static double limit(JsonObject pay, String key, double dflt) {
        JsonElement e = pay.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsDouble();
    }

    private JsonObject removePayment(String id, Account a) {
        JsonObject p = payment(a, id);
        if (p == null) {
            return error(404, "Payment method not found");
        }
        if (!p.get("IsRemovable").getAsBoolean()) {
            return error(403, "This payment method can't be removed");
        }
        a.payments.remove(p);
        return ok(null);
    }

    private JsonObject addPayment(Account a) {
        String session = hex(8);
        state.paymentSessions.put(session, a.cardNumber);
        return ok(obj("Url", "{base}/payment/addcard?session=" + session));
    }

    /** The page the app's WebView opens: visiting it once adds a VISA card to the session's account. */
    private Reply addCard(String session, String number) {
        Account a = session == null ? null : account(state.paymentSessions.remove(session));
        String html;
        if (a == null) {
            html = "<h1>Link expired</h1>";
        } else {
            String digits = digits(number);
            String last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4)
                    : String.format(Locale.US, "%04d", mRandom.nextInt(10000));
            String text = "VISA *" + last4;
            int n = 1;
            while (payment(a, "v" + n) != null) {
                n++;
            }
            a.payments.add(obj("Id", "v" + n, "Type", 4, "IsRemovable", true, "ControllBalances", 0,
                    "DescriptionUA", text, "DescriptionRU", text, "DescriptionEN", text,
                    "MinSum", null, "MaxSum", null, "MinCount", null, "MaxCount", null));
            html = "<h1>Card added</h1><p>" + text + "</p>";
        }
        return new Reply(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Directions and places (Google web API shape)

    private JsonObject directions(Map<String, String> q) {
        String[] names = new String[2];
        double[] from = point(q.get("origin"), names, 0);
        double[] to = point(q.get("destination"), names, 1);
        JsonObject reply;
        if (from == null || to == null) {
            reply = error(404, "Origin or destination not found");
            reply.addProperty("status", "NOT_FOUND");
            reply.add("routes", new JsonArray());
            return reply;
        }
        // Distance is the great-circle (haversine) distance on a sphere of radius 6371 km. The
        // Google Directions API instead measures along a road route. For example, two points 0.1
        // degree of latitude apart give about 11.1 km here, whatever roads lie between them.
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        double km = 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        String mode = String.valueOf(q.get("mode")).toLowerCase(Locale.ROOT);
        // Travel time is that straight-line distance at a fixed speed per mode: 5, 15 or 30 km/h,
        // or 60 km/h for driving and any other value. The real API uses road and traffic data
        // instead. For example, 11.1 km with no mode gives round(11.1) = 11 minutes, shown as "11
        // mins".
        double speed = mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : mode.equals("transit") ? 30 : 60;
        long minutes = Math.max(1, Math.round(km / speed * 60));
        long hours = minutes / 60;
        String mins = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
        String duration = hours == 0 ? mins : hours + (hours == 1 ? " hour " : " hours ") + mins;
        JsonObject leg = obj("distance", obj("text", String.format(Locale.US, "%.1f km", km), "value", Math.round(km * 1000)),
                "duration", obj("text", duration, "value", minutes * 60),
                "start_address", names[0], "end_address", names[1]);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(obj("summary", names[0] + " - " + names[1], "legs", legs));
        // The reply carries this server's Status, Error and Data members next to the Google-style
        // status, which the real API does not send. No API key is read here, whereas the real API
        // refuses requests without one.
        reply = ok(null);
        reply.addProperty("status", "OK");
        reply.add("routes", routes);
        return reply;
    }

    /** "lat,lng", "place_id:ID", or a text matched against the places and station addresses. */
    private double[] point(String text, String[] names, int i) {
        // Texts are resolved only against the seeded places and station addresses, not geocoded as
        // the real API does. Any other text gives null here and so the NOT_FOUND reply.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        Matcher m = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)").matcher(text);
        if (m.matches()) {
            names[i] = text;
            return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        }
        String id = text.regionMatches(true, 0, "place_id:", 0, 9) ? text.substring(9) : null;
        String lower = text.toLowerCase(Locale.ROOT);
        // A whole description first, then a place named in part ("Irpin, Kyiv Oblast" names Kyiv too).
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement e : state.places) {
                JsonObject p = e.getAsJsonObject();
                String description = str(p, "description");
                if (id != null ? id.equalsIgnoreCase(str(p, "place_id")) : pass == 0 ? description.equalsIgnoreCase(text)
                        : description.toLowerCase(Locale.ROOT).contains(lower)
                        || lower.contains(description.split(",")[0].toLowerCase(Locale.ROOT))) {
                    names[i] = description;
                    return new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
                }
            }
        }
        for (JsonObject s : state.stations) {
            if (id == null && str(s, "Address").toLowerCase(Locale.ROOT).contains(lower)) {
                names[i] = str(s, "Address");
                return new double[]{s.get("Latitude").getAsDouble(), s.get("Longitude").getAsDouble()};
            }
        }
        return null;
    }

    private JsonObject autocomplete(String input) {
        String lower = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (JsonElement e : state.places) {
            JsonObject p = e.getAsJsonObject();
            // Predictions come only from seeded places whose description contains the input, in
            // seed order, rather than from Google's place index. No API key, location bias or
            // session token is read.
            if (!lower.isEmpty() && str(p, "description").toLowerCase(Locale.ROOT).contains(lower)) {
                predictions.add(obj("description", str(p, "description"), "place_id", str(p, "place_id")));
            }
        }
        JsonObject reply = lower.isEmpty() ? error(400, "input is required") : ok(null);
        reply.addProperty("status", lower.isEmpty() ? "INVALID_REQUEST" : predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        reply.add("predictions", predictions);
        return reply;
    }

    /** A solid placeholder PNG whose colour follows the file name. */
    private static Reply image(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private static JsonObject ok(JsonElement data) {
        return obj("Status", "ok", "Error", null, "Data", data);
    }

    private static JsonObject error(int code, String message) {
        return obj("Status", "error", "Error", obj("Code", code, "Message", message), "Data", null);
    }

    /** Builds an object from key/value pairs; values may be JSON elements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject strip(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (Iterator<String> it = copy.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith("_")) {
                it.remove();
            }
        }
        return copy;
    }

    private static JsonArray copy(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(strip(row));
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String key, double value) {
        for (JsonObject row : rows) {
            if (row.has(key) && row.get(key).getAsDouble() == value) {
                return row;
            }
        }
        return null;
    }

    /** Member lookup ignoring the key's case. */
    private static JsonElement get(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonElement e) {
        return e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : Double.parseDouble(e.getAsString().trim());
    }

    private static double num(JsonObject o, String key, double dflt) {
        JsonElement e = get(o, key);
        try {
            return e == null || e.isJsonNull() ? dflt : num(e);
        } catch (RuntimeException ex) {
            return dflt;
        }
    }

    private static Integer nullableInt(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static double decimal(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", mRandom.nextInt(256)));
        }
        return sb.toString();
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String utc(long millis) {
        return utcFormat().format(millis);
    }

    static long parseUtc(String text) {
        try {
            return utcFormat().parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(Part p) {
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts, keyed by lowercased part name. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (start > body.length || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerParam(head, "(?i);\\s*name=\"([^\"]*)\"");
            p.fileName = headerParam(head, "(?i);\\s*filename=\"([^\"]*)\"");
            p.type = headerParam(head, "(?im)^content-type:\\s*(.+?)\\s*$");
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (p.name != null) {
                parts.put(p.name.toLowerCase(Locale.ROOT), p);
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
