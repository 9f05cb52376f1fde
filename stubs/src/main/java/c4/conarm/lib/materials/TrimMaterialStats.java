// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class TrimMaterialStats implements IMaterialStats {
    public final float extraDurability;

    public TrimMaterialStats(float extraDurability) {
        this.extraDurability = extraDurability;
    }

    @Override
    public String getIdentifier() { return "trim"; }
}
