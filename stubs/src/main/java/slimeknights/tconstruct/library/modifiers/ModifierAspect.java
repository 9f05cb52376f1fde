// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.modifiers;

/**
 * This stub keeps only the parent reference; library aspects also check applicability and update
 * modifier NBT.
 */
public abstract class ModifierAspect {
    protected final IModifier parent;

    public ModifierAspect(IModifier parent) { this.parent = parent; }

    public static class LevelAspect extends ModifierAspect {
        protected final int maxLevel;

        public LevelAspect(IModifier parent, int maxLevel) {
            super(parent);
            this.maxLevel = maxLevel;
        }
    }

    public static class MultiAspect extends ModifierAspect {
        protected final int color;
        protected final int countPerLevel;
        protected final int modifiersNeeded;
        protected final LevelAspect levelAspect;

        public MultiAspect(IModifier parent, int color, int maxLevel, int countPerLevel, int modifiersNeeded) {
            super(parent);
            this.color = color;
            this.countPerLevel = countPerLevel;
            this.modifiersNeeded = modifiersNeeded;
            this.levelAspect = new LevelAspect(parent, maxLevel);
        }
    }
}
