package com.evrilix.shiba.modifier;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.TraitLocalization;

import java.lang.reflect.Method;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.traits.AbstractTrait;

/**
 * Wrapper trait for Tinkers' and ConArm armor modifiers
 */
public class ModifierWrapperTrait extends AbstractTrait implements IArmorWrapperTrait {

    private final String modifierId;
    private final int level;

    public ModifierWrapperTrait(String identifier, int color, String modifierId, int level) {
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
     * 
     * @param id The modifier ID
     * @return The stripped ID
     */
    private String stripArmorSuffix(String id) {
        String result = id;
        // Repeated suffixes are all removed, so "x_armor_armor" becomes "x".
        while (result.endsWith("_armor")) {
            result = result.substring(0, result.length() - "_armor".length());
        }
        return result;
    }

    /**
     * Attempts to find a modifier by ID, trying variations:
     * 1. Direct ID lookup
     * 2. ConArm registry with original ID
     * 3. ConArm registry with "_armor" stripped
     * 
     * @param id The modifier ID to look for
     * @return The found modifier, or null if not found
     */
    private IModifier findModifier(String id) {
        // Try TinkerRegistry first (for regular modifiers)
        IModifier m = TinkerRegistry.getModifier(id);
        // A TinkerRegistry hit wins even when ConArm has a modifier with the same ID.
        if (m != null) {
            return m;
        }

        // Try ConArm armor modifier registry
        if (Loader.isModLoaded("conarm")) {
            try {
                Class<?> armoryRegistryClass = Class.forName("c4.conarm.lib.ArmoryRegistry");
                Method getArmorModifier = armoryRegistryClass.getMethod("getArmorModifier", String.class);
                
                // Try 1: Original ID
                m = (IModifier) getArmorModifier.invoke(null, id);
                if (m != null) {
                    return m;
                }

                // Try 2: Stripped "_armor" suffix
                String stripped = stripArmorSuffix(id);
                // The second lookup is skipped when nothing was stripped, since it would only
                // repeat the first.
                if (!stripped.equals(id)) {
                    m = (IModifier) getArmorModifier.invoke(null, stripped);
                    if (m != null) {
                        return m;
                    }
                }
            } catch (Exception e) {
                // Silently fail - modifier not found
            }
        }

        return null;
    }

    @Override
    public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag) {
        // Find the modifier
        IModifier modifier = findModifier(modifierId);

        // Only Modifier subclasses are delegated to. Any other IModifier, or no match, leaves the
        // tool unchanged.
        if (modifier != null && modifier instanceof Modifier) {
            // Delegate to the modifier's applyEffect
            // Create a temporary modifier tag with our configured level
            NBTTagCompound tempModTag = new NBTTagCompound();
            tempModTag.func_74778_a("identifier", modifier.getIdentifier());
            tempModTag.func_74768_a("level", level);
            tempModTag.func_74768_a("current", level * 64);
            ((Modifier) modifier).applyEffect(rootCompound, tempModTag);
        }
    }

    @Override
    public String getLocalizedName() {
        // Try to get custom localization first
        TraitLocalization loc = ConfigManager.get().customTraitLocalizations.get(getIdentifier());
        if (loc != null && loc.name != null && !loc.name.isEmpty()) {
            return loc.name;
        }
        
        // Every call repeats the registry lookup. The order is config name, then modifier name,
        // then trait identifier.
        IModifier modifier = findModifier(modifierId);
        if (modifier != null) {
            String name = modifier.getLocalizedName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return getIdentifier();
    }

    @Override
    public String getLocalizedDesc() {
        // Try to get custom localization first
        TraitLocalization loc = ConfigManager.get().customTraitLocalizations.get(getIdentifier());
        if (loc != null && loc.description != null && !loc.description.isEmpty()) {
            return loc.description;
        }
        
        IModifier modifier = findModifier(modifierId);
        if (modifier != null) {
            String desc = modifier.getLocalizedDesc();
            if (desc != null && !desc.isEmpty()) {
                return desc;
            }
        }
        return "";
    }
}
