/*
 * Prepares Android resources and library classes for JVM tests, in an order the helpers depend on.
 * Framework attribute names, library macros and percent dimens are gathered into static fields
 * first, because fixXml reads them while each AAR's res is unpacked; with frameworkAttrs still
 * empty, every android: attribute but name and id would be stripped. Classes go to target/classes
 * (test-only AARs to target/test-classes), rewritten library res to target/aar-res, and a
 * generated folder declares every referenced id. One aapt package call then writes the R sources
 * and target/resources.ap_, and the properties file points Robolectric at that apk and the
 * manifest.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven at generate-sources: puts each AAR's classes on the class paths, compiles
 * the app's and the libraries' res with Debian's aapt into the R classes and the resources apk that
 * Robolectric loads, and writes Robolectric's test_config.properties.
 * usage: java AndroidBuild.java BASEDIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {
   static Path base, target;
   /**
    * Filled by readFrameworkAttrs and read by known(), so it must be complete before any library
    * XML is rewritten.
    */
   static Set<String> frameworkAttrs = new HashSet<>();

   public static void main(String[] args) throws Exception {
      base = Paths.get(args[0]).toAbsolutePath();
      target = base.resolve("target");
      String framework = args[1];
      Path classes = Files.createDirectories(target.resolve("classes"));
      Path testClasses = Files.createDirectories(target.resolve("test-classes"));
      Path libRes = target.resolve("aar-res");
      // Cleared first so res from an AAR no longer in aars/main cannot linger and be handed to
      // aapt.
      deleteTree(libRes);
      readFrameworkAttrs(framework);

      // A first pass over the same sorted list gathers every main AAR's macros and percent dimens,
      // so a reference to one defined in another library is rewritten correctly during unpacking.
      for (Path aar : list(target.resolve("aars/main"))) collectMacros(aar);
      Set<String> mainNames = new HashSet<>();
      List<String> packages = new ArrayList<>();
      List<Path> resDirs = new ArrayList<>();
      for (Path aar : list(target.resolve("aars/main"))) {
         // File names are recorded so a test AAR that is also a main AAR is not unpacked again
         // into test-classes.
         mainNames.add(aar.getFileName().toString());
         String pkg = unpackAar(aar, classes, libRes.resolve(stripExt(aar)));
         Path res = libRes.resolve(stripExt(aar)).resolve("res");
         // A library joins the aapt run only if its manifest gave a package and some res survived
         // the version filter; that package then gets an R class through --extra-packages.
         if (pkg != null && Files.isDirectory(res)) {
            packages.add(pkg);
            resDirs.add(res);
         }
      }
      for (Path aar : list(target.resolve("aars/test"))) {
         if (!mainNames.contains(aar.getFileName().toString())) {
            unpackAar(aar, testClasses, null);
         }
      }
      // Added whether or not an unpacked AAR declared it, so an R class for this package is always
      // generated.
      packages.add("com.amazon.aps.ads");

      Path appRes = base.resolve("src/main/res");
      List<Path> allRes = new ArrayList<>();
      if (Files.isDirectory(appRes)) allRes.add(appRes);
      allRes.addAll(resDirs);
      Path fixRes = libRes.resolve("_ids/res");
      // Runs after unpacking, so ids are gathered from the rewritten library XML; its folder is
      // passed to aapt below even when no id is referenced.
      writeMissingIds(allRes, fixRes);

      Path gen = target.resolve("generated-sources/r");
      deleteTree(gen);
      Files.createDirectories(gen);
      Path apk = target.resolve("resources.ap_");
      // -m writes R.java under package folders in -J, -I supplies the android: resources, and
      // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
      List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString()));
      for (Path r : allRes) { cmd.add("-S"); cmd.add(r.toString()); }
      cmd.add("-S"); cmd.add(fixRes.toString());
      Path assets = base.resolve("src/main/assets");
      if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
      // The LinkedHashSet keeps discovery order and drops a package declared by two AARs; the
      // app's own package is then taken out so it is not listed as an extra one.
      Set<String> extra = new LinkedHashSet<>(packages);
      extra.remove("com.jalvavik.reddit_sync");
      cmd.add("--extra-packages"); cmd.add(String.join(":", extra));
      // inheritIO sends aapt's messages to the build log; a non-zero exit stops the build before
      // the properties file is written.
      Process p = new ProcessBuilder(cmd).inheritIO().start();
      if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

      // Robolectric looks for com/android/tools/test_config.properties on the test class path,
      // which is why it goes under test-classes.
      Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
      Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=com.jalvavik.reddit_sync\n");
   }

   static void readFrameworkAttrs(String framework) throws Exception {
      // Merging stderr into stdout lets the single reader below drain everything aapt prints
      // before waitFor.
      Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
      // Captures the name from spec lines for android:attr entries whose flags field equals the
      // value in the pattern; attrs printed with other flags are not collected.
      Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000");
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
         String line;
         while ((line = r.readLine()) != null) {
            Matcher m = spec.matcher(line);
            if (m.find()) frameworkAttrs.add(m.group(1));
         }
      }
      p.waitFor();
   }

   /** Unpacks classes.jar and libs/*.jar into classesDir, and res/ (fixed for aapt 10) into resOut; returns the package. */
   static String unpackAar(Path aar, Path classesDir, Path resOut) throws Exception {
      // Stays null when the AAR has no manifest or no package attribute, which keeps its res out
      // of the aapt run.
      String pkg = null;
      try (ZipFile zip = new ZipFile(aar.toFile())) {
         for (ZipEntry e : Collections.list(zip.entries())) {
            String name = e.getName();
            if (e.isDirectory()) continue;
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
               unjar(zip.getInputStream(e), classesDir);
            } else if (name.equals("AndroidManifest.xml")) {
               // Takes the first package attribute in the raw text, e.g. package="a.b" gives
               // "a.b".
               Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
               if (m.find()) pkg = m.group(1);
            } else if (resOut != null && name.startsWith("res/")) {
               String folder = name.split("/")[1];
               Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
               // The folder is the second path segment; a -vN qualifier of 30 or more drops the
               // entry, so res/values-v31/x.xml is skipped while drawable-v24 is kept.
               if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
               byte[] bytes = zip.getInputStream(e).readAllBytes();
               // Only XML is rewritten; images and other binary res are copied byte for byte.
               if (name.endsWith(".xml")) {
                  bytes = fixXml(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
               }
               Path out = resOut.resolve(name);
               Files.createDirectories(out.getParent());
               Files.write(out, bytes);
            }
         }
      }
      return pkg;
   }

   static void unjar(InputStream in, Path dir) throws IOException {
      ZipInputStream z = new ZipInputStream(in);
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
         // META-INF is skipped so each jar's manifest and signature files do not pile up in the
         // shared classes folder.
         if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
         Path out = dir.resolve(e.getName()).normalize();
         Files.createDirectories(out.getParent());
         // A class written by an earlier jar is replaced, so with the sorted AAR list the last
         // library in order wins.
         Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
   }

   static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
   /**
    * A macro name defined in two AARs keeps the value from the later one in sorted order.
    */
   static final Map<String, String> macros = new HashMap<>();
   /**
    * Matches dimens ending in %, e.g. <dimen name="w">-12.5%</dimen>; a value like 12dp does not
    * match.
    */
   static final Pattern PERCENT = Pattern.compile("<dimen name=\"([^\"]+)\">([-\\d.]+%)</dimen>");
   static final Set<String> fractions = new HashSet<>();

   static void collectMacros(Path aar) throws IOException {
      try (ZipFile zip = new ZipFile(aar.toFile())) {
         for (ZipEntry e : Collections.list(zip.entries())) {
            if (!e.getName().startsWith("res/values") || !e.getName().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            m = PERCENT.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) fractions.add(m.group(1));
         }
      }
   }

   /** Rewrites what aapt 10 with API 29's framework rejects in newer library res. */
   static String fixXml(String xml) {
      // android:lStar is newer than API 29: a local attr of the same R field name stands for it
      xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
      xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // Definitions are removed because their values are inlined at each @macro reference on the
      // next line.
      xml = MACRO.matcher(xml).replaceAll("");
      // An unknown macro name becomes @null; quoteReplacement keeps any $ or backslash in a value
      // literal.
      xml = Pattern.compile("@macro/([\\w.]+)").matcher(xml).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
      // percentages are fractions to aapt 10
      xml = PERCENT.matcher(xml).replaceAll("<item name=\"$1\" type=\"fraction\">$2</item>");
      // Only names collected as percent dimens are switched, so @dimen/w becomes @fraction/w while
      // @dimen/pad stays as matched.
      xml = Pattern.compile("@dimen/([\\w.]+)").matcher(xml).replaceAll(r -> fractions.contains(r.group(1)) ? "@fraction/" + r.group(1) : r.group());
      // android: attributes unknown to the framework: attribute uses, style items, styleable entries
      xml = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(xml).replaceAll(r -> known(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
      xml = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*?(/>|>[\\s\\S]*?</item>)").matcher(xml).replaceAll(r -> known(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
      // Puts name first so the next pattern also matches format-first declarations; their format
      // attribute is dropped.
      xml = xml.replaceAll("<attr format=\"\\w+\" name=\"android:", "<attr name=\"android:");
      xml = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*(/>|>[\\s\\S]*?</attr>)").matcher(xml).replaceAll(r -> known(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
      // one attr once per styleable
      xml = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(xml).replaceAll(r -> Matcher.quoteReplacement(dedupeAttrs(r.group())));
      return xml;
   }

   /**
    * name and id count as known even if the dump lacks them, so android:name and android:id are
    * never stripped.
    */
   static boolean known(String attr) {
      return frameworkAttrs.contains(attr) || attr.equals("name") || attr.equals("id");
   }

   static String dedupeAttrs(String styleable) {
      // Keeps the first declaration of each attr name and drops later ones, e.g. two <attr
      // name="color"/> leave one.
      Set<String> seen = new HashSet<>();
      Matcher m = Pattern.compile("<attr name=\"([^\"]+)\"[^>]*?(/>|>[\\s\\S]*?</attr>)").matcher(styleable);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, seen.add(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
      m.appendTail(sb);
      return sb.toString();
   }

   /** Declares each id that is referenced as @id/x, so a reference before its @+id resolves too. */
   static void writeMissingIds(List<Path> resDirs, Path out) throws IOException {
      // used is a TreeSet, so ids.xml lists ids in sorted order and comes out the same for the
      // same input.
      Set<String> declared = new HashSet<>(), used = new TreeSet<>();
      Pattern plus = Pattern.compile("@\\+id/(\\w+)"), ref = Pattern.compile("@id/(\\w+)"),
            item = Pattern.compile("<item[^>]*type=\"id\"[^>]*name=\"(\\w+)\"|<item[^>]*name=\"(\\w+)\"[^>]*type=\"id\"");
      for (Path dir : resDirs) {
         try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
               String xml = Files.readString(f);
               Matcher m = plus.matcher(xml);
               while (m.find()) declared.add(m.group(1));
               m = item.matcher(xml);
               while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
               // @id/ does not match inside @+id/ because the plus sits between @ and id.
               m = ref.matcher(xml);
               while (m.find()) used.add(m.group(1));
            }
         }
      }
      Files.createDirectories(out.resolve("values"));
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      // Every referenced id is written, e.g. @id/title in any layout yields <item type="id"
      // name="title"/>.
      for (String id : used) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
      Files.writeString(out.resolve("values/ids.xml"), sb.append("</resources>\n"));
   }

   static List<Path> list(Path dir) throws IOException {
      if (!Files.isDirectory(dir)) return List.of();
      try (Stream<Path> s = Files.list(dir)) {
         // Sorted so the unpack, macro and class-overwrite order is the same on every run.
         return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
   }

   static String stripExt(Path p) {
      String n = p.getFileName().toString();
      // Callers pass .aar files from list, so a dot is always present; core.aar gives core.
      return n.substring(0, n.lastIndexOf('.'));
   }

   static void deleteTree(Path dir) throws IOException {
      if (!Files.exists(dir)) return;
      try (Stream<Path> s = Files.walk(dir)) {
         // Reverse order puts each path after its descendants, so contents are deleted before the
         // folder holding them.
         for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
   }
}
