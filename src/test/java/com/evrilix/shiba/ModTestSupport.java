package com.evrilix.shiba;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;

import net.minecraft.nbt.NBTTagList;

import slimeknights.tconstruct.library.traits.ITrait;

/**
 * Shared steps of the tests: each test class runs in a fresh JVM whose working directory lies
 * under target/, where the mod's relative config paths resolve.
 */
public final class ModTestSupport {
    private ModTestSupport() {}

    /** Single quotes stand for double quotes, so JSON reads well in Java strings. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    public static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Empties config/, writes shiba_config.json unless null and the other files given as path and
     * text pairs, then starts the mod as the launcher does.
     */
    public static void start(String configJson, String... pathsAndTexts) throws Exception {
        delete(new File("config"));
        if (configJson != null) write("config/shiba/shiba_config.json", json(configJson));
        for (int i = 0; i < pathsAndTexts.length; i += 2) write(pathsAndTexts[i], pathsAndTexts[i + 1]);
        Launcher.start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** A field of the object's class or a superclass, read by name. */
    public static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static List<String> ids(List<ITrait> traits) {
        List<String> ids = new ArrayList<>();
        for (ITrait t : traits) ids.add(t.getIdentifier());
        return ids;
    }

    public static List<String> strings(NBTTagList list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) out.add(list.func_150307_f(i));
        return out;
    }
}
