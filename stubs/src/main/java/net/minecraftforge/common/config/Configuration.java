// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forge's .cfg format: categories "name {" ... "}", properties "T:key=value" and lists
 * "T:key <" with one value a line up to ">". Keys and names with other than word characters are
 * quoted. Everything read is written back by save().
 */
public class Configuration {
    private static final Pattern PROPERTY = Pattern.compile("([A-Z]):(\"[^\"]*\"|[^=<\\s]+)\\s*(?:=(.*)|(<))");

    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<>();

    /**
     * Nothing is read until load() is called; Forge's constructor loads the file itself.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        categories.clear();
        if (!file.exists()) return;
        // FileReader and FileWriter use the platform charset here; Forge reads and writes the file
        // as UTF-8.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Map<String, Property> category = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (t.endsWith("{")) {
                    category = categories.computeIfAbsent(unquote(t.substring(0, t.length() - 1).trim()), k -> new LinkedHashMap<>());
                } else if (t.equals("}")) {
                    category = null;
                } else {
                    Matcher m = PROPERTY.matcher(t);
                    if (category == null || !m.matches()) continue;
                    List<String> values = new ArrayList<>();
                    if (m.group(4) != null) {
                        while ((line = reader.readLine()) != null && !line.trim().startsWith(">")) {
                            if (!line.trim().isEmpty()) values.add(line.trim());
                        }
                    } else {
                        values.add(m.group(3));
                    }
                    Property p = new Property(m.group(1).charAt(0), m.group(4) != null, values.toArray(new String[0]));
                    category.put(unquote(m.group(2)), p);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load " + file, e);
        }
    }

    /** The list property, made with the default when absent. */
    public Property get(String category, String key, String[] defaultValues) {
        // Category names keep their case here; Forge lowercases them unless the configuration was
        // made case sensitive.
        return categories.computeIfAbsent(category, k -> new LinkedHashMap<>())
                .computeIfAbsent(key, k -> new Property('S', true, defaultValues.clone()));
    }

    public void save() {
        // No parent folder is created here; Forge makes missing parent directories before writing.
        try (Writer w = new FileWriter(file)) {
            w.write("# Configuration file\n");
            for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
                w.write("\n" + quote(c.getKey()) + " {\n");
                for (Map.Entry<String, Property> e : c.getValue().entrySet()) {
                    Property p = e.getValue();
                    String head = "    " + p.type + ":" + quote(e.getKey());
                    if (p.isList) {
                        w.write(head + " <\n");
                        for (String v : p.values) w.write("        " + v + "\n");
                        w.write("     >\n");
                    } else {
                        w.write(head + "=" + (p.values.length > 0 ? p.values[0] : "") + "\n");
                    }
                }
                w.write("}\n");
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to save " + file, e);
        }
    }

    private static String quote(String s) {
        return s.matches("[\\w.-]+") ? s : "\"" + s + "\"";
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
