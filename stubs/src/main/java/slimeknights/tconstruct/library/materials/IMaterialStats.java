// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.materials;

public interface IMaterialStats {
    String getIdentifier();
}
