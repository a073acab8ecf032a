// Part of the stand-in for the app's real backend (which can't be had here): data.json content,
// filtered, sorted, searched and paged, in the shapes of the app's models and section parsers.
package stubs.server;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;
import static stubs.server.BackendServer.*;

final class Content {
  private static final Set<String> LIST_TYPES = Set.of("posts", "pages", "tags", "post_category", "categories", "links", "gallery", "media_carousel");
  private final JsonObject d, settings;
  private final Map<String, JsonObject> posts = new LinkedHashMap<>(), pages = new LinkedHashMap<>(),
    cats = new LinkedHashMap<>(), tags = new LinkedHashMap<>(), authors = new LinkedHashMap<>();

  Content(JsonObject d) {
    this.d = d;
    settings = d.getAsJsonObject("settings");
    for (String k : List.of("posts", "pages", "categories", "tags", "authors")) for (JsonElement e : arr(d, k))
      map(k).put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
  }

  private Map<String, JsonObject> map(String kind) {
    return switch (kind) { case "posts" -> posts; case "pages" -> pages; case "tags" -> tags; case "authors" -> authors; default -> cats; };
  }

  JsonObject published(String kind, String id) {
    JsonObject p = map(kind).get(id);
    if (p == null || !isPublished(p)) throw new HttpError(404, "No " + kind + " item with id " + id);
    return p;
  }

  private static boolean isPublished(JsonObject p) { return "publish".equals(or(str(p, "status"), "publish")); }
  private static boolean isFeatured(JsonObject p) { return p.has("featured") && p.get("featured").getAsBoolean(); }
  private static String v(Map<String, String> q, String k) { String x = q.get(k); return x == null || x.isBlank() ? null : x.trim(); }
  private static String body(JsonObject p) { return or(str(p, "body"), "<p>" + str(p, "excerpt") + "</p>"); }
  private static String slug(String s) { return s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

  private static Set<String> csv(String s) {
    return s == null ? null : Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
  }

  /** Published posts/pages matching search, author, parent, ids, filter[category|post_tag|is_featured|<attribute>]. */
  List<JsonObject> query(String kind, Map<String, String> q, Set<String> only) {
    String search = v(q, "search"), author = v(q, "author"), parent = v(q, "parent");
    Set<String> ids = csv(v(q, "ids"));
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject p : kind.equals("pages") ? treeOrder(pages) : posts.values()) {
      String id = str(p, "id");
      if (!isPublished(p) || (only != null && !only.contains(id)) || (ids != null && !ids.contains(id))) continue;
      if (search != null && !(str(p, "title") + " " + body(p)).toLowerCase().contains(search.toLowerCase())) continue;
      if ((author != null && !author.equals(str(p, "author"))) || (parent != null && !parent.equals(str(p, "parent")))) continue;
      boolean ok = true;
      for (Map.Entry<String, String> f : q.entrySet()) {
        Set<String> want = csv(f.getValue());
        if (!f.getKey().startsWith("filter[") || want == null || want.isEmpty()) continue;
        Collection<String> have = switch (f.getKey()) {
          case "filter[category]" -> withAncestors(strings(p, "categories"));
          case "filter[post_tag]" -> strings(p, "tags");
          case "filter[is_featured]" -> List.of(isFeatured(p) ? "1" : "0");
          default -> strings(p, "attributes");
        };
        ok &= have.stream().anyMatch(want::contains);
      }
      if (ok) l.add(p);
    }
    Comparator<JsonObject> byDate = Comparator.comparing(p -> or(str(p, "date"), ""));
    switch (or(v(q, "sorting"), kind.equals("pages") ? "" : "desc")) {
      case "asc", "oldest" -> l.sort(byDate);
      case "desc", "latest", "newest" -> l.sort(byDate.reversed());
      case "featured" -> l.sort(Comparator.comparing((JsonObject p) -> !isFeatured(p)).thenComparing(byDate.reversed()));
      default -> { }
    }
    return l;
  }

  /** Ids plus ancestors: a parent category's filter finds its children's posts. */
  private Set<String> withAncestors(Collection<String> ids) {
    Set<String> out = new HashSet<>();
    for (String id : ids) for (String c = id; c != null && out.add(c); ) c = str(cats.get(c), "parent");
    return out;
  }

  /** limit+skip, or page+per_page. */
  static <T> List<T> page(List<T> l, Map<String, String> q) {
    int limit = intOr(v(q, "limit"), -1), skip = Math.max(0, intOr(v(q, "skip"), 0));
    if (limit < 0 && v(q, "per_page") != null) { limit = intOr(v(q, "per_page"), 20); skip = (Math.max(1, intOr(v(q, "page"), 1)) - 1) * limit; }
    return limit < 0 ? l : l.subList(Math.min(skip, l.size()), Math.min(skip + limit, l.size()));
  }

