// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.fluids;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

public class Fluid {
    protected final String fluidName;
    protected final ResourceLocation still;
    protected final ResourceLocation flowing;
    public int temperature = 300;
    public int luminosity = 0;
    public int density = 1000;
    public int viscosity = 1000;
    protected Block block;

    public Fluid(String fluidName, ResourceLocation still, ResourceLocation flowing) {
        // Keeps the name as given, where Forge lowercases it.
        this.fluidName = fluidName;
        this.still = still;
        this.flowing = flowing;
    }

    public String getName() { return fluidName; }

    public int getColor() { return 0xFFFFFFFF; }

    public Fluid setTemperature(int temperature) { this.temperature = temperature; return this; }

    public Fluid setLuminosity(int luminosity) { this.luminosity = luminosity; return this; }

    public Fluid setDensity(int density) { this.density = density; return this; }

    public Fluid setViscosity(int viscosity) { this.viscosity = viscosity; return this; }

    /**
     * Replaces any earlier block; Forge keeps the first and logs a warning.
     */
    public Fluid setBlock(Block block) { this.block = block; return this; }

    public Block getBlock() { return block; }
}
