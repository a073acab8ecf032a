// Part of the stand-in for the app's real backend (which can't be had here): users, sessions,
// OTPs (printed, never mailed), bookmarks, IAP orders, admin apps; all in memory. Only
// recordPurchase grants a purchase; save-transaction stays unverified (no Play Store here).
package stubs.server;

import com.google.gson.*;
import java.time.Instant;
import java.util.*;
import static stubs.server.BackendServer.*;

final class Accounts {
  private record Expiring(String email, String value, long until) {
    boolean live() { return System.currentTimeMillis() < until; }
  }

  private static final long DAY = 86_400_000L;
  private final JsonObject data;
  private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by email, with password
  private final Map<String, Expiring> sessions = new HashMap<>(), otps = new HashMap<>(), resets = new HashMap<>(); // by token, purpose:email, token
  private final Map<String, Set<String>> bookmarks = new HashMap<>();
  private final Map<String, List<JsonObject>> purchases = new HashMap<>();
  private final Set<String> admins = new HashSet<>();
  private int nextUserId = 1;
  private long nextOrderId = 90001;

  Accounts(JsonObject data) {
    this.data = data;
    for (JsonElement e : arr(data, "users")) {
      JsonObject u = e.getAsJsonObject().deepCopy();
      nextUserId = Math.max(nextUserId, intOr(str(u, "id"), 0) + 1);
      users.put(str(u, "email_address").toLowerCase(Locale.ROOT), u);
    }
    admins.addAll(strings(data, "admin_tokens"));
  }

  private static String email(Req r) {
    String e = or(r.b("email_address"), "").trim().toLowerCase(Locale.ROOT);
    if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new HttpError(422, "Please enter a valid email address.");
    return e;
  }

  private static String password(String p, String field) {
    if (p == null || p.length() < 8) throw new HttpError(422, "The " + field + " must be at least 8 characters.");
    return p;
  }

  private static JsonObject pub(JsonObject u) {
    JsonObject o = u.deepCopy();
    o.remove("password");
    if (!o.has("register_type")) o.addProperty("register_type", 0);
    return o;
  }

  private static String bearer(Req r) { return or(r.h("Authorization"), "").replaceFirst("(?i)^(bearer\\s+)+", "").trim(); }

  /** Email of the bearer token's user; 401 for a missing, unknown or expired token. */
  String needUser(Req r) {
    Expiring s = sessions.get(bearer(r));
    if (s == null || !s.live() || !users.containsKey(s.email())) throw new HttpError(401, "Unauthenticated.");
    return s.email();
  }

  Set<String> optionalBookmarks(Req r) {
    try { return bookmarks(needUser(r)); } catch (HttpError e) { return Set.of(); }
  }

  Set<String> bookmarks(String email) { return bookmarks.computeIfAbsent(email, k -> new LinkedHashSet<>()); }

  private JsonObject loginData(String email, String message) {
    String t = token();
    sessions.put(t, new Expiring(email, t, System.currentTimeMillis() + DAY));
    return obj("message", message, "access_token", t, "token_type", "Bearer", "expires_in", DAY / 1000, "refresh_token", token(), "user", pub(users.get(email)));
  }

  // ---- login, registration, OTP, password, profile ----

  JsonObject verifyUser(Req r) {
    boolean exists = users.containsKey(email(r));
    return obj("message", exists ? "User already registered." : "No account found for this email address.", "status", exists);
  }

  JsonObject register(Req r) {
    String email = email(r), pw = password(r.b("password"), "password");
    if (users.containsKey(email)) throw new HttpError(422, "The email address has already been taken.");
    users.put(email, obj("id", nextUserId++, "email_address", email, "password", pw, "first_name", or(r.b("first_name"), ""),
      "last_name", or(r.b("last_name"), ""), "phone", or(r.b("phone"), ""), "register_type", 0, "profile_image", "", "created_at", Instant.now().toString()));
    return loginData(email, "Registered successfully.");
  }

  JsonObject login(Req r) {
    if (intOr(r.b("login_type"), 0) != 0) throw new HttpError(422, "Social login is not available on this server.");
    String email = email(r);
    JsonObject u = users.get(email);
    if (u == null || !str(u, "password").equals(r.b("password"))) throw new HttpError(422, "These credentials do not match our records.");
    return loginData(email, "Logged in successfully.");
  }

