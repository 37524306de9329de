// Stand-in for the app's REST server, which can't be had: a small working replacement on the JDK's
// HttpServer and Jackson 1.9. Its state lives in memory, loaded at start from stubs/server/data.json;
// every answer is computed from that state and the request. It also serves the directions web
// service stand-in. Endpoints: ../shared/SERVER.md. Run alone: see the README.
package smaiverserver;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An in-memory HTTP server on the loopback address answers the app's REST calls from a JSON data
 * file loaded at construction, plus a directions request. handle runs route under the instance
 * lock, so every request sees and changes the shared maps and lists one at a time; answers other
 * than 200 are thrown as Reply, and any other exception becomes a 400 carrying its text. route
 * first serves the endpoints that need no login, then maps the bearer token issued by authenticate
 * to a login and dispatches on "METHOD path". A rental goes from RESERVED to STARTED to FINISHED
 * through scan of the place's activation code, and finish returns the vehicles to the drop place
 * and appends a priced history entry. Cards are added only when consumeOrder gets an approved
 * answer whose ORDER_ID and SHA1HASH match an order from produceOrder, and tests read requests,
 * resetRequests and rentalsOf.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class StandInServer {
    public static final String DATA = "stubs/server/data.json";
    private static final Pattern SERVER_URL = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final Map<String, Object> data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map> orders = new HashMap<>();
    private final List<Map> rentals = new ArrayList<>();
    /** Each request's method and path, in order, for a test to read. */
    public final List<String> requests = new ArrayList<>();
    /** Emails whose password recovery was asked for. */
    public final List<String> resetRequests = new ArrayList<>();
    private long nextId = 1000;

    /** Status and body of an answer. */
    private static final class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    public StandInServer(int port, String dataFile) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(format);
        data = mapper.readValue(new File(dataFile), Map.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** The port of the app's server_url setting. */
    public static int settingPort(String stringsXml) throws IOException {
        Matcher m = SERVER_URL.matcher(new String(Files.readAllBytes(Paths.get(stringsXml)), StandardCharsets.UTF_8));
        if (!m.find()) throw new IOException("no server_url in " + stringsXml);
        return URI.create(m.group(1).trim()).getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = settingPort("src/main/res/values/strings.xml");
        StandInServer server = new StandInServer(port, args.length > 0 ? args[0] : DATA);
        server.start();
        System.out.println("Stand-in server on http://localhost:" + port + " (Ctrl-C stops it)");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object body;
        try {
            synchronized (this) {
                body = route(exchange.getRequestMethod(), exchange.getRequestURI(), exchange);
            }
            status = 200;
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body == null ? new byte[0] : (body instanceof String ? (String) body
                : mapper.writeValueAsString(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, URI uri, HttpExchange exchange) throws Exception {
        String path = uri.getPath();
        String request = method + " " + path;
        requests.add(request);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (request) {
            case "POST /api/authenticate": return authenticate(mapper.readValue(text, Map.class));
            case "POST /api/register": return register(mapper.readValue(text, Map.class));
            case "POST /api/account/reset-password/init": return resetPassword(mapper.readValue(text, String.class));
            case "GET /maps/api/directions/json": return directions(uri.getQuery());
            default:
        }
        if (!path.startsWith("/api/")) throw new Reply(404, "not found");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String login = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (login == null) throw new Reply(401, "unauthorized");
        Map user = find("users", "login", login);
        switch (request) {
            case "GET /api/account": return pick(user, "login", "firstName", "lastName", "email", "phone");
            case "POST /api/account": return updateAccount(user, mapper.readValue(text, Map.class));
            case "POST /api/account/change-password": return changePassword(user, mapper.readValue(text, String.class));
            case "GET /api/parking-groups/app": return groups();
            case "POST /api/rentals/createRental": return createRental(login, mapper.readValue(text, Map.class));
            case "GET /api/rentals/CurrentForUser": return current(currentRental(login));
            case "POST /api/activation-codes/scan": return scan(login, (String) mapper.readValue(text, Map.class).get("code"));
            case "POST /api/rentals/insertTraking": return insertTrackings(login, mapper.readValue(text, List.class));
            case "GET /api/rentals/HistoryForUser": return history(login);
            case "GET /api/payment-methods/getForUser/": return cards(login);
            case "GET /api/hppHelper/Producer": return produceOrder(login);
            case "POST /api/hppHelper/Consumer": return consumeOrder(login, mapper.readValue(text, Map.class));
            default:
        }
        if (request.startsWith("GET /api/parking-places/status/")) {
            return placeStatus(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        }
        if (request.startsWith("DELETE /api/payment-methods/")) {
            return deleteCard(login, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        }
        throw new Reply(404, "not found");
    }

    // --- helpers over the data file's lists ---

    private List<Map> list(String name) {
        return (List<Map>) data.get(name);
    }

    private Map find(String list, String key, Object value) {
        for (Map item : list(list)) {
            if (String.valueOf(item.get(key)).equals(String.valueOf(value))) return item;
        }
        return null;
    }

    private static Map pick(Map source, String... keys) {
        Map result = new LinkedHashMap();
        for (String key : keys) result.put(key, source.get(key));
        return result;
    }

    private static long id(Object number) {
        return ((Number) number).longValue();
    }

    private long nextId() {
        return ++nextId;
    }

    private List<Map> places() {
        List<Map> places = new ArrayList<>();
        for (Map group : list("groups")) places.addAll((List<Map>) group.get("parkingPlaces"));
        return places;
    }

    private Map place(long placeId) {
        for (Map place : places()) if (id(place.get("id")) == placeId) return place;
        return null;
    }

    private Map groupOf(long placeId) {
        for (Map group : list("groups")) {
            for (Map place : (List<Map>) group.get("parkingPlaces")) if (id(place.get("id")) == placeId) return group;
        }
        return null;
    }

    // --- accounts ---

    private Object authenticate(Map body) {
        Map user = find("users", "login", body.get("username"));
        if (user == null || !Objects.equals(user.get("password"), body.get("password"))) throw new Reply(401, "bad credentials");
        String token = UUID.randomUUID().toString();
        tokens.put(token, (String) user.get("login"));
        return Map.of("id_token", token);
    }

    private Object register(Map body) {
        if (find("users", "login", body.get("login")) != null || find("users", "email", body.get("email")) != null) {
            throw new Reply(400, "login or email already in use");
        }
        list("users").add(pick(body, "login", "email", "password", "firstName", "lastName", "phone"));
        throw new Reply(201, null);
    }

    private Object updateAccount(Map user, Map body) {
        for (String key : new String[] {"firstName", "lastName", "email", "phone"}) {
            if (body.get(key) != null) user.put(key, body.get(key));
        }
        return null;
    }

    private Object changePassword(Map user, String password) {
        if (password == null || password.isEmpty()) throw new Reply(400, "empty password");
        user.put("password", password);
        return null;
    }

    private Object resetPassword(String email) {
        if (find("users", "email", email) == null) throw new Reply(400, "unknown email");
        resetRequests.add(email);
        return null;
    }

    // --- places ---

    private Object groups() {
        List<Map> groups = new ArrayList<>();
        for (Map group : list("groups")) {
            Map copy = pick(group, "id", "pricings", "companyLogo", "companyLogoContentType");
            List<Map> places = new ArrayList<>();
            for (Map place : (List<Map>) group.get("parkingPlaces")) {
                places.add(pick(place, "id", "name", "description", "location", "scheduleItems"));
            }
            copy.put("parkingPlaces", places);
            groups.add(copy);
        }
        return groups;
    }

    private boolean held(Map vehicle) {
        for (Map rental : rentals) {
            if (!"FINISHED".equals(rental.get("status")) && ((List) rental.get("vehicleIds")).contains(id(vehicle.get("id")))) return true;
        }
        return false;
    }

    private static Map vehicleDto(Map vehicle) {
        return pick(vehicle, "id", "name", "color", "lastTracking");
    }

    private Object placeStatus(long placeId) {
        if (place(placeId) == null) throw new Reply(404, "unknown place");
        List<Map> free = new ArrayList<>();
        for (Map vehicle : list("vehicles")) {
            if (vehicle.get("place") != null && id(vehicle.get("place")) == placeId && !held(vehicle)) free.add(vehicleDto(vehicle));
        }
        return Map.of("vehicles", free);
    }

    // --- rentals ---

    private Map currentRental(String login) {
        for (Map rental : rentals) {
            if (rental.get("user").equals(login) && !"FINISHED".equals(rental.get("status"))) return rental;
        }
        return null;
    }

    private static Map refused(String reason) {
        Map answer = new LinkedHashMap();
        answer.put("ok", false);
        answer.put("errorMessage", reason);
        return answer;
    }

    private Object createRental(String login, Map body) {
        long placeId = id(body.get("parkingPlaceId"));
        if (currentRental(login) != null) return refused("Ya tiene un alquiler en curso");
        if (place(placeId) == null) return refused("Aparcamiento desconocido");
        List<Long> vehicleIds = new ArrayList<>();
        for (Object vehicleId : (List) body.get("vehiclesIds")) {
            Map vehicle = find("vehicles", "id", vehicleId);
            if (vehicle == null || vehicle.get("place") == null || id(vehicle.get("place")) != placeId || held(vehicle)) {
                return refused("El vehículo " + vehicleId + " ya no está libre");
            }
            vehicleIds.add(id(vehicleId));
        }
        if (vehicleIds.isEmpty()) return refused("No ha elegido ningún vehículo");
        Map card = find("cards", "id", body.get("paymentMethodId"));
        if (card == null || !login.equals(card.get("user"))) return refused("La tarjeta no es suya");
        Map pricing = null;
        for (Map p : (List<Map>) groupOf(placeId).get("pricings")) if (id(p.get("id")) == id(body.get("pricingId"))) pricing = p;
        if (pricing == null) return refused("La tarifa no es de este aparcamiento");
        Map rental = new LinkedHashMap();
        rental.put("user", login);
        rental.put("status", "RESERVED");
        rental.put("vehicleIds", vehicleIds);
        rental.put("takePlaceId", placeId);
        rental.put("dropPlaceId", placeId);
        rental.put("pricing", pricing);
        rental.put("paymentMethodId", id(body.get("paymentMethodId")));
        rental.put("insurance", body.get("insurance"));
        rental.put("notes", body.get("notes"));
        rental.put("startTime", new Date(System.currentTimeMillis() + id(body.get("offsetMinutes")) * 60000));
        rental.put("routes", new LinkedHashMap<Long, List<Map>>());
        rentals.add(rental);
        Map answer = refused(null);
        answer.put("ok", true);
        return answer;
    }

    /** The user's rentals, for a test to read what the server holds. */
    public List<Map> rentalsOf(String login) {
        List<Map> result = new ArrayList<>();
        for (Map rental : rentals) if (rental.get("user").equals(login)) result.add(rental);
        return result;
    }

    private Object current(Map rental) {
        if (rental == null) throw new Reply(404, "no rental");
        List<Map> vehicles = new ArrayList<>();
        for (Object vehicleId : (List) rental.get("vehicleIds")) vehicles.add(vehicleDto(find("vehicles", "id", vehicleId)));
        Map answer = pick(rental, "status", "startTime", "takePlaceId", "dropPlaceId");
        answer.put("vehicles", vehicles);
        return answer;
    }

    private Object scan(String login, String code) {
        Map rental = currentRental(login);
        if (rental == null) throw new Reply(400, "no rental");
        boolean reserved = "RESERVED".equals(rental.get("status"));
        Map place = place(id(rental.get(reserved ? "takePlaceId" : "dropPlaceId")));
        if (!Objects.equals(place.get("activationCode"), code)) throw new Reply(400, "wrong code");
        Date now = new Date();
        if (reserved) {
            rental.put("status", "STARTED");
            rental.put("startTime", now);
            for (Object vehicleId : (List) rental.get("vehicleIds")) find("vehicles", "id", vehicleId).put("place", null);
        } else {
            finish(login, rental, now);
        }
        return Map.of("status", rental.get("status"));
    }

    private void finish(String login, Map rental, Date end) {
        rental.put("status", "FINISHED");
        Date start = (Date) rental.get("startTime");
        int seconds = (int) ((end.getTime() - start.getTime()) / 1000);
        List<Map> routes = new ArrayList<>();
        Map<Long, List<Map>> tracked = (Map<Long, List<Map>>) rental.get("routes");
        for (Object vehicleId : (List) rental.get("vehicleIds")) {
            Map vehicle = find("vehicles", "id", vehicleId);
            vehicle.put("place", rental.get("dropPlaceId"));
            Map route = pick(vehicle, "id", "name", "color", "type");
            route.put("trackings", tracked.getOrDefault(id(vehicleId), new ArrayList<>()));
            routes.add(route);
        }
        Map old = new LinkedHashMap();
        old.put("user", login);
        old.put("startTime", start);
        old.put("endTime", end);
        old.put("durationSeconds", seconds);
        old.put("finalPricee", price((Map) rental.get("pricing"), seconds) * routes.size());
        old.put("editedPrice", 0.0);
        old.put("routes", routes);
        list("history").add(old);
    }

    /** The pricing's tiers, per started half hour: the first steps, then the second, then the last price. */
    static double price(Map pricing, int seconds) {
        int steps = Math.max(1, (seconds + 1799) / 1800);
        int first = Math.min(steps, ((Number) pricing.get("firstStepsCount")).intValue());
        int second = Math.min(steps - first, ((Number) pricing.get("secondStepsCount")).intValue());
        return first * ((Number) pricing.get("firstStepsStepPrice")).doubleValue()
                + second * ((Number) pricing.get("secondStepsStepPrice")).doubleValue()
                + (steps - first - second) * ((Number) pricing.get("lastStepsStepPrice")).doubleValue();
    }

    private Object insertTrackings(String login, List<Map> records) {
        Map rental = currentRental(login);
        if (rental == null) throw new Reply(400, "no rental");
        Map<Long, List<Map>> routes = (Map<Long, List<Map>>) rental.get("routes");
        for (Map record : records) {
            long vehicleId = id(record.get("vehicleId"));
            if (!((List) rental.get("vehicleIds")).contains(vehicleId)) continue;
            boolean gps = Boolean.TRUE.equals(record.get("gpsDataPresent"));
            boolean byke = Boolean.TRUE.equals(record.get("bykeDataPresent"));
            Map location = gps ? (Map) record.get("location") : Map.of();
            Map tracking = new LinkedHashMap();
            tracking.put("id", nextId());
            tracking.put("time", new Date());
            tracking.put("speed", gps ? record.get("speed") : 0);
            tracking.put("power", byke ? record.get("power") : 0);
            tracking.put("bateryLevel", byke ? record.get("bateryLevel") : 0);
            tracking.put("light", byke && Boolean.TRUE.equals(record.get("light")));
            tracking.put("lng", location.getOrDefault("lng", 0));
            tracking.put("lat", location.getOrDefault("lat", 0));
            tracking.put("altitude", location.getOrDefault("altitude", 0));
            tracking.put("gpsDataPresent", gps);
            tracking.put("vehicleDataPresent", byke);
            tracking.put("vehicleTaked", "STARTED".equals(rental.get("status")));
            routes.computeIfAbsent(vehicleId, k -> new ArrayList<>()).add(tracking);
            find("vehicles", "id", vehicleId).put("lastTracking", tracking);
        }
        return null;
    }

    private Object history(String login) {
        List<Map> result = new ArrayList<>();
        for (Map old : list("history")) {
            if (login.equals(old.get("user"))) result.add(pick(old, "startTime", "endTime", "durationSeconds", "finalPricee", "editedPrice", "routes"));
        }
        return result;
    }

    // --- cards ---

    private Object cards(String login) {
        List<Map> result = new ArrayList<>();
        for (Map card : list("cards")) {
            if (login.equals(card.get("user"))) result.add(pick(card, "id", "lastDigits", "expityMonth", "expiryYear", "cardHolder", "cardType"));
        }
        return result;
    }

    private Object deleteCard(String login, long cardId) {
        Map card = find("cards", "id", cardId);
        if (card == null || !login.equals(card.get("user"))) throw new Reply(404, "no such card");
        list("cards").remove(card);
        return null;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private Object produceOrder(String login) throws Exception {
        Map order = new LinkedHashMap();
        order.put("ORDER_ID", "ORD" + nextId());
        order.put("PAYER_REF", login);
        order.put("TIMESTAMP", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        order.put("SHA1HASH", sha1(order.get("TIMESTAMP") + "." + order.get("ORDER_ID") + "." + login));
        orders.put((String) order.get("ORDER_ID"), order);
        return order;
    }

    private Object consumeOrder(String login, Map answer) {
        Map order = orders.get(answer.get("ORDER_ID"));
        if (!"00".equals(answer.get("RESULT")) || order == null || !login.equals(order.get("PAYER_REF"))
                || !order.get("SHA1HASH").equals(answer.get("SHA1HASH"))) {
            throw new Reply(400, "payment not accepted");
        }
        orders.remove(answer.get("ORDER_ID"));
        Map card = new LinkedHashMap();
        card.put("id", nextId());
        card.put("user", login);
        card.put("lastDigits", answer.get("CARD_LAST_DIGITS"));
        card.put("expityMonth", Integer.valueOf((String) answer.get("CARD_EXP_MONTH")));
        card.put("expiryYear", Integer.valueOf((String) answer.get("CARD_EXP_YEAR")));
        card.put("cardHolder", answer.get("CARD_HOLDER"));
        card.put("cardType", answer.get("CARD_TYPE"));
        list("cards").add(card);
        return null;
    }

    // --- directions ---

    /** A route that goes north or south first, then east or west, with a point every ~10 m. */
    private Object directions(String query) {
        // The Google Directions web service returns routes that follow roads, with legs, steps and
        // a status field; this answer holds a single route with only an overview_polyline. That
        // polyline runs along the origin's longitude to the destination's latitude, then along
        // that latitude to the destination, with points 0.0001 degrees apart, and PolyUtil encodes
        // it.
        Map<String, LatLng> ends = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String[] latLng = kv[1].split(",");
            ends.put(kv[0], new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        }
        LatLng from = ends.get("origin");
        LatLng to = ends.get("destination");
        LatLng corner = new LatLng(to.latitude, from.longitude);
        List<LatLng> path = new ArrayList<>();
        for (LatLng[] leg : new LatLng[][] {{from, corner}, {corner, to}}) {
            int steps = Math.max(1, (int) (Math.max(Math.abs(leg[1].latitude - leg[0].latitude),
                    Math.abs(leg[1].longitude - leg[0].longitude)) / 0.0001));
            for (int i = 0; i < steps; i++) {
                path.add(new LatLng(leg[0].latitude + (leg[1].latitude - leg[0].latitude) * i / steps,
                        leg[0].longitude + (leg[1].longitude - leg[0].longitude) * i / steps));
            }
        }
        path.add(to);
        return Map.of("routes", List.of(Map.of("overview_polyline", Map.of("points", PolyUtil.encode(path)))));
    }
}
