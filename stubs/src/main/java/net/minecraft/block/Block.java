// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Block {
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();

    protected final Material field_149764_J;
    public ResourceLocation registryName;
    private String unlocalizedName;

    public Block(Material material) { this.field_149764_J = material; }

    /**
     * A second call just overwrites the name here; Forge throws IllegalStateException once a
     * registry name is already set.
     */
    public Block setRegistryName(String domain, String path) {
        registryName = new ResourceLocation(domain, path);
        return this;
    }

    public Block func_149663_c(String name) {
        unlocalizedName = name;
        return this;
    }
}
