// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

public class FletchingMaterialStats implements IMaterialStats {
    public final float accuracy;
    public final float modifier;

    public FletchingMaterialStats(float accuracy, float modifier) {
        this.accuracy = accuracy;
        this.modifier = modifier;
    }

    @Override
    public String getIdentifier() { return "fletching"; }
}
