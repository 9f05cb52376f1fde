// Stand-in for Yoyos 1.12.2: only what the mod calls.
package com.jozufozu.yoyos.tinkers.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class CordMaterialStats implements IMaterialStats {
    public final float friction;
    public final float length;

    public CordMaterialStats(float friction, float length) {
        this.friction = friction;
        this.length = length;
    }

    @Override
    public String getIdentifier() { return "cord"; }
}