  /** auth/otp/request (purpose "login") and auth/forgot-password/request (purpose "reset"). */
  JsonObject otpRequest(Req r, String purpose) {
    String email = email(r), code = String.format("%06d", RND.nextInt(1_000_000));
    if (!users.containsKey(email)) throw new HttpError(404, "No account found for this email address.");
    otps.put(purpose + ":" + email, new Expiring(email, code, System.currentTimeMillis() + 600_000));
    System.out.println("[backend] " + purpose + " OTP for " + email + ": " + code);
    String msg = "A one-time code was sent to " + email + ".";
    return purpose.equals("login") ? obj("message", msg) : obj("code", "200", "data", obj("email_address", email), "message", msg);
  }

  private String checkOtp(Req r, String purpose) {
    String email = email(r);
    Expiring o = otps.get(purpose + ":" + email);
    if (o == null || !o.live() || !o.value().equals(or(r.b("otp"), "").trim())) throw new HttpError(422, "Invalid or expired OTP.");
    otps.remove(purpose + ":" + email);
    return email;
  }

  JsonObject otpLogin(Req r) { return loginData(checkOtp(r, "login"), "Logged in successfully."); }

  JsonObject forgotVerify(Req r) {
    String email = checkOtp(r, "reset"), t = token();
    resets.put(t, new Expiring(email, t, System.currentTimeMillis() + 900_000));
    return obj("message", "OTP verified.", "reset_token", t, "expires_in", 900);
  }

  JsonObject forgotReset(Req r) {
    Expiring t = resets.get(or(r.b("reset_token"), ""));
    if (t == null || !t.live() || !users.containsKey(t.email())) throw new HttpError(422, "Invalid or expired reset token.");
    users.get(t.email()).addProperty("password", password(r.b("new_password"), "new password"));
    resets.remove(t.value());
    sessions.values().removeIf(s -> s.email().equals(t.email()));
    return obj("message", "Password reset successfully.");
  }

  JsonObject logout(Req r) {
    needUser(r);
    sessions.remove(bearer(r));
    return obj("message", "Logged out successfully.");
  }

  JsonObject profile(Req r) { return obj("message", "", "user", pub(users.get(needUser(r)))); }

  JsonObject updateProfile(Req r) {
    String email = needUser(r);
    if (r.b("email_address") != null && !email(r).equals(email)) throw new HttpError(422, "The email address cannot be changed.");
    JsonObject u = users.get(email);
    for (String k : List.of("first_name", "last_name", "phone")) if (r.b(k) != null) u.addProperty(k, r.b(k).trim());
    return obj("message", "Profile updated successfully.", "user", pub(u));
  }

  JsonObject changePassword(Req r) {
    JsonObject u = users.get(needUser(r));
    if (!str(u, "password").equals(r.b("old_password"))) throw new HttpError(422, "The current password is incorrect.");
    u.addProperty("password", password(r.b("new_password"), "new password"));
    return obj("message", "Password changed successfully.", "user", pub(u));
  }

  JsonObject deleteAccount(Req r) {
    String email = needUser(r);
    users.remove(email); bookmarks.remove(email); purchases.remove(email);
    sessions.values().removeIf(s -> s.email().equals(email));
    return obj("message", "Account deleted successfully.");
  }

  // ---- bookmarks ----

  /** POST bookmarks/add and PUT bookmarks/remove, body {"post_ids": [...]}. */
  JsonObject bookmarkChange(Req r, boolean add, Content content) {
    Set<String> set = bookmarks(needUser(r));
    List<String> ids = strings(r.body, "post_ids");
    if (ids.isEmpty()) throw new HttpError(422, "The post ids field is required.");
    for (String id : ids) if (!add) set.remove(id); else { content.published("posts", id); set.add(id); }
    return obj("status", true, "message", add ? "Bookmark added." : "Bookmark removed.", "post_ids", set);
  }


  // ---- IAP and orders ----

  /** The iap_products entry naming id as product_id or iap_product_id (empty if none). */
  private JsonObject product(String id) {
    for (JsonElement e : arr(data, "iap_products")) {
      JsonObject p = e.getAsJsonObject();
      if (id.equals(str(p, "product_id")) || id.equals(str(p, "iap_product_id"))) return p;
    }
    return obj("iap_product_id", id);
  }

  private JsonObject record(String email, String productId, String tok, String orderId, boolean verified) {
    JsonObject p = product(productId);
    JsonObject rec = obj("id", nextOrderId++, "order_id", orderId, "product_id", str(p, "iap_product_id"), "purchase_token", tok,
      "product_title", or(str(p, "title"), productId), "product_price", or(str(p, "price"), "0.00"), "currency_symbol", or(str(p, "currency_symbol"), "$"),
      "payment_platform", "google_play", "created_at", Instant.now().toString(), "verification_status", verified ? "verified" : "unverified",
      "status", verified ? "completed" : "pending", "is_active", verified);
    purchases.computeIfAbsent(email, k -> new ArrayList<>()).add(rec);
    return rec;
  }

