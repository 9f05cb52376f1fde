/*
 * Posts Tinkers' ToolModifyEvent for hand-built stacks that carry only a traits list, under the
 * default modifier-to-trait config. It checks which traits remain afterwards and the modifier
 * levels that the rebuilt tool ends with. A plain item must come through unchanged.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.strings;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import launcher.SampleContent;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.MinecraftForge;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.events.TinkerCraftingEvent;
import slimeknights.tconstruct.library.utils.TagUtil;

/** Job 14: after a tool is modified, its traits hold the configured modifier-to-trait ids. */
public class ToolModifyTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start(null);  // the defaults: haste, sharpness and knockback as traits
    }

    /**
     * Builds a stack whose tag holds nothing but the given trait ids, so any other tag written
     * later comes from the event.
     */
    private static ItemStack tool(Item item, String... traits) {
        ItemStack stack = new ItemStack(item, 1);
        NBTTagCompound root = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (String t : traits) list.func_74742_a(new NBTTagString(t));
        TagUtil.setTraitsTagList(root, list);
        stack.func_77982_d(root);
        return stack;
    }

    @Test
    public void configuredTraitsAreAddedOtherShibaTraitsRemovedAndTheToolRebuilt() {
        // The three ids cover each case: a shiba trait that is not configured, a trait from
        // elsewhere, and a configured conversion.
        ItemStack stack = tool(SampleContent.pickaxe, "shiba_old", "ecological", "shiba_sharp_trait");
        MinecraftForge.EVENT_BUS.post(new TinkerCraftingEvent.ToolModifyEvent(stack));

        NBTTagCompound root = stack.func_77978_p();
        // Traits are compared as sets, so their order after the rebuild does not matter:
        // "shiba_old" is dropped, "ecological" is kept and the configured traits are added.
        assertEquals(new HashSet<>(Arrays.asList("ecological", "shiba_sharp_trait", "shiba_haste_trait", "shiba_knockback_trait")),
                new HashSet<>(strings(TagUtil.getTraitsTagList(root))));
        // These levels appear only because the tool was rebuilt, which applies each wrapper
        // trait's modifier.
        assertEquals(5, root.func_74762_e("haste"));
        assertEquals(3, root.func_74762_e("sharpness"));
        assertEquals(2, root.func_74762_e("knockback"));
    }

    @Test
    public void otherItemsAreLeftAlone() {
        // A plain Item is not a Tinkers tool, so even the stale "shiba_old" trait survives.
        ItemStack stack = tool(new Item(), "shiba_old");
        MinecraftForge.EVENT_BUS.post(new TinkerCraftingEvent.ToolModifyEvent(stack));
        assertEquals(Arrays.asList("shiba_old"), strings(TagUtil.getTraitsTagList(stack.func_77978_p())));
    }
}
