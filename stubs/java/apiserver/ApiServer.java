// Stand-in for the app's REST API server and for the Google web services the app calls (Directions
// and reverse Geocoding). Not the real service: a small HTTP server that tests and the start command
// run in-process on a free loopback port. It keeps its state in memory, seeded from
// apiserver/seed.json and the address list addresses.json on the class path, and answers every
// call from that state.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Start with {@link #start()}, point the app at {@link #url()} (system property shargo.server),
 * {@link #stop()} at the end. Requests are answered one at a time.
 */
public class ApiServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        /** Path with its query, as sent. */
        public final String path;
        /** First value of each header; names match without regard to case. */
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    /** An error reply: {errorCode, message, key} with an HTTP status. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final String key;

        ApiError(int status, String code, String message, String key) {
            super(message);
            this.status = status;
            this.code = code;
            this.key = key;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Invitation links the service hands out: on the product's web host, never fetched here. */
    private static final String REFERRALS = "https://www.app-host.example/invite/";
    /** Transport codes of the app: 0 bike, 1 moto, 2 car, 3 van. */
    private static final String[] TRANSPORTS = {"bike", "moto", "car", "van"};
    private static final List<String> FINISHED = Arrays.asList("delivered", "delivered_with_errors", "returned", "canceled");
    /** Keys left out of the user and delivery objects that the server sends. */
    private static final List<String> PRIVATE = Arrays.asList("password", "whitelist", "creditCards", "promotions",
            "searchHistory", "ratings", "senderId", "driverId", "rejectedBy", "changes", "offeredAt", "finishedAt");

    private final HttpServer http;
    private final JsonObject state;
    private final JsonArray addresses;
    private final List<Request> requests = new ArrayList<>();
    /** user id + "/" + delivery id: the change count of the delivery that user last read. */
    private final Map<String, Integer> seen = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private String lastDeliveryId;
    private long nextId = 1;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:34567. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The live state: senders, drivers (with passwords and tokens), deliveries, promotions, slots,
     * installations and the seed's settings. Change it only while no request is running.
     */
    public synchronized JsonObject state() {
        return state;
    }

    /** Requests being answered now: a host calls the app settled only when none are running. */
    public int inFlight() {
        return inFlight.get();
    }

    /** Id of the delivery created last, or null. */
    public synchronized String lastDeliveryId() {
        return lastDeliveryId;
    }

    private ApiServer() throws IOException {
        state = resource("/apiserver/seed.json").getAsJsonObject();
        addresses = resource("/addresses.json").getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        for (JsonObject sender : objects("senders")) {
            sender.addProperty("referralUrl", REFERRALS + str(sender, "_id"));
            JsonObject history = sender.getAsJsonObject("searchHistory");
            for (String key : new String[]{"lastPickUpLocations", "lastDropOffLocations"}) {
                JsonArray places = new JsonArray();
                for (JsonElement id : history.getAsJsonArray(key)) {
                    JsonObject address = address(id.getAsString());
                    places.add(place(address.get("lat").getAsDouble(), address.get("lng").getAsDouble(), str(address, "address"), null));
                }
                history.add(key, places);
            }
            JsonArray applied = new JsonArray();
            for (JsonElement code : sender.getAsJsonArray("promotions")) {
                applied.add(promotionCopy(code.getAsString()));
            }
            sender.add("promotions", applied);
        }
        for (JsonObject driver : objects("drivers")) {
            JsonObject address = address(str(driver, "location"));
            driver.remove("location");
            driver.add("currentLocation", point(address.get("lat").getAsDouble(), address.get("lng").getAsDouble()));
        }
        for (JsonObject slot : objects("slots")) {
            Calendar day = startOfDay(System.currentTimeMillis(), TimeZone.getDefault());
            day.add(Calendar.DATE, slot.remove("day").getAsInt());
            day.set(Calendar.HOUR_OF_DAY, slot.remove("startHour").getAsInt());
            slot.addProperty("startDate", iso(day.getTimeInMillis()));
            day.set(Calendar.HOUR_OF_DAY, slot.remove("endHour").getAsInt());
            slot.addProperty("endDate", iso(day.getTimeInMillis()));
            slot.addProperty("city", str(state, "city"));
        }
        state.add("deliveries", new JsonArray());
        state.add("installations", new JsonArray());
    }

    private static JsonElement resource(String name) throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply;
        synchronized (this) {
            String query = uri.getRawQuery();
            requests.add(new Request(method, query == null ? uri.getRawPath() : uri.getRawPath() + "?" + query, headers, body));
            try {
                if (method.equals("GET") && uri.getPath().startsWith("/images/")) {
                    reply = images.get(uri.getPath().substring("/images/".length()));
                    if (reply == null) {
                        throw notFound("Image");
                    }
                    type = "image/jpeg";
                } else {
                    reply = GSON.toJson(route(method, uri.getPath(), input(query, body), headers)).getBytes(StandardCharsets.UTF_8);
                }
            } catch (ApiError e) {
                status = e.status;
                reply = GSON.toJson(error(e.code, e.getMessage(), e.key)).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 500;
                reply = GSON.toJson(error("SE000", e.toString(), "server_error")).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JsonObject error(String code, String message, String key) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("message", message);
        error.addProperty("key", key);
        return error;
    }

    /** Query parameters, form fields and the members of a JSON body, in one object. */
    private static JsonObject input(String query, String body) {
        JsonObject in = new JsonObject();
        for (String text : new String[]{query, body.trim()}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            if (text.startsWith("{")) {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                in.addProperty(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return in;
    }

    private JsonElement route(String method, String path, JsonObject in, Map<String, String> headers) {
        String call = method + " " + path;
        switch (call) {
            case "POST /auth/signin": return signIn(in);
            case "GET /auth/signout": return signOut(headers);
            case "POST /password/forgot": return forgotPassword(in);
            case "POST /senders": return register(in);
            case "PUT /installations": return installation(in, headers);
            case "GET /latest/android": return state.get("latestVersion");
            case "GET /maps/api/directions/json": return directions(in);
            case "GET /maps/api/geocode/json": return geocode(in);
            default: break;
        }
        JsonObject me = me(headers);
        switch (call) {
            case "GET /senders/me": return own(sender(me));
            case "GET /drivers/me": return own(driver(me));
            case "PUT /senders": return updateSender(sender(me), in);
            case "PUT /drivers": return updateDriver(driver(me), in);
            case "POST /senders/password/change": return changePassword(me, in);
            case "GET /senders/searchHistory": return searchHistory(sender(me));
            case "GET /senders/shouldRate": return shouldRateReply(sender(me));
            case "GET /senders/promotions": return promotions(sender(me));
            case "POST /senders/promotions": return applyPromotion(sender(me), in);
            case "GET /payments/clienttokenandcards": return clientToken(sender(me));
            case "POST /v1/senders/delivers/fareEstimate": return fareEstimate(sender(me), in);
            case "POST /delivers": return createDelivery(sender(me), in);
            case "DELETE /delivers":
            case "POST /senders/delivers/cancelDelivery": return cancelBySender(sender(me), in);
            case "POST /drivers/delivers/cancelDelivery": return cancelByDriver(driver(me), in);
            case "POST /senders/delivers/cancelDestination":
            case "POST /drivers/delivers/cancelDestination": return cancelDestination(me, in);
            case "GET /delivers": return readDelivery(me, in);
            case "GET /delivers/thin": return thinDelivery(me, in);
            case "POST /delivers/rating": return rate(sender(me), in);
            case "GET /senders/delivers/history/paginate": return senderHistory(sender(me), in);
            case "GET /drivers/delivers/history/paginate": return driverHistory(driver(me), in);
            case "GET /drivers/info": return nearbyDrivers(in);
            case "PUT /drivers/updateLocation": return updateLocation(driver(me), in);
            case "GET /drivers/delivers/activeDelivers": return views(activeForDriver(driver(me), true), me);
            case "POST /v1/drivers/delivers/accept": return accept(driver(me), in);
            case "POST /drivers/delivers/reject": return reject(driver(me), in);
            case "POST /drivers/delivers/partialPickup": return partialPickup(driver(me), in);
            case "POST /drivers/delivers/dropoffDestination": return dropoff(driver(me), in);
            case "GET /drivers/balance": return balance(driver(me), in);
            case "GET /drivers/slots/calendar": return slotsCalendar(driver(me));
            case "GET /drivers/slots/day": return slotsOfDay(driver(me), in);
            case "POST /drivers/slots/book": return bookSlot(driver(me), in, true);
            case "POST /drivers/slots/cancel": return bookSlot(driver(me), in, false);
            case "GET /v1/calendar": return timetable();
            default: break;
        }
        String[] parts = path.split("/");
        // /senders/delivers/getCancellationFee/{id}[/destination/{destinationId}]
        if (method.equals("GET") && path.startsWith("/senders/delivers/getCancellationFee/") && (parts.length == 5 || parts.length == 7)) {
            return cancellationFee(sender(me), parts[4], parts.length == 7 ? parts[6] : null);
        }
        // /v1/pickup/deliveries/{id}/{qrCode}
        if (method.equals("POST") && path.startsWith("/v1/pickup/deliveries/") && parts.length == 6) {
            return pickupByQr(driver(me), parts[4], parts[5]);
        }
        throw notFound("Path");
    }

    // endregion

    // region Users

    private JsonObject me(Map<String, String> headers) {
        JsonObject user = userByToken(headers);
        if (user == null) {
            throw new ApiError(401, "UA00", "Invalid or missing session token", "invalid_session");
        }
        return user;
    }

    private JsonObject userByToken(Map<String, String> headers) {
        String token = headers.get("authToken");
        String userId = headers.get("userId");
        for (JsonObject user : users()) {
            if (token != null && token.equals(opt(user, "authToken")) && (userId == null || userId.equals(str(user, "_id")))) {
                return user;
            }
        }
        return null;
    }

    private List<JsonObject> users() {
        List<JsonObject> users = objects("senders");
        users.addAll(objects("drivers"));
        return users;
    }

    private boolean isDriver(JsonObject user) {
        return objects("drivers").stream().anyMatch(driver -> driver == user);
    }

    private JsonObject sender(JsonObject user) {
        if (isDriver(user)) {
            throw new ApiError(403, "UA01", "Only for senders", "forbidden");
        }
        return user;
    }

    private JsonObject driver(JsonObject user) {
        if (!isDriver(user)) {
            throw new ApiError(403, "UA01", "Only for drivers", "forbidden");
        }
        return user;
    }

    private JsonObject userById(String id) {
        return users().stream().filter(user -> id.equals(str(user, "_id"))).findFirst().orElse(null);
    }

    /** The user as the user itself reads it: the token included, private keys left out. */
    private JsonObject own(JsonObject user) {
        JsonObject copy = user.deepCopy();
        PRIVATE.forEach(copy::remove);
        if (user.has("ratings") && user.getAsJsonArray("ratings").size() > 0) {
            double sum = 0;
            for (JsonElement rating : user.getAsJsonArray("ratings")) {
                sum += rating.getAsDouble();
            }
            copy.addProperty("ratingAvg", round(sum / user.getAsJsonArray("ratings").size()));
        }
        return copy;
    }

    /** The user as the other side of a delivery reads it. */
    private JsonObject other(JsonObject user) {
        JsonObject copy = own(user);
        copy.remove("authToken");
        return copy;
    }

    private JsonObject signIn(JsonObject in) {
        String email = opt(in, "email");
        String password = opt(in, "password");
        String facebookId = opt(in, "facebookId");
        for (JsonObject user : users()) {
            boolean match = facebookId != null ? facebookId.equals(opt(user, "facebookId"))
                    : email != null && password != null && email.equalsIgnoreCase(opt(user, "email")) && password.equals(opt(user, "password"));
            if (match) {
                if (opt(user, "authToken") == null) {
                    user.addProperty("authToken", UUID.randomUUID().toString().replace("-", ""));
                }
                JsonObject reply = own(user);
                reply.addProperty("type", isDriver(user) ? "driver" : "sender");
                return reply;
            }
        }
        throw new ApiError(400, "AU001", "Email o contraseña incorrectos", "invalid_credentials");
    }

    /** The token stops working; the next sign-in gets a new one. */
    private JsonObject signOut(Map<String, String> headers) {
        JsonObject user = userByToken(headers);
        if (user != null) {
            user.remove("authToken");
        }
        return new JsonObject();
    }

    private JsonObject forgotPassword(JsonObject in) {
        String email = param(in, "email");
        if (users().stream().noneMatch(user -> email.equalsIgnoreCase(opt(user, "email")))) {
            throw new ApiError(404, "US002", "No existe ninguna cuenta con ese email", "email_not_found");
        }
        return new JsonObject();
    }

    /** Creates a sender (the app's registerUser); the reply is the new sender with its token. */
    private JsonObject register(JsonObject in) {
        String email = param(in, "email");
        if (users().stream().anyMatch(user -> email.equalsIgnoreCase(opt(user, "email")))) {
            throw new ApiError(409, "US001", "Ya existe una cuenta con ese email", "email_taken");
        }
        JsonObject sender = new JsonObject();
        String id = newId();
        sender.addProperty("_id", id);
        for (String key : new String[]{"firstName", "lastName", "email", "phone", "facebookId", "password"}) {
            if (opt(in, key) != null) {
                sender.addProperty(key, opt(in, key));
            }
        }
        sender.addProperty("authToken", UUID.randomUUID().toString().replace("-", ""));
        sender.addProperty("city", str(state, "city"));
        sender.addProperty("referralUrl", REFERRALS + id);
        JsonObject popup = new JsonObject();
        popup.add("mgmCompletedHost", new JsonArray());
        popup.addProperty("mgmCompletedGuest", false);
        sender.add("popup", popup);
        sender.addProperty("whitelist", 0);
        sender.add("creditCards", new JsonArray());
        sender.add("promotions", new JsonArray());
        JsonObject history = new JsonObject();
        history.add("lastPickUpLocations", new JsonArray());
        history.add("lastDropOffLocations", new JsonArray());
        sender.add("searchHistory", history);
        setImage(sender, opt(in, "profileImageData"));
        state.getAsJsonArray("senders").add(sender);
        return own(sender);
    }

    private JsonObject updateSender(JsonObject sender, JsonObject in) {
        updateProfile(sender, in);
        return own(sender);
    }

    private JsonObject updateDriver(JsonObject driver, JsonObject in) {
        updateProfile(driver, in);
        if (has(in, "transport")) {
            JsonArray transport = new JsonArray();
            transport.add(in.get("transport").getAsInt());
            driver.add("transport", transport);
        }
        if (has(in, "payment")) {
            JsonObject payment = new JsonObject();
            for (String key : new String[]{"payPalEmail", "bancAccountNumber", "bancAccountOwner"}) {
                if (opt(in.getAsJsonObject("payment"), key) != null) {
                    payment.addProperty(key, opt(in.getAsJsonObject("payment"), key));
                }
            }
            driver.add("payment", payment);
        }
        if (has(in, "status")) {
            driver.addProperty("status", in.get("status").getAsInt());
        }
        return own(driver);
    }

    private void updateProfile(JsonObject user, JsonObject in) {
        for (String key : new String[]{"firstName", "lastName", "email", "phone"}) {
            if (opt(in, key) != null) {
                user.addProperty(key, opt(in, key));
            }
        }
        setImage(user, opt(in, "profileImageData"));
        if (has(in, "termsVersion")) {
            user.add("termsVersion", in.get("termsVersion"));
            user.remove("newTermsVersion");
        }
    }

    /** Stores a base64 picture and points imageUrl at /images/{id} of this server; an empty one keeps the stored picture. */
    private void setImage(JsonObject user, String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            images.put(str(user, "_id"), Base64.getMimeDecoder().decode(data));
            user.addProperty("imageUrl", url() + "/images/" + str(user, "_id"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "BR001", "profileImageData is not base64", "bad_request");
        }
    }

    private JsonObject changePassword(JsonObject user, JsonObject in) {
        if (!param(in, "currentPassword").equals(opt(user, "password"))) {
            throw new ApiError(400, "PW001", "La contraseña actual no es correcta", "wrong_password");
        }
        user.addProperty("password", param(in, "newPassword"));
        return new JsonObject();
    }

    private JsonObject installation(JsonObject in, Map<String, String> headers) {
        JsonObject user = userByToken(headers);
        JsonArray installations = state.getAsJsonArray("installations");
        JsonObject installation = new JsonObject();
        for (int i = installations.size() - 1; i >= 0; i--) {
            if (in.has("deviceId") && in.get("deviceId").equals(installations.get(i).getAsJsonObject().get("deviceId"))) {
                installation = installations.remove(i).getAsJsonObject();
            }
        }
        for (Map.Entry<String, JsonElement> field : in.entrySet()) {
            installation.add(field.getKey(), field.getValue());
        }
        if (user != null) {
            installation.addProperty("userId", str(user, "_id"));
        }
        installations.add(installation);
        return new JsonObject();
    }

    private JsonObject clientToken(JsonObject sender) {
        JsonObject reply = new JsonObject();
        reply.add("clientToken", state.get("clientToken"));
        reply.add("whitelist", sender.get("whitelist"));
        JsonObject customer = new JsonObject();
        customer.add("creditCards", sender.get("creditCards"));
        reply.add("customer", customer);
        return reply;
    }

    private JsonObject searchHistory(JsonObject sender) {
        JsonObject reply = sender.getAsJsonObject("searchHistory").deepCopy();
        reply.add("city", sender.get("city"));
        return reply;
    }

    private void remember(JsonObject sender, String key, JsonObject location) {
        JsonArray places = sender.getAsJsonObject("searchHistory").getAsJsonArray(key);
        JsonObject place = place(location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble(),
                str(location, "address"), opt(location, "comments"));
        for (int i = places.size() - 1; i >= 0; i--) {
            if (str(place, "address").equals(str(places.get(i).getAsJsonObject(), "address"))) {
                places.remove(i);
            }
        }
        JsonArray updated = new JsonArray();
        updated.add(place);
        for (int i = 0; i < places.size() && updated.size() < 5; i++) {
            updated.add(places.get(i));
        }
        sender.getAsJsonObject("searchHistory").add(key, updated);
    }

    /** Drivers online (status not 0) within the seed's nearbyKm. */
    private JsonArray nearbyDrivers(JsonObject in) {
        double lat = Double.parseDouble(param(in, "lat"));
        double lon = Double.parseDouble(param(in, "lon"));
        JsonArray reply = new JsonArray();
        for (JsonObject driver : objects("drivers")) {
            JsonArray coordinates = driver.getAsJsonObject("currentLocation").getAsJsonArray("coordinates");
            double dLat = coordinates.get(1).getAsDouble();
            double dLon = coordinates.get(0).getAsDouble();
            if (driver.get("status").getAsInt() != 0 && meters(lat, lon, dLat, dLon) <= 1000 * state.get("nearbyKm").getAsDouble()) {
                JsonObject item = new JsonObject();
                item.add("transport", driver.getAsJsonArray("transport").get(0));
                item.addProperty("lat", dLat);
                item.addProperty("lon", dLon);
                reply.add(item);
            }
        }
        return reply;
    }

    private JsonObject updateLocation(JsonObject driver, JsonObject in) {
        JsonObject location = in.getAsJsonObject("currentLocation");
        JsonArray coordinates = location.getAsJsonArray("coordinates");
        driver.add("currentLocation", point(coordinates.get(1).getAsDouble(), coordinates.get(0).getAsDouble()));
        return new JsonObject();
    }

    // endregion

    // region Promotions and prices

    private JsonObject promotionCopy(String code) {
        for (JsonObject promotion : objects("promotions")) {
            if (code.equalsIgnoreCase(str(promotion, "code"))) {
                JsonObject applied = new JsonObject();
                applied.add("times", promotion.get("times"));
                applied.add("promotion", promotion.get("promotion").deepCopy());
                return applied;
            }
        }
        return null;
    }

    /** The sender's promotions that can still be used. */
    private JsonArray promotions(JsonObject sender) {
        JsonArray reply = new JsonArray();
        for (JsonElement applied : sender.getAsJsonArray("promotions")) {
            if (usable(applied.getAsJsonObject())) {
                reply.add(applied);
            }
        }
        return reply;
    }

    private boolean usable(JsonObject applied) {
        JsonObject promotion = applied.getAsJsonObject("promotion");
        long now = System.currentTimeMillis();
        return applied.get("times").getAsInt() > 0
                && (!promotion.has("startDate") || parseIso(str(promotion, "startDate")) <= now)
                && (!promotion.has("endDate") || parseIso(str(promotion, "endDate")) >= now);
    }

    private JsonObject applyPromotion(JsonObject sender, JsonObject in) {
        JsonObject applied = promotionCopy(param(in, "promoCode").trim());
        if (applied == null) {
            throw new ApiError(404, "PR001", "Código promocional no válido", "promo_code_invalid");
        }
        String id = str(applied.getAsJsonObject("promotion"), "_id");
        for (JsonElement own : sender.getAsJsonArray("promotions")) {
            if (id.equals(str(own.getAsJsonObject().getAsJsonObject("promotion"), "_id"))) {
                throw new ApiError(409, "PR002", "Ya has usado este código", "promo_code_used");
            }
        }
        sender.getAsJsonArray("promotions").add(applied);
        return applied;
    }

    /** The first usable promotion of the sender, or the one with this id. */
    private JsonObject promotionFor(JsonObject sender, String id) {
        for (JsonElement applied : promotions(sender)) {
            if (id == null || id.equals(str(applied.getAsJsonObject().getAsJsonObject("promotion"), "_id"))) {
                return applied.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types: 1 amount off, 2 percentage off (a fraction, up to maxDiscount), 3 free up to maxDiscount, 4 fixed price. */
    private static double discounted(double price, JsonObject applied) {
        JsonObject promotion = applied.getAsJsonObject("promotion");
        double amount = promotion.has("amount") ? promotion.get("amount").getAsDouble() : 0;
        double percentage = promotion.has("percentage") ? promotion.get("percentage").getAsDouble() : 0;
        double maxDiscount = promotion.has("maxDiscount") ? promotion.get("maxDiscount").getAsDouble() : 100;
        switch (promotion.get("type").getAsInt()) {
            case 1: return round(Math.max(0, price - amount));
            case 2: return round(price - Math.min(price * percentage, maxDiscount));
            case 3: return round(price - Math.min(price, maxDiscount));
            case 4: return round(Math.min(price, amount));
            default: return price;
        }
    }

    /** Base plus a price per km of the straight legs pickup, first destination, second one... */
    private double price(int transport, JsonObject pickup, JsonArray destinations) {
        double km = 0;
        JsonObject from = pickup;
        for (JsonElement destination : destinations) {
            JsonObject to = destination.getAsJsonObject().getAsJsonObject("dropoffLocation");
            km += meters(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
                    to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble()) / 1000;
            from = to;
        }
        JsonObject fare = state.getAsJsonObject("fares").getAsJsonObject(TRANSPORTS[transport]);
        return round(fare.get("base").getAsDouble() + fare.get("perKm").getAsDouble() * km);
    }

    private JsonObject fareEstimate(JsonObject sender, JsonObject in) {
        JsonObject pickup = location(in.getAsJsonObject("pickupLocation"));
        JsonArray destinations = destinations(in);
        JsonObject applied = promotionFor(sender, null);
        JsonObject total = new JsonObject();
        JsonObject senderPrice = new JsonObject();
        for (int transport = 0; transport < TRANSPORTS.length; transport++) {
            double price = price(transport, pickup, destinations);
            total.addProperty(TRANSPORTS[transport], price);
            senderPrice.addProperty(TRANSPORTS[transport], applied == null ? price : discounted(price, applied));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isRouting", 0);
        reply.add("totalPrice", total);
        reply.add("senderPrice", senderPrice);
        reply.add("whitelist", sender.get("whitelist"));
        if (applied != null) {
            JsonObject promotion = applied.getAsJsonObject("promotion").deepCopy();
            promotion.add("times", applied.get("times"));
            reply.add("promotion", promotion);
        }
        return reply;
    }

    // endregion

    // region Deliveries

    /**
     * Status of a delivery: scheduled (ordered for later), reading_delivery (offered to the
     * drivers), no_found (every driver rejected it, or its driver gave it up), assigned, in_route,
     * then delivered, delivered_with_errors, returned or canceled. Status of a destination: 0 on its way, 1
     * delivered, 2 canceled before pickup, 3 to be returned to the pickup (done once it has a
     * dropoffDate).
     */
    private JsonObject createDelivery(JsonObject sender, JsonObject in) {
        if (sender.get("whitelist").getAsInt() != 1 && opt(in, "paymentNonce") == null) {
            throw new ApiError(402, "PA001", "Falta el método de pago", "payment_required");
        }
        int transport = in.get("transport").getAsInt();
        JsonObject pickup = location(in.getAsJsonObject("pickupLocation"));
        JsonArray destinations = destinations(in);
        int packages = 0;
        for (JsonElement destination : destinations) {
            destination.getAsJsonObject().addProperty("_id", newId());
            packages += destination.getAsJsonObject().get("numPackages").getAsInt();
            remember(sender, "lastDropOffLocations", destination.getAsJsonObject().getAsJsonObject("dropoffLocation"));
        }
        remember(sender, "lastPickUpLocations", pickup);
        double total = price(transport, pickup, destinations);
        double senderPrice = total;
        if (opt(in, "promotion") != null) {
            JsonObject applied = promotionFor(sender, opt(in, "promotion"));
            if (applied == null) {
                throw new ApiError(400, "PR003", "La promoción ya no es válida", "promotion_invalid");
            }
            senderPrice = discounted(total, applied);
            applied.addProperty("times", applied.get("times").getAsInt() - 1);
        }
        JsonObject price = new JsonObject();
        price.addProperty("totalPrice", total);
        price.addProperty("driverPrice", round(total * state.get("driverShare").getAsDouble()));
        price.addProperty("senderPrice", senderPrice);

        long now = System.currentTimeMillis();
        long orderDate = opt(in, "orderDate") == null ? now : Long.parseLong(opt(in, "orderDate"));
        String id = newId();
        JsonObject delivery = new JsonObject();
        delivery.addProperty("_id", id);
        delivery.addProperty("status", orderDate > now + 30 * 60 * 1000 ? "scheduled" : "reading_delivery");
        delivery.addProperty("orderDate", iso(orderDate));
        delivery.addProperty("transport", transport);
        delivery.addProperty("numPackages", packages);
        delivery.add("price", price);
        delivery.add("pickupLocation", pickup);
        delivery.add("destinations", destinations);
        delivery.addProperty("qrCode", "QR-" + id.substring(id.length() - 6).toUpperCase());
        delivery.addProperty("deliveryType", "default");
        delivery.addProperty("senderId", str(sender, "_id"));
        delivery.add("rejectedBy", new JsonArray());
        delivery.addProperty("offeredAt", now);
        delivery.addProperty("changes", 0);
        JsonObject reply = new JsonObject();
        if (objects("deliveries").stream().noneMatch(other -> str(sender, "_id").equals(str(other, "senderId")))) {
            reply.addProperty("inviteFriend", true);
        }
        state.getAsJsonArray("deliveries").add(delivery);
        lastDeliveryId = id;
        reply.addProperty("_id", id);
        return reply;
    }

    private static JsonObject location(JsonObject source) {
        JsonObject location = new JsonObject();
        location.add("latitude", source.get("latitude"));
        location.add("longitude", source.get("longitude"));
        location.addProperty("address", opt(source, "address") == null ? "" : opt(source, "address"));
        if (opt(source, "comments") != null) {
            location.addProperty("comments", opt(source, "comments"));
        }
        return location;
    }

    private JsonArray destinations(JsonObject in) {
        JsonArray destinations = new JsonArray();
        for (JsonElement element : in.getAsJsonArray("destinations")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject destination = new JsonObject();
            destination.add("dropoffLocation", location(source.getAsJsonObject("dropoffLocation")));
            destination.addProperty("receptorName", opt(source, "receptorName") == null ? "" : opt(source, "receptorName"));
            destination.addProperty("receptorPhone", opt(source, "receptorPhone") == null ? "" : opt(source, "receptorPhone"));
            destination.addProperty("numPackages", has(source, "numPackages") ? source.get("numPackages").getAsInt() : 1);
            destination.addProperty("status", 0);
            destinations.add(destination);
        }
        return destinations;
    }

    /** The delivery as this user reads it, with its driver and sender. */
    private JsonObject view(JsonObject delivery, JsonObject user) {
        JsonObject copy = delivery.deepCopy();
        PRIVATE.forEach(copy::remove);
        String status = str(delivery, "status");
        if (status.equals("reading_delivery")) {
            long left = delivery.get("offeredAt").getAsLong() + 1000 * state.get("offerSeconds").getAsLong() - System.currentTimeMillis();
            copy.addProperty("remainingTime", Math.max(0, left / 1000));
        }
        if (opt(delivery, "driverId") != null) {
            copy.add("driver", other(userById(str(delivery, "driverId"))));
        }
        copy.add("sender", other(userById(str(delivery, "senderId"))));
        if (!isDriver(user) && shouldRate(delivery)) {
            copy.addProperty("shouldRate", 1);
        }
        seen.put(str(user, "_id") + "/" + str(delivery, "_id"), delivery.get("changes").getAsInt());
        return copy;
    }

    private JsonArray views(List<JsonObject> deliveries, JsonObject user) {
        JsonArray reply = new JsonArray();
        deliveries.forEach(delivery -> reply.add(view(delivery, user)));
        return reply;
    }

    private static boolean shouldRate(JsonObject delivery) {
        String status = str(delivery, "status");
        return (status.equals("delivered") || status.equals("delivered_with_errors"))
                && opt(delivery, "driverId") != null && !delivery.has("driverRating");
    }

    private JsonObject delivery(String id) {
        for (JsonObject delivery : objects("deliveries")) {
            if (str(delivery, "_id").equals(id)) {
                return delivery;
            }
        }
        throw notFound("Delivery");
    }

    private static boolean offeredTo(JsonObject delivery, JsonObject driver) {
        return str(delivery, "status").equals("reading_delivery")
                && !delivery.getAsJsonArray("rejectedBy").contains(driver.get("_id"));
    }

    private static boolean ownedBy(JsonObject delivery, JsonObject user) {
        return str(user, "_id").equals(opt(delivery, "senderId")) || str(user, "_id").equals(opt(delivery, "driverId"));
    }

    /** A delivery the user may read: its own, or one offered to the driver. */
    private JsonObject visible(JsonObject user, String id) {
        JsonObject delivery = delivery(id);
        if (!ownedBy(delivery, user) && !(isDriver(user) && offeredTo(delivery, user))) {
            throw notFound("Delivery");
        }
        return delivery;
    }

    private JsonObject ownDelivery(JsonObject user, String id) {
        JsonObject delivery = delivery(id);
        if (!ownedBy(delivery, user)) {
            throw notFound("Delivery");
        }
        return delivery;
    }

    private static void changed(JsonObject delivery) {
        delivery.addProperty("changes", delivery.get("changes").getAsInt() + 1);
    }

    /** Offers made to the driver (when withOffers) and the driver's deliveries not finished yet. */
    private List<JsonObject> activeForDriver(JsonObject driver, boolean withOffers) {
        List<JsonObject> active = new ArrayList<>();
        for (JsonObject delivery : objects("deliveries")) {
            String status = str(delivery, "status");
            if ((withOffers && offeredTo(delivery, driver))
                    || (str(driver, "_id").equals(opt(delivery, "driverId")) && (status.equals("assigned") || status.equals("in_route")))) {
                active.add(delivery);
            }
        }
        return active;
    }

    private List<JsonObject> activeFor(JsonObject user) {
        if (isDriver(user)) {
            return activeForDriver(user, true);
        }
        List<JsonObject> active = new ArrayList<>();
        for (JsonObject delivery : objects("deliveries")) {
            if (str(user, "_id").equals(str(delivery, "senderId")) && !FINISHED.contains(str(delivery, "status"))) {
                active.add(delivery);
            }
        }
        return active;
    }

    private JsonObject activeReply(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("activeDelivers", views(activeFor(user), user));
        return reply;
    }

    private JsonObject readDelivery(JsonObject user, JsonObject in) {
        return view(visible(user, param(in, "deliverId")), user);
    }

    /** statusChanged is 1 when the delivery changed since this user last read it. */
    private JsonObject thinDelivery(JsonObject user, JsonObject in) {
        JsonObject delivery = visible(user, param(in, "deliverId"));
        String key = str(user, "_id") + "/" + str(delivery, "_id");
        int changes = delivery.get("changes").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("statusChanged", seen.containsKey(key) && seen.get(key) == changes ? 0 : 1);
        seen.put(key, changes);
        reply.add("status", delivery.get("status"));
        JsonArray coordinates = opt(delivery, "driverId") == null ? null
                : userById(str(delivery, "driverId")).getAsJsonObject("currentLocation").getAsJsonArray("coordinates");
        reply.addProperty("lat", coordinates == null ? delivery.getAsJsonObject("pickupLocation").get("latitude").getAsDouble() : coordinates.get(1).getAsDouble());
        reply.addProperty("lon", coordinates == null ? delivery.getAsJsonObject("pickupLocation").get("longitude").getAsDouble() : coordinates.get(0).getAsDouble());
        return reply;
    }

    /** The reply is the driver's deliveries in hand, the accepted one among them. */
    private JsonArray accept(JsonObject driver, JsonObject in) {
        JsonObject delivery = delivery(param(in, "deliverId"));
        if (!offeredTo(delivery, driver)) {
            throw new ApiError(409, "DE002", "Este envío ya no está disponible", "delivery_not_available");
        }
        delivery.addProperty("status", "assigned");
        delivery.addProperty("driverId", str(driver, "_id"));
        changed(delivery);
        return views(activeForDriver(driver, false), driver);
    }

    private JsonObject reject(JsonObject driver, JsonObject in) {
        JsonObject delivery = delivery(param(in, "deliverId"));
        if (offeredTo(delivery, driver)) {
            delivery.getAsJsonArray("rejectedBy").add(str(driver, "_id"));
            if (objects("drivers").stream().noneMatch(other -> offeredTo(delivery, other))) {
                delivery.addProperty("status", "no_found");
            }
            changed(delivery);
        }
        return new JsonObject();
    }

    /** The picked destinations go on their way; the others are canceled. */
    private JsonObject partialPickup(JsonObject driver, JsonObject in) {
        JsonObject delivery = toPickUp(driver, param(in, "deliverId"));
        JsonArray picked = in.getAsJsonArray("pickedUpDestinationsId");
        for (JsonElement destination : delivery.getAsJsonArray("destinations")) {
            if (!picked.contains(destination.getAsJsonObject().get("_id"))) {
                destination.getAsJsonObject().addProperty("status", 2);
            }
        }
        delivery.addProperty("status", "in_route");
        finishIfDone(delivery);
        changed(delivery);
        return view(delivery, driver);
    }

    private JsonObject pickupByQr(JsonObject driver, String id, String qrCode) {
        JsonObject delivery = toPickUp(driver, id);
        if (!qrCode.equals(str(delivery, "qrCode"))) {
            throw new ApiError(400, "QR001", "El código QR no corresponde a este envío", "qr_invalid");
        }
        delivery.addProperty("status", "in_route");
        changed(delivery);
        return new JsonObject();
    }

    private JsonObject toPickUp(JsonObject driver, String id) {
        JsonObject delivery = ownDelivery(driver, id);
        if (!str(delivery, "status").equals("assigned")) {
            throw new ApiError(409, "DE004", "El envío no está pendiente de recogida", "delivery_not_assigned");
        }
        return delivery;
    }

    private JsonObject dropoff(JsonObject driver, JsonObject in) {
        JsonObject delivery = ownDelivery(driver, param(in, "deliverId"));
        if (!str(delivery, "status").equals("in_route")) {
            throw new ApiError(409, "DE005", "El envío no está en ruta", "delivery_not_in_route");
        }
        JsonObject destination = null;
        for (JsonElement element : delivery.getAsJsonArray("destinations")) {
            JsonObject candidate = element.getAsJsonObject();
            if (opt(in, "destinationId") == null ? pending(candidate) && destination == null
                    : str(candidate, "_id").equals(opt(in, "destinationId"))) {
                destination = candidate;
            }
        }
        if (destination == null || !pending(destination)) {
            throw new ApiError(404, "NF010", "Nothing to drop off", "nothing");
        }
        if (destination.get("status").getAsInt() == 0) {
            destination.addProperty("status", 1);
        }
        destination.addProperty("dropoffDate", iso(System.currentTimeMillis()));
        destination.addProperty("signer", opt(in, "signer") == null ? "" : opt(in, "signer"));
        destination.addProperty("signerDNI", opt(in, "signerDNI") == null ? "" : opt(in, "signerDNI"));
        if (has(in, "signature")) {
            destination.add("signature", in.get("signature"));
        }
        finishIfDone(delivery);
        changed(delivery);
        return new JsonObject();
    }

    private static boolean pending(JsonObject destination) {
        int status = destination.get("status").getAsInt();
        return status == 0 || (status == 3 && !destination.has("dropoffDate"));
    }

    /** With no destination pending the delivery ends: delivered, canceled, returned or with errors. */
    private static void finishIfDone(JsonObject delivery) {
        int delivered = 0;
        int canceled = 0;
        JsonArray destinations = delivery.getAsJsonArray("destinations");
        for (JsonElement element : destinations) {
            JsonObject destination = element.getAsJsonObject();
            if (pending(destination)) {
                return;
            }
            delivered += destination.get("status").getAsInt() == 1 ? 1 : 0;
            canceled += destination.get("status").getAsInt() == 2 ? 1 : 0;
        }
        String status = delivered == destinations.size() ? "delivered" : canceled == destinations.size() ? "canceled"
                : delivered == 0 ? "returned" : "delivered_with_errors";
        delivery.addProperty("status", status);
        delivery.addProperty("finishedAt", System.currentTimeMillis());
    }

    private JsonObject cancelBySender(JsonObject sender, JsonObject in) {
        JsonObject delivery = ownDelivery(sender, param(in, "deliverId"));
        if (FINISHED.contains(str(delivery, "status"))) {
            throw new ApiError(409, "DE003", "El envío ya ha terminado", "delivery_finished");
        }
        for (JsonElement destination : delivery.getAsJsonArray("destinations")) {
            if (pending(destination.getAsJsonObject())) {
                destination.getAsJsonObject().addProperty("status", 2);
            }
        }
        delivery.addProperty("status", "canceled");
        delivery.addProperty("finishedAt", System.currentTimeMillis());
        changed(delivery);
        return activeReply(sender);
    }

    /** Before pickup the driver gives the delivery up; after pickup it is canceled. */
    private JsonObject cancelByDriver(JsonObject driver, JsonObject in) {
        JsonObject delivery = ownDelivery(driver, param(in, "deliverId"));
        if (str(delivery, "status").equals("assigned")) {
            delivery.remove("driverId");
            delivery.getAsJsonArray("rejectedBy").add(str(driver, "_id"));
            delivery.addProperty("status", "no_found");
            changed(delivery);
        } else if (str(delivery, "status").equals("in_route")) {
            for (JsonElement destination : delivery.getAsJsonArray("destinations")) {
                if (pending(destination.getAsJsonObject())) {
                    destination.getAsJsonObject().addProperty("status", 2);
                }
            }
            delivery.addProperty("status", "canceled");
            delivery.addProperty("finishedAt", System.currentTimeMillis());
            changed(delivery);
        }
        return activeReply(driver);
    }

    /** A destination canceled before pickup is dropped (2); after pickup it goes back to the pickup (3). */
    private JsonObject cancelDestination(JsonObject user, JsonObject in) {
        JsonObject delivery = ownDelivery(user, param(in, "deliverId"));
        String destinationId = param(in, "destinationId");
        for (JsonElement element : delivery.getAsJsonArray("destinations")) {
            JsonObject destination = element.getAsJsonObject();
            if (str(destination, "_id").equals(destinationId)) {
                if (destination.get("status").getAsInt() != 0) {
                    throw new ApiError(404, "NF010", "Nothing to cancel", "nothing");
                }
                destination.addProperty("status", str(delivery, "status").equals("in_route") ? 3 : 2);
                destination.addProperty("closingReason", opt(in, "closingReason") == null ? "" : opt(in, "closingReason"));
                finishIfDone(delivery);
                changed(delivery);
                return activeReply(user);
            }
        }
        throw notFound("Destination");
    }

    /**
     * The seed's cancellationFee once a driver has the delivery (for a destination, once it is picked
     * up), else nothing.
     */
    private JsonObject cancellationFee(JsonObject sender, String id, String destinationId) {
        JsonObject delivery = ownDelivery(sender, id);
        String status = str(delivery, "status");
        boolean charged = destinationId == null ? status.equals("assigned") || status.equals("in_route") : status.equals("in_route");
        JsonObject reply = new JsonObject();
        reply.addProperty("fee", charged ? state.get("cancellationFee").getAsDouble() : 0.0);
        return reply;
    }

    private JsonObject rate(JsonObject sender, JsonObject in) {
        JsonObject delivery = ownDelivery(sender, param(in, "deliverId"));
        double rating = Double.parseDouble(param(in, "driverRating"));
        delivery.addProperty("driverRating", rating);
        if (opt(delivery, "driverId") != null) {
            userById(str(delivery, "driverId")).getAsJsonArray("ratings").add(rating);
        }
        changed(delivery);
        return new JsonObject();
    }

    private JsonObject shouldRateReply(JsonObject sender) {
        JsonObject reply = new JsonObject();
        reply.addProperty("shouldRate", activeOrNot(sender, true).stream().anyMatch(ApiServer::shouldRate) ? 1 : 0);
        return reply;
    }

    /** The sender's finished deliveries (finished true) or all the others, newest order first. */
    private List<JsonObject> activeOrNot(JsonObject sender, boolean finished) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject delivery : objects("deliveries")) {
            if (str(sender, "_id").equals(str(delivery, "senderId")) && FINISHED.contains(str(delivery, "status")) == finished) {
                list.add(delivery);
            }
        }
        list.sort(Comparator.comparing((JsonObject delivery) -> str(delivery, "orderDate")).reversed());
        return list;
    }

    private JsonObject senderHistory(JsonObject sender, JsonObject in) {
        List<JsonObject> active = new ArrayList<>();
        List<JsonObject> scheduled = new ArrayList<>();
        for (JsonObject delivery : activeOrNot(sender, false)) {
            (str(delivery, "status").equals("scheduled") ? scheduled : active).add(delivery);
        }
        return page(sender, in, active, scheduled, activeOrNot(sender, true));
    }

    private JsonObject driverHistory(JsonObject driver, JsonObject in) {
        List<JsonObject> finished = new ArrayList<>();
        for (JsonObject delivery : objects("deliveries")) {
            if (str(driver, "_id").equals(opt(delivery, "driverId")) && FINISHED.contains(str(delivery, "status"))) {
                finished.add(delivery);
            }
        }
        finished.sort(Comparator.comparing((JsonObject delivery) -> str(delivery, "orderDate")).reversed());
        return page(driver, in, activeForDriver(driver, false), new ArrayList<>(), finished);
    }

    /** Pages count from 1; only page 1 carries the active and scheduled deliveries. */
    private JsonObject page(JsonObject user, JsonObject in, List<JsonObject> active, List<JsonObject> scheduled, List<JsonObject> history) {
        int number = opt(in, "pageNumber") == null ? 1 : Integer.parseInt(opt(in, "pageNumber"));
        int size = state.get("pageSize").getAsInt();
        int from = Math.min(history.size(), Math.max(0, (number - 1) * size));
        JsonObject reply = new JsonObject();
        reply.add("activeDelivers", views(number == 1 ? active : Collections.emptyList(), user));
        reply.add("scheduledDelivers", views(number == 1 ? scheduled : Collections.emptyList(), user));
        reply.add("historyDelivers", views(history.subList(from, Math.min(history.size(), from + size)), user));
        reply.addProperty("totalPages", Math.max(1, (history.size() + size - 1) / size));
        reply.addProperty("pageNumber", number);
        return reply;
    }

    /** driverPrice of the deliveries the driver finished today and this week (from Monday), in timeZone. */
    private JsonObject balance(JsonObject driver, JsonObject in) {
        TimeZone zone = TimeZone.getTimeZone(opt(in, "timeZone") == null ? TimeZone.getDefault().getID() : opt(in, "timeZone"));
        long now = System.currentTimeMillis();
        Calendar today = startOfDay(now, zone);
        Calendar monday = startOfDay(now, zone);
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        double daily = 0;
        double weekly = 0;
        for (JsonObject delivery : objects("deliveries")) {
            if (str(driver, "_id").equals(opt(delivery, "driverId")) && delivery.has("finishedAt") && !str(delivery, "status").equals("canceled")) {
                long finished = delivery.get("finishedAt").getAsLong();
                double price = delivery.getAsJsonObject("price").get("driverPrice").getAsDouble();
                daily += finished >= today.getTimeInMillis() ? price : 0;
                weekly += finished >= monday.getTimeInMillis() ? price : 0;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("totalBalance", round(weekly));
        reply.addProperty("dailyBalance", round(daily));
        reply.add("status", driver.get("status"));
        return reply;
    }

    // endregion

    // region Slots and calendars

    private static String slotStatus(JsonObject slot, JsonObject driver) {
        if (slot.getAsJsonArray("drivers").contains(driver.get("_id"))) {
            return "mine";
        }
        return slot.get("capacity").getAsInt() > 0 ? "free" : "full";
    }

    /** mine if the driver has a slot that day, else free if one has room, else full. */
    private static String dayStatus(List<JsonObject> slots, JsonObject driver) {
        String status = "full";
        for (JsonObject slot : slots) {
            String slotStatus = slotStatus(slot, driver);
            if (slotStatus.equals("mine")) {
                return slotStatus;
            }
            status = slotStatus.equals("free") ? slotStatus : status;
        }
        return slots.isEmpty() ? "free" : status;
    }

    /** Slots by the local midnight of their day, days in order. */
    private Map<Long, List<JsonObject>> slotsByDay() {
        Map<Long, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject slot : objects("slots")) {
            long day = startOfDay(parseIso(str(slot, "startDate")), TimeZone.getDefault()).getTimeInMillis();
            days.computeIfAbsent(day, key -> new ArrayList<>()).add(slot);
        }
        return days;
    }

    private JsonArray slotsCalendar(JsonObject driver) {
        JsonArray reply = new JsonArray();
        slotsByDay().forEach((day, slots) -> {
            JsonObject item = new JsonObject();
            item.addProperty("date", iso(day));
            item.addProperty("status", dayStatus(slots, driver));
            reply.add(item);
        });
        return reply;
    }

    private JsonObject slotsOfDay(JsonObject driver, JsonObject in) {
        long day = startOfDay(Long.parseLong(param(in, "date")), TimeZone.getDefault()).getTimeInMillis();
        List<JsonObject> slots = slotsByDay().getOrDefault(day, new ArrayList<>());
        if (slots.isEmpty()) {
            // The app's slots callback reads NF010 as a day without slots.
            throw new ApiError(404, "NF010", "No slots this day", "nothing");
        }
        JsonArray driverSlots = new JsonArray();
        for (JsonObject slot : slots) {
            JsonObject item = slot.deepCopy();
            item.remove("drivers");
            item.addProperty("status", slotStatus(slot, driver));
            driverSlots.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", dayStatus(slots, driver));
        reply.add("driverSlots", driverSlots);
        return reply;
    }

    /** capacity is the number of places still free. */
    private JsonObject bookSlot(JsonObject driver, JsonObject in, boolean book) {
        String id = param(in, "driverSlotId");
        JsonObject slot = objects("slots").stream().filter(s -> str(s, "_id").equals(id)).findFirst().orElseThrow(() -> notFound("Slot"));
        String status = slotStatus(slot, driver);
        if (book && !status.equals("free")) {
            throw new ApiError(409, "SL001", "Esta franja no está disponible", "slot_not_available");
        }
        if (!book && !status.equals("mine")) {
            throw new ApiError(409, "SL002", "No tienes reservada esta franja", "slot_not_booked");
        }
        if (book) {
            slot.getAsJsonArray("drivers").add(str(driver, "_id"));
        } else {
            slot.getAsJsonArray("drivers").remove(driver.get("_id"));
        }
        slot.addProperty("capacity", slot.get("capacity").getAsInt() + (book ? -1 : 1));
        return new JsonObject();
    }

    /**
     * The days a sender can order for, from today. The app reads these dates as local time although
     * they end in Z, so they are written in local time.
     */
    private JsonArray timetable() {
        JsonObject timetable = state.getAsJsonObject("timetable");
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Calendar day = startOfDay(System.currentTimeMillis(), TimeZone.getDefault());
        JsonArray reply = new JsonArray();
        for (int i = 0; i < timetable.get("days").getAsInt(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("date", local.format(day.getTime()));
            item.add("startTime", timetable.get("startTime"));
            item.add("endTime", timetable.get("endTime"));
            reply.add(item);
            day.add(Calendar.DATE, 1);
        }
        return reply;
    }

    // endregion

    // region Google web services

    /** A straight route of five points; the duration from the distance at the seed's speed. */
    private JsonObject directions(JsonObject in) {
        // Unlike the Google Directions API, which follows roads and replies with a status and legs
        // that carry distance, steps and addresses, this stub draws five evenly spaced points on
        // the straight line from origin to destination. Its one leg holds only duration.value, and
        // every parameter other than origin and destination is ignored.
        String[] origin = param(in, "origin").split(",");
        String[] destination = param(in, "destination").split(",");
        double lat1 = Double.parseDouble(origin[0]);
        double lng1 = Double.parseDouble(origin[1]);
        double lat2 = Double.parseDouble(destination[0]);
        double lng2 = Double.parseDouble(destination[1]);
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            points.add(new double[]{lat1 + (lat2 - lat1) * i / 4, lng1 + (lng2 - lng1) * i / 4});
        }
        long meters = Math.round(meters(lat1, lng1, lat2, lng2));
        long seconds = Math.round(meters / (state.get("speedKmh").getAsDouble() / 3.6));
        JsonObject duration = new JsonObject();
        duration.addProperty("value", seconds);
        JsonObject leg = new JsonObject();
        leg.add("duration", duration);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encodePolyline(points));
        JsonObject route = new JsonObject();
        route.add("overview_polyline", polyline);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject reply = new JsonObject();
        // The reply has only routes; there is no status field such as the "OK" that the Google
        // Directions API always includes.
        reply.add("routes", routes);
        return reply;
    }

    /**
     * The nearest address of the address list, as the app reads it (an SGLocation): address, latitude
     * and longitude.
     */
    private JsonObject geocode(JsonObject in) {
        // Unlike the Google Geocoding API, whose reply is a results array of entries with
        // formatted_address and geometry.location plus a status, this stub returns a flat object
        // built from the one closest entry of addresses.json, and reads only latlng.
        String[] latlng = param(in, "latlng").split(",");
        double lat = Double.parseDouble(latlng[0]);
        double lng = Double.parseDouble(latlng[1]);
        JsonObject nearest = null;
        for (JsonElement element : addresses) {
            JsonObject address = element.getAsJsonObject();
            if (nearest == null || meters(lat, lng, address.get("lat").getAsDouble(), address.get("lng").getAsDouble())
                    < meters(lat, lng, nearest.get("lat").getAsDouble(), nearest.get("lng").getAsDouble())) {
                nearest = address;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("address", nearest.get("address"));
        reply.add("latitude", nearest.get("lat"));
        reply.add("longitude", nearest.get("lng"));
        return reply;
    }

    /** Google's encoded polyline: per point the change of latitude and longitude in 1e-5 degrees. */
    private static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long previousLat = 0;
        long previousLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - previousLat, lng - previousLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            previousLat = lat;
            previousLng = lng;
        }
        return out.toString();
    }

    // endregion

    // region Helpers

    private List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<>();
        state.getAsJsonArray(name).forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    private JsonObject address(String id) {
        for (JsonElement address : addresses) {
            if (id.equals(str(address.getAsJsonObject(), "id"))) {
                return address.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No address " + id + " in addresses.json");
    }

    /** A place of the search history: coordinates are [longitude, latitude]. */
    private static JsonObject place(double lat, double lng, String address, String comments) {
        JsonObject place = new JsonObject();
        JsonArray coordinates = new JsonArray();
        coordinates.add(lng);
        coordinates.add(lat);
        place.add("coordinates", coordinates);
        place.addProperty("address", address);
        if (comments != null) {
            place.addProperty("comments", comments);
        }
        return place;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject point = place(lat, lng, null, null);
        point.remove("address");
        point.addProperty("type", "Point");
        return point;
    }

    private String newId() {
        return String.format("65%022x", nextId++);
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static String opt(JsonObject object, String key) {
        return has(object, key) ? object.get(key).getAsString() : null;
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String param(JsonObject in, String key) {
        if (opt(in, key) == null) {
            throw new ApiError(400, "BR000", "Missing " + key, "bad_request");
        }
        return opt(in, key);
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, "NF001", what + " not found", "not_found");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Calendar startOfDay(long millis, TimeZone zone) {
        Calendar day = Calendar.getInstance(zone);
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String iso(long millis) {
        return utc().format(new Date(millis));
    }

    private static long parseIso(String text) {
        try {
            return utc().parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // endregion
}
