// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.resources;

public class I18n {
    /** String.format of the translation, or the key when there is none. */
    public static String func_135052_a(String key, Object... args) {
        String value = net.minecraft.util.text.translation.I18n.table.get(key);
        return value == null ? key : String.format(value, args);
    }
}
