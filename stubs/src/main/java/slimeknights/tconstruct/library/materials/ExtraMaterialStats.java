// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

public class ExtraMaterialStats implements IMaterialStats {
    public final int extraDurability;

    public ExtraMaterialStats(int extraDurability) {
        this.extraDurability = extraDurability;
    }

    @Override
    public String getIdentifier() { return "extra"; }
}
