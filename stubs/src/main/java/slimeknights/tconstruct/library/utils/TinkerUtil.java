// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.utils;

import net.minecraft.nbt.NBTTagList;

public class TinkerUtil {
    /** The index of the compound whose identifier is id, or -1. */
    public static int getIndexInList(NBTTagList list, String identifier) {
        for (int i = 0; i < list.func_74745_c(); i++) {
            if (identifier.equals(list.func_150305_b(i).func_74779_i("identifier"))) return i;
        }
        return -1;
    }
}
