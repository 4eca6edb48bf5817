/*
 * ReplacementServer: a stand-in for the server of the "norbevan book" app (com.norbevan.book), for tests and
 * local runs. The real server (WebManager.API_BASE_URL, https://api.site.example) is not available, so this one
 * does the same jobs with all state in memory: accounts with activation and restore e-mails (printed to stdout,
 * readable with lastMail), device ids, profiles and avatars, favourites, paragraph ratings, comments with images,
 * feedback, payments. Nothing is canned: every answer comes from the stored state. It never grants Pro.
 *
 * Transport (as the app sends it): POST "/" with form fields or multipart parts `method` and `data` (a JSON
 * string), plus file parts (avatar, image0..n, file0). Answers are always HTTP 200 with JSON: {"ERROR": ...} on
 * failure, {"RESULT": ...} on success, bare arrays for getEntityCommentsById and getChapterParagraphIds.
 * Stored files are served by GET at /images/<name> and /avatars/<name>.
 *
 * Data: <base>/stubs/server/data.json (cities and driving schools) and the app's book assets
 * <base>/src/main/assets/book/<locale>/default (for getChapterParagraphIds). <base> defaults to the current
 * directory (the project root when run by Maven).
 *
 * Run: java -cp gson.jar:classes com.norbevan.server.ReplacementServer [port (8080)] [base dir (.)]
 * Needs only the JDK (com.sun.net.httpserver) and Gson.
 */
package com.norbevan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on 127.0.0.1. Its handle method serves stored files to GET requests. Every
 * other request is parsed as form or multipart data and passed to call, which picks a handler by
 * the method field while holding the instance lock, so the maps and counters below change one
 * request at a time. Handlers refuse a request by throwing Fail, which handle turns into an ERROR
 * answer; any other RuntimeException becomes "bad request: " plus its message. Calls that act for
 * a user go through session, which needs a userId and a deviceId already added for that user; only
 * activateUser and loginUser add one, at most three per user. An account therefore goes through
 * registerUser, then activateUser with the key read back by lastMail, before loginUser or any
 * session call succeeds.
 */
