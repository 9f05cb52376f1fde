// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

public class BowStringMaterialStats implements IMaterialStats {
    public final float modifier;

    public BowStringMaterialStats(float modifier) {
        this.modifier = modifier;
    }

    @Override
    public String getIdentifier() { return "bowstring"; }
}
