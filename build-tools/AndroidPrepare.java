/*
 * Prepares an Android app's resources and sources for a plain JVM build, in this order: AAR jars,
 * aapt, app sources, then the Robolectric test config. The jar step also fills target/aars/<lib>
 * with each library's res folder, manifest and R.txt, which sanitizeRes, the aapt command and
 * writeLibraryRs then read. loadFrameworkSymbols must fill the static FW set before sanitizeRes,
 * badFwRef or walk consult it. The static removed counter adds up over all sanitizeRes calls.
 * writeLibraryRs reads the app R that aapt has just written, so it runs only after aapt succeeds.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs at generate-sources (java single-file program, JDK 11+):
 *  1. unzips classes.jar (+ libs/*.jar) of every AAR unpacked by maven-dependency-plugin
 *     into target/classes, so kotlinc, javac and surefire all see them;
 *  2. runs Debian's aapt (v1) on src/main/res (+ the AARs' res/ when linkLibs=true),
 *     producing target/generated-sources/r/**\/R.java and target/resources.ap_;
 *  3. writes com/android/tools/test_config.properties (what AGP writes for Robolectric)
 *     into target/test-classes;
 *  4. copies src/main/java, less the files named in build-tools/excluded.txt, to target/app-src,
 *     which is what kotlinc and javac compile, with a view binding class (what AGP's view binding
 *     generates) for each layout that has none in src/main/java; excluded.txt can name those too.
 * The app's own R is the hand-kept src/main/java/app/valnofen/android/R.java (ids pinned by
 * res/values/public.xml): aapt's app R goes to target/aapt-r and is only read for the library R classes.
 * Args: basedir targetDir aapt frameworkResApk linkLibs(true|false)
 */
