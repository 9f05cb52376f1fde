/*
 * Registers config-defined traits that wrap existing modifiers, running the tool list and then the
 * armor list through one shared loop. Each entry's trait id defaults to shiba_ plus the modifier
 * id, and that default is written back into the config entry. registeredIds, which is shared by
 * both lists, and a registry lookup keep a trait id from being added twice. Modifiers are looked
 * up in the Tinkers registry first and, when conarm is loaded, in its armor registry through
 * reflection. registered makes registerFromConfig run once until reload resets it.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ModifierToTraitEntry;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;

public class ModifierTraitConverter {

    private static boolean registered = false;

    /**
     * Kept across both lists, so a trait id that appears in the tool list and the armor list is
     * registered by the tool entry only.
     */
    private static Set<String> registeredIds = new HashSet<>();

    public static void registerFromConfig() {
        if (registered) {
            Shiba.logger.debug("already called, skipping");
            return;
        }

        Shiba.logger.info("========== Registering modifier to trait conversions ==========");

        ShibaConfig config = ConfigManager.get();

        processList(config.modifierToTrait, "tool");

        processList(config.armorModifierToTrait, "armor");

        registered = true;
        Shiba.logger.info("========== Completed ==========");
    }
    private static void processList(List<ModifierToTraitEntry> entries, String type) {
        if (entries == null || entries.isEmpty()) {
            Shiba.logger.info("No {} entries", type);
            return;
        }

        for (ModifierToTraitEntry entry : entries) {
            // Entries without a modifier id are skipped with no log line, unlike modifiers that
            // cannot be found.
            if (entry.modifierId == null || entry.modifierId.isEmpty()) continue;

            String traitId = entry.traitId;
            if (traitId == null || traitId.isEmpty()) {
                traitId = "shiba_" + entry.modifierId;
                // Writing the default back means later readers of this config entry see the
                // generated id; modifier haste becomes trait shiba_haste.
                entry.traitId = traitId;
            }

            if (registeredIds.contains(traitId)) continue;
            // A trait already in the Tinkers registry is recorded and left in place, not replaced.
            if (TinkerRegistry.getTrait(traitId) != null) {
                registeredIds.add(traitId);
                continue;
            }

            IModifier modifier = findModifier(entry.modifierId);

            if (modifier == null) {
                Shiba.logger.warn("Modifier '{}' not found", entry.modifierId);
                continue;
            }

            int level = entry.level;
            // A color of 0 is treated as unset and becomes white (0xFFFFFF).
            int color = (entry.color != 0) ? entry.color : 0xFFFFFF;

            // The wrapper keeps the id the modifier was found under, which may carry the "_armor"
            // suffix that findModifier added.
            ModifierWrapperTrait trait = new ModifierWrapperTrait(traitId, color, modifier.getIdentifier(), level);

            try {
                TinkerRegistry.addTrait(trait);
                registeredIds.add(traitId);
                Shiba.logger.info("Registered {} modifier '{}' as trait '{}' (level={})",
                        type, entry.modifierId, traitId, level);
            } catch (Exception e) {
                Shiba.logger.error("Failed to register {} trait '{}'", type, traitId, e);
            }
        }
    }

    private static IModifier findModifier(String modifierId) {
        IModifier mod = TinkerRegistry.getModifier(modifierId);
        if (mod != null) return mod;

        // conarm classes are reached by name so that this class still loads without conarm; any
        // exception is swallowed and mod is returned as it stood.
        if (Loader.isModLoaded("conarm")) {
            try {
                Class<?> c = Class.forName("c4.conarm.lib.ArmoryRegistry");
                Method m = c.getMethod("getArmorModifier", String.class);
                mod = (IModifier) m.invoke(null, modifierId);
                // A modifier spiky is tried as given and then as spiky_armor; an id that already
                // ends in _armor gets one try.
                if (mod == null && !modifierId.endsWith("_armor")) {
                    mod = (IModifier) m.invoke(null, modifierId + "_armor");
                }
            } catch (Exception ignored) {}
        }
        return mod;
    }

    /**
     * Clearing registeredIds lets every entry be checked again, while traits still present in the
     * Tinkers registry are caught by the getTrait check.
     */
    public static void reload() {
        registered = false;
        registeredIds.clear();
        registerFromConfig();
    }
}
