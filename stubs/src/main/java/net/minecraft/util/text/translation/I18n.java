// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.util.text.translation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** One table for both I18n classes, read once from every assets/<domain>/lang/en_us.lang. */
public class I18n {
    public static final Map<String, String> table = load();

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.lang")) {
                            try (InputStream in = jar.getInputStream(entry)) { read(in, map); }
                        }
                    }
                } else {
                    try (Stream<Path> domains = Files.list(Paths.get(root.toURI()))) {
                        for (Path lang : (Iterable<Path>) domains.map(d -> d.resolve("lang/en_us.lang"))::iterator) {
                            if (Files.exists(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in, map); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load the language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#") || !line.contains("=")) continue;
            // Values are stored as written; the game's loader rewrites numeric specifiers such as
            // %d and %f to %s before any formatting.
            map.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
    }

    public static boolean func_94522_b(String key) { return table.containsKey(key); }

    public static String func_74838_a(String key) { return table.getOrDefault(key, key); }
}
