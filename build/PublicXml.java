/*
 * Maps every resource name that the res folders define to the id R.java gives it, and writes the
 * result as values/public.xml into a copy of the app's res folder. R.java is parsed first into a
 * type→name→id map. All res folders are then scanned into sorted type→names sets, and only after
 * that is the app folder copied. Public.xml is written only when every name has an id; otherwise
 * the lacking names are printed and the run exits with status 1, after the copy has already been
 * made.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies res/ to an output folder and writes values/public.xml there, pinning every
 * resource that res/ (and the library res folders) define to the id R.java gives it, so that
 * aapt's resource table matches the app's hand-kept R.java. Fails on a defined name R.java lacks.
 *
 * Usage: java PublicXml.java R.java appRes libRes... outRes
 */
public class PublicXml {
    /**
     * Longer tags come first because \b also matches before a hyphen, so listing string ahead of
     * string-array would capture <string-array as string. Group 2 holds the tag's attributes up to
     * the closing >.
     */
    static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|item|declare-styleable)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> ids = readR(Paths.get(args[0]));
        Path out = Paths.get(args[args.length - 1]);
        Map<String, Set<String>> defined = new TreeMap<>();
        // The first res folder is the app's and later ones are scanned as libraries; arguments
        // that are not directories are skipped.
        for (int i = 1; i < args.length - 1; i++) {
            Path res = Paths.get(args[i]);
            if (Files.isDirectory(res)) scan(res, defined, i > 1);
        }
        copy(Paths.get(args[1]), out);

        List<String> missing = new ArrayList<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String name : defined.getOrDefault("id", new TreeSet<>())) {
            xml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        }
        for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
            for (String name : e.getValue()) {
                // R.java field names use underscores where resource names have dots, so a style
                // named Theme.App is looked up as Theme_App.
                Integer id = ids.getOrDefault(e.getKey(), Map.of()).get(name.replace('.', '_'));
                if (id == null) {
                    missing.add(e.getKey() + "/" + name);
                    continue;
                }
                // The id is written as eight hex digits, so 2131034112 is written as 0x7f050000.
                xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, id));
            }
        }
        xml.append("</resources>\n");
        if (!missing.isEmpty()) {
            System.err.println("res/ defines names that R.java lacks: " + missing);
            System.exit(1);
        }
        Files.createDirectories(out.resolve("values"));
        Files.write(out.resolve("values/public.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Map<String, Integer>> readR(Path r) throws IOException {
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = field.matcher(line);
            // R.styleable is skipped because its int fields are indices into attribute arrays, not
            // resource ids. Integer.decode reads both the decimal and the 0x forms.
            if (type != null && !type.equals("styleable") && f.find()) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.decode(f.group(2)));
            }
        }
        return ids;
    }

    /** Library folders only contribute their attrs, which the app's R.java also names. */
    static void scan(Path res, Map<String, Set<String>> defined, boolean library) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The type is the folder name before its first hyphen, so values-zh counts as
                // values and drawable-hdpi as drawable.
                String folder = file.getParent().getFileName().toString().split("-")[0];
                String fileName = file.getFileName().toString();
                String text = fileName.endsWith(".xml") ? Files.readString(file, StandardCharsets.UTF_8) : "";
                if (folder.equals("values")) {
                    Matcher m = VALUE.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1);
                        Matcher n = NAME.matcher(m.group(2));
                        if (!n.find()) continue;
                        String type = tag.endsWith("array") ? "array" : tag;
                        if (tag.equals("item")) {
                            Matcher t = TYPE.matcher(m.group(2));
                            if (!t.find()) continue;
                            type = t.group(1);
                        }
                        if (tag.equals("declare-styleable")) continue;
                        if (library && !type.equals("attr")) continue;
                        // Attributes under the android: prefix belong to the platform and get no
                        // id here.
                        if (type.equals("attr") && n.group(1).startsWith("android:")) continue;
                        defined.computeIfAbsent(type, k -> new TreeSet<>()).add(n.group(1));
                    }
                } else if (!library) {
                    // The name is the file name cut at its first dot, so icon.9.png gives icon;
                    // the sets drop duplicates that come from qualifier folders.
                    defined.computeIfAbsent(folder, k -> new TreeSet<>()).add(fileName.replaceFirst("\\..*$", ""));
                }
                if (!library) {
                    Matcher id = NEW_ID.matcher(text);
                    while (id.find()) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id.group(1));
                }
            }
        }
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk starts with from itself, whose empty relative path resolves to to,
                // and it visits each folder before its contents, so every target directory exists
                // before files land in it.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
