/*
 * Sets up the mod across the Forge loading stages and keeps the static logger and config directory
 * that preInit fills in. In preInit it loads config, language data and custom materials, registers
 * a placeholder trait and event handlers, and does extra setup when the conarm or yoyos mods are
 * present. In init and again in postInit it applies modifier patches, trait/modifier conversions
 * and registry overrides, and yoyo overrides are applied in both stages. When the server starts it
 * adds a reload command, and on the client it registers fluid models.
 */
package com.evrilix.shiba;

import com.evrilix.shiba.command.ReloadCommand;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.event.ToolUpdateHandler;
import com.evrilix.shiba.event.YoyoBookHandler;
import com.evrilix.shiba.override.OverrideRegistry;
import com.evrilix.shiba.traits.EmptyTrait;
import com.evrilix.shiba.tweaks.MaterialLoader;
import com.evrilix.shiba.tweaks.ModifierPatcher;
import com.evrilix.shiba.tweaks.ModifierTraitConverter;
import com.evrilix.shiba.tweaks.TraitToModifierConverter;
import com.evrilix.shiba.tweaks.YoyoOverrideManager;
import com.evrilix.shiba.util.MaterialLanguageManager;
import com.evrilix.shiba.util.TraitLanguageManager;

import java.io.File;
import java.lang.reflect.Method;

import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.Logger;

import slimeknights.tconstruct.library.TinkerRegistry;

@Mod(modid = Shiba.MODID, name = Shiba.NAME, version = Shiba.VERSION,
        dependencies = "required-after:tconstruct;required-after:mantle")
public class Shiba {
    public static final String MODID = "shiba";
    public static final String NAME = "Tinkers_Visual_Tweaker";
    public static final String VERSION = "1.0";

    /**
     * Stays null until preInit assigns it, so anything that logs through it must run after preInit
     * starts.
     */
    public static Logger logger;
    private static File configDir;

    /**
     * Returns null before preInit has run.
     */
    public static File getConfigDir() { return configDir; }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        logger = event.getModLog();
        configDir = event.getModConfigurationDirectory();

        // These loaders run in order after logger and configDir are set, so they can already log.
        ConfigManager.load();
        MaterialLanguageManager.load();
        MaterialLoader.loadCustomMaterials(event);

        // The placeholder trait is registered in preInit, before the init and postInit override
        // passes run.
        TinkerRegistry.addTrait(EmptyTrait.INSTANCE);
        TraitLanguageManager.load();

        // The class is found by name at run time, so this mod has no compile-time tie to conarm;
        // invoke(null) calls a static method, and any failure (missing class, missing method, or
        // an error inside it) is logged while preInit carries on.
        if (Loader.isModLoaded("conarm")) {
            try {
                Class<?> armoryBookClass = Class.forName("c4.conarm.lib.book.ArmoryBook");
                Method initMethod = armoryBookClass.getDeclaredMethod("init");
                initMethod.invoke(null);
                logger.info("ArmoryBook initialized via reflection");
            } catch (Exception e) {
                logger.error("Failed to initialize ArmoryBook", e);
            }
        }

        // Only registered when yoyos is loaded.
        if (Loader.isModLoaded("yoyos")) {
            MinecraftForge.EVENT_BUS.register(new YoyoBookHandler());
            logger.info("Registered YoyoBookHandler");
        }

        MinecraftForge.EVENT_BUS.register(new ToolUpdateHandler());
        // registerModels is an instance handler, so this mod object goes on the bus as well.
        MinecraftForge.EVENT_BUS.register(this);

        logger.info("Tinkers' Editor preInit done.");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Modifier patches go first, then pending materials are merged in, before the override
        // passes in this stage.
        ModifierPatcher.applyAll();
        MaterialLoader.integratePendingMaterials();

        // 添加溜溜球覆写
        YoyoOverrideManager.applyAll();

        ModifierTraitConverter.registerFromConfig();
        OverrideRegistry.init();
        OverrideRegistry.applyAllOverrides();
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // FML runs postInit after every mod's init, so this second override pass also sees what
        // other mods registered during init.
        TraitToModifierConverter.registerFromConfig();
        OverrideRegistry.init();
        OverrideRegistry.applyAllOverrides();

        YoyoOverrideManager.applyAll();  // 确保再次应用

        // With conarm present, config is read again before traits are applied.
        if (Loader.isModLoaded("conarm")) {
            ConfigManager.load();
            OverrideRegistry.applyAllTraits();
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new ReloadCommand());
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
        // Runs only on the client, through the registration of this object in preInit.
        MaterialLoader.registerFluidModels();
    }
}
