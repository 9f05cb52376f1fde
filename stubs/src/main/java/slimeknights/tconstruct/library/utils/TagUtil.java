// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.utils;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** root > TinkerData > Modifiers (strings); root > Modifiers (compounds); root > Traits (strings). */
public class TagUtil {
    /**
     * Tinkers' Construct gives a fresh compound for a null or empty stack, but this stub throws on
     * a null stack and returns an empty stack's own tag when it has one.
     */
    public static NBTTagCompound getTagSafe(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag != null ? tag : new NBTTagCompound();
    }

    public static NBTTagList getBaseModifiersTagList(NBTTagCompound root) {
        return root.func_74775_l("TinkerData").func_150295_c("Modifiers", 8);
    }

    public static void setBaseModifiersTagList(NBTTagCompound root, NBTTagList list) {
        NBTTagCompound data = root.func_74775_l("TinkerData");
        data.func_74782_a("Modifiers", list);
        root.func_74782_a("TinkerData", data);
    }

    public static NBTTagList getModifiersTagList(NBTTagCompound root) { return root.func_150295_c("Modifiers", 10); }

    public static void setModifiersTagList(NBTTagCompound root, NBTTagList list) { root.func_74782_a("Modifiers", list); }

    public static NBTTagList getTraitsTagList(NBTTagCompound root) { return root.func_150295_c("Traits", 8); }

    public static NBTTagList getTraitsTagList(ItemStack stack) { return getTraitsTagList(getTagSafe(stack)); }

    public static void setTraitsTagList(NBTTagCompound root, NBTTagList list) { root.func_74782_a("Traits", list); }

    public static void setTraitsTagList(ItemStack stack, NBTTagList list) {
        NBTTagCompound root = getTagSafe(stack);
        setTraitsTagList(root, list);
        stack.func_77982_d(root);
    }
}
