package com.evrilix.shiba.modifier;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.TraitLocalization;

import java.lang.reflect.Field;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierAspect;
import slimeknights.tconstruct.library.modifiers.TinkerGuiException;
import slimeknights.tconstruct.library.traits.AbstractTrait;
import slimeknights.tconstruct.library.traits.ITrait;
import slimeknights.tconstruct.library.utils.ToolBuilder;

/**
 * Converts a Trait into a Modifier
 */
public class TraitAsModifier extends Modifier {

    private final ITrait trait;
    private final int maxLevel;
    private final int color;

    /**
     * @param identifier The unique identifier for this modifier
     * @param trait The trait this modifier wraps
     * @param maxLevel Maximum number of times this modifier can be applied
     * @param requiredModifiers Number of modifier slots required
     */
    public TraitAsModifier(String identifier, ITrait trait, int maxLevel, int requiredModifiers) {
        super(identifier);
        this.trait = trait;
        this.maxLevel = maxLevel;
        // Read once here and reused both for the aspect's tooltip colour and for the trait added
        // in applyEffect.
        this.color = getTraitColor(trait);
        
        // Add MultiAspect for leveling support
        // MultiAspect(modifier, color, maxTimes, perAbility, slots)
        // - color: tooltip color
        // - maxTimes: maximum number of applications (this is the key for maxLevel!)
        // - perAbility: how many times per ability
        // - slots: number of modifier slots required
        addAspects(new ModifierAspect.MultiAspect(this, color, maxLevel, 1, requiredModifiers));
    }

    /**
     * Gets the color from an ITrait
     */
    private static int getTraitColor(ITrait trait) {
        // Only AbstractTrait is read by reflection. Any other ITrait, or a failed read, yields
        // white.
        if (trait instanceof AbstractTrait) {
            // Try to get color via reflection
            try {
                Field colorField = AbstractTrait.class.getDeclaredField("color");
                // Lets the read succeed even if the field is not public.
                colorField.setAccessible(true);
                return colorField.getInt(trait);
            } catch (Exception e) {
                // Fall back to default color
            }
        }
        return 0xFFFFFF; // Default white
    }

    /**
     * The modifier tag and its level are ignored. Every application adds the same trait with the
     * colour fixed at construction.
     */
    @Override
    public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifier) {
        // Add the wrapped trait to the tool when this modifier is applied
        ToolBuilder.addTrait(rootCompound, trait, color);
    }

    @Override
    public String getLocalizedName() {
        // Use custom localization if available
        String id = getIdentifier();
        ShibaConfig config = ConfigManager.get();
        // Looked up by this modifier's identifier, not the wrapped trait's, so localization
        // entries must use the modifier ID.
        TraitLocalization loc = config.customTraitLocalizations.get(id);
        if (loc != null && loc.name != null && !loc.name.isEmpty()) {
            return loc.name;
        }
        return trait.getLocalizedName();
    }

    @Override
    public String getLocalizedDesc() {
        // Use custom localization if available
        String id = getIdentifier();
        ShibaConfig config = ConfigManager.get();
        TraitLocalization loc = config.customTraitLocalizations.get(id);
        if (loc != null && loc.description != null && !loc.description.isEmpty()) {
            return loc.description;
        }
        return trait.getLocalizedDesc();
    }

    @Override
    public boolean hasTexturePerMaterial() {
        // No per-material texture
        return false;
    }

    /**
     * Override canApplyCustom to also accept ConArm armor tools
     */
    @Override
    public boolean canApplyCustom(ItemStack stack) throws TinkerGuiException {
        // First call parent's check - if already can apply, return true
        if (super.canApplyCustom(stack)) {
            return true;
        }

        // If ConArm is loaded, check if this is an armor tool
        if (Loader.isModLoaded("conarm")) {
            // Reached only when the parent check returned false. A TinkerGuiException from the
            // parent propagates instead.
            try {
                // Check if the stack is a ConArm armor tool via reflection
                Class<?> tinkersArmorClass = Class.forName("c4.conarm.lib.tinkering.TinkersArmor");
                // isInstance also accepts subclasses of TinkersArmor.
                if (tinkersArmorClass.isInstance(stack.func_77973_b())) {
                    // It's a valid ConArm armor tool
                    // Return true to allow the trait to be applied
                    return true;
                }
            } catch (ClassNotFoundException e) {
                // ConArm classes not found, shouldn't happen since mod is loaded
            }
        }

        // Returned when ConArm is absent, the item is not ConArm armor, or the class cannot be
        // found.
        return false;
    }
}
