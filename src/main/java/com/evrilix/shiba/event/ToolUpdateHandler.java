/*
 * On each Tinkers tool-modify event, brings the tool's trait list in line with the trait ids
 * configured in both mapping lists. Configured ids missing from the tool are appended, and ids
 * starting with "shiba_" that are no longer configured are removed. Only when something changed is
 * the tag rebuilt with ToolBuilder and set back on the stack; a failed rebuild is logged.
 */
package com.evrilix.shiba.event;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ModifierToTraitEntry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import slimeknights.tconstruct.library.events.TinkerCraftingEvent;
import slimeknights.tconstruct.library.modifiers.TinkerGuiException;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.ToolBuilder;

public class ToolUpdateHandler {

    @SubscribeEvent
    public void onToolModified(TinkerCraftingEvent.ToolModifyEvent event) {
        ItemStack tool = event.getItemStack();
        // Other items, armor included, are skipped because rebuildTool needs a ToolCore.
        if (!(tool.func_77973_b() instanceof ToolCore)) return;

        // Armor mapping ids feed the same set, so tools are given them as well.
        Set<String> requiredTraits = new HashSet<String>();
        for (ModifierToTraitEntry def : ConfigManager.get().modifierToTrait)
            if (def.traitId != null && !def.traitId.isEmpty())
                requiredTraits.add(def.traitId);
        for (ModifierToTraitEntry def : ConfigManager.get().armorModifierToTrait)
            if (def.traitId != null && !def.traitId.isEmpty())
                requiredTraits.add(def.traitId);

        NBTTagList traitsTag = TagUtil.getTraitsTagList(tool);
        // Taken before the removals below; a removed id is never in requiredTraits, so the add
        // loop cannot re-add it.
        Set<String> existingTraits = new HashSet<String>();
        for (int i = 0; i < traitsTag.func_74745_c(); i++)
            existingTraits.add(traitsTag.func_150307_f(i));

        boolean changed = false;

        // The decrement after a removal re-checks the index the next entry has shifted into.
        // Example: in [a, shiba_x, shiba_y] with neither shiba id configured, removing index 1
        // moves shiba_y to index 1, and the decrement makes the loop examine it.
        for (int i = 0; i < traitsTag.func_74745_c(); i++) {
            String tid = traitsTag.func_150307_f(i);
            if (tid.startsWith("shiba_") && !requiredTraits.contains(tid)) {
                traitsTag.func_74744_a(i);
                i--;
                changed = true;
            }
        }

        for (String tid : requiredTraits) {
            if (!existingTraits.contains(tid)) {
                traitsTag.func_74742_a(new NBTTagString(tid));
                changed = true;
                Shiba.logger.debug("Added trait {} to tool", tid);
            }
        }

        if (changed) {
            TagUtil.setTraitsTagList(tool, traitsTag);
            try {
                ToolBuilder.rebuildTool(TagUtil.getTagSafe(tool), (ToolCore) tool.func_77973_b());
                tool.func_77982_d(TagUtil.getTagSafe(tool));
                Shiba.logger.info("Synced traits for tool");
            } catch (TinkerGuiException e) {
                Shiba.logger.error("Failed to rebuild tool after trait sync", e);
            }
        }
    }
}
