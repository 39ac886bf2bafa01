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
    public static void main(String[] a) throws Exception {
        Set<String> have = new HashSet<>();
        for (String line : Files.readAllLines(Path.of(a[1]))) {
            String[] f = line.trim().split("\\s+");            // spec resource 0x01010000 android:attr/theme: flags=0x40000000
            if (f.length == 5 && f[0].equals("spec") && f[3].startsWith("android:")) have.add(f[3].replaceAll(":$", ""));
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int n = 0;
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Path.of(a[0]).toUri().toURL()}, null)) {
            for (String type : new String[]{"attr", "color"}) {
                for (Field fd : cl.loadClass("android.R$" + type).getFields()) {
                    if (fd.getType() != int.class || have.contains("android:" + type + "/" + fd.getName())) continue;
                    int v = fd.getInt(null);
                    if ((v >> 16 & 0xff) != (type.equals("attr") ? 0x01 : 0x06)) continue; // API 34+ staged ids (0x01b7....)
                    String name = fd.getName(), id = String.format("0x%08x", v);
                    out.append(type.equals("attr") ? "  <attr name=\"" + name + "\"/>\n" : "  <color name=\"" + name + "\">#00000000</color>\n");
                    out.append("  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n");
                    n++;
                }
            }
        }
        Path dir = Files.createDirectories(Path.of(a[2], "res", "values"));
        Files.writeString(dir.resolve("public.xml"), out.append("</resources>\n"));
        Files.writeString(Path.of(a[2], "AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        System.out.println("AndroidExtra: " + n + " framework resources newer than API 29");
    }
}
