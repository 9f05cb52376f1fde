// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.modifiers;

import slimeknights.tconstruct.library.traits.AbstractTrait;

public class ModifierTrait extends AbstractTrait {
    protected final int maxLevel;

    public ModifierTrait(String identifier, int color, int maxLevel) {
        super(identifier, color);
        this.maxLevel = maxLevel;
    }
}
