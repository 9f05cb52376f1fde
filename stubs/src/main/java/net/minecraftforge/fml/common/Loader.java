// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.fml.common;

import java.util.Arrays;

public class Loader {
    /** The loaded mods are the ids in the system property fml.mods, read on each call. */
    public static boolean isModLoaded(String modid) {
        String mods = System.getProperty("fml.mods", "tconstruct,mantle,conarm,yoyos");
        return Arrays.asList(mods.split("\\s*,\\s*")).contains(modid);
    }
}
