// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;

/**
 * Only records the mapper; this stub loads no models.
 */
public class ModelLoader {
    public static final Map<Block, StateMapperBase> customStateMappers = new LinkedHashMap<>();

    public static void setCustomStateMapper(Block block, StateMapperBase mapper) {
        customStateMappers.put(block, mapper);
    }
}
