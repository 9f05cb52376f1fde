// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.util;

import net.minecraft.item.ItemStack;

/**
 * Only holds the inputs and amounts; Mantle's version also matches stacks against them.
 */
public abstract class RecipeMatch {
    public final int amountNeeded;
    public final int amountMatched;

    protected RecipeMatch(int amountNeeded, int amountMatched) {
        this.amountNeeded = amountNeeded;
        this.amountMatched = amountMatched;
    }

    public static class Item extends RecipeMatch {
        public final ItemStack template;

        public Item(ItemStack template, int amountNeeded, int amountMatched) {
            super(amountNeeded, amountMatched);
            this.template = template;
        }
    }

    public static class Oredict extends RecipeMatch {
        public final String oredict;

        public Oredict(String oredict, int amountNeeded, int amountMatched) {
            super(amountNeeded, amountMatched);
            this.oredict = oredict;
        }
    }
}
