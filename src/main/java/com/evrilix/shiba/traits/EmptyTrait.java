/*
 * A Tinkers' Construct trait registered under the id "shiba_empty" with a grey colour, whose tool
 * and armour tick hooks do nothing. Its displayed name and description are read from the
 * localization keys shiba.trait.empty and shiba.trait.empty.desc.
 */
package com.evrilix.shiba.traits;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import slimeknights.tconstruct.library.traits.AbstractTrait;

public class EmptyTrait extends AbstractTrait {

    /**
     * One shared instance built when the class loads, so callers can reuse it instead of
     * constructing a new trait each time.
     */
    public static final EmptyTrait INSTANCE = new EmptyTrait();

    public EmptyTrait() {
        super("shiba_empty", 0x888888);
    }

    @Override
    public void onUpdate(ItemStack tool, World world, Entity entity, int itemSlot, boolean isSelected) {
        // No effect
    }

    @Override
    public void onArmorTick(ItemStack tool, World world, EntityPlayer player) {
        // No effect
    }

    @Override
    public String getLocalizedName() {
        return I18n.func_135052_a("shiba.trait.empty");
    }

    @Override
    public String getLocalizedDesc() {
        return I18n.func_135052_a("shiba.trait.empty.desc");
    }
}
