/*
 * Turns one config recipe string into an ore dictionary match or an item match, and returns null
 * when any step fails.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import slimeknights.mantle.util.RecipeMatch;

/**
 * Parses strings of the form "id*count=value", for example "minecraft:redstone*2=5", which gives
 * count 2 and value 5. The id may end in a metadata part, as in "minecraft:skull:0=1".
 */
public final class RecipeParser {

    private RecipeParser() {}

    @Nullable
    public static RecipeMatch parse(String str) {
        try {
            // Only the first two pieces around '=' are read; a missing or non-numeric value
            // becomes 1, and a zero or negative value is raised to 1.
            String[] parts = str.split("=");
            String itemPart = parts[0];
            int value = 1;
            if (parts.length > 1) {
                try {
                    value = Integer.parseInt(parts[1]);
                    if (value <= 0) value = 1;
                } catch (NumberFormatException e) {
                    Shiba.logger.warn("Invalid recipe value in: " + str + ", using 1");
                }
            }

            // The count follows the same rules as the value, so minecraft:redstone*0=5 gives count
            // 1 and value 5.
            String[] countSplit = itemPart.split("\\*");
            String itemId = countSplit[0];
            int count = 1;
            if (countSplit.length > 1) {
                try {
                    count = Integer.parseInt(countSplit[1]);
                    if (count <= 0) count = 1;
                } catch (NumberFormatException e) {
                    Shiba.logger.warn("Invalid recipe count in: " + str + ", using 1");
                }
            }

            // Ore entries return before the metadata step; oredict:ingotIron*4=2 gives ore
            // ingotIron, count 4 and value 2.
            if (itemId.startsWith("oredict:")) {
                String ore = itemId.substring(8);
                return new RecipeMatch.Oredict(ore, count, value);
            }

            if (itemId.startsWith("item:")) {
                itemId = itemId.substring(5);
            }

            // A trailing ":<number>" after domain:item is the stack's metadata, not part of the id.
            int meta = 0;
            int metaColon = itemId.lastIndexOf(':');
            // The last colon must come after the first one, so minecraft:redstone keeps its id,
            // while minecraft:skull:3 has colons at 9 and 15 and gives meta 3 and id
            // minecraft:skull.
            if (metaColon > itemId.indexOf(':') && itemId.substring(metaColon + 1).matches("\\d+")) {
                meta = Integer.parseInt(itemId.substring(metaColon + 1));
                itemId = itemId.substring(0, metaColon);
            }

            Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(itemId));
            // A null lookup result is treated as an unknown item.
            if (item == null) {
                Shiba.logger.warn("Unknown item in recipe: " + itemId);
                return null;
            }

            // count serves both as the stack size and as the match's amount argument.
            return new RecipeMatch.Item(new ItemStack(item, count, meta), count, value);

        } catch (Exception e) {
            // Any other exception, such as the one from a null str, is logged and turned into
            // null, so callers get either a match or null.
            Shiba.logger.error("Failed to parse recipe string: " + str, e);
            return null;
        }
    }
}
