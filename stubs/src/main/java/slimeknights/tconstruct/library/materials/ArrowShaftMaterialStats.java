// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

public class ArrowShaftMaterialStats implements IMaterialStats {
    public final float modifier;
    public final int bonusAmmo;

    public ArrowShaftMaterialStats(float modifier, int bonusAmmo) {
        this.modifier = modifier;
        this.bonusAmmo = bonusAmmo;
    }

    @Override
    public String getIdentifier() { return "shaft"; }
}