public final class ReplacementServer {
    private static final String SITE = "https://site.example";   // WebManager.BASE_URL: avatar URLs must start with it
    private static final int MAX_DEVICES = 3;
    private static final int PAGE_SIZE = 5;
    /** EntityTypeEnum names in ordinal order (getEntityCommentsById sends the ordinal, the others the name). */
    private static final List<String> ENTITY_TYPES =
            List.of("lesson", "question", "paragraph", "course", "article", "chapter");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId KYIV = ZoneId.of(ZoneId.getAvailableZoneIds().contains("Europe/Kyiv")
            ? "Europe/Kyiv" : "Europe/Kiev");
    private static final Pattern IMAGE_PART = Pattern.compile("image(\\d+)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Path base;
    private final JsonObject places;                    // data.json: cities, drivingSchools

    // ---- state (guarded by this) ----
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> entityVotes = new HashMap<>(); // "paragraph:12" -> userId -> 1|2
    private final Map<String, StoredFile> files = new HashMap<>();                  // "images/x.jpg", "avatars/x.png"
    private final Map<String, String> mails = new HashMap<>();                      // e-mail -> last text sent
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> payments = new ArrayList<>();
    private final Set<String> androidIds = new HashSet<>();
    private int nextUserId = 1, nextCommentId = 1, nextImageId = 1, nextFileNo = 1;

    private static final class User {
        int id, regionId, cityId, drivingSchoolId, driversLicense, insurance = 1, groupId;
        String email, password, socialPassword, fio, phone, carModel, avatarSrc, avatarFile, locale = "uk";
        boolean active;
        String activationKey, restoreCode;
        final Set<String> devices = new LinkedHashSet<>();
        final List<String> favourites = new ArrayList<>();  // "id:typeOrdinal", in the user's order
    }

    private static final class Comment {
        int id, userId, parentId, entityId;
        String entityType, text, createdAt, updateAt;
        List<Image> images = new ArrayList<>();
        final Map<Integer, Integer> votes = new HashMap<>(); // userId -> 1 dislike | 2 like
    }

    private record Image(int id, String name) {}

    private record StoredFile(String contentType, byte[] bytes) {}

    private record Part(String filename, byte[] bytes) {
        String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }

    /** A refused request: answered as {"ERROR": message}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message, null, false, false); }
    }

    // ------------------------------------------------------------------ lifecycle

    private ReplacementServer(int port, Path base) throws IOException {
        this.base = base.toAbsolutePath().normalize();
        Path dataFile = this.base.resolve("stubs/server/data.json");
        this.places = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), with the current directory as the base directory. */
    public static ReplacementServer start(int port) {
        return start(port, Paths.get(""));
    }

    /** Starts a server on 127.0.0.1 reading data.json and the book assets relative to {@code baseDir}. */
    public static ReplacementServer start(int port, Path baseDir) {
        try {
            return new ReplacementServer(port, baseDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path baseDir = Paths.get(args.length > 1 ? args[1] : "");
        ReplacementServer server = start(port, baseDir);
        System.out.println("Replacement server listening at " + server.url());
    }

    // ------------------------------------------------------------------ read-only views for tests

    /** The last e-mail text sent to this address: an activation link ending in activate=<key>, or a restore code. */
    public synchronized String lastMail(String email) {
        return mails.get(normEmail(email));
    }

    /** The stored account with this e-mail (a copy), or null. Includes "deviceIds" and "favourites" ("id:type,..."). */
    public synchronized Map<String, Object> user(String email) {
        User u = byEmail(email);
        if (u == null) return null;
        Map<String, Object> m = new LinkedHashMap<>(profile(u));
        m.put("email", u.email);
        m.put("active", u.active);
        m.put("locale", u.locale);
        m.put("deviceIds", new ArrayList<>(u.devices));
        m.put("favourites", String.join(",", u.favourites));
        return m;
    }

    /** The comments of a paragraph, as getEntityCommentsById answers them to a guest. */
    public synchronized List<Map<String, Object>> comments(int paragraphId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.entityType.equals("paragraph") && c.entityId == paragraphId) list.add(commentJson(c, 0));
        }
        return list;
    }

    /** Feedback messages received: userId, type, text, name, email, phone, files [{part, filename, size}], createdAt. */
    public synchronized List<Map<String, Object>> feedback() {
        return copy(feedback);
    }

    /** Purchases reported by paymentValidation: userId, token, productId, productType, pcode, createdAt. */
    public synchronized List<Map<String, Object>> payments() {
        return copy(payments);
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        return list.stream().map(m -> Collections.unmodifiableMap(new LinkedHashMap<>(m))).toList();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (ex.getRequestMethod().equals("GET")) {
                StoredFile f;
                synchronized (this) {
                    f = files.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
                }
                if (f == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", f.contentType());
                    ex.sendResponseHeaders(200, f.bytes().length);
                    ex.getResponseBody().write(f.bytes());
                }
                return;
            }
            Object answer;
            String method = null;
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
                Map<String, Part> parts = type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                        ? multipart(body, type) : form(body);
                method = parts.containsKey("method") ? parts.get("method").text().trim() : "";
                JsonObject data = parts.containsKey("data")
                        ? JsonParser.parseString(parts.get("data").text()).getAsJsonObject() : new JsonObject();
                answer = call(method, data, parts);
            } catch (Fail f) {
                answer = error(f.getMessage());
            } catch (RuntimeException e) {
                answer = error("bad request: " + e.getMessage());
            }
            Object err = answer instanceof Map<?, ?> m ? m.get("ERROR") : null;
            System.out.println("[server] " + method + (err == null ? "" : " -> ERROR " + err));
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private static Map<String, Part> form(byte[] body) {
        Map<String, Part> fields = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(name, new Part(null, value.getBytes(StandardCharsets.UTF_8)));
        }
        return fields;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]+)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** A small multipart/form-data parser: part name -> (filename, bytes). */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw new Fail("bad multipart: no boundary");
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break; // closing delimiter
            start += 2;                                                                         // CRLF
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            int next = indexOf(body, nextDelimiter, contentStart);
            if (next < 0) throw new Fail("bad multipart: unterminated part");
            Matcher nm = PART_NAME.matcher(headers), fm = PART_FILE.matcher(headers);
            if (nm.find()) {
                parts.put(nm.group(1), new Part(fm.find() ? fm.group(1) : null,
                        Arrays.copyOfRange(body, contentStart, next)));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ methods

    private synchronized Object call(String method, JsonObject d, Map<String, Part> parts) {
        return switch (method) {
            case "emailIsFree" -> result(byEmail(str(d, "email")) == null);
            case "registerUser" -> registerUser(d);
            case "activateUser" -> activateUser(d);
            case "resendActivationEmail" -> resendActivationEmail(d);
            case "loginUser" -> loginUser(d);
            case "pRemindStep1" -> restorePassword(d);
            case "changePasswordUsingCode" -> changePasswordUsingCode(d);
            case "changePassword" -> changePassword(d);
            case "updateUserPersonalData" -> updateUserPersonalData(d, parts);
            case "removeUser" -> removeUser(d);
            case "updateLocale" -> updateLocale(d);
            case "getLocale" -> result(session(d).locale);
            case "isHasSiteProAccount" -> { session(d); yield result("0"); }   // Pro is the app's own check
            case "getCitiesByRegion" -> result(named("cities", "regionId", num(d, "regionId", 0), d));
            case "getDrivingSchoolsByCity" -> result(named("drivingSchools", "cityId", num(d, "cityId", 0), d));
            case "getFavoritesEntities" -> getFavoritesEntities(d);
            case "updateEntitiesFavorites" -> updateEntitiesFavorites(d);
            case "getEntityRateStatus" -> getEntityRateStatus(d);
            case "rateEntity" -> rateEntity(d);
            case "getEntitiesCommentsCount" -> getEntitiesCommentsCount(d);
            case "getEntityCommentsById" -> getEntityCommentsById(d);
            case "addComment" -> addComment(d, parts);
            case "updateComment" -> updateComment(d, parts);
            case "deleteComment" -> deleteComment(d);
            case "rateComment" -> rateComment(d);
            case "getUserComments" -> getUserComments(d);
            case "feedback" -> feedback(d, parts);
            case "paymentValidation" -> paymentValidation(d);
            case "promocodeCheck" -> error("WRONG PROMOCODE");  // this server never grants a discount or Pro
            case "isNewInstallOnAndroid" -> isNewInstallOnAndroid(d);
            case "getChapterParagraphIds" -> getChapterParagraphIds(d);
            default -> error("unknown method");
        };
    }

    // ---- accounts

    private Object registerUser(JsonObject d) {
        String email = normEmail(need(d, "email"));
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new Fail("wrong email");
        String password = password(d, "password");
        if (byEmail(email) != null) throw new Fail("email already exists");
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.password = password;
        u.fio = str(d, "name");
        u.regionId = regionOfCity(u.cityId = num(d, "cityId", 0));
        u.locale = List.of("uk", "ru", "en").contains(str(d, "locale")) ? str(d, "locale") : "uk";
        u.activationKey = token();
        users.put(u.id, u);
        mail(u, SITE + "/?activate=" + u.activationKey);
        return ok();
    }

    private Object activateUser(JsonObject d) {
        String key = need(d, "activationKey");
        User u = users.values().stream().filter(x -> key.equals(x.activationKey)).findFirst()
                .orElseThrow(() -> new Fail("wrong activation key"));
        addDevice(u, str(d, "deviceId"));
        u.active = true;
        u.activationKey = null;
        return profile(u);
    }

    private Object resendActivationEmail(JsonObject d) {
        User u = known(str(d, "email"));
        if (u.active) throw new Fail("email already activated");
        mail(u, SITE + "/?activate=" + u.activationKey);
        return ok();
    }

    private Object loginUser(JsonObject d) {
        User u = known(str(d, "email"));
        boolean social = bool(d, "is_from_social");
        String password = str(d, "password");
        if (!social && !u.password.equals(password)) throw new Fail("password incorrect");
        if (!u.active) throw new Fail("email not activated");
        addDevice(u, str(d, "deviceId"));
        if (social) u.socialPassword = password;   // the app later sends it back as the password (removeUser)
        return profile(u);
    }

    private Object restorePassword(JsonObject d) {
        User u = known(str(d, "email"));
        u.restoreCode = String.format("%06d", random.nextInt(1_000_000));
        mail(u, u.restoreCode);
        return ok();
    }

    private Object changePasswordUsingCode(JsonObject d) {
        User u = known(str(d, "email"));
        String code = str(d, "code");
        if (u.restoreCode == null || code == null || !u.restoreCode.equals(code.trim())) throw new Fail("wrong code");
        u.password = password(d, "password");
        u.restoreCode = null;
        return ok();
    }

    private Object changePassword(JsonObject d) {
        User u = session(d);
        if (!u.password.equals(str(d, "oldPassword"))) throw new Fail("password incorrect");
        u.password = password(d, "newPassword");
        return ok();
    }

    private Object updateUserPersonalData(JsonObject d, Map<String, Part> parts) {
        User u = session(d);
        int insurance = num(d, "insurance", u.insurance);
        if (insurance < 1 || insurance > 4) throw new Fail("wrong insurance");
        u.fio = str(d, "name");
        u.regionId = num(d, "regionId", u.regionId);
        u.cityId = num(d, "cityId", u.cityId);
        u.phone = str(d, "phone");            // org.json drops nulls: absent means cleared
        u.drivingSchoolId = num(d, "drivingSchoolId", 0);
        u.driversLicense = bool(d, "driversLicense") ? 1 : 0;
        u.carModel = str(d, "carModel");
        u.insurance = insurance;
        Part avatar = parts.get("avatar");
        if (avatar != null && avatar.bytes().length > 0) {
            if (u.avatarFile != null) files.remove("avatars/" + u.avatarFile);
            u.avatarFile = "u" + u.id + "_" + (nextFileNo++) + extension(avatar.filename());
            files.put("avatars/" + u.avatarFile, new StoredFile(contentType(u.avatarFile), avatar.bytes()));
            u.avatarSrc = SITE + "/avatars/" + u.avatarFile;
        }
        return map("RESULT", "ok", "avatarUrl", u.avatarSrc);
    }

    private Object removeUser(JsonObject d) {
        User u = session(d);
        if (!u.email.equals(normEmail(str(d, "email")))) throw new Fail("wrong email");
        String password = str(d, "password");
        if (!u.password.equals(password) && !Objects.equals(u.socialPassword, password)) {
            throw new Fail("password incorrect");
        }
        for (Comment c : new ArrayList<>(comments.values())) {
            if (c.userId == u.id && comments.containsKey(c.id)) deleteWithReplies(c);
        }
        for (Comment c : comments.values()) c.votes.remove(u.id);
        for (Map<Integer, Integer> votes : entityVotes.values()) votes.remove(u.id);
        if (u.avatarFile != null) files.remove("avatars/" + u.avatarFile);
        users.remove(u.id);
        return ok();
    }

    private Object updateLocale(JsonObject d) {
        User u = session(d);
        String locale = need(d, "newLocale");
        if (!List.of("uk", "ru", "en").contains(locale)) throw new Fail("wrong locale");
        u.locale = locale;
        return ok();
    }

    private Map<String, Object> profile(User u) {
        return map("ID", u.id, "fio", u.fio, "regionId", u.regionId, "cityId", u.cityId, "phone", u.phone,
                "drivingSchoolId", u.drivingSchoolId, "driversLicense", u.driversLicense, "carModel", u.carModel,
                "insurance", u.insurance, "groupId", u.groupId, "avatarSrc", u.avatarSrc, "tknVldtn", 1,
                "ihspa", 0, "ProLeft", 0L);                          // never Pro: that stays the app's own check
    }

    private void addDevice(User u, String deviceId) {
        if (deviceId == null || deviceId.isBlank()) throw new Fail("missing deviceId");
        if (!u.devices.contains(deviceId) && u.devices.size() >= MAX_DEVICES) throw new Fail("too many device ids");
        u.devices.add(deviceId);
    }

    /** The signed-in user of a call that sends userId and deviceId; else "device id mismatch". */
    private User session(JsonObject d) {
        User u = users.get(num(d, "userId", 0));
        String deviceId = str(d, "deviceId");
        if (u == null || deviceId == null || !u.devices.contains(deviceId)) throw new Fail("device id mismatch");
        return u;
    }

    /** As session(), for calls where userId/deviceId are sent only when signed in: null for guests. */
    private User optionalSession(JsonObject d) {
        return d.has("userId") || d.has("deviceId") ? session(d) : null;
    }

    private User known(String email) {
        User u = byEmail(email);
        if (u == null) throw new Fail("email not registered");
        return u;
    }

    private User byEmail(String email) {
        String e = normEmail(email);
        for (User u : users.values()) if (u.email.equals(e)) return u;
        return null;
    }

    private void mail(User u, String text) {
        mails.put(u.email, text);
        System.out.println("[mail] to " + u.email + ": " + text);
    }

    // ---- places

    private List<Map<String, Object>> named(String list, String key, int value, JsonObject d) {
        String locale = "ru".equals(str(d, "locale")) ? "ru" : "uk";
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : places.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsInt() != value) continue;
            out.add(map("id", o.get("id").getAsInt(), "name", o.getAsJsonObject("name").get(locale).getAsString()));
        }
        return out;
    }

    private int regionOfCity(int cityId) {
        for (JsonElement e : places.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == cityId) return e.getAsJsonObject().get("regionId").getAsInt();
        }
        return 0;
    }

    // ---- favourites

    private Object getFavoritesEntities(JsonObject d) {
        User u = users.get(num(d, "userId", 0));
        return result(u == null ? "" : String.join(",", u.favourites));
    }

    private Object updateEntitiesFavorites(JsonObject d) {
        User u = session(d);
        JsonElement changes = d.get("changes");
        if (changes != null && changes.isJsonPrimitive()) changes = JsonParser.parseString(changes.getAsString());
        if (changes == null || !changes.isJsonArray()) throw new Fail("missing changes");
        List<String> list = new ArrayList<>(u.favourites);   // applied to a copy: all actions or none
        for (JsonElement e : changes.getAsJsonArray()) {
            if (!e.isJsonObject()) throw new Fail("bad action");
            JsonObject a = e.getAsJsonObject();
            switch (Objects.toString(str(a, "action"), "")) {
                case "status" -> {
                    String entity = entity(a, "entity");
                    if (!bool(a, "status")) list.remove(entity);
                    else if (!list.contains(entity)) list.add(entity);
                }
                case "swap" -> {
                    int from = list.indexOf(entity(a, "from")), to = list.indexOf(entity(a, "to"));
                    if (from >= 0 && to >= 0) Collections.swap(list, from, to);
                }
                default -> throw new Fail("unknown action");
            }
        }
        u.favourites.clear();
        u.favourites.addAll(list);
        return result(String.join(",", list));
    }

    private static String entity(JsonObject a, String key) {
        String[] p = Objects.toString(str(a, key), "").split(":");
        if (p.length != 2) throw new Fail("bad entity");
        return toInt(p[0], "entity") + ":" + toInt(p[1], "entity");
    }

    // ---- entity ratings

    private Object getEntityRateStatus(JsonObject d) {
        User viewer = optionalSession(d);
        String type = entityType(d);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids(d)) list.add(rateEntry(type, id, viewer == null ? 0 : viewer.id));
        return result(list);
    }

    private Object rateEntity(JsonObject d) {
        User u = session(d);
        String type = entityType(d);
        int id = num(d, "entityId", -1);
        if (id < 0) throw new Fail("missing entityId");
        vote(entityVotes.computeIfAbsent(type + ":" + id, k -> new HashMap<>()), u.id, num(d, "status", -1));
        return result(rateEntry(type, id, u.id));
    }

    private Map<String, Object> rateEntry(String type, int id, int viewerId) {
        Map<Integer, Integer> votes = entityVotes.getOrDefault(type + ":" + id, Map.of());
        return map("id", id, "rateStatus", votes.getOrDefault(viewerId, 0),
                "likesCount", count(votes, 2), "dislikesCount", count(votes, 1));
    }

    private static void vote(Map<Integer, Integer> votes, int userId, int status) {
        if (status < 0 || status > 2) throw new Fail("wrong status");
        if (status == 0) votes.remove(userId);
        else votes.put(userId, status);
    }

    private static int count(Map<Integer, Integer> votes, int status) {
        return (int) votes.values().stream().filter(v -> v == status).count();
    }

    // ---- comments

    private Object getEntitiesCommentsCount(JsonObject d) {
        optionalSession(d);
        String type = entityType(d);
        List<String> out = new ArrayList<>();
        for (int id : ids(d)) {
            long n = comments.values().stream().filter(c -> c.entityType.equals(type) && c.entityId == id).count();
            out.add(id + ":" + n);
        }
        return result(String.join(",", out));
    }

    private Object getEntityCommentsById(JsonObject d) {
        User viewer = optionalSession(d);
        String type = entityType(d);
        int id = num(d, "entityId", -1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.entityType.equals(type) && c.entityId == id) list.add(commentJson(c, viewer == null ? 0 : viewer.id));
        }
        return list;                                            // a bare array
    }

    private Map<String, Object> commentJson(Comment c, int viewerId) {
        User author = users.get(c.userId);
        List<String> urls = new ArrayList<>();
        for (Image i : c.images) urls.add(url() + "/images/" + i.name());
        return map("id", c.id, "text", c.text, "userId", c.userId, "parentId", c.parentId,
                "createdAt", c.createdAt, "updateAt", c.updateAt,
                "likesCount", count(c.votes, 2), "dislikesCount", count(c.votes, 1),
                "name", author == null ? "deleted user" : author.fio, "avatar", author == null ? null : author.avatarSrc,
                "userType", 0, "images", urls.isEmpty() ? null : String.join(",", urls),
                "rateStatus", c.votes.getOrDefault(viewerId, 0));
    }

    private Object addComment(JsonObject d, Map<String, Part> parts) {
        User u = session(d);
        String type = entityType(d);
        int entityId = num(d, "entityId", -1);
        if (entityId < 0) throw new Fail("missing entityId");
        int parentId = num(d, "parentId", 0);
        if (parentId != 0) {
            Comment parent = comments.get(parentId);
            if (parent == null || !parent.entityType.equals(type) || parent.entityId != entityId) {
                throw new Fail("parent comment not found");
            }
        }
        String text = commentText(d, parts);
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = u.id;
        c.parentId = parentId;
        c.entityType = type;
        c.entityId = entityId;
        c.text = text;
        c.createdAt = c.updateAt = now();
        c.images = storeImages(c.id, parts);
        comments.put(c.id, c);
        return result(String.valueOf(c.id));
    }

    private Object updateComment(JsonObject d, Map<String, Part> parts) {
        User u = session(d);
        Comment c = ownComment(d, u);
        c.text = commentText(d, parts);         // updateAt stays == createdAt: a differing one means "moderated"
        for (Image i : c.images) files.remove("images/" + i.name());
        c.images = storeImages(c.id, parts);
        return ok();
    }

    private Object deleteComment(JsonObject d) {
        deleteWithReplies(ownComment(d, session(d)));
        return ok();
    }

    private Object rateComment(JsonObject d) {
        User u = session(d);
        Comment c = comments.get(num(d, "commentId", 0));
        if (c == null) throw new Fail("comment not found");
        if (c.userId == u.id) throw new Fail("can't rate own comment");
        vote(c.votes, u.id, num(d, "status", -1));
        return map("likesCount", count(c.votes, 2), "dislikesCount", count(c.votes, 1));
    }

    private Object getUserComments(JsonObject d) {
        int userId = num(d, "userId", 0);
        int page = Math.max(1, num(d, "paginationPage", 1));
        String orderBy = Objects.toString(str(d, "orderBy"), "date");
        Comparator<Comment> newest = Comparator.comparingInt((Comment c) -> c.id).reversed();
        Comparator<Comment> order = switch (orderBy) {
            case "date" -> newest;
            case "rate" -> Comparator.comparingInt(ReplacementServer::rate).reversed().thenComparing(newest);
            default -> throw new Fail("wrong orderBy");
        };
        List<Comment> mine = comments.values().stream().filter(c -> c.userId == userId).sorted(order).toList();
        List<Map<String, Object>> pageItems = new ArrayList<>();
        for (Comment c : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE),
                Math.min(mine.size(), page * PAGE_SIZE))) {
            List<Map<String, Object>> images = new ArrayList<>();
            for (Image i : c.images) images.add(map("id", i.id(), "src", "images/" + i.name()));
            pageItems.add(map("id", c.id, "text", c.text, "userId", c.userId, "parentId", c.parentId,
                    "createdAt", c.createdAt, "updateAt", c.updateAt, "rate", rate(c), "entityType", c.entityType,
                    "images", images, "paragraph", map("id", c.entityId)));
        }
        return result(map("commentsCount", mine.size(),
                "commentatorRating", mine.stream().mapToInt(ReplacementServer::rate).sum(), "comments", pageItems));
    }

    private static int rate(Comment c) {
        return count(c.votes, 2) - count(c.votes, 1);
    }

    private Comment ownComment(JsonObject d, User u) {
        Comment c = comments.get(num(d, "commentId", 0));
        if (c == null) throw new Fail("comment not found");
        if (c.userId != u.id) throw new Fail("not the comment's author");
        return c;
    }

    private void deleteWithReplies(Comment c) {
        for (Comment r : new ArrayList<>(comments.values())) {
            if (r.parentId == c.id && comments.containsKey(r.id)) deleteWithReplies(r);
        }
        comments.remove(c.id);
        for (Image i : c.images) files.remove("images/" + i.name());
    }

    /** The text of a new or edited comment, kept verbatim (HTML and sign tokens); empty only with images. */
    private static String commentText(JsonObject d, Map<String, Part> parts) {
        String text = Objects.toString(str(d, "text"), "");
        if (text.isBlank() && parts.entrySet().stream().noneMatch(e -> IMAGE_PART.matcher(e.getKey()).matches()
                && e.getValue().bytes().length > 0)) throw new Fail("empty comment");
        return text;
    }

    /** Stores the parts image0..n (in that order) and returns them. */
    private List<Image> storeImages(int commentId, Map<String, Part> parts) {
        List<Map.Entry<String, Part>> list = parts.entrySet().stream()
                .filter(e -> IMAGE_PART.matcher(e.getKey()).matches() && e.getValue().bytes().length > 0)
                .sorted(Comparator.comparingInt(e -> Integer.parseInt(e.getKey().substring(5))))
                .toList();
        List<Image> images = new ArrayList<>();
        for (Map.Entry<String, Part> e : list) {
            int id = nextImageId++;
            Image i = new Image(id, "c" + commentId + "_" + id + extension(e.getValue().filename()));
            files.put("images/" + i.name(), new StoredFile(contentType(i.name()), e.getValue().bytes()));
            images.add(i);
        }
        return images;
    }

    // ---- feedback, payments, installs

    private Object feedback(JsonObject d, Map<String, Part> parts) {
        int type = num(d, "type", 0);
        if (type < 2 || type > 6) throw new Fail("wrong feedback type");
        String text = Objects.toString(str(d, "text"), "");
        if (text.isBlank()) throw new Fail("empty text");
        List<Map<String, Object>> attached = new ArrayList<>();
        for (Map.Entry<String, Part> e : parts.entrySet()) {
            if (!e.getKey().matches("file\\d+") || e.getValue().bytes().length == 0) continue;
            attached.add(map("part", e.getKey(), "filename", e.getValue().filename(), "size", e.getValue().bytes().length));
        }
        feedback.add(map("userId", num(d, "userId", 0), "type", type, "text", text, "name", str(d, "name"),
                "email", str(d, "email"), "phone", str(d, "phone"), "files", attached, "createdAt", now()));
        return ok();
    }

    private Object paymentValidation(JsonObject d) {   // recorded only: nothing is granted
        payments.add(map("userId", num(d, "userId", 0), "token", need(d, "token"), "productId", need(d, "productId"),
                "productType", str(d, "productType"), "pcode", str(d, "pcode"), "createdAt", now()));
        return ok();
    }

    private Object isNewInstallOnAndroid(JsonObject d) {
        String androidId = str(d, "androidId");
        return result(androidId == null || androidId.isBlank() || androidIds.add(androidId) ? "1" : "0");
    }

    // ---- book (from the app's assets)

    private Object getChapterParagraphIds(JsonObject d) {
        int chapterId = num(d, "chapterId", 0);
        Path book = base.resolve("src/main/assets/book").resolve(locale(str(d, "locale"))).resolve("default");
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            for (JsonElement ch : JsonParser.parseString(Files.readString(book.resolve("contents.json"))).getAsJsonArray()) {
                JsonObject chapter = ch.getAsJsonObject();
                if (chapter.get("id").getAsInt() != chapterId) continue;
                Path file = book.resolve(chapter.get("contents").getAsString()).normalize();
                if (!file.startsWith(book)) break;
                JsonArray paragraphs = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
                for (JsonElement p : paragraphs) {
                    JsonObject o = p.getAsJsonObject();
                    Map<String, Object> m = map("id", o.get("id").getAsInt(),
                            "title", o.has("title") ? o.get("title").getAsString() : null);
                    if (o.has("parentId") && !o.get("parentId").isJsonNull()) m.put("parentId", o.get("parentId").getAsInt());
                    out.add(m);
                }
            }
        } catch (IOException e) {
            System.out.println("[server] getChapterParagraphIds: cannot read " + book + ": " + e);
        }
        return out;                                             // a bare array
    }

    // ------------------------------------------------------------------ helpers

    /** An ordered map of key/value pairs (null values allowed; Gson leaves them out of the JSON). */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> result(Object value) {
        return map("RESULT", value);
    }

    private static Map<String, Object> ok() {
        return result("ok");
    }

    private static Map<String, Object> error(String message) {
        return map("ERROR", message);
    }

    private static String now() {
        return ZonedDateTime.now(KYIV).format(DATE);
    }

    private static String str(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject d, String key) {
        String s = str(d, key);
        if (s == null) throw new Fail("missing " + key);
        return s;
    }

    private static String password(JsonObject d, String key) {
        String s = need(d, key);
        if (s.isEmpty()) throw new Fail("empty password");
        return s;
    }

    private static int num(JsonObject d, String key, int fallback) {
        String s = str(d, key);
        return s == null || s.isBlank() ? fallback : toInt(s, key);
    }

    private static int toInt(String s, String what) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("bad " + what);
        }
    }

    private static boolean bool(JsonObject d, String key) {
        String s = Objects.toString(str(d, key), "").trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** The entity type name, sent as a name ("paragraph") or as an EntityTypeEnum ordinal (2). */
    private static String entityType(JsonObject d) {
        String s = Objects.toString(str(d, "entityType"), "").trim();
        if (s.matches("\\d+") && Integer.parseInt(s) < ENTITY_TYPES.size()) return ENTITY_TYPES.get(Integer.parseInt(s));
        if (ENTITY_TYPES.contains(s)) return s;
        throw new Fail("unknown entity type");
    }

    /** The ids of "entityIds": "1,2,3". */
    private static List<Integer> ids(JsonObject d) {
        List<Integer> ids = new ArrayList<>();
        for (String s : Objects.toString(str(d, "entityIds"), "").split(",")) {
            if (!s.isBlank()) ids.add(toInt(s, "entityIds"));
        }
        return ids;
    }

    private static String normEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String locale(String locale) {
        return "ru".equals(locale) ? "ru" : "uk";
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String extension(String filename) {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(Objects.toString(filename, ""));
        return m.find() ? "." + m.group(1).toLowerCase(Locale.ROOT) : "";
    }

    private static String contentType(String name) {
        return Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "mp4", "video/mp4").getOrDefault(name.substring(name.lastIndexOf('.') + 1),
                "application/octet-stream");
    }
}
