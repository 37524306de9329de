import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step for an Android app built by plain Maven (no Android SDK, no Gradle).
 * Run by exec-maven-plugin in generate-sources as:
 *   java [-Daapt=aapt] [-Dandroid.extraPackages=a.b:c.d] tools/AndroidPrep.java <basedir> <buildDir> <frameworkResApk>
 *
 * 1. Unpacks every AAR copied by maven-dependency-plugin into buildDir/aar-files/{main,test}
 *    to buildDir/aar/{main,test}/NAME/.
 * 2. Extracts each AAR's classes.jar and libs/*.jar into buildDir/classes (main AARs) or
 *    buildDir/test-classes (test-only AARs), so they are on the compile/test class paths.
 * 3. Runs Debian's aapt over src/main/res + every main AAR's res/ (app first, libraries as
 *    overlays), with src/main/AndroidManifest.xml and src/main/assets, against framework-res.apk;
 *    writes R.java for the app package and for each library package whose classes use their own R
 *    to buildDir/generated-sources/r, and the resources apk (with assets) to buildDir/resources.ap_,
 *    which Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
 */
public class AndroidPrep {
    static final Pattern PKG = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args.length > 2 ? args[2] : "/usr/share/android-framework-res/framework-res.apk";
        String aapt = System.getProperty("aapt", "aapt");
        // optional extra R packages (colon-separated) beyond those found by scanning the AARs' bytecode
        String forcedPackages = System.getProperty("android.extraPackages", "");
        if (!Files.isRegularFile(Paths.get(frameworkRes))) {
            fail(frameworkRes + " is missing: run .ci/run or apt-get install aapt android-framework-res");
        }

        List<Path> libRes = new ArrayList<>();
        List<Path> libAssets = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        for (String kind : new String[] {"main", "test"}) {
            Path in = build.resolve("aar-files").resolve(kind);
            Path out = build.resolve("aar").resolve(kind);
            Path classes = build.resolve(kind.equals("main") ? "classes" : "test-classes");
            deleteTree(out);
            Files.createDirectories(classes);
            if (!Files.isDirectory(in)) continue;
            List<Path> aars;
            try (Stream<Path> s = Files.list(in)) {
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path dir = out.resolve(name);
                unzip(aar, dir, null);
                // classes.jar plus any bundled libs/*.jar go straight into the class output dir
                List<Path> jars = new ArrayList<>();
                if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path jar : jars) unzip(jar, classes, e -> !e.startsWith("META-INF/"));
                if (kind.equals("main")) {
                    Path res = dir.resolve("res");
                    if (Files.isDirectory(res) && hasFiles(res)) libRes.add(res);
                    Path assets = dir.resolve("assets");
                    if (Files.isDirectory(assets) && hasFiles(assets)) libAssets.add(assets);
                    Path manifest = dir.resolve("AndroidManifest.xml");
                    if (Files.isRegularFile(manifest)) {
                        Matcher m = PKG.matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                        // an AAR's classes.jar has no R classes: the app build must generate R for
                        // every library package whose code uses its own R (found by scanning the bytecode)
                        if (m.find() && referencesOwnR(jars, m.group(1))) libPackages.add(m.group(1));
                    }
                }
            }
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Matcher m = PKG.matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) fail("no package= in " + manifest);
        String appPackage = m.group(1);
        for (String extra : forcedPackages.split(":")) if (!extra.isBlank()) libPackages.add(extra.trim());
        libPackages.remove(appPackage);

        Path rDir = build.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path apk = build.resolve("resources.ap_");

        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m",
                "--auto-add-overlay",
                "-M", manifest.toString(),
                "-I", frameworkRes,
                "-J", rDir.toString(),
                "-F", apk.toString()));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path appAssets = base.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : libAssets) { cmd.add("-A"); cmd.add(a.toString()); }
        if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }

        long t0 = System.currentTimeMillis();
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install aapt");
            return;
        }
        String output;
        try (InputStream is = p.getInputStream()) { output = new String(is.readAllBytes(), "UTF-8"); }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(String.join(" ", cmd));
            System.err.println(output);
            fail("aapt failed with exit code " + rc);
        }
        if (!output.isBlank()) System.out.println(output);
        System.out.println("[AndroidPrep] aapt: " + (1 + libRes.size()) + " res dirs, R for " + appPackage
                + " + " + libPackages.size() + " library packages, " + apk.getFileName() + " in "
                + (System.currentTimeMillis() - t0) + " ms");
    }

    /** true if some class in the jars mentions pkg/R or pkg/R$... in its constant pool */
    static boolean referencesOwnR(List<Path> jars, String pkg) throws IOException {
        Pattern ref = Pattern.compile(Pattern.quote(pkg.replace('.', '/') + "/R") + "(?![A-Za-z0-9_])");
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    if (!e.getName().endsWith(".class")) continue;
                    String bytes = new String(zin.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
                    if (ref.matcher(bytes).find()) return true;
                }
            }
        }
        return false;
    }

    interface EntryFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dest, EntryFilter filter) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String name = e.getName();
                if (filter != null && !filter.accept(name)) continue;
                Path target = dest.resolve(name).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad zip entry " + name + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void fail(String msg) {
        System.err.println("[AndroidPrep] ERROR: " + msg);
        System.exit(1);
    }
}
