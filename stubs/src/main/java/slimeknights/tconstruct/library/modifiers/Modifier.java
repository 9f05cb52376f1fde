// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.modifiers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.translation.I18n;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;

public abstract class Modifier implements IModifier {
    public final String identifier;
    private final List<ModifierAspect> aspects = new ArrayList<>();
    protected final List<RecipeMatch> items = new ArrayList<>();

    /** Registers itself. */
    public Modifier(String identifier) {
        // Keeps the identifier as given; Tinkers' sanitizes it for translation keys first.
        this.identifier = identifier;
        TinkerRegistry.registerModifier(this);
    }

    @Override
    public String getIdentifier() { return identifier; }

    /**
     * Only stores the aspects; nothing here checks them, where Tinkers' canApply tests each one.
     */
    protected void addAspects(ModifierAspect... aspects) { this.aspects.addAll(Arrays.asList(aspects)); }

    public void addRecipeMatch(RecipeMatch recipeMatch) { items.add(recipeMatch); }

    public abstract void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag);

    protected boolean canApplyCustom(ItemStack stack) throws TinkerGuiException { return true; }

    public boolean hasTexturePerMaterial() { return false; }

    @Override
    public boolean isHidden() { return false; }

    @Override
    public String getLocalizedName() { return translate("modifier." + identifier + ".name", identifier); }

    @Override
    public String getLocalizedDesc() { return translate("modifier." + identifier + ".desc", ""); }

    /** The translation of key, else the fallback. */
    protected static String translate(String key, String fallback) {
        return I18n.func_94522_b(key) ? I18n.func_74838_a(key) : fallback;
    }
}
