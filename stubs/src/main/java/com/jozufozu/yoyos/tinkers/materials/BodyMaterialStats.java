// Stand-in for Yoyos 1.12.2: only what the mod calls.
package com.jozufozu.yoyos.tinkers.materials;

import slimeknights.tconstruct.library.materials.IMaterialStats;

public class BodyMaterialStats implements IMaterialStats {
    public final float attack;
    public final float weight;
    public final int durability;

    public BodyMaterialStats(float attack, float weight, int durability) {
        this.attack = attack;
        this.weight = weight;
        this.durability = durability;
    }

    @Override
    public String getIdentifier() { return "body"; }
}