public class AndroidPrepare {
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), target = Paths.get(a[1]).toAbsolutePath();
    String aapt = a[2], frameworkRes = a[3];
    // Any value other than a case-insensitive "true" leaves library linking off.
    boolean linkLibs = Boolean.parseBoolean(a[4]);
    Path aarFiles = target.resolve("aar-files"), aars = target.resolve("aars"), classes = target.resolve("classes");
    Files.createDirectories(classes);
    List<Path> libDirs = new ArrayList<>();
    Set<String> seenModules = new HashSet<>();
    int jars = 0;
    List<Path> aarList;
    // AARs are taken in name order, which decides which jar wins when two hold the same class
    // file; without an aar-files folder the list is empty and only app resources are processed.
    try (Stream<Path> s = Files.list(aarFiles)) { aarList = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    catch (NoSuchFileException e) { aarList = List.of(); }
    for (Path aar : aarList) {
      // The file name without ".aar" names both target/aars/<lib> and the suffix for clashing
      // Kotlin module files, e.g. "core-1.9.0.aar" gives "core-1.9.0".
      String lib = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path d = aars.resolve(lib);
      // Every AAR gets an entry even if nothing lands in its folder, so later steps check for res,
      // R.txt and the manifest before using them.
      libDirs.add(d);
      try (ZipFile zf = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zf.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // Only classes.jar and jars under libs/ are unpacked into classes; seenModules is shared
          // across all AARs so Kotlin module files keep distinct names.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = zf.getInputStream(e)) { unzip(in, classes, lib, seenModules); jars++; }
          } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
            // res/ entries, the manifest and R.txt are copied under target/aars/<lib>, replacing
            // copies left from an earlier run.
            Path o = d.resolve(n).normalize();
            Files.createDirectories(o.getParent());
            try (InputStream in = zf.getInputStream(e)) { Files.copy(in, o, StandardCopyOption.REPLACE_EXISTING); }
          }
        }
      }
    }

    // 2. aapt
    Path gen = target.resolve("generated-sources/r"), aaptR = target.resolve("aapt-r");
    // Both folders are emptied so R classes from an earlier run, with other resources or another
    // linkLibs value, do not survive into this one.
    for (Path d : List.of(gen, aaptR)) { if (Files.exists(d)) deleteTree(d); Files.createDirectories(d); }
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    // -m makes package folders under the -J folder and -F writes the resource APK that the test
    // config points to. --extra-packages makes aapt also write an R for com.obvomex.baselibrary,
    // which is copied out below. Library -S folders are appended after the app's own.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "--no-version-vectors", "-M", manifest.toString(), "-I", frameworkRes,
        "-J", aaptR.toString(), "--extra-packages", "com.obvomex.baselibrary", "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
    Set<String> pkgs = new TreeSet<>();
    if (linkLibs) {
      // FW must be loaded before sanitizing, since every framework check in sanitizeRes compares
      // against it; with an empty FW every android: attribute and reference would be dropped.
      loadFrameworkSymbols(aapt, frameworkRes);
      // All libraries are rewritten in place under target/aars before any of them is added to the
      // command.
      for (Path d : libDirs) if (Files.isDirectory(d.resolve("res"))) sanitizeRes(d.resolve("res"));
      for (Path d : libDirs) {
        Path res = d.resolve("res");
        // A res folder left empty, for example after all its high-API folders were deleted, is not
        // passed as -S.
        if (Files.isDirectory(res) && !isEmptyDir(res)) cmd.addAll(List.of("-S", res.toString()));
        Path m = d.resolve("AndroidManifest.xml");
        if (Files.exists(m)) {
          Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
          // The first package attribute in the manifest text is taken; pkgs is used only for the
          // count in the log line below.
          if (mm.find()) pkgs.add(mm.group(1));
        }
      }
      // A library manifest that declares the app's own package is not counted.
      pkgs.remove("app.valnofen.android");
    }
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    // removed stays 0 when linkLibs is false, since sanitizeRes is then never called.
    System.out.println("[android-prepare] sanitized away " + removed + " API>" + MAX_API + "/duplicate entries");
    System.out.println("[android-prepare] " + jars + " AAR jars unzipped; aapt with " + (linkLibs ? libDirs.size() + " libraries, " + pkgs.size() + " library packages" : "app resources only"));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // The merged output is read to the end before waitFor, so aapt cannot stall on a full pipe; it
    // is printed only when aapt fails.
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (rc != 0) { System.out.println(out); throw new IllegalStateException("aapt failed: " + rc); }

    // Final ids come from the app R that aapt has just written into aaptR.
    if (linkLibs) writeLibraryRs(libDirs, aaptR.resolve("app/valnofen/android/R.java"), gen);
    Path baseR = gen.resolve("com/obvomex/baselibrary/R.java");
    Files.createDirectories(baseR.getParent());
    // This R exists only because of --extra-packages above; it is the one aapt output copied from
    // aaptR into the compiled sources.
    Files.copy(aaptR.resolve("com/obvomex/baselibrary/R.java"), baseR, StandardCopyOption.REPLACE_EXISTING);

    // 4. the sources that compile: src/main/java less build-tools/excluded.txt
    Set<String> excluded = new HashSet<>();
    // excluded.txt must exist, since Files.readAllLines throws when it is missing; entries are
    // paths relative to src/main/java with forward slashes.
    for (String l : Files.readAllLines(base.resolve("build-tools/excluded.txt"))) {
      // Everything from # on is dropped, so "app/Foo.kt # old" names app/Foo.kt and a comment-only
      // line is skipped.
      l = l.replaceAll("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(l);
    }
    Path src = base.resolve("src/main/java"), appSrc = target.resolve("app-src");
    // app-src is rebuilt from scratch, which Files.copy below also needs, because it fails on an
    // existing target.
    if (Files.exists(appSrc)) deleteTree(appSrc);
    List<Path> all;
    try (Stream<Path> s = Files.walk(src)) { all = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : all) {
      // Backslashes become slashes so Windows paths match the entries of excluded.txt.
      String rel = src.relativize(f).toString().replace('\\', '/');
      if (excluded.contains(rel)) continue;
      Path o = appSrc.resolve(rel);
      Files.createDirectories(o.getParent());
      Files.copy(f, o);
    }
    // Runs after the copy. It checks src rather than app-src, so a hand-kept binding named in
    // excluded.txt is neither copied nor generated.
    writeViewBindings(base.resolve("src/main/res/layout"), src, appSrc, excluded);

    // 3. test_config.properties for Robolectric (binary resources mode uses android_resource_apk)
    Path tc = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(tc.getParent());
    // The final empty string ends the file with a newline; all paths are absolute because base and
    // target were made absolute.
    Files.writeString(tc, String.join("\n",
        "android_merged_manifest=" + manifest,
        "android_merged_resources=" + base.resolve("src/main/res"),
        "android_merged_assets=" + base.resolve("src/main/assets"),
        "android_resource_apk=" + target.resolve("resources.ap_"),
        "android_custom_package=app.valnofen.android", ""));
  }

  // ---- make AAPT2-era library resources digestible for aapt v1 (API 29 framework) ----
  static final Set<String> FW = new HashSet<>();
  /**
   * Resource folders with a -vN qualifier above this number are deleted before aapt runs.
   */
  static final int MAX_API = 29;
  static final Pattern FW_REF = Pattern.compile("([@?])\\*?android:(?:([a-zA-Z]+)/)?([A-Za-z0-9_.]+)");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Counts each styleable attribute, style item, style parent, values entry and layout attribute
   * the sanitizing drops; it is only reported, never reset.
   */
  static int removed = 0;

  /**
   * Adds "type/name" keys such as "attr/textColor" to FW from aapt's dump of the framework APK,
   * taking only spec lines that carry flags=0x40000000; other lines are ignored.
   */
  static void loadFrameworkSymbols(String aapt, String fwApk) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", fwApk).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+): flags=0x40000000");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) FW.add(m.group(1) + "/" + m.group(2)); }
    }
    p.waitFor();
  }

  /**
   * True as soon as the value holds a private @*android: reference, or any android: reference
   * whose type/name FW lacks; null and values with no android: reference give false.
   */
  static boolean badFwRef(String v) {
    if (v == null) return false;
    Matcher m = FW_REF.matcher(v);
    while (m.find()) {
      if (v.contains("@*android:")) return true;
      String type = m.group(2) != null ? m.group(2) : "attr";
      if (!FW.contains(type + "/" + m.group(3))) return true;
    }
    return false;
  }

  /**
   * Rewrites one library res tree in place: it drops folders above MAX_API, collects macros from
   * values folders, then edits each XML file and writes it back.
   */
  static void sanitizeRes(Path res) throws Exception {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path d : dirs) {
      Matcher v = Pattern.compile("-v(\\d+)(?:-|$)").matcher(d.getFileName().toString());
      // "values-v31" or "drawable-night-v31" are deleted because 31 > 29, while "values-v21" and
      // "values-v29" stay; the digits must be followed by - or the end of the name.
      if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) { deleteTree(d); continue; }
    }
    // The folder list is read again so the passes below do not visit folders just deleted.
    try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).collect(Collectors.toList()); }
    javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed by walk, which finds android: attributes by namespace URI and
    // local name.
    f.setNamespaceAware(true);
    // pass 1: macros
    for (Path d : dirs) if (d.getFileName().toString().startsWith("values"))
      try (Stream<Path> s = Files.list(d)) { for (Path x : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
        org.w3c.dom.Document doc = f.newDocumentBuilder().parse(x.toFile());
        org.w3c.dom.NodeList ms = doc.getElementsByTagName("macro");
        // Macro names map to their trimmed text; the map spans all values folders of this library,
        // and a later file with the same name overwrites an earlier one.
        for (int i = 0; i < ms.getLength(); i++) { org.w3c.dom.Element m = (org.w3c.dom.Element) ms.item(i); macros.put(m.getAttribute("name"), m.getTextContent().trim()); }
      } }
    // pass 2: rewrite
    for (Path d : dirs) {
      boolean values = d.getFileName().toString().startsWith("values");
      List<Path> xs;
      try (Stream<Path> s = Files.list(d)) { xs = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
      for (Path x : xs) {
        org.w3c.dom.Document doc;
        // Files that fail to parse are left as they are and not rewritten.
        try { doc = f.newDocumentBuilder().parse(x.toFile()); } catch (Exception e) { continue; }
        org.w3c.dom.Element root = doc.getDocumentElement();
        if (values) {
          // children returns a snapshot list, so removing or replacing elements below does not
          // disturb this loop.
          List<org.w3c.dom.Element> kids = children(root);
          for (org.w3c.dom.Element el : kids) {
            String tag = el.getTagName();
            // Macro definitions are dropped here because pass 1 has already collected their
            // values.
            if (tag.equals("macro")) { root.removeChild(el); continue; }
            // E.g. <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
            // name="w">50%</item>.
            if (tag.equals("dimen") && el.getTextContent().trim().endsWith("%")) { // aapt v1: no fraction in <dimen>
              org.w3c.dom.Element it = doc.createElement("item"); it.setAttribute("type", "dimen"); it.setAttribute("format", "fraction");
              it.setAttribute("name", el.getAttribute("name")); it.setTextContent(el.getTextContent().trim()); root.replaceChild(it, el); continue; }
            // A bare <id name="x"/> becomes <item type="id" name="x"/>.
            if (tag.equals("id")) { org.w3c.dom.Element it = doc.createElement("item"); it.setAttribute("type", "id"); it.setAttribute("name", el.getAttribute("name")); root.replaceChild(it, el); continue; }
            if (tag.equals("declare-styleable")) {
              Set<String> seen = new HashSet<>();
              for (org.w3c.dom.Element at : children(el)) {
                String n = at.getAttribute("name");
                // A repeated attribute name in one styleable is removed, as is an android:
                // attribute FW lacks; a kept android: attribute loses its format, so it only
                // refers to the framework attribute.
                if (!seen.add(n) || (n.startsWith("android:") && !FW.contains("attr/" + n.substring(8)))) { el.removeChild(at); removed++; }
                else if (n.startsWith("android:")) at.removeAttribute("format");
              }
              // Styleables skip the macro and reference checks below.
              continue;
            }
            if (tag.equals("style")) {
              // A parent naming a private framework style, or one FW lacks, is set to "" and the
              // style keeps its items.
              if (badFwRef(el.getAttribute("parent"))) { el.setAttribute("parent", ""); removed++; }
              for (org.w3c.dom.Element it : children(el)) {
                String n = it.getAttribute("name");
                // Macros are replaced before the check, so a macro that expands to a missing
                // framework reference also gets its item removed.
                replaceMacros(it, macros);
                if ((n.startsWith("android:") && !FW.contains("attr/" + n.substring(8))) || badFwRef(it.getTextContent())) { el.removeChild(it); removed++; }
              }
              continue;
            }
            // Any other entry, such as a color or string, has a whole-text macro replaced and is
            // removed entirely when its text refers to a framework resource FW lacks.
            replaceMacros(el, macros);
            if (badFwRef(el.getTextContent())) { root.removeChild(el); removed++; }
          }
        } else {
          // Layouts, drawables and other non-values files are fixed attribute by attribute over
          // the whole tree.
          walk(root, macros);
        }
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        // Every parsed file is written back over itself, changed or not.
        t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(x.toFile()));
      }
    }
  }

  static void walk(org.w3c.dom.Element el, Map<String, String> macros) {
    org.w3c.dom.NamedNodeMap as = el.getAttributes();
    // Goes from the last attribute down, so removing one does not shift attributes still to visit.
    for (int i = as.getLength() - 1; i >= 0; i--) {
      org.w3c.dom.Attr a = (org.w3c.dom.Attr) as.item(i);
      String v = a.getValue();
      Matcher mm = MACRO_REF.matcher(v);
      // The macro reference may sit anywhere in the value, but the whole value becomes the macro
      // text; unknown macro names are left alone.
      if (mm.find() && macros.containsKey(mm.group(1))) { v = macros.get(mm.group(1)); a.setValue(v); }
      // E.g. "@id/title" becomes "@+id/title", so aapt creates the id even if no file declares it.
      if (v.startsWith("@id/")) { v = "@+id/" + v.substring(4); a.setValue(v); } // aapt v1: no forward @id refs
      boolean androidNs = "http://schemas.android.com/apk/res/android".equals(a.getNamespaceURI());
      // The test uses the value after the rewrites above, so a macro that expands to a framework
      // reference FW lacks is dropped too.
      if ((androidNs && !FW.contains("attr/" + a.getLocalName())) || badFwRef(v)) { el.removeAttributeNode(a); removed++; }
    }
    for (org.w3c.dom.Element c : children(el)) walk(c, macros);
  }

  /**
   * Replaces the element's text only when all of it, trimmed, is a single reference to a known
   * macro; mixed text is left as it is.
   */
  static void replaceMacros(org.w3c.dom.Element el, Map<String, String> macros) {
    String v = el.getTextContent();
    if (v == null) return;
    Matcher mm = MACRO_REF.matcher(v.trim());
    if (mm.matches() && macros.containsKey(mm.group(1))) el.setTextContent(macros.get(mm.group(1)));
  }

  /**
   * Element children only, in document order, copied to a list that callers can remove from while
   * iterating.
   */
  static List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
    List<org.w3c.dom.Element> l = new ArrayList<>();
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof org.w3c.dom.Element) l.add((org.w3c.dom.Element) n);
    return l;
  }

  /**
   * Reverse order puts each path after its contents, so files and subfolders are deleted before
   * their folder.
   */
  static void deleteTree(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }

  /** Per-library R classes (what AGP generates for AARs): each library's own symbols from its R.txt,
   *  with the final ids taken from the app's R.java; styleable arrays rebuilt (sorted) from attr ids. */
  static void writeLibraryRs(List<Path> libDirs, Path appR, Path gen) throws IOException {
    Map<String, Integer> ids = new HashMap<>();
    String type = null;
    // Field lines look like "public static final int name=0x7f...;" as aapt writes them; the
    // section header before them sets the current type.
    Pattern cls = Pattern.compile("public static final class (\\w+)"), fld = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+|\\d+);");
    for (String l : Files.readAllLines(appR)) {
      Matcher c = cls.matcher(l); if (c.find()) { type = c.group(1); continue; }
      // ids maps "type/name", e.g. "attr/colorPrimary", to the final id in the app R; styleable
      // index fields are left out.
      Matcher f = fld.matcher(l); if (f.find() && type != null && !type.equals("styleable")) ids.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
    }
    int written = 0;
    Map<String, StringBuilder> byPkg = new TreeMap<>();
    Map<String, Set<String>> seenByPkg = new HashMap<>();
    for (Path d : libDirs) {
      Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
      // A library without R.txt, with an empty one or without a manifest gets no R class.
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(man)) continue;
      Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
      if (!mm.find()) continue;
      String pkg = mm.group(1);
      Map<String, StringBuilder> types = new TreeMap<>();
      Map<String, long[]> arrays = new LinkedHashMap<>();
      Map<String, List<String[]>> idx = new LinkedHashMap<>();
      List<String> lines = Files.readAllLines(rtxt);
      for (String l : lines) {
        // R.txt lines have four fields, e.g. "int attr colorPrimary 0x7f040001" or "int[]
        // styleable View { 0x0101000e, 0x7f040002 }"; the limit of 4 keeps the array body in one
        // field.
        String[] p = l.trim().split("\\s+", 4);
        if (p.length < 4) continue;
        // The first pass collects every styleable array first, so index lines in the second pass
        // find their array whatever the line order.
        if (p[0].equals("int[]")) {
          String body = p[3].replaceAll("[{}]", "").trim();
          // An empty body "{ }" gives an empty array; Long::decode reads both hex and decimal.
          long[] v = body.isEmpty() ? new long[0] : Arrays.stream(body.split(",")).map(String::trim).mapToLong(Long::decode).toArray();
          arrays.put(p[2], v);
        }
      }
      for (String l : lines) {
        String[] p = l.trim().split("\\s+", 4);
        if (p.length < 4 || p[0].equals("int[]")) continue;
        if (p[1].equals("styleable")) {
          // find owning array: longest array name that prefixes this entry
          String owner = null;
          // E.g. with arrays "Foo" and "Foo_Bar", the entry "Foo_Bar_baz" belongs to "Foo_Bar" as
          // "baz", not to "Foo" as "Bar_baz".
          for (String a : arrays.keySet()) if (p[2].startsWith(a + "_") && (owner == null || a.length() > owner.length())) owner = a;
          // Stored as the attribute name without the array prefix plus its index in R.txt; an
          // entry that has no owning array is dropped.
          if (owner != null) idx.computeIfAbsent(owner, k -> new ArrayList<>()).add(new String[]{p[2].substring(owner.length() + 1), p[3]});
          continue;
        }
        // A symbol missing from the app R is written with the value 0.
        Integer v = ids.get(p[1] + "/" + p[2]);
        types.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static int ").append(p[2]).append(" = ").append(v == null ? "0" : "0x" + Integer.toHexString(v)).append(";\n");
      }
      StringBuilder st = new StringBuilder();
      for (Map.Entry<String, long[]> a : arrays.entrySet()) {
        List<String[]> entries = idx.getOrDefault(a.getKey(), List.of());
        List<long[]> pairs = new ArrayList<>(); // {id, entryIndex}
        for (int i = 0; i < entries.size(); i++) {
          String name = entries.get(i)[0]; int oldIdx = Integer.parseInt(entries.get(i)[1]);
          long id;
          // android_ entries keep the id found at their old index in R.txt's array (0 if the index
          // is past its end); other attributes take the app's final attr id, or 0 when the app R
          // lacks it.
          if (name.startsWith("android_")) id = oldIdx < a.getValue().length ? a.getValue()[oldIdx] : 0;
          else { Integer v = ids.get("attr/" + name); id = v == null ? 0 : v; }
          pairs.add(new long[]{id, i});
        }
        // Ascending ids give the array order and each index constant becomes the position in it:
        // ids {0x7f040002, 0x0101000e} at old indexes 0 and 1 become {0x0101000e, 0x7f040002},
        // with the second attribute now at 0 and the first at 1.
        pairs.sort(Comparator.comparingLong(x -> x[0]));
        st.append("    public static int[] ").append(a.getKey()).append(" = {");
        for (int i = 0; i < pairs.size(); i++) st.append(i == 0 ? "" : ",").append("0x").append(Long.toHexString(pairs.get(i)[0]));
        st.append("};\n");
        for (int i = 0; i < pairs.size(); i++)
          st.append("    public static int ").append(a.getKey()).append("_").append(entries.get((int) pairs.get(i)[1])[0]).append(" = ").append(i).append(";\n");
      }
      // Type classes come out in TreeMap name order, styleable included.
      if (st.length() > 0) types.put("styleable", st);
      StringBuilder src = new StringBuilder("package " + pkg + ";\n\n/** generated from R.txt of " + d.getFileName() + " */\npublic final class R {\n");
      for (Map.Entry<String, StringBuilder> t : types.entrySet())
        src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      src.append("}\n");
      Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
      // An existing file whose byte size is at least the new text's length stays, and the skipped
      // library does not count toward written.
      if (Files.exists(out) && Files.size(out) >= src.length()) continue; // two AARs, same package: keep the larger
      Files.createDirectories(out.getParent());
      Files.writeString(out, src);
      written++;
    }
    System.out.println("[android-prepare] wrote " + written + " library R classes");
  }

  static boolean isEmptyDir(Path d) throws IOException { try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); } }

  /**
   * Copies the entries of one jar stream into dest, skipping folders, the jar manifest, .SF and
   * .RSA signature files and module-info.class.
   */
  static void unzip(InputStream jar, Path dest, String lib, Set<String> seenModules) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith("module-info.class")) continue;
        if (n.endsWith(".kotlin_module") && !seenModules.add(n)) {
          // The first copy of a module path keeps its name; a later one gets the library name,
          // with anything but letters and digits turned into _, before the extension:
          // "META-INF/x.kotlin_module" from "lib-1.0" becomes "META-INF/x_lib_1_0.kotlin_module".
          n = n.replace(".kotlin_module", "_" + lib.replaceAll("[^A-Za-z0-9]", "_") + ".kotlin_module");
        }
        Path o = dest.resolve(n).normalize();
        // Entries whose normalized path ends outside dest, e.g. "../x.class", are skipped.
        if (!o.startsWith(dest)) continue;
        Files.createDirectories(o.getParent());
        // A class file of the same name in a later jar overwrites the earlier one.
        Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** AGP-style view binding: one final class per layout, a field per view with an id, bind() checks each. */
  static void writeViewBindings(Path layouts, Path src, Path appSrc, Set<String> excluded) throws Exception {
    String pkgDir = "app/valnofen/android/databinding/";
    javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    int written = 0;
    List<Path> xs;
    try (Stream<Path> s = Files.list(layouts)) { xs = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
    for (Path x : xs) {
      // E.g. "item_row.xml" gives the class "ItemRowBinding" in
      // "app/valnofen/android/databinding/ItemRowBinding.java".
      String layout = x.getFileName().toString().replace(".xml", "");
      String cls = camel(layout, true) + "Binding";
      String rel = pkgDir + cls + ".java";
      // A binding kept by hand in src/main/java, or one named in excluded.txt, is not generated.
      if (Files.exists(src.resolve(rel)) || excluded.contains(rel)) continue;
      org.w3c.dom.Element root = f.newDocumentBuilder().parse(x.toFile()).getDocumentElement();
      // A lowercase root tag such as <merge> gives android.view.View as the root type.
      String rootType = viewClass(root.getTagName());
      List<String[]> views = new ArrayList<>(); // {type, field, id}
      // views lists each view with an @+id in document order, the root first when it has one;
      // fields, constructor parameters and bind() all follow this list.
      collectIds(root, views, true);
      StringBuilder b = new StringBuilder("// Generated by build-tools/AndroidPrepare.java from res/layout/" + layout + ".xml\n");
      b.append("package app.valnofen.android.databinding;\n\nimport android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
       .append("import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\nimport app.valnofen.android.R;\n\n")
       .append("public final class ").append(cls).append(" implements ViewBinding {\n  private final ").append(rootType).append(" rootView;\n");
      // params, assigns and args hold the constructor signature, its body and the call in bind(),
      // each in the same order and starting with the root.
      StringBuilder params = new StringBuilder(rootType + " rootView"), assigns = new StringBuilder("    this.rootView = rootView;\n"), args = new StringBuilder("(" + rootType + ") rootView");
      StringBuilder finds = new StringBuilder();
      for (String[] v : views) {
        b.append("  public final ").append(v[0]).append(" ").append(v[1]).append(";\n");
        params.append(", ").append(v[0]).append(" ").append(v[1]);
        assigns.append("    this.").append(v[1]).append(" = ").append(v[1]).append(";\n");
        args.append(", ").append(v[1]);
        // A root with an id has no lookup; it is cast from rootView after all lookups.
        if (v[2] == null) continue; // the root view itself
        // Each child with an id is looked up under rootView by its R.id, and a missing one throws
        // a NullPointerException naming the resource.
        finds.append("    id = R.id.").append(v[2]).append(";\n    ").append(v[0]).append(" ").append(v[1])
             .append(" = ViewBindings.findChildViewById(rootView, id);\n    if (").append(v[1]).append(" == null) throw missing(rootView, id);\n");
      }
      b.append("\n  private ").append(cls).append("(").append(params).append(") {\n").append(assigns).append("  }\n\n")
       .append("  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n")
       .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n")
       .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
       .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n")
       .append("  public static ").append(cls).append(" bind(View rootView) {\n    int id;\n").append(finds);
      for (String[] v : views) if (v[2] == null) b.append("    ").append(v[0]).append(" ").append(v[1]).append(" = (").append(v[0]).append(") rootView;\n");
      b.append("    return new ").append(cls).append("(").append(args).append(");\n  }\n\n")
       .append("  private static NullPointerException missing(View rootView, int id) {\n")
       .append("    return new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(id));\n  }\n}\n");
      Path o = appSrc.resolve(rel);
      Files.createDirectories(o.getParent());
      Files.writeString(o, b.toString());
      written++;
    }
    System.out.println("[android-prepare] wrote " + written + " view binding classes");
  }

  static void collectIds(org.w3c.dom.Element e, List<String[]> out, boolean isRoot) {
    String id = e.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
    if (!e.getTagName().equals("include") && !e.getTagName().equals("merge") && id.startsWith("@+id/")) {
      String name = id.substring(5);
      out.add(new String[]{viewClass(e.getTagName()), camel(name, false), isRoot ? null : name});
    }
    for (org.w3c.dom.Element c : children(e)) collectIds(c, out, false);
  }

  /**
   * E.g. "com.example.Chart" stays as is, "ImageView" becomes android.widget.ImageView,
   * "SurfaceView" becomes android.view.SurfaceView, and any lowercase tag becomes
   * android.view.View.
   */
  static String viewClass(String tag) {
    if (tag.contains(".")) return tag;
    if (Character.isLowerCase(tag.charAt(0))) return "android.view.View"; // merge, fragment, view and other lowercase tags
    if (Set.of("View", "ViewStub", "SurfaceView", "TextureView").contains(tag)) return "android.view." + tag;
    if (tag.equals("WebView")) return "android.webkit.WebView";
    return "android.widget." + tag;
  }

  /**
   * Joins the parts between underscores, upper-casing each part's first letter (the very first
   * only when upper) and keeping the rest: "list_item_2" gives "ListItem2" or "listItem2", and the
   * empty part in "a__b" is skipped.
   */
  static String camel(String name, boolean upper) {
    StringBuilder b = new StringBuilder();
    for (String part : name.split("_")) {
      if (part.isEmpty()) continue;
      boolean first = b.length() == 0;
      b.append(first && !upper ? part.substring(0, 1).toLowerCase() : part.substring(0, 1).toUpperCase()).append(part.substring(1));
    }
    return b.toString();
  }

}
