/*
 * Rewrites a Tinkers tool or armor NBT root so that material traits named in the config grant
 * matching modifiers. process first strips whatever an earlier run recorded under the ShibaTraits
 * list, then sums the configured levels per modifier across the given materials. It writes
 * base-modifier, modifier and trait entries, applies each modifier's effect, and records what it
 * added so the next run can undo it. filterTraitModifiers works with saveCopyToCheck: a stack
 * saved earlier loses its trait-granted base modifiers on the next filter call, and the given id
 * list loses every id whose modifier tag carries fromTrait. findModifier looks in the tool
 * registry first and falls back to the conarm armor registry.
 */
package com.evrilix.shiba.core;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ModifierToTraitEntry;
import com.evrilix.shiba.config.ShibaConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.traits.ITrait;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public class TraitEffectApplier {

    /**
     * Key of the list of {id, level} compound records that process writes and cleanupShibaTraits
     * reads back, so both must use the same key.
     */
    private static final String SHIBA_TRAITS = "ShibaTraits";

    /**
     * One slot shared by every caller: set by saveCopyToCheck and consumed, then cleared, by the
     * next filterTraitModifiers call, so a second save before that call replaces the first.
     */
    private static ItemStack savedCopyToCheck = null;

    public static void process(NBTTagCompound root, List<Material> materials) {
        if (root == null || materials == null) return;

        // The undo runs before any config check so repeated calls do not stack; without it a
        // second run would append another base-modifier entry for the same id. It also means an
        // item whose mapping was dropped from the config still loses what was added earlier.
        cleanupShibaTraits(root);

        ShibaConfig config = ConfigManager.get();
        if (config == null) return;

        // Keyed by trait id, and armor entries are read after tool entries, so an armor entry with
        // the same trait id replaces the tool one.
        Map<String, ModifierToTraitEntry> traitToEntry = new HashMap<String, ModifierToTraitEntry>();
        if (config.modifierToTrait != null) {
            for (ModifierToTraitEntry e : config.modifierToTrait) {
                if (e.traitId != null && !e.traitId.isEmpty())
                    traitToEntry.put(e.traitId, e);
            }
        }
        if (config.armorModifierToTrait != null) {
            for (ModifierToTraitEntry e : config.armorModifierToTrait) {
                if (e.traitId != null && !e.traitId.isEmpty())
                    traitToEntry.put(e.traitId, e);
            }
        }
        if (traitToEntry.isEmpty()) return;

        // Levels add up per modifier, not per trait. Example: two materials each carrying a trait
        // mapped to modifier "x" at level 2 give x a total of 4, and one material with two traits
        // mapped to x at levels 1 and 3 also gives 4.
        Map<String, Integer> totalLevels = new HashMap<String, Integer>();
        for (Material material : materials) {
            if (material == Material.UNKNOWN) continue;
            for (ITrait trait : material.getAllTraits()) {
                ModifierToTraitEntry e = traitToEntry.get(trait.getIdentifier());
                if (e != null)
                    totalLevels.merge(e.modifierId, e.level, Integer::sum);
            }
        }
        if (totalLevels.isEmpty()) return;

        NBTTagList baseModifiers = TagUtil.getBaseModifiersTagList(root);
        NBTTagList modifiersTag = TagUtil.getModifiersTagList(root);
        NBTTagList traitsList = TagUtil.getTraitsTagList(root);
        NBTTagList shibaMods = new NBTTagList();

        // Mirrors traitsList so an id is appended at most once while several modifiers are
        // processed.
        Set<String> existingTraits = new HashSet<String>();
        for (int i = 0; i < traitsList.func_74745_c(); i++)
            existingTraits.add(traitsList.func_150307_f(i));

        for (Map.Entry<String, Integer> entry : totalLevels.entrySet()) {
            String modifierId = entry.getKey();
            int totalLevel = entry.getValue();

            IModifier modifier = findModifier(modifierId);
            // Only Modifier instances pass, because applyEffect below is called through that
            // class.
            if (modifier == null || !(modifier instanceof Modifier)) continue;

            // The registry id can differ from the configured one when the armor lookup matched
            // with "_armor" appended; the registry id is what gets written and recorded.
            String actualId = modifier.getIdentifier();
            baseModifiers.func_74742_a(new NBTTagString(actualId));

            // The fromTrait flag is how filterTraitModifiers later recognises these entries; level
            // and current both hold the summed level.
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("identifier", actualId);
            tag.func_74768_a("level", totalLevel);
            tag.func_74768_a("current", totalLevel);
            tag.func_74768_a("color", 0xFFFFFF);
            tag.func_74757_a("modifierUsed", true);
            tag.func_74757_a("fromTrait", true);

            // An entry already present under the same id is overwritten, so a modifier the item
            // already had takes the trait-granted level instead of being merged with it.
            int idx = TinkerUtil.getIndexInList(modifiersTag, actualId);
            if (idx >= 0) modifiersTag.func_150304_a(idx, tag);
            else modifiersTag.func_74742_a(tag);

            if (!existingTraits.contains(actualId)) {
                traitsList.func_74742_a(new NBTTagString(actualId));
                existingTraits.add(actualId);
            }
            // Appends every configured trait id mapped to this modifier, including ones carried by
            // none of the given materials; the match uses the configured modifier id, not
            // actualId.
            for (String tid : traitToEntry.keySet()) {
                if (modifierId.equals(traitToEntry.get(tid).modifierId) && !existingTraits.contains(tid)) {
                    traitsList.func_74742_a(new NBTTagString(tid));
                    existingTraits.add(tid);
                }
            }

            NBTTagCompound effectTag = new NBTTagCompound();
            effectTag.func_74778_a("identifier", actualId);
            effectTag.func_74768_a("level", totalLevel);
            effectTag.func_74768_a("current", totalLevel);
            // An exception from applyEffect is swallowed, so the NBT entries and the record below
            // are still written for that modifier.
            try {
                ((Modifier) modifier).applyEffect(root, effectTag);
            } catch (Exception e) {
            }

            // The record stores actualId, which is the id cleanupShibaTraits matches against all
            // three lists.
            NBTTagCompound record = new NBTTagCompound();
            record.func_74778_a("id", actualId);
            record.func_74768_a("level", totalLevel);
            shibaMods.func_74742_a(record);

            Shiba.logger.info("TraitEffectApplier: added '{}' (lvl={}) from material traits", actualId, totalLevel);
        }

        // The record list replaces any earlier one, and the three edited lists are written back
        // only after the loop.
        root.func_74782_a(SHIBA_TRAITS, shibaMods);
        TagUtil.setBaseModifiersTagList(root, baseModifiers);
        TagUtil.setModifiersTagList(root, modifiersTag);
        TagUtil.setTraitsTagList(root, traitsList);
    }

    /**
     * Removes every base-modifier, modifier and trait entry whose id was recorded, plus every
     * trait id configured in either mapping list, then deletes the record list.
     */
    private static void cleanupShibaTraits(NBTTagCompound root) {
        if (!root.func_74764_b(SHIBA_TRAITS)) return;

        NBTTagList records = root.func_150295_c(SHIBA_TRAITS, 10);
        // An empty record list stays in place and nothing is removed, not even the configured
        // trait ids.
        if (records.func_74745_c() == 0) return;

        NBTTagList baseModifiers = TagUtil.getBaseModifiersTagList(root);
        NBTTagList modifiersTag = TagUtil.getModifiersTagList(root);
        NBTTagList traitsList = TagUtil.getTraitsTagList(root);

        NBTTagList newBase = new NBTTagList();
        Set<String> shibaIds = new HashSet<String>();
        for (int i = 0; i < records.func_74745_c(); i++)
            shibaIds.add(records.func_150305_b(i).func_74779_i("id"));

        for (int i = 0; i < baseModifiers.func_74745_c(); i++) {
            String id = baseModifiers.func_150307_f(i);
            if (!shibaIds.contains(id)) newBase.func_74742_a(baseModifiers.func_179238_g(i));
        }

        NBTTagList newMods = new NBTTagList();
        for (int i = 0; i < modifiersTag.func_74745_c(); i++) {
            NBTTagCompound mt = modifiersTag.func_150305_b(i);
            if (!shibaIds.contains(mt.func_74779_i("identifier")))
                newMods.func_74742_a(mt);
        }

        // Configured trait ids are removed whether or not this class added them; process then
        // re-adds only those whose modifier is found again.
        Set<String> wrapperTraitIds = new HashSet<String>();
        ShibaConfig cfg = ConfigManager.get();
        if (cfg != null) {
            if (cfg.modifierToTrait != null)
                for (ModifierToTraitEntry e : cfg.modifierToTrait)
                    if (e.traitId != null) wrapperTraitIds.add(e.traitId);
            if (cfg.armorModifierToTrait != null)
                for (ModifierToTraitEntry e : cfg.armorModifierToTrait)
                    if (e.traitId != null) wrapperTraitIds.add(e.traitId);
        }

        NBTTagList newTraits = new NBTTagList();
        for (int i = 0; i < traitsList.func_74745_c(); i++) {
            String tid = traitsList.func_150307_f(i);
            if (!wrapperTraitIds.contains(tid) && !shibaIds.contains(tid))
                newTraits.func_74742_a(traitsList.func_179238_g(i));
        }

        TagUtil.setBaseModifiersTagList(root, newBase);
        TagUtil.setModifiersTagList(root, newMods);
        TagUtil.setTraitsTagList(root, newTraits);
        root.func_82580_o(SHIBA_TRAITS);
    }

    /**
     * Stores the reference as given; the next filterTraitModifiers call edits this stack's tag.
     */
    public static void saveCopyToCheck(ItemStack stack) { savedCopyToCheck = stack; }

    public static void filterTraitModifiers(ItemStack armorStack, NBTTagList modifiers) {
        // The saved stack is handled even when the arguments below are null, and the slot is
        // cleared so it is handled once.
        if (savedCopyToCheck != null) {
            NBTTagCompound savedRoot = savedCopyToCheck.func_77978_p();
            if (savedRoot != null) {
                // The record list is dropped without running cleanup; only base-modifier entries
                // of fromTrait modifiers are removed, and the modifier and trait lists keep
                // theirs.
                if (savedRoot.func_74764_b(SHIBA_TRAITS)) savedRoot.func_82580_o(SHIBA_TRAITS);
                NBTTagList modTag = TagUtil.getModifiersTagList(savedRoot);
                NBTTagList savedBase = TagUtil.getBaseModifiersTagList(savedRoot);
                Set<String> traitIds = new HashSet<String>();
                for (int i = 0; i < modTag.func_74745_c(); i++) {
                    NBTTagCompound t = modTag.func_150305_b(i);
                    if (t.func_74767_n("fromTrait")) traitIds.add(t.func_74779_i("identifier"));
                }
                NBTTagList newBase = new NBTTagList();
                for (int i = 0; i < savedBase.func_74745_c(); i++)
                    if (!traitIds.contains(savedBase.func_150307_f(i))) newBase.func_74742_a(savedBase.func_179238_g(i));
                TagUtil.setBaseModifiersTagList(savedRoot, newBase);
                savedCopyToCheck.func_77982_d(savedRoot);
            }
            savedCopyToCheck = null;
        }

        if (armorStack == null || modifiers == null) return;

        NBTTagCompound root = armorStack.func_77978_p();
        if (root == null) return;
        NBTTagList modTag = TagUtil.getModifiersTagList(root);

        // Walks backwards so removing index i shifts only entries already visited. Example:
        // removing index 2 of 5 moves entries 3 and 4 down, and both were checked already.
        for (int i = modifiers.func_74745_c() - 1; i >= 0; i--) {
            String id = modifiers.func_150307_f(i);
            int idx = TinkerUtil.getIndexInList(modTag, id);
            if (idx >= 0 && modTag.func_150305_b(idx).func_74767_n("fromTrait"))
                modifiers.func_74744_a(i);
        }
    }

    /**
     * The armor lookup uses reflection, so conarm is not needed at compile time, and it runs only
     * when that mod is loaded. It tries the id as given, then with "_armor" appended: "sharp"
     * falls back to "sharp_armor", while an id already ending in "_armor" is not suffixed again.
     * Any reflection failure is swallowed, leaving whatever the lookups produced, or null.
     */
    private static IModifier findModifier(String modifierId) {
        IModifier mod = TinkerRegistry.getModifier(modifierId);
        if (mod != null) return mod;
        if (Loader.isModLoaded("conarm")) {
            try {
                Class<?> reg = Class.forName("c4.conarm.lib.ArmoryRegistry");
                Method m = reg.getMethod("getArmorModifier", String.class);
                mod = (IModifier) m.invoke(null, modifierId);
                if (mod == null && !modifierId.endsWith("_armor"))
                    mod = (IModifier) m.invoke(null, modifierId + "_armor");
            } catch (Exception e) {}
        }
        return mod;
    }
}
