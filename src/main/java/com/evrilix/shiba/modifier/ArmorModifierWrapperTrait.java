/*
 * Acts as a trait that stands for an armor modifier, given by id and a fixed level. When applied,
 * it writes the id with any trailing "_armor" removed, along with the level, into the modifier tag
 * it receives. Its name and description come from the config's custom trait localizations, keyed
 * by this trait's identifier, and fall back to the identifier and to an empty string.
 */
package com.evrilix.shiba.modifier;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.TraitLocalization;

import net.minecraft.nbt.NBTTagCompound;

import slimeknights.tconstruct.library.traits.AbstractTrait;

/**
 * Wrapper trait for ConArm armor modifiers
 */
public class ArmorModifierWrapperTrait extends AbstractTrait implements IArmorWrapperTrait {

    private final String modifierId;
    private final int level;

    public ArmorModifierWrapperTrait(String identifier, int color, String modifierId, int level) {
        super(identifier, color);
        this.modifierId = modifierId;
        this.level = level;
    }

    public String getWrappedModifierId() {
        return modifierId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Strips the "_armor" suffix from modifier ID if present.
     * Same logic as ModifierWrapperTrait.
     */
    private String stripArmorSuffix(String id) {
        String result = id;
        // Loops so that repeated suffixes are all removed: "spiny_armor_armor" becomes "spiny",
        // while an id without the suffix comes back unchanged.
        while (result.endsWith("_armor")) {
            result = result.substring(0, result.length() - "_armor".length());
        }
        return result;
    }

    @Override
    public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag) {
        String actualId = stripArmorSuffix(modifierId);
        modifierTag.func_74778_a("modifierId", actualId);
        modifierTag.func_74768_a("level", level);
        modifierTag.func_74768_a("current", level);
    }

    @Override
    public String getLocalizedName() {
        TraitLocalization loc = ConfigManager.get().customTraitLocalizations.get(getIdentifier());
        if (loc != null && loc.name != null && !loc.name.isEmpty()) {
            return loc.name;
        }
        return getIdentifier();
    }

    @Override
    public String getLocalizedDesc() {
        TraitLocalization loc = ConfigManager.get().customTraitLocalizations.get(getIdentifier());
        if (loc != null && loc.description != null && !loc.description.isEmpty()) {
            return loc.description;
        }
        // Returns an empty string rather than null when no description is configured.
        return "";
    }
}
