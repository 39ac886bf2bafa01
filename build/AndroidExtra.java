/*
 * Collects the attr and color names that the API 29 framework dump already declares. It then loads
 * android.R$attr and android.R$color from the given android-all jar. For every int field that is
 * not in that set and whose id carries the expected type byte, it writes a declaration plus a
 * public tag that pins the field's id. The result goes to OUT_DIR/res/values/public.xml, beside a
 * minimal manifest that names the package android. Arguments are read by position: jar, dump,
 * output directory.
 */
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.lang.reflect.*;
import java.util.*;

/**
 * Writes res/values/public.xml for a small resource package named "android" that declares, with their real ids,
 * the framework attrs and colors of the android-all jar (API 35) that Debian's API 29 framework-res.apk lacks.
 * aapt links against framework-res.apk plus this package (aapt -I twice), so library resources that name
 * android:lStar or @android:color/system_* keep them, with the ids Robolectric's API 35 framework has.
 * Usage: java AndroidExtra.java ANDROID_ALL_JAR FW29_DUMP(aapt dump resources framework-res.apk) OUT_DIR
 */
public class AndroidExtra {
    public static void main(String[] args) throws Exception {
        Set<String> have = new HashSet<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] columns = line.trim().split("\\s+");            // spec resource 0x01010000 android:attr/theme: flags=0x40000000
            // Only five-column spec lines count. In the example above, columns[3] is
            // android:attr/theme: and the trailing colon is stripped, giving android:attr/theme,
            // the same form the field check below builds from a type and field name.
            if (columns.length == 5 && columns[0].equals("spec") && columns[3].startsWith("android:")) have.add(columns[3].replaceAll(":$", ""));
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int count = 0;
        // With a null parent the running JVM's class path is not searched, so android.R comes from
        // the jar; the try closes the loader once both classes are read.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{Path.of(args[0]).toUri().toURL()}, null)) {
            for (String type : new String[]{"attr", "color"}) {
                for (Field field : loader.loadClass("android.R$" + type).getFields()) {
                    // Fields of any other type and names API 29 already has are skipped, so only
                    // newer resources are written.
                    if (field.getType() != int.class || have.contains("android:" + type + "/" + field.getName())) continue;
                    int value = field.getInt(null);
                    // Bits 16 to 23 of a resource id hold its type. An id like 0x01b70000 has 0xb7
                    // there and is skipped, because it matches neither expected value.
                    if ((value >> 16 & 0xff) != (type.equals("attr") ? 0x01 : 0x06)) continue; // API 34+ staged ids (0x01b7....)
                    String name = field.getName(), id = String.format("0x%08x", value);
                    // Each resource is declared in the same file as its public tag; the color gets
                    // a fixed placeholder value.
                    out.append(type.equals("attr") ? "  <attr name=\"" + name + "\"/>\n" : "  <color name=\"" + name + "\">#00000000</color>\n");
                    out.append("  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n");
                    count++;
                }
            }
        }
        Path dir = Files.createDirectories(Path.of(args[2], "res", "values"));
        Files.writeString(dir.resolve("public.xml"), out.append("</resources>\n"));
        // The package name android is what lets aapt treat this output as a second framework
        // package.
        Files.writeString(Path.of(args[2], "AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        System.out.println("AndroidExtra: " + count + " framework resources newer than API 29");
    }
}