  void recordPurchase(String email, String productId) {
    record(email.trim().toLowerCase(Locale.ROOT), productId, token(), "GPA.TEST-" + nextOrderId, true);
  }

  /** POST iap/save-transaction, IAPTransactionModel body. */
  JsonObject saveTransaction(Req r) {
    String email = needUser(r), product = r.b("product_id");
    if (product == null) throw new HttpError(422, "The product id field is required.");
    String tok = or(r.b("purchase_token"), token());
    for (JsonObject rec : purchases.getOrDefault(email, List.of()))
      if (tok.equals(str(rec, "purchase_token"))) return obj("status", 200, "message", "Transaction already saved.", "data", rec);
    JsonObject rec = record(email, product, tok, or(r.b("order_id"), ""), false);
    if (r.b("payment_platform") != null) rec.addProperty("payment_platform", r.b("payment_platform"));
    return obj("status", 200, "message", "Transaction saved; unverified until the store confirms it.", "data", rec);
  }

  /** GET iap/check-product-purchase/{id}: id is the iap product id, raw or Base64 (PremiumAccessHelper). */
  JsonObject checkPurchase(Req r, String rawId) {
    String email = needUser(r), id = rawId;
    try {
      String dec = new String(Base64.getDecoder().decode(rawId), java.nio.charset.StandardCharsets.UTF_8);
      if (dec.matches("[A-Za-z0-9._-]+")) id = dec;
    } catch (IllegalArgumentException ignored) { }
    String want = str(product(id), "iap_product_id");
    JsonObject last = null;
    for (JsonObject rec : purchases.getOrDefault(email, List.of())) if (want.equals(str(rec, "product_id"))) last = rec;
    boolean bought = last != null && last.get("is_active").getAsBoolean();
    JsonElement info = last == null ? JsonNull.INSTANCE : obj("transaction_id", str(last, "order_id"), "purchase_date", str(last, "created_at"),
      "verification_status", str(last, "verification_status"), "status", str(last, "status"), "is_active", bought);
    return obj("status", true, "message", bought ? "Product purchased." : "Product not purchased.", "purchased", bought,
      "data", obj("product_id", id, "is_purchased", bought, "purchase_info", info));
  }

  /** GET orders?page=&per_page=: the user's IAP orders (OrderListResponse), newest first; include_iap is moot (only IAP orders here). */
  JsonArray orders(Req r) {
    List<JsonObject> mine = new ArrayList<>(purchases.getOrDefault(needUser(r), List.of()));
    Collections.reverse(mine);
    JsonArray a = new JsonArray();
    for (JsonObject rec : Content.page(mine, r.q)) {
      JsonObject o = rec.deepCopy();
      o.remove("purchase_token");
      o.add("date_created", rec.get("created_at")); o.add("total", rec.get("product_price")); o.addProperty("is_iap_order", true);
      o.add("line_items", GSON.toJsonTree(List.of(obj("product_id", str(rec, "product_id"), "name", str(rec, "product_title"), "subtotal", str(rec, "product_price"), "total", str(rec, "product_price")))));
      a.add(o);
    }
    return a;
  }

  /** Admin My Apps API: POST|GET admin/apps (page, limit, search in body or query), POST admin/logout. */
  JsonObject admin(Req r, String action) {
    if (!admins.contains(bearer(r))) throw new HttpError(401, "Unauthenticated.");
    if (action.equals("logout") && r.method.equals("POST")) { admins.remove(bearer(r)); return obj("code", 200, "status", true, "message", "Logged out."); }
    if (!action.equals("apps")) throw new HttpError(404, "No admin route " + action);
    int page = Math.max(1, intOr(or(r.b("page"), r.q("page")), 1)), limit = Math.max(1, intOr(or(r.b("limit"), r.q("limit")), 20));
    String s = or(r.b("search"), or(r.q("search"), "")).trim().toLowerCase(Locale.ROOT);
    List<JsonObject> apps = new ArrayList<>();
    for (JsonElement e : arr(data, "demo_apps")) if (str(e.getAsJsonObject(), "app_name").toLowerCase(Locale.ROOT).contains(s)) apps.add(e.getAsJsonObject());
    return obj("code", 200, "status", true, "message", "", "total", apps.size(), "data", apps.subList(Math.min((page - 1) * limit, apps.size()), Math.min(page * limit, apps.size())));
  }
}
