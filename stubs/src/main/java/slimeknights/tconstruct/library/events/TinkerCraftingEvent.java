// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.events;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

public class TinkerCraftingEvent extends Event {
    private final ItemStack itemStack;

    protected TinkerCraftingEvent(ItemStack itemStack) { this.itemStack = itemStack; }

    public ItemStack getItemStack() { return itemStack; }

    /** Posted after a tool is modified in the tool station. */
    public static class ToolModifyEvent extends TinkerCraftingEvent {
        public ToolModifyEvent(ItemStack itemStack) { super(itemStack); }
    }
}