  /** Parents first, depth first (the app rebuilds trees from level + parent). */
  private List<JsonObject> treeOrder(Map<String, JsonObject> m) { List<JsonObject> out = new ArrayList<>(); walk(m, null, out); return out; }

  private void walk(Map<String, JsonObject> m, String parent, List<JsonObject> out) {
    for (JsonObject o : m.values()) if (Objects.equals(parent, str(o, "parent"))) { out.add(o); walk(m, str(o, "id"), out); }
  }

  private static int level(Map<String, JsonObject> m, String id) {
    int n = -1;
    for (String c = id; c != null && n < 50; c = str(m.get(c), "parent")) n++;
    return n;
  }

  // ---- JSON shapes ----

  private JsonObject base(JsonObject o, String date) {
    for (String k : List.of("app_id", "user_id", "client_id")) o.add(k, settings.get(k));
    o.addProperty("created_at", date); o.addProperty("updated_at", date);
    return o;
  }

  /** A post or page as GetAllPagesResponseList. */
  JsonObject item(String kind, JsonObject p, Set<String> bookmarks) {
    String id = str(p, "id"), date = str(p, "date"), img = str(p, "image");
    JsonObject o = base(obj("id", id, "type", kind.equals("pages") ? "page" : "post", "title", str(p, "title"), "slug", slug(str(p, "title")),
      "excerpt", or(str(p, "excerpt"), ""), "description", body(p), "source_file", img, "featured_media", obj("source_file", img),
      "comment_status", "closed", "status", or(str(p, "status"), "publish"), "monetization", new JsonArray(), "published_at", date, "published_immediate", 1,
      "is_featured", isFeatured(p), "is_bookmarked", bookmarks.contains(id) ? 1 : 0, "override_post_master_settings", 0, "show_author", 1,
      "show_categories", 1, "show_tags", 1, "show_related_posts", 1, "show_publish_date", 1, "related_to", "categories"), date);
    if (kind.equals("pages")) {
      o.addProperty("parent", or(str(p, "parent"), ""));
      o.addProperty("level", level(pages, id));
      return o;
    }
    JsonObject a = authors.get(str(p, "author"));
    o.addProperty("author_user_id", str(p, "author"));
    o.add("author_data", obj("id", str(a, "id"), "user_id", str(a, "id"), "name", str(a, "name"), "profile_image", str(a, "profile_image")));
    o.add("categories", GSON.toJsonTree(strings(p, "categories").stream().filter(cats::containsKey).map(c -> term(cats.get(c), true)).collect(Collectors.toList())));
    o.add("tags", GSON.toJsonTree(strings(p, "tags").stream().filter(tags::containsKey).map(t -> term(tags.get(t), false)).collect(Collectors.toList())));
    o.add("attributes", arr(p, "attributes"));
    return o;
  }

  private long count(boolean cat, String id) {
    return posts.values().stream().filter(p -> isPublished(p) && strings(p, cat ? "categories" : "tags").contains(id)).count();
  }

  /** A category (Categories) or tag (Tags). */
  private JsonObject term(JsonObject t, boolean cat) {
    String id = str(t, "id");
    JsonObject o = base(obj("id", id, "name", str(t, "name"), "slug", slug(str(t, "name")), "description", str(t, "description"),
      "count", count(cat, id), "taxonomy", cat ? "category" : "post_tag"), "2024-10-01T09:00:00.000000Z");
    if (cat) {
      o.addProperty("content", str(t, "description")); o.addProperty("parent", or(str(t, "parent"), "")); o.addProperty("level", level(cats, id));
      o.add("image", obj("source_file", str(t, "image"))); o.addProperty("source_file", str(t, "image"));
    }
    return o;
  }

  // ---- list endpoints ----

  /** GET posts/, pages/, bookmarks/ as GetAllPostResponse {data, total, attributes (filter groups)}. */
  JsonObject listWrapped(String kind, Req r, Set<String> only, Set<String> bm) {
    List<JsonObject> all = query(kind, r.q, only);
    JsonArray data = new JsonArray(), attrs = new JsonArray();
    for (JsonObject p : page(all, r.q)) data.add(item(kind, p, bm));
    if (kind.equals("posts")) {
      for (boolean cat : new boolean[] {true, false})
        attrs.add(obj("id", cat ? "category" : "post_tag", "label", cat ? "Categories" : "Tags", "icon_name", cat ? "category" : "tag", "values",
          (cat ? cats : tags).values().stream().map(t -> obj("id", str(t, "id"), "name", str(t, "name"), "count", count(cat, str(t, "id")))).collect(Collectors.toList())));
      arr(d, "attributes").forEach(attrs::add);
    }
    return obj("status", true, "data", data, "total", all.size(), "attributes", attrs);
  }

