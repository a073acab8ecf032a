// Stand-in for the app's real backend (which can't be had here): an HTTP server on 127.0.0.1 for
// ApiInterface.kt, the IAP calls PremiumAccessHelper builds by hand and the admin My Apps API.
// Content from data.json, other state in memory. Base URL http://127.0.0.1:PORT/api/ (getPost
// uses "/api/posts/{id}"); /media/** answers a PNG (settings aws_url points there).
// Admin API for the missing AdminInterface (callers show no paths; picked here), header
// "Authorization: Bearer <a data admin_tokens entry or deep-link token>", bad token -> 401:
//   POST admin/apps, body AllAppsModel {page,limit,search,product_type} (or GET, same query keys)
//     -> {code:200,total,data:[{id,app_name,client_id,client_secret,image,website_technology}]}
//   POST admin/logout -> {code:200}
// Errors: {"status":false,"code":N,"message":...}; no or wrong AmsMasterToken -> 419
// "Unauthenticated. Invalid Master token." (the text SplashResultHandler checks).
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

public class BackendServer {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  static final SecureRandom RND = new SecureRandom();
  private static final byte[] PNG = Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
  final JsonObject data;
  private final Content cms;
  private final Accounts accounts;
  private final Map<String, String> masterTokens = new HashMap<>(); // token -> client id
  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });

  static final class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    HttpError(int code, String msg) { super(msg); this.code = code; }
  }

  static final class Req {
    String method, path; Map<String, String> q = new LinkedHashMap<>(); Headers h; JsonObject body = new JsonObject();
    String q(String k) { return blank(q.get(k)); }
    String h(String k) { return blank(h.getFirst(k)); }
    String b(String k) { return str(body, k); }
    private static String blank(String v) { return v == null || v.isBlank() ? null : v.trim(); }
  }

  private BackendServer(int port) throws IOException {
    data = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.data", "stubs/server/data.json")))).getAsJsonObject();
    cms = new Content(data);
    accounts = new Accounts(data);
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.setExecutor(pool);
    http.createContext("/", this::handle);
    http.start();
  }

  public static BackendServer start(int port) {
    try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private static BackendServer shared;

  /** One server for the whole JVM, started on a free port before the app reads backend.url. */
  public static synchronized BackendServer shared() {
    if (shared == null) {
      shared = start(0);
      System.setProperty("backend.url", shared.baseUrl());
    }
    return shared;
  }

  public int port() { return http.getAddress().getPort(); }
  public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }
  public void stop() { http.stop(0); pool.shutdownNow(); }

  /** Records a verified, active purchase of productId (a product_id or iap_product_id) for email. */
  public synchronized void recordPurchase(String email, String productId) { accounts.recordPurchase(email, productId); }

  /** Test switch: puts JSON value json at a dotted path of data.json ("settings.general.x", "stores.0.y"); returns the old one. */
  public synchronized String set(String path, String json) {
    String[] k = path.split("\\.");
    JsonElement at = data;
    for (int i = 0; i < k.length - 1; i++) at = at.isJsonArray() ? at.getAsJsonArray().get(Integer.parseInt(k[i])) : at.getAsJsonObject().get(k[i]);
    String last = k[k.length - 1];
    JsonElement v = JsonParser.parseString(json), old;
    if (at.isJsonArray()) { old = at.getAsJsonArray().get(Integer.parseInt(last)); at.getAsJsonArray().set(Integer.parseInt(last), v); }
    else { old = at.getAsJsonObject().get(last); at.getAsJsonObject().add(last, v); }
    return old == null ? "null" : old.toString();
  }

  public static void main(String[] args) {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
  }

  private void handle(HttpExchange ex) throws IOException {
    int code = 200; JsonElement res;
    try {
      String raw = ex.getRequestURI().getRawPath();
      if (raw.startsWith("/media/")) { send(ex, 200, "image/png", PNG); return; }
      Req r = new Req();
      r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
      r.h = ex.getRequestHeaders();
      r.path = ex.getRequestURI().getPath().replaceFirst("^/(api/)?", ""); // decoded, '+' kept
      String rq = ex.getRequestURI().getRawQuery();
      if (rq != null) for (String kv : rq.split("&")) {
        String[] p = kv.split("=", 2);
        r.q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
      }
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (!body.isBlank()) {
        JsonElement b = JsonParser.parseString(body);
        if (b.isJsonObject()) r.body = b.getAsJsonObject();
      }
      synchronized (this) { res = route(r); }
    } catch (RuntimeException e) {
      code = e instanceof HttpError h ? h.code : e instanceof JsonParseException ? 400 : 500;
      if (code == 500) e.printStackTrace();
      res = obj("status", false, "code", code, "message", code == 400 ? "Malformed JSON body" : e.getMessage());
    }
    send(ex, code, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, out.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(out); }
  }

  private JsonElement route(Req r) {
    String p = r.path, m = r.method;
    String[] s = Arrays.stream(p.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
    String s0 = s.length > 0 ? s[0] : "";
    boolean content = s0.equals("posts") || s0.equals("pages");
    if (s0.equals("admin")) return accounts.admin(r, s.length > 1 ? s[1] : "");
    if (p.equals("master-token") && m.equals("GET")) return masterToken(r);
    String client = needMaster(r);
    if (m.equals("GET")) {
      if (p.equals("settings")) return settings(client);
      if (p.equals("get-latest-timestamp")) {
        JsonObject st = data.getAsJsonObject("settings");
        return obj("_id", str(st, "_id"), "init_updated_at", str(st, "init_updated_at"), "updated_at", str(st, "updated_at"));
      }
      if (p.equals("categories") || p.equals("tags")) return cms.terms(p.equals("categories"), r);
      if (s.length == 1 && content) { // "posts" -> bare list, "posts/" (the {endpoint}/ call) -> GetAllPostResponse
        Set<String> bm = accounts.optionalBookmarks(r);
        return p.endsWith("/") ? cms.listWrapped(s0, r, null, bm) : cms.listBare(s0, r, bm);
      }
      if (s.length == 1 && s0.equals("bookmarks")) {
        Set<String> bm = accounts.bookmarks(accounts.needUser(r));
        return p.endsWith("/") ? cms.listWrapped("posts", r, bm, bm) : obj("status", true, "post_ids", bm);
      }
      if (s.length == 2 && content) return cms.detail(s0, s[1], r, accounts.optionalBookmarks(r));
      if (s.length == 5 && content && s[2].equals("sections") && s[4].equals("items")) return cms.detailSectionItems(s0, s[1], s[3], r);
      if (p.equals("home-screen")) return cms.homeScreen(r);
      if (s.length == 3 && s0.equals("home-screen-sections") && s[2].equals("items")) return cms.homeSectionItems(s[1], r);
      if (p.equals("user/profile")) return accounts.profile(r);
      if (p.equals("orders")) return accounts.orders(r);
      if (p.startsWith("iap/check-product-purchase/")) return accounts.checkPurchase(r, p.substring(27)); // Base64 may hold '/' '+' 
    } else if (m.equals("POST")) {
      if (p.startsWith("auth/") && !secret(client).equals(r.h("AmsClientSecret"))) throw new HttpError(403, "Invalid client secret.");
      switch (p) {
        case "verify-user": return accounts.verifyUser(r);
        case "register": return accounts.register(r);
        case "login": return accounts.login(r);
        case "auth/otp/request": return accounts.otpRequest(r, "login");
        case "auth/otp/verify": return accounts.otpLogin(r);
        case "auth/forgot-password/request": return accounts.otpRequest(r, "reset");
        case "auth/forgot-password/verify": return accounts.forgotVerify(r);
        case "auth/forgot-password/reset": return accounts.forgotReset(r);
        case "logout": return accounts.logout(r);
        case "user/change-password": return accounts.changePassword(r);
        case "bookmarks/add": return accounts.bookmarkChange(r, true, cms);
        case "iap/save-transaction": return accounts.saveTransaction(r);
        default:
      }
    } else if (m.equals("PUT") && p.equals("bookmarks/remove")) return accounts.bookmarkChange(r, false, cms);
    else if (m.equals("PUT") && p.equals("user/update-profile")) return accounts.updateProfile(r);
    else if (m.equals("DELETE") && p.equals("user/account")) return accounts.deleteAccount(r);
    throw new HttpError(404, "No route for " + m + " " + p);
  }

  // ---- clients and master tokens ----

  /** A known client: a multisite store or a My Apps demo app. */
  private JsonObject store(String clientId) {
    for (String list : List.of("stores", "demo_apps")) for (JsonElement e : arr(data, list))
      if (str(e.getAsJsonObject(), "client_id").equals(clientId)) return e.getAsJsonObject();
    return null;
  }

  private String secret(String clientId) { JsonObject st = store(clientId); return st == null ? null : or(str(st, "secret"), str(st, "client_secret")); }

  /** GET master-token: needs AmsClientID + AmsClientSecret of a known client. */
  private JsonElement masterToken(Req r) {
    String id = r.h("AmsClientID"), sec = secret(id), t = token();
    if (sec == null || !sec.equals(r.h("AmsClientSecret"))) throw new HttpError(403, "Invalid client credentials.");
    masterTokens.put(t, id);
    return obj("message", "Master token issued", "access_token", t, "token_type", "Bearer", "expires_in", 31536000);
  }

  /** Client of a valid AmsMasterToken; 419 if missing, unknown or another client's. */
  private String needMaster(Req r) {
    String client = masterTokens.get(r.h("AmsMasterToken")), hdr = r.h("AmsClientID");
    if (hdr != null && store(hdr) == null) throw new HttpError(403, "Invalid client credentials.");
    if (client == null || (hdr != null && !hdr.equals(client))) throw new HttpError(419, "Unauthenticated. Invalid Master token.");
    return client;
  }

  /** data.json settings plus the client's name, the stores, iap_products as IAP linkings, aws_url. */
  private JsonObject settings(String client) {
    JsonObject st = data.getAsJsonObject("settings").deepCopy();
    st.addProperty("aws_url", "http://127.0.0.1:" + port() + "/media");
    st.getAsJsonObject("general").addProperty("title", str(store(client), "app_name"));
    JsonObject addOns = st.getAsJsonObject("billing").getAsJsonObject("subscription_add_ons");
    addOns.getAsJsonObject("multisite_support_feature").add("data", obj("clients", new JsonArray(), "multisite_connected_stores", arr(data, "stores")));
    addOns.getAsJsonObject("iap").add("iap_linkings", arr(data, "iap_products"));
    return st;
  }

  // ---- JSON helpers ----

  static String token() {
    byte[] b = new byte[24]; RND.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  static List<String> strings(JsonObject o, String k) {
    List<String> l = new ArrayList<>();
    arr(o, k).forEach(e -> l.add(e.getAsString()));
    return l;
  }

  /** A JsonObject from key/value pairs; values go through Gson. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
    return o;
  }

  static String or(String a, String b) { return a != null ? a : b; }

  static int intOr(String v, int d) {
    try { return v == null ? d : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return d; }
  }
}
