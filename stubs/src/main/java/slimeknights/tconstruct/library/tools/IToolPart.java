// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.tools;

import net.minecraft.item.ItemStack;

import slimeknights.tconstruct.library.materials.Material;

public interface IToolPart {
    ItemStack getItemstackWithMaterial(Material material);

    int getCost();
}
