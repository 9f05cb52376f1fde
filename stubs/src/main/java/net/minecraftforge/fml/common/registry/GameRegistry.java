// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraftforge.registries.IForgeRegistry;

public class GameRegistry {
    private static final IForgeRegistry<Block> BLOCKS = block -> Block.field_149771_c.func_82595_a(block.registryName, block);

    /** Only the block registry is asked for here. */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> findRegistry(Class<T> type) {
        if (type != Block.class) throw new IllegalArgumentException("No registry for " + type);
        return (IForgeRegistry<T>) BLOCKS;
    }
}
