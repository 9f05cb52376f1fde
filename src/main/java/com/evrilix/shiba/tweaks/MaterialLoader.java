/*
 * Reads material entries from the "Material Additions" block of tweakersconstruct.cfg during
 * pre-init and registers a CustomMaterial for each identifier not yet known to TinkerRegistry. A
 * material can also get a molten fluid, fluid block and bucket, as set by its Shiba material
 * definition, and a display name from materials.lang. Each registered material is queued in
 * pendingIntegrations. integratePendingMaterials must run afterwards to add melting and
 * table-casting recipes for the queued materials that have a fluid, and it then empties the queue.
 * registeredFluids is shared by createFluid, integratePendingMaterials and the client-only
 * registerFluidModels.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.MaterialDefinition;
import com.evrilix.shiba.config.MaterialFluidConfig;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.materials.CustomMaterial;
import com.evrilix.shiba.util.NumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fluids.BlockFluidClassic;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import slimeknights.tconstruct.library.MaterialIntegration;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.tools.IToolPart;

/**
 * Material loader: reads tweakersconstruct.cfg and registers custom materials.
 * Also loads material names from materials.lang.
 */
public class MaterialLoader {

    /**
     * The whole trimmed line must match id:needed:matched:namespace:path:metadata, for example
     * "copper:2:1:minecraft:iron_ingot:0" gives id copper, needed 2, matched 1, item
     * minecraft:iron_ingot and metadata 0. The item id has exactly one colon, and each of its
     * halves may contain dots.
     */
    private static final Pattern MATERIAL_ADDITION_PATTERN = Pattern.compile(
            "(\\w+):(\\d+):(\\d+):([\\w.]+:[\\w.]+):(\\d+)");

    /**
     * Filled lazily on the first lookup and then reused for the life of the class, so later edits
     * to materials.lang are not picked up.
     */
    private static Map<String, String> materialNamesCache = null;  // key=material_id, value=name
    /**
     * Materials registered by loadCustomMaterials that still need smeltery integration. Every new
     * material is queued, whether or not it has a fluid.
     */
    private static List<Material> pendingIntegrations = new ArrayList<>();
    /**
     * Maps a material identifier to the fluid createFluid made for it. The getter hands out this
     * live map, not a copy.
     */
    private static Map<String, Fluid> registeredFluids = new HashMap<>();

    public static Map<String, Fluid> getRegisteredFluids() {
        return registeredFluids;
    }

    /**
     * The cache is assigned before the file check, so a missing file also leaves an empty map
     * cached, and later calls return it without reading the disk again.
     */
    private static Map<String, String> loadMaterialNames() {
        if (materialNamesCache != null) {
            return materialNamesCache;
        }

        materialNamesCache = new HashMap<>();
        File nameFile = new File("config/shiba/materials.lang");

        if (!nameFile.exists()) {
            return materialNamesCache;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(nameFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("=")) {
                    // Splits on the first '=' only, so the value may itself contain '='. A value
                    // is kept untrimmed, and a repeated key overwrites the earlier one.
                    String key = line.substring(0, line.indexOf('='));
                    String value = line.substring(line.indexOf('=') + 1);

                    // The length check skips "material.name", where the prefix and suffix overlap.
                    // Without it, substring(9, 8) would throw. For "material.copper.name",
                    // characters 9 to length-5 give "copper".
                    if (key.startsWith("material.") && key.endsWith(".name") && key.length() >= "material..name".length()) {
                        String materialId = key.substring(9, key.length() - 5);
                        materialNamesCache.put(materialId, value);
                    }
                }
            }
        } catch (IOException e) {
            // Entries read before the failure stay in the cache.
            Shiba.logger.error("Failed to load material names: " + e.getMessage());
        }