  /** GET posts, pages: a bare array of GetAllPagesResponseList. */
  JsonArray listBare(String kind, Req r, Set<String> bm) {
    JsonArray a = new JsonArray();
    page(query(kind, r.q, null), r.q).forEach(p -> a.add(item(kind, p, bm)));
    return a;
  }

  /** GET categories (flat) or tags; tags with limit/skip/page/per_page as TagsResponse {data,total}. */
  JsonElement terms(boolean cat, Req r) {
    String s = r.q("search"), parent = r.q("parent");
    List<JsonObject> l = (cat ? treeOrder(cats) : new ArrayList<>(tags.values())).stream().filter(t -> (s == null || str(t, "name").toLowerCase().contains(s.toLowerCase())) && (parent == null || parent.equals(str(t, "parent"))))
      .collect(Collectors.toList());
    JsonArray a = new JsonArray();
    page(l, r.q).forEach(t -> a.add(term(t, cat)));
    boolean paged = !cat && Stream.of("limit", "skip", "page", "per_page").anyMatch(k -> r.q(k) != null);
    return paged ? obj("status", true, "data", a, "total", l.size()) : a;
  }

  // ---- sections (home screen and post/page content) ----

  private List<JsonObject> homeSections() {
    return StreamSupport.stream(arr(d, "home_sections").spliterator(), false).map(JsonElement::getAsJsonObject)
      .filter(s -> intOr(str(s, "status"), 1) == 1).collect(Collectors.toList());
  }

  private static String listKey(JsonObject raw) { String t = str(raw, "item_type"); return LIST_TYPES.contains(t) ? t : null; }

  /** A list section's items: explicit value items, or refs from querying with its "source" (list query keys). */
  private List<JsonObject> allItems(JsonObject raw, String sid) {
    String key = listKey(raw), type = str(raw, "item_type");
    List<JsonObject> out = new ArrayList<>();
    JsonObject val = raw.getAsJsonObject("value");
    if (val != null && val.has(key)) {
      for (JsonElement e : arr(val, key)) {
        JsonObject it = e.getAsJsonObject().deepCopy();
        int n = out.size() + 1;
        if (!it.has("item_id")) it.addProperty("item_id", sid + "-" + n);
        if (!it.has("position")) it.addProperty("position", n);
        out.add(it);
      }
      return out;
    }
    Map<String, String> q = new HashMap<>();
    if (raw.has("source")) raw.getAsJsonObject("source").entrySet().forEach(e -> q.put(e.getKey(), e.getValue().getAsString()));
    List<JsonObject> refs = new ArrayList<>();
    if (type.equals("posts") || type.equals("pages")) {
      for (JsonObject p : query(type, q, null)) {
        JsonObject a = authors.get(str(p, "author"));
        refs.add(obj("_id", str(p, "id"), "id", str(p, "id"), "title", str(p, "title"), "description", or(str(p, "excerpt"), str(p, "body")),
          "image", obj("source_file", str(p, "image")), "date", str(p, "date"), "is_featured", isFeatured(p),
          "author", a == null ? null : obj("name", str(a, "name"), "profile_image", str(a, "profile_image"), "user_id", str(a, "id"))));
      }
    } else {
      boolean cat = !type.equals("tags");
      Set<String> ids = csv(q.get("ids"));
      for (JsonObject t : cat ? treeOrder(cats) : new ArrayList<>(tags.values()))
        if ((ids == null || ids.contains(str(t, "id"))) && (!q.containsKey("parent") || q.get("parent").equals(str(t, "parent"))))
          refs.add(obj("_id", str(t, "id"), "title", str(t, "name"), "image", cat ? obj("source_file", str(t, "image")) : null));
    }
    for (JsonObject ref : refs) out.add(obj("item_id", str(ref, "_id"), "ref_id", str(ref, "_id"), "position", out.size() + 1, "status", 1, "ref_data", ref));
    return out;
  }

  /** A section as sent; list sections carry `limit` items after item `after`. */
  private JsonObject render(JsonObject raw, int pos, String sid, String after, int limitOverride) {
    JsonObject s = raw.deepCopy();
    s.remove("source");
    if (!s.has("position")) s.addProperty("position", pos);
    if (!s.has("section_id")) s.addProperty("section_id", sid);
    if (!s.has("status")) s.addProperty("status", 1);
    String key = listKey(raw);
    if (key == null) return s;
    List<JsonObject> all = allItems(raw, str(s, "section_id"));
    int start = 0;
    for (int i = 0; after != null && i < all.size(); i++) if (after.equals(str(all.get(i), "item_id"))) start = i + 1;
    boolean explicit = raw.has("value") && raw.getAsJsonObject("value").has(key);
    int limit = limitOverride > 0 ? limitOverride : intOr(str(raw, "limit"), explicit ? Math.max(all.size(), 1) : 4);
    JsonObject value = s.has("value") ? s.getAsJsonObject("value") : new JsonObject();
    value.add(key, GSON.toJsonTree(all.subList(start, Math.min(start + limit, all.size()))));
    s.add("value", value);
    s.addProperty("limit", limit);
    s.addProperty("total_items_count", all.size());
    s.addProperty("has_more_items", start + limit < all.size());
    return s;
  }

