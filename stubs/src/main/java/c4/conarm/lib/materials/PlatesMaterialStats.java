// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class PlatesMaterialStats implements IMaterialStats {
    public final float modifier;
    public final float durability;
    public final float toughness;

    public PlatesMaterialStats(float modifier, float durability, float toughness) {
        this.modifier = modifier;
        this.durability = durability;
        this.toughness = toughness;
    }

    @Override
    public String getIdentifier() { return "plates"; }
}