        return materialNamesCache;
    }

    /**
     * Returns null when the lang file has no entry for this id.
     */
    private static String getMaterialName(String materialId) {
        return loadMaterialNames().get(materialId);
    }

    /**
     * Load custom materials from tweakersconstruct.cfg.
     */
    public static void loadCustomMaterials(FMLPreInitializationEvent event) {
        File configFile = new File("config/tweakersconstruct.cfg");
        if (!configFile.exists()) {
            Shiba.logger.info("tweakersconstruct.cfg not found, skipping material loading");
            return;
        }

        List<MaterialAddition> materialAdditions = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
            String line;
            boolean inMaterialAdditions = false;

            while ((line = reader.readLine()) != null) {
                // The header line only opens the block and is itself skipped. A later line whose
                // trimmed text starts with ">" closes it.
                if (line.contains("S:\"Material Additions\"")) {
                    inMaterialAdditions = true;
                    continue;
                }
                if (inMaterialAdditions && line.trim().startsWith(">")) {
                    inMaterialAdditions = false;
                }

                if (inMaterialAdditions && line.contains(":")) {
                    String trimmed = line.trim();
                    // Skips the "<" line that opens the list. Lines that do not match the pattern
                    // are dropped without a log message.
                    if (!trimmed.isEmpty() && !trimmed.equals("<")) {
                        Matcher m = MATERIAL_ADDITION_PATTERN.matcher(trimmed);
                        if (m.matches()) {
                            materialAdditions.add(new MaterialAddition(
                                    m.group(1),
                                    NumberUtils.parseIntCeil(m.group(2), 1),
                                    NumberUtils.parseIntCeil(m.group(3), 1),
                                    m.group(4),
                                    NumberUtils.parseIntCeil(m.group(5), 0)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            Shiba.logger.error("Failed to read tweakersconstruct.cfg: " + e.getMessage());
            // A read error abandons the whole load, so even the entries parsed before the error
            // are not registered.
            return;
        }

        ShibaConfig shibaConfig = ConfigManager.get();
        // With no config, every material is handled as having no definition, which makes it
        // craftable with no fluid.
        Map<String, MaterialDefinition> definitions = (shibaConfig != null) ? shibaConfig.materialDefinitions : null;

        for (MaterialAddition addition : materialAdditions) {
            String materialId = addition.materialId;

            // Skips identifiers that are already registered. For an id repeated in the list, only
            // its first entry is used.
            if (TinkerRegistry.getMaterial(materialId) != Material.UNKNOWN) {
                Shiba.logger.info("Material " + materialId + " already exists, skipping");
                continue;
            }

            int color = 0xFFFFFF;
            CustomMaterial material = new CustomMaterial(materialId, color);

            MaterialDefinition def = (definitions != null) ? definitions.get(materialId) : null;
            // A definition with both craftable and castable false produces a material that is
            // neither craftable nor castable.
            if (def == null) {
                // Not in config — default to craftable
                def = new MaterialDefinition();
                material.setCraftable(true);
            } else {
                // Config exists — only enable explicitly-configured types
                if (def.craftable) {
                    material.setCraftable(true);
                }
                if (def.castable) {
                    material.setCastable(true);
                    MaterialFluidConfig fluidCfg = new MaterialFluidConfig();
                    fluidCfg.temperature = def.temperature;
                    fluidCfg.luminosity = def.luminosity;
                    fluidCfg.density = def.density;
                    fluidCfg.viscosity = def.viscosity;
                    fluidCfg.color = def.fluidColor;
                    // An exception thrown by createFluid escapes this loop. This material is then
                    // not added to TinkerRegistry, and the additions after it are not loaded.
                    createFluid(material, fluidCfg);
                }
            }

            // The first call here reads materials.lang.
            String customName = getMaterialName(materialId);
            if (customName != null && !customName.isEmpty()) {
                material.setCustomName(customName);
                Shiba.logger.info("Restored name for " + materialId + ": " + customName);
            }

            // The material is registered and queued before its item is resolved, so it stays
            // registered even when the item lookup fails.
            TinkerRegistry.addMaterial(material);
            pendingIntegrations.add(material);

            ItemStack representative = getItemStackFromId(addition.itemId, addition.metadata);
            if (!representative.func_190926_b()) {
                // The same stack also becomes the representative item, and
                // integratePendingMaterials later melts it.
                material.addItem(representative, addition.amountNeeded, addition.amountMatched);
                material.setRepresentativeItem(representative);
                Shiba.logger.info("Added item association for " + materialId + ": " + addition.itemId);
            } else {
                Shiba.logger.warn("Could not find item for " + materialId + ": " + addition.itemId);
            }

            Shiba.logger.info("Loaded custom material: " + materialId);
        }

        // The count is of parsed entries, including those skipped because they already existed.
        Shiba.logger.info("Loaded " + materialAdditions.size() + " custom materials");
    }

    /**
     * Creates the fluid and registers it with FluidRegistry first. It then registers a block under
     * "shiba:<id>" and attaches that block to the fluid before adding a bucket. Last it links the
     * fluid to the material and records it by identifier.
     */
    private static void createFluid(Material material, MaterialFluidConfig cfg) {
        String id = material.getIdentifier();
        // Hex without a prefix, as ARGB: six digits are opaque, so "FF8800" gives 0xFFFF8800, and
        // eight such as "80FF8800" give their own alpha. A "#" prefix throws NumberFormatException
        // before anything is registered, and the exception is not caught here.
        final int fluidColor = (int) Long.parseLong(cfg.color, 16) | (cfg.color.length() <= 6 ? 0xFF000000 : 0);

        // Uses TConstruct's molten metal textures. The anonymous subclass returns the colour
        // captured above as its tint.
        Fluid fluid = new Fluid(id,
                new ResourceLocation("tconstruct:blocks/fluids/molten_metal"),
                new ResourceLocation("tconstruct:blocks/fluids/molten_metal_flow")) {
            @Override
            public int getColor() {
                return fluidColor;
            }
        };

        fluid.setTemperature(cfg.temperature);
        fluid.setLuminosity(cfg.luminosity);
        fluid.setDensity(cfg.density);
        fluid.setViscosity(cfg.viscosity);

        FluidRegistry.registerFluid(fluid);

        BlockFluidClassic fluidBlock = new BlockFluidClassic(fluid,
                net.minecraft.block.material.Material.field_151587_i);
        fluidBlock.setRegistryName("shiba", id);
        fluidBlock.func_149663_c("shiba." + id);
        // Registers the fluid block directly in the Forge block registry at the moment this method
        // runs.
        GameRegistry.findRegistry(Block.class).register(fluidBlock);

        fluid.setBlock(fluidBlock);
        FluidRegistry.addBucketForFluid(fluid);

        material.setFluid(fluid);
        // integratePendingMaterials and registerFluidModels look the fluid up by this key.
        registeredFluids.put(id, fluid);

        Shiba.logger.info("Created fluid '{}' for material '{}'", fluid.getName(), id);
    }

    /**
     * Processes each queued material in turn, and a try around each one stops a failure from
     * blocking the rest. Only materials with an entry in registeredFluids get a
     * MaterialIntegration, a melting recipe and casting recipes.
     */
    public static void integratePendingMaterials() {
        if (pendingIntegrations.isEmpty()) return;
        Shiba.logger.info("Integrating {} custom materials with smeltery...", pendingIntegrations.size());

        for (Material material : pendingIntegrations) {
            try {
                String id = material.getIdentifier();
                Fluid fluid = registeredFluids.get(id);

                if (fluid != null) {
                    MaterialIntegration integration = new MaterialIntegration(
                            material, fluid, id);
                    integration.setRepresentativeItem(id);
                    integration.integrate();

                    ItemStack repItem = material.getRepresentativeItem();
                    if (!repItem.func_190926_b()) {
                        // Melting the representative item gives 144 units of the material's fluid.
                        TinkerRegistry.registerMelting(repItem, fluid, 144);
                    }

                    // Register casting recipes for every tool part for this material
                    try {
                        // Adds a casting-table recipe with no cast for every registered tool part,
                        // costing the part's own cost in fluid. An exception stops the remaining
                        // parts for this material, but the material is still reported as
                        // integrated.
                        for (IToolPart part : TinkerRegistry.getToolParts()) {
                            ItemStack partStack = part.getItemstackWithMaterial(material);
                            if (!partStack.func_190926_b()) {
                                TinkerRegistry.registerTableCasting(partStack,
                                        ItemStack.field_190927_a, fluid, part.getCost());
                            }
                        }
                    } catch (Exception e) {
                        Shiba.logger.warn("Failed to register casting recipes for {}", id, e);
                    }

                    Shiba.logger.info("Integrated material '{}' with smeltery (fluid={})", id, fluid.getName());
                } else {
                    // Craftable-only material — no smeltery integration
                    Shiba.logger.info("Material '{}' is craftable only (no fluid)", id);
                }
            } catch (Exception e) {
                Shiba.logger.warn("Failed to integrate material '{}'", material.getIdentifier(), e);
            }
        }
        // Clearing the queue makes a second call do nothing until new materials are queued.
        pendingIntegrations.clear();
    }

    /**
     * Client only. It maps every state of each registered fluid block to the model location
     * minecraft:fluid. It must run after createFluid has registered the fluids and set their
     * blocks.
     */
    @SideOnly(Side.CLIENT)
    public static void registerFluidModels() {
        for (Map.Entry<String, Fluid> entry : registeredFluids.entrySet()) {
            Fluid fluid = entry.getValue();
            Block fluidBlock = fluid.getBlock();
            if (fluidBlock != null) {
                ModelLoader.setCustomStateMapper(fluidBlock, new StateMapperBase() {
                    @Override
                    protected ModelResourceLocation func_178132_a(IBlockState state) {
                        return new ModelResourceLocation("minecraft", "fluid");
                    }
                });
            }
        }
    }

    /**
     * Needs exactly one colon. "minecraft:iron_ingot" resolves, while "iron_ingot" or "a:b:c" give
     * the empty stack. When no item has that name, it falls back to the item form of a block with
     * that name. The stack has a count of 1 and the given metadata.
     */
    private static ItemStack getItemStackFromId(String itemId, int metadata) {
        String[] parts = itemId.split(":");
        if (parts.length != 2) {
            return ItemStack.field_190927_a;
        }

        ResourceLocation loc = new ResourceLocation(parts[0], parts[1]);
        Item item = Item.field_150901_e.func_82594_a(loc);

        if (item == null) {
            Block block = Block.field_149771_c.func_82594_a(loc);
            if (block != null) {
                item = Item.func_150898_a(block);
            }
        }

        if (item == null) {
            Shiba.logger.warn("Could not find item/block: " + itemId);
            return ItemStack.field_190927_a;
        }

        return new ItemStack(item, 1, metadata);
    }

    /**
     * One parsed entry, with its fields in the same order as the pattern groups.
     */
    private static class MaterialAddition {
        String materialId;
        int amountNeeded;
        int amountMatched;
        String itemId;
        int metadata;

        MaterialAddition(String materialId, int amountNeeded, int amountMatched,
                         String itemId, int metadata) {
            this.materialId = materialId;
            this.amountNeeded = amountNeeded;
            this.amountMatched = amountMatched;
            this.itemId = itemId;
            this.metadata = metadata;
        }
    }
}
