/*
 * Turns the app's resources and the unpacked libraries' resources into one resource apk and
 * matching R classes by running aapt twice. main first rewrites each library's res folder into
 * target/lib-res. It then runs aapt with an empty public.xml to learn every symbol, writes
 * public.xml and pinned_ids.xml from the SDK's R.java ids, and runs aapt again so those ids hold.
 * The second run's target/R.txt then supplies every value: writeR copies it into library R classes
 * and remapSdkIds patches it into the SDK's R.java copies, so all of them agree. list and walk
 * sort paths, so each run picks the same winners.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** Build helper: the resource step. Runs Debian's aapt over src/main/res and the resources of the AARs that pass 1
 *  unpacked (target/aar-res), into target/resources.ap_ (the resource apk Robolectric reads) and R classes under
 *  target/generated-sources/r: com.zendedex.spotlight.R, one R per library with the symbols of its R.txt, and one for
 *  each SDK package that has no R.java of its own. The ids that the SDK's own R.java files give are pinned
 *  (public.xml), so the resources they name get those ids. aapt1 reads no values of newer formats: the libraries'
 *  resources are copied without locales and API levels above the framework's, with <id>, <macro> and forward
 *  @id references rewritten, and files that name a navigation graph left out.
 *  usage: java Aapt.java <project-dir> <framework-res.apk> */
