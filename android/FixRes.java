import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** Rewrites AAR res (made for aapt2) in place so that Debian's aapt (aapt1) accepts it. Arg: a folder of unpacked AARs. */
public class FixRes {
  public static void main(String[] a) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(Path.of(a[0]))) {
      files = s.filter(p -> p.toString().matches(".*/res/[^/]+/[^/]+\\.xml")).collect(Collectors.toList());
    }
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    for (Path f : files)
      if (isValues(f)) { Matcher m = macro.matcher(Files.readString(f)); while (m.find()) macros.put(m.group(1), m.group(2).trim()); }
    for (Path f : files) {
      String t = Files.readString(f), o = t;
      if (isValues(f)) {
        t = macro.matcher(t).replaceAll("");                                                  // aapt1 has no <macro>
        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>"); // nor <id>
        t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");   // framework attr re-typed
        t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%p?)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        t = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL).matcher(t).replaceAll(m -> Matcher.quoteReplacement(dedupe(m.group())));
      } else {
        t = t.replace("\"@id/", "\"@+id/");                                                   // forward id refs
      }
      for (int i = 0; i < 10 && t.contains("@macro/"); i++)
        t = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
      if (!t.equals(o)) Files.writeString(f, t);
    }
  }
  static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }
  /** aapt1 rejects an attr listed twice in one declare-styleable. */
  static String dedupe(String s) {
    Set<String> seen = new HashSet<>();
    Pattern attr = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>");
    return Arrays.stream(s.split("\n")).filter(l -> { Matcher m = attr.matcher(l); return !m.find() || seen.add(m.group(1)); })
        .collect(Collectors.joining("\n"));
  }
}
