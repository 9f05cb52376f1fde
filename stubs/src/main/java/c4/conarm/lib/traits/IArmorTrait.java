// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.traits;

public interface IArmorTrait {}
