// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.tools.IToolPart;
import slimeknights.tconstruct.library.traits.ITrait;

public class TinkerRegistry {
    private static final Map<String, Material> materials = new LinkedHashMap<>();
    private static final Map<String, ITrait> traits = new LinkedHashMap<>();
    private static final Map<String, IModifier> modifiers = new LinkedHashMap<>();
    private static final Set<IToolPart> toolParts = new LinkedHashSet<>();
    /** Melting recipes: {ItemStack input, Fluid output, Integer amount}. */
    public static final List<Object[]> meltingRegistry = new ArrayList<>();
    /** Table casts: {ItemStack output, ItemStack cast, Fluid fluid, Integer amount}. */
    public static final List<Object[]> tableCastRegistry = new ArrayList<>();

    /** The material, or Material.UNKNOWN. */
    public static Material getMaterial(String identifier) {
        return materials.getOrDefault(identifier, Material.UNKNOWN);
    }

    /** A second material of an id is refused. */
    public static void addMaterial(Material material) {
        if (materials.containsKey(material.getIdentifier())) {
            throw new IllegalArgumentException("Material " + material.getIdentifier() + " is already registered");
        }
        materials.put(material.getIdentifier(), material);
    }

    public static Collection<Material> getAllMaterials() { return new ArrayList<>(materials.values()); }

    /** The first trait of an id is kept. */
    public static void addTrait(ITrait trait) { traits.putIfAbsent(trait.getIdentifier(), trait); }

    public static ITrait getTrait(String identifier) { return traits.get(identifier); }

    public static void registerModifier(IModifier modifier) {
        if (modifiers.containsKey(modifier.getIdentifier())) {
            throw new RuntimeException("Modifier " + modifier.getIdentifier() + " already is registered");
        }
        modifiers.put(modifier.getIdentifier(), modifier);
    }

    public static IModifier getModifier(String identifier) { return modifiers.get(identifier); }

    public static Collection<IModifier> getAllModifiers() { return new ArrayList<>(modifiers.values()); }

    public static void registerToolPart(IToolPart part) { toolParts.add(part); }

    public static Set<IToolPart> getToolParts() { return toolParts; }

    /**
     * Stores the raw arguments as one array; Tinkers' builds a melting recipe from them.
     */
    public static void registerMelting(ItemStack stack, Fluid fluid, int amount) {
        meltingRegistry.add(new Object[] { stack, fluid, amount });
    }

    /**
     * Stores the raw arguments as one array; Tinkers' builds a casting recipe that matches the
     * cast.
     */
    public static void registerTableCasting(ItemStack output, ItemStack cast, Fluid fluid, int amount) {
        tableCastRegistry.add(new Object[] { output, cast, fluid, amount });
    }
}
