// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.TinkerGuiException;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.traits.ITrait;

public class ToolBuilder {
    /** Adds the trait's id to Traits when absent and applies its effect. */
    public static void addTrait(NBTTagCompound rootCompound, ITrait trait, int color) {
        NBTTagList traits = TagUtil.getTraitsTagList(rootCompound);
        for (int i = 0; i < traits.func_74745_c(); i++) {
            if (traits.func_150307_f(i).equals(trait.getIdentifier())) return;
        }
        traits.func_74742_a(new NBTTagString(trait.getIdentifier()));
        TagUtil.setTraitsTagList(rootCompound, traits);
        apply(rootCompound, trait, color);
    }

    /** Applies again the effect of every registered trait named in Traits. */
    public static void rebuildTool(NBTTagCompound rootNBT, ToolCore tool) throws TinkerGuiException {
        // This stub ignores the tool argument and never throws, while the library's rebuild also
        // recomputes stats from materials and reapplies modifiers.
        NBTTagList traits = TagUtil.getTraitsTagList(rootNBT);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < traits.func_74745_c(); i++) ids.add(traits.func_150307_f(i));
        for (String id : ids) {
            ITrait trait = TinkerRegistry.getTrait(id);
            if (trait != null) apply(rootNBT, trait, 0xFFFFFF);
        }
    }

    private static void apply(NBTTagCompound root, ITrait trait, int color) {
        if (!(trait instanceof Modifier)) return;
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("identifier", trait.getIdentifier());
        tag.func_74768_a("color", color);
        tag.func_74768_a("level", 1);
        ((Modifier) trait).applyEffect(root, tag);
    }
}
