// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fluids.Fluid;

import slimeknights.tconstruct.library.materials.Material;

public class MaterialIntegration {
    public static final List<MaterialIntegration> integrated = new ArrayList<>();

    public final Material material;
    public final Fluid fluid;
    public final String oreSuffix;
    public String representativeItem;

    public MaterialIntegration(Material material, Fluid fluid, String oreSuffix) {
        this.material = material;
        this.fluid = fluid;
        this.oreSuffix = oreSuffix;
    }

    public MaterialIntegration setRepresentativeItem(String representativeItem) {
        this.representativeItem = representativeItem;
        return this;
    }

    /** Registers the material when it is not yet, and records the integration. */
    public void integrate() {
        if (TinkerRegistry.getMaterial(material.getIdentifier()) == Material.UNKNOWN) TinkerRegistry.addMaterial(material);
        integrated.add(this);
    }
}
