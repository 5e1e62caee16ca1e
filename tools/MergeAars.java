import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** Build helper: merges classes.jar (and libs/*.jar) of every *.aar in a folder into one jar, and unpacks each
 *  AAR's res/ and R.txt with the package its manifest names, for the resource step (tools/Aapt.java).
 *  usage: java MergeAars.java <dir-with-aars> <out.jar> <res-dir>   (first copy of a duplicate entry wins) */
public class MergeAars {
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Path resOut = Paths.get(args[2]);
        Files.createDirectories(out.toAbsolutePath().getParent());
        Set<String> seen = new HashSet<>();
        int aars = 0, classes = 0;
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(files::add); }
        // Sorting by file name decides which AAR's copy of a duplicate entry wins.
        Collections.sort(files);
        Pattern pkg = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(out)))) {
            for (Path aar : files) {
                aars++;
                // e.g. core-1.3.0.aar unpacks to <res-dir>/core-1.3.0, which Aapt reads as one
                // library.
                Path libRes = resOut.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                try (ZipFile zf = new ZipFile(aar.toFile())) {
                    for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                        ZipEntry e = en.nextElement();
                        String n = e.getName();
                        if (n.startsWith("res/") && !e.isDirectory()) {
                            Path target = libRes.resolve(n).normalize();
                            // An entry whose normalised path leaves this AAR's res folder, e.g.
                            // res/../../x, stops the run with an IOException instead of being
                            // written.
                            if (!target.startsWith(libRes.resolve("res").normalize())) {
                                throw new IOException("Entry outside res/ in " + aar + ": " + n);
                            }
                            Files.createDirectories(target.getParent());
                            try (InputStream in = zf.getInputStream(e)) {
                                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                            }
                            continue;
                        }
                        if (n.equals("R.txt")) {
                            Files.createDirectories(libRes);
                            try (InputStream in = zf.getInputStream(e)) {
                                Files.copy(in, libRes.resolve("R.txt"), StandardCopyOption.REPLACE_EXISTING);
                            }
                            continue;
                        }
                        if (n.equals("AndroidManifest.xml")) {
                            String manifest = new String(zf.getInputStream(e).readAllBytes(), "UTF-8");
                            Matcher m = pkg.matcher(manifest);
                            // Only the first package="..." match counts; with none, no package.txt
                            // is written and Aapt leaves this library's resources out.
                            if (m.find()) {
                                Files.createDirectories(libRes);
                                Files.writeString(libRes.resolve("package.txt"), m.group(1));
                            }
                            continue;
                        }
                        if (!(n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
                        // The inner jar is read as a stream straight from the AAR, without
                        // unpacking it to disk.
                        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(zf.getInputStream(e)))) {
                            for (ZipEntry ie; (ie = in.getNextEntry()) != null; ) {
                                String name = ie.getName();
                                // Directories and META-INF/MANIFEST* entries are dropped, and
                                // because seen spans every AAR, a name's first copy is the one
                                // kept.
                                if (ie.isDirectory() || name.startsWith("META-INF/MANIFEST") || !seen.add(name)) continue;
                                zos.putNextEntry(new ZipEntry(name));
                                in.transferTo(zos);
                                zos.closeEntry();
                                // Only .class entries count towards the total printed at the end.
                                if (name.endsWith(".class")) classes++;
                            }
                        }
                    }
                }
            }
        }
        System.out.println("MergeAars: " + aars + " aars -> " + out + " (" + classes + " classes)");
    }
}
