/*
 * Gathers every .xml file under res/ of each argument directory. It first collects all macro
 * definitions from all of those files into one map. It then rewrites each file in turn: macro
 * definitions are removed, id shorthands and fraction dimens become item tags, format is dropped
 * from android: attrs, @id becomes @+id outside values folders, and @macro references are
 * expanded. A file is written back only when its text changed.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Rewrites unpacked AAR res/ folders (in place) into what aapt 10 (aapt1) accepts.
 * Usage: java FilterRes.java DIR...   (each DIR is an unpacked AAR holding res/)
 *  - <id name="x"/>                        becomes <item type="id" name="x"/>   (aapt2 shorthand)
 *  - <macro name="m">v</macro>             is dropped and every @macro/m is replaced by v (aapt2 only)
 *  - <attr name="android:x" format="..."/> loses its format: aapt1 takes it for a redefinition
 *  - <dimen name="x">30%</dimen>           becomes <item name="x" type="dimen">30%</item> (aapt1 refuses fractions in <dimen>)
 *  - "@id/x" outside values/               becomes "@+id/x": aapt1 can't see ids declared further down the file
 */
public class FilterRes {
    /**
     * Leading whitespace is part of the match, so removal takes the indentation too. DOTALL lets a
     * value span lines, and the lazy group stops at the first closing tag.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * The value may hold no markup and must end in a percent sign, so 30% matches but 30dp does
     * not.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*>)");

    public static void main(String[] args) throws IOException {
        List<Path> files = new ArrayList<>();
        for (String dir : args) {
            Path res = Path.of(dir, "res");
            if (!Files.isDirectory(res)) continue;
            // Directories without res/ are skipped silently; the walk is recursive, so layout,
            // drawable and values files are all included.
            try (Stream<Path> paths = Files.walk(res)) { paths.filter(p -> p.toString().endsWith(".xml")).forEach(files::add); }
        }
        // One map serves all directories: a macro defined in one AAR resolves references in
        // another, and a name defined twice keeps the value from whichever file is read last.
        Map<String, String> macros = new HashMap<>();
        for (Path file : files) {
            Matcher m = MACRO.matcher(Files.readString(file));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        int changed = 0;
        for (Path file : files) {
            // Definitions are stripped from the working text, while original is kept to decide
            // whether the file needs writing.
            String original = Files.readString(file), text = MACRO.matcher(original).replaceAll("");
            text = ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher attrFormat = ANDROID_ATTR_FORMAT.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (attrFormat.find()) {
                String tag = attrFormat.group(0);
                // Only tags naming android: lose their format. For example, <attr
                // name="android:lStar" format="float"/> splits into <attr name="android:lStar" and
                // />, which are joined without the attribute. Other attrs are put back unchanged,
                // and quoteReplacement keeps any $ or backslash in the tag literal.
                attrFormat.appendReplacement(sb, Matcher.quoteReplacement(tag.contains("name=\"android:") ? attrFormat.group(1) + attrFormat.group(2) : tag));
            }
            attrFormat.appendTail(sb);
            text = sb.toString();
            text = FRACTION_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
            // The test is on the parent folder's name, so layout-v21 is rewritten and values-night
            // is not.
            if (!file.getParent().getFileName().toString().startsWith("values")) text = text.replace("\"@id/", "\"@+id/");
            // Repeated passes expand macros whose values name other macros, up to ten levels. An
            // unknown name throws and stops the run, with the macro and file named in the message.
            for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
                text = macroRef.matcher(text).replaceAll(r -> Matcher.quoteReplacement(
                    Objects.requireNonNull(macros.get(r.group(1)), "undefined macro " + r.group(1) + " in " + file)));
            }
            if (!text.equals(original)) { Files.writeString(file, text); changed++; }
        }
        System.out.println("FilterRes: " + changed + " files rewritten, " + macros.size() + " macros expanded");
    }
}
