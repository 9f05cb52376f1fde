// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.materials;

public class ArmorMaterialType {
    public static final String CORE = "core";
    public static final String PLATES = "plates";
    public static final String TRIM = "trim";
}
