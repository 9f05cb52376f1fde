// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.traits;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import slimeknights.tconstruct.library.modifiers.Modifier;

public abstract class AbstractTrait extends Modifier implements ITrait {
    protected final int color;

    public AbstractTrait(String identifier, int color) {
        super(identifier);
        this.color = color;
    }

    public void onUpdate(ItemStack tool, World world, Entity entity, int itemSlot, boolean isSelected) {}

    public void onArmorTick(ItemStack tool, World world, EntityPlayer player) {}

    /**
     * This is empty here, while the library's trait writes its identifier into the Traits list
     * when applied.
     */
    @Override
    public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag) {}

    @Override
    public String getLocalizedName() { return translate("trait." + identifier + ".name", identifier); }

    @Override
    public String getLocalizedDesc() { return translate("trait." + identifier + ".desc", ""); }
}
