// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class CoreMaterialStats implements IMaterialStats {
    public final float durability;
    public final float defense;

    public CoreMaterialStats(float durability, float defense) {
        this.durability = durability;
        this.defense = defense;
    }

    @Override
    public String getIdentifier() { return "core"; }
}
