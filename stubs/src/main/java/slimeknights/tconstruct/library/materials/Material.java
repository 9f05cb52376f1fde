// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fluids.Fluid;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.traits.ITrait;

public class Material {
    /** Never registered. */
    public static final Material UNKNOWN = new Material("unknown", 0xFFFFFF);

    protected final String identifier;
    public final int materialTextColor;
    private final Map<String, IMaterialStats> stats = new LinkedHashMap<>();
    /** Traits by stat identifier; those added with no dependency go under the null key. */
    private final Map<String, List<ITrait>> traits = new LinkedHashMap<>();
    public final List<RecipeMatch> items = new ArrayList<>();
    public boolean craftable;
    public boolean castable;
    public Fluid fluid;
    public boolean hidden;
    private ItemStack representativeItem = ItemStack.field_190927_a;

    public Material(String identifier, int color) {
        this.identifier = identifier;
        this.materialTextColor = color;
    }

    public String getIdentifier() { return identifier; }

    /** Replaces the stats of the same identifier. */
    public Material addStats(IMaterialStats materialStats) {
        stats.put(materialStats.getIdentifier(), materialStats);
        return this;
    }

    public IMaterialStats getStats(String identifier) { return stats.get(identifier); }

    public boolean hasStats(String identifier) { return stats.containsKey(identifier); }

    public Collection<IMaterialStats> getAllStats() { return stats.values(); }

    public Material addTrait(ITrait trait, String dependency) {
        // Adds the trait even when it is already listed and leaves it out of TinkerRegistry;
        // Tinkers' registers a new trait and refuses a repeat.
        traits.computeIfAbsent(dependency, k -> new ArrayList<>()).add(trait);
        return this;
    }

    /** Every trait once, in the order added. */
    public List<ITrait> getAllTraits() {
        LinkedHashSet<ITrait> all = new LinkedHashSet<>();
        for (List<ITrait> list : traits.values()) all.addAll(list);
        return new ArrayList<>(all);
    }

    /** That stat type's list if it has one, else the default list. */
    public List<ITrait> getAllTraitsForStats(String identifier) {
        if (traits.containsKey(identifier)) return traits.get(identifier);
        return traits.containsKey(null) ? traits.get(null) : new ArrayList<>();
    }

    public boolean isHidden() { return hidden; }

    public Material setCraftable(boolean craftable) {
        this.craftable = craftable;
        return this;
    }

    public Material setCastable(boolean castable) {
        this.castable = castable;
        return this;
    }

    public Material setFluid(Fluid fluid) {
        this.fluid = fluid;
        return this;
    }

    public void addItem(ItemStack stack, int amountNeeded, int amountMatched) {
        items.add(new RecipeMatch.Item(stack, amountNeeded, amountMatched));
    }

    public void setRepresentativeItem(ItemStack stack) { representativeItem = stack; }

    public ItemStack getRepresentativeItem() { return representativeItem; }

    /** The translation of material.<id>.name, else the id. */
    public String getLocalizedName() {
        String key = "material." + identifier + ".name";
        return I18n.func_94522_b(key) ? I18n.func_74838_a(key) : identifier;
    }
}