  /** A page of a section's items, as AppUtils.parseSectionResponse reads it. */
  private JsonObject itemsResponse(JsonObject raw, int pos, String sid, Req r) {
    if (listKey(raw) == null) throw new HttpError(422, "Section " + sid + " has no items");
    JsonObject s = render(raw, pos, sid, r.q("last_item_id"), intOr(r.q("limit"), 0));
    JsonArray items = s.getAsJsonObject("value").getAsJsonArray(listKey(raw));
    String last = items.size() > 0 ? str(items.get(items.size() - 1).getAsJsonObject(), "item_id") : or(r.q("last_item_id"), "");
    return obj("section_id", str(s, "section_id"), "item_type", str(s, "item_type"), "limit", s.get("limit"), "total_items_count", s.get("total_items_count"),
      "has_more", s.get("has_more_items"), "cursor", obj("last_item_id", last), "section", s);
  }

  /** GET home-screen: up to `limit` (6) sections after cursor last_section_id. */
  JsonObject homeScreen(Req r) {
    List<JsonObject> all = homeSections();
    String after = r.q("last_section_id");
    int start = 0, size = intOr(r.q("limit"), 6);
    for (int i = 0; after != null && i < all.size(); i++) if (after.equals(str(all.get(i), "section_id"))) start = i + 1;
    JsonArray out = new JsonArray();
    for (int i = start; i < Math.min(start + size, all.size()); i++) out.add(render(all.get(i), i + 1, "section-" + (i + 1), null, 0));
    String last = out.size() > 0 ? str(out.get(out.size() - 1).getAsJsonObject(), "section_id") : "";
    return obj("sections", out, "has_more", start + size < all.size(), "cursor", obj("last_section_id", last, "last_item_id", ""));
  }

  /** GET home-screen-sections/{id}/items?last_item_id=&limit= */
  JsonObject homeSectionItems(String sid, Req r) {
    List<JsonObject> all = homeSections();
    for (int i = 0; i < all.size(); i++) if (sid.equals(str(all.get(i), "section_id"))) return itemsResponse(all.get(i), i + 1, sid, r);
    throw new HttpError(404, "No home screen section " + sid);
  }

  /** Content sections; without explicit "content": heading, image, paragraph. */
  private List<JsonObject> sectionsOf(JsonObject p) {
    List<JsonObject> l = new ArrayList<>();
    if (p.has("content")) { arr(p, "content").forEach(e -> l.add(e.getAsJsonObject())); return l; }
    l.add(obj("item_type", "heading", "value", obj("heading", obj("text", str(p, "title")))));
    if (str(p, "image") != null) l.add(obj("item_type", "image", "value", obj("image", obj("source_file", str(p, "image")))));
    l.add(obj("item_type", "paragraph", "value", obj("paragraph", obj("text", body(p)))));
    return l;
  }

  /** GET posts/{id}, pages/{id}: item + content, has_more, cursor; section_pagination=1 gives 4 sections a page. */
  JsonObject detail(String kind, String id, Req r, Set<String> bm) {
    JsonObject p = published(kind, id), out = item(kind, p, bm);
    List<JsonObject> secs = sectionsOf(p);
    boolean paged = "1".equals(r.q("section_pagination"));
    int start = paged ? Math.max(0, intOr(r.q("last_section_position"), 0)) : 0, end = paged ? Math.min(start + 4, secs.size()) : secs.size();
    JsonArray content = new JsonArray();
    for (int i = start; i < end; i++) content.add(render(secs.get(i), i + 1, "content-" + (i + 1), null, 0));
    out.add("content", content);
    out.addProperty("has_more", end < secs.size());
    out.add("cursor", obj("last_section_position", String.valueOf(end), "last_item_id", ""));
    return out;
  }

  /** GET {posts|pages}/{id}/sections/{position}/items */
  JsonObject detailSectionItems(String kind, String id, String position, Req r) {
    List<JsonObject> secs = sectionsOf(published(kind, id));
    int pos = intOr(position, 0);
    if (pos < 1 || pos > secs.size()) throw new HttpError(404, "No section at position " + position);
    return itemsResponse(secs.get(pos - 1), pos, "content-" + pos, r);
  }
}
