// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.tools;

import net.minecraft.item.Item;

public class ToolCore extends Item {}
