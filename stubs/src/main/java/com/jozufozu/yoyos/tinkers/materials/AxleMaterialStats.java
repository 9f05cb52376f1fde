// Stand-in for Yoyos 1.12.2: only what the mod calls.
package com.jozufozu.yoyos.tinkers.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class AxleMaterialStats implements IMaterialStats {
    public final float friction;
    public final float modifier;

    public AxleMaterialStats(float friction, float modifier) {
        this.friction = friction;
        this.modifier = modifier;
    }

    @Override
    public String getIdentifier() { return "axle"; }
}