public class Aapt {
    /**
     * A library whose package.txt names this package gets no separate R from writeR.
     */
    static final String PKG = "com.zendedex.spotlight";
    static final String[] SDK_PACKAGES_WITHOUT_R = {"com.fenriro.sdk.arcloud"};
    /**
     * Group 4 holds a version qualifier's number, e.g. 21 for drawable-v21; a folder with any
     * qualifier not listed here, such as values-fr, does not match and is left out.
     */
    static final Pattern DIR = Pattern.compile("(anim|animator|color|drawable|interpolator|layout|menu|mipmap|raw|transition|values|xml|font)"
            + "(-(v(\\d+)|land|port|night|notnight|[lmhx]*dpi|anydpi|nodpi|sw\\d+dp|w\\d+dp|h\\d+dp|ldrtl|ldltr|large|xlarge|small|normal))*");
    /** attributes of newer Android versions than the framework's; declared as own attributes, their styleable
     *  entries keep their names (X_android_lStar) */
    static final String[] NEWER_ANDROID_ATTRS = {"lStar"};
    /** aapt1 numbers attr as type 1, so the SDK's attr and anim ids can't be pinned (see remapSdkIds) */
    static final Set<String> UNPINNED = Set.of("attr", "anim", "styleable");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern RJAVA = Pattern.compile("class (\\w+) \\{|int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        String framework = args[1];
        Path libsOut = target.resolve("lib-res"), pinned = target.resolve("pinned-res"), gen = target.resolve("generated-sources/r");
        // Clearing these folders keeps files of an earlier run, such as those of a library no
        // longer present, out of this run.
        deleteTree(libsOut); deleteTree(pinned); deleteTree(gen);
        Files.createDirectories(pinned.resolve("values"));
        // An empty public.xml lets the first aapt run assign ids freely; it is overwritten once
        // the pins are known.
        Files.writeString(pinned.resolve("values/public.xml"), "<resources/>\n");
        // The app's resources, public.xml and pinned_ids.xml share one folder, passed to aapt as
        // the first -S.
        copyTree(base.resolve("src/main/res"), pinned);

        // the libraries' resources, in a form aapt1 reads
        List<Path> libDirs = new ArrayList<>();
        Map<String, Path> libSymbols = new TreeMap<>();
        Map<String, String> macros = new HashMap<>();
        Path aarRes = target.resolve("aar-res");
        List<Path> aars = Files.isDirectory(aarRes) ? list(aarRes) : List.of();
        // Macros are gathered from every library before any file is rewritten, so a @macro/ in one
        // library can use another's definition; on a duplicate name the later library in sorted
        // order wins.
        for (Path aar : aars)
            for (Path f : walk(aar.resolve("res")))
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    Matcher m = MACRO.matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
        for (Path aar : aars) {
            Path res = aar.resolve("res"), pkg = aar.resolve("package.txt");
            // MergeAars writes package.txt only when the manifest names a package; without it the
            // library's resources are left out.
            if (!Files.isDirectory(res) || !Files.exists(pkg)) continue;
            Path out = libsOut.resolve(aar.getFileName()).resolve("res");
            for (Path dir : list(res)) {
                Matcher m = DIR.matcher(dir.getFileName().toString());
                // e.g. values-v31 is skipped while values-v21 and drawable-hdpi are copied.
                if (!m.matches() || (m.group(4) != null && Integer.parseInt(m.group(4)) > 29)) continue;
                for (Path f : list(dir)) {
                    Path to = out.resolve(dir.getFileName().toString()).resolve(f.getFileName().toString());
                    Files.createDirectories(to.getParent());
                    if (f.toString().endsWith(".xml")) {
                        String xml = Files.readString(f);
                        if (xml.contains("@navigation/")) continue;
                        Files.writeString(to, rewrite(xml, macros));
                    }
                    else Files.copy(f, to);
                }
            }
            // A library whose folders were all skipped adds no -S folder and no symbols; two
            // libraries with the same package keep the later one's R.txt.
            if (Files.isDirectory(out)) {
                libDirs.add(out);
                if (Files.exists(aar.resolve("R.txt"))) libSymbols.put(Files.readString(pkg).trim(), aar.resolve("R.txt"));
            }
        }

        // first run: which resources there are; second run: with the SDK's ids pinned
        aapt(base, framework, pinned, libDirs, target);
        Map<String, String> pins = sdkIds(base.resolve("src/main/java"));
        Set<String> own = ownResources(base.resolve("src/main/res"));
        StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ");
            String key = p[1] + "/" + p[2];
            // R.txt lines read like "int string title 0x7f0e0042"; int[] lines, the UNPINNED types
            // and names the SDK's R.java lacks get no pin.
            if (!p[0].equals("int") || UNPINNED.contains(p[1]) || !pins.containsKey(key)) continue;
            // An id the SDK names is also declared in pinned_ids.xml so it can be pinned; any
            // other type is pinned only when src/main/res defines it, leaving library resources to
            // remapSdkIds.
            if (p[1].equals("id")) ids.append("  <item type=\"id\" name=\"").append(p[2]).append("\"/>\n");
            else if (!own.contains(key)) continue;
            // e.g. a pin string/title -> 0x7f0e0010 gives <public type="string" name="title"
            // id="0x7f0e0010"/>, and the second run gives title that id.
            pub.append("  <public type=\"").append(p[1]).append("\" name=\"").append(p[2]).append("\" id=\"")
                    .append(pins.get(key)).append("\"/>\n");
        }
        Files.writeString(pinned.resolve("values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(pinned.resolve("values/pinned_ids.xml"), ids.append("</resources>\n").toString());
        // The first run's R.java files carry unpinned ids; removing them leaves only the second
        // run's output.
        deleteTree(gen);
        aapt(base, framework, pinned, libDirs, target);

        // the R of each library and of the SDK packages that have none, from the app's symbols
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // A limit of 4 keeps an array value such as "{ 0x7f040001, 0x7f040002 }" whole in
            // p[3]; keys look like "attr colorAccent".
            String[] p = line.split(" ", 4);
            symbols.put(p[1] + " " + p[2], line);
        }
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            if (lib.getKey().equals(PKG)) continue;
            Set<String> names = new LinkedHashSet<>();
            // Only the names in a library's R.txt are used, each taking the app's final value; a
            // name the app's R.txt lacks, e.g. from a skipped folder, is dropped.
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] p = line.split(" ", 4);
                if (p.length >= 3) names.add(p[1] + " " + p[2]);
            }
            writeR(gen, lib.getKey(), names.stream().map(symbols::get).filter(Objects::nonNull).collect(Collectors.toList()));
        }
        for (String sdk : SDK_PACKAGES_WITHOUT_R) writeR(gen, sdk, new ArrayList<>(symbols.values()));
        // Runs after the second aapt run, so the SDK's R.java copies get the same values as the
        // generated R classes.
        remapSdkIds(target.resolve("build-src/com/fenriro"), symbols);

        // where Robolectric finds them (the file that the Android build writes for unit tests)
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=" + PKG + "\n");
    }

    /** In the copies of the SDK's R.java files that the build compiles (target/build-src), the ids that could not be
     *  pinned (attrs, anims, styleables, resources of the libraries) take the values that aapt gave. */
    static void remapSdkIds(Path sdk, Map<String, String> symbols) throws IOException {
        // Group 1 is a nested class name; group 2 the declaration up to the value, including "new
        // int[] " when present; group 3 the field name; group 4 a hex, decimal or braced array
        // value.
        Pattern field = Pattern.compile("class (\\w+) \\{|(int(?:\\[\\])? (\\w+)\\s*=\\s*(?:new int\\[\\]\\s*)?)(0x[0-9a-fA-F]+|\\d+|\\{[^}]*\\})");
        for (Path f : walk(sdk)) {
            if (!f.getFileName().toString().equals("R.java")) continue;
            Matcher m = field.matcher(Files.readString(f));
            StringBuilder out = new StringBuilder();
            String type = null;
            while (m.find()) {
                // The last class header seen gives the type, so a field in class attr is looked up
                // as "attr name".
                if (m.group(1) != null) { type = m.group(1); continue; }
                String line = symbols.get(type + " " + m.group(3));
                if (line == null) continue;
                // e.g. "int colorAccent = 0x7f010000" with the symbol line "int attr colorAccent
                // 0x7f040087" becomes "int colorAccent = 0x7f040087"; fields without a symbol stay
                // as they are.
                m.appendReplacement(out, Matcher.quoteReplacement(m.group(2) + line.split(" ", 4)[3].trim()));
            }
            Files.writeString(f, m.appendTail(out).toString());
        }
    }

    static String rewrite(String xml, Map<String, String> macros) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
        xml = MACRO.matcher(xml).replaceAll("");
        // Turning references into "@+id/" creates an id where it is used, even before its
        // declaration.
        xml = xml.replace("\"@id/", "\"@+id/");
        for (String attr : NEWER_ANDROID_ATTRS) xml = xml.replace("<attr name=\"android:" + attr + "\"", "<attr format=\"float\" name=\"android_" + attr + "\"");
        // e.g. <dimen name="half">50%</dimen> becomes <item name="half" type="dimen">50%</item>.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([\\d.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        // Runs after the lStar rewrite, so android_lStar, having no colon, keeps its float format
        // while <attr> entries naming android: attributes lose theirs.
        xml = xml.replaceAll("(<attr) format=\"[^\"]*\" (name=\"android:[^\"]+\")", "$1 $2");
        // Repeated passes resolve a macro whose value names another, e.g. @macro/a to @macro/b to
        // text; an unknown macro stays as written, so the cap of five also ends the loop then.
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            xml = m.appendTail(sb).toString();
        }
        return xml;
    }

    static void aapt(Path base, String framework, Path pinned, List<Path> libDirs, Path target) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // The app's folder is the first -S, ahead of the library folders; --auto-add-overlay lets
        // library folders add resources the app lacks, and --output-text-symbols writes the
        // target/R.txt that main reads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "-S", pinned.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        for (Path d : libDirs) cmd.addAll(List.of("-S", d.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit ends the build before R.txt is read; inheritIO shows aapt's own
        // messages.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** type/name -> id, from the SDK's own R.java files */
    static Map<String, String> sdkIds(Path src) throws IOException {
        Map<String, String> ids = new TreeMap<>();
        for (Path f : walk(src.resolve("com/fenriro"))) {
            if (!f.getFileName().toString().equals("R.java")) continue;
            Matcher m = RJAVA.matcher(Files.readString(f));
            String type = null;
            while (m.find()) {
                if (m.group(1) != null) type = m.group(1);
                else if (type != null && !type.equals("styleable")) ids.putIfAbsent(type + "/" + m.group(2), m.group(3));
            }
        }
        return ids;
    }

    /** type/name of the resources that src/main/res defines */
    static Set<String> ownResources(Path res) throws IOException {
        Set<String> own = new HashSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|bool|integer|plurals|array|string-array|integer-array|declare-styleable)\\s+name=\"([^\"]+)\""
                + "|<item\\s+(?:name=\"([^\"]+)\"\\s+type=\"(\\w+)\"|type=\"(\\w+)\"\\s+name=\"([^\"]+)\")");
        for (Path f : walk(res)) {
            // The qualifier is cut off, so drawable-hdpi/icon.png counts as drawable/icon;
            // everything after the first dot goes, so a.9.png gives a.
            String dir = f.getParent().getFileName().toString().split("-")[0];
            if (!dir.equals("values")) {
                own.add(dir + "/" + f.getFileName().toString().replaceAll("\\..*", ""));
                continue;
            }
            Matcher m = value.matcher(Files.readString(f));
            while (m.find()) {
                if (m.group(1) != null) {
                    // Both array kinds count as array and declare-styleable as styleable; dots
                    // become underscores, e.g. style Theme.App gives style/Theme_App.
                    String type = m.group(1).endsWith("array") ? "array" : m.group(1).equals("declare-styleable") ? "styleable" : m.group(1);
                    own.add(type + "/" + m.group(2).replace('.', '_'));
                } else if (m.group(3) != null) own.add(m.group(4) + "/" + m.group(3));
                else own.add(m.group(5) + "/" + m.group(6));
            }
        }
        return own;
    }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path f : walk(from)) {
            Path t = to.resolve(from.relativize(f).toString());
            Files.createDirectories(t.getParent());
            Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void writeR(Path gen, String pkg, List<String> lines) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            String value = p[3].trim();
            // e.g. "int[] styleable Box { 0x7f040001 }" becomes "int[] Box = { 0x7f040001 }"; the
            // TreeMap orders nested classes by type name.
            String decl = p[0].equals("int[]") ? "int[] " + p[2] + " = " + value : "int " + p[2] + " = " + value;
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("        public static final ").append(decl).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* generated by tools/Aapt.java */\npackage " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> out.append("    public static final class ").append(type).append(" {\n").append(body).append("    }\n"));
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.append("}\n").toString());
    }

    static List<Path> list(Path dir) throws IOException {
        // Sorting fixes the order of libraries and folders, which decides the winner of a
        // duplicate macro or package.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static List<Path> walk(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each file before its folder, so every folder is empty when
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
