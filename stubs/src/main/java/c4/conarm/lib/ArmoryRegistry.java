// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib;

import java.util.LinkedHashMap;
import java.util.Map;

import slimeknights.tconstruct.library.modifiers.IModifier;

public class ArmoryRegistry {
    private static final Map<String, IModifier> armorModifiers = new LinkedHashMap<>();

    public static void registerModifier(IModifier modifier) {
        armorModifiers.put(modifier.getIdentifier(), modifier);
    }

    public static IModifier getArmorModifier(String identifier) { return armorModifiers.get(identifier); }
}
