// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FMLPreInitializationEvent {
    private final String modid;
    private final File configDir;

    /**
     * Takes an id and folder here, unlike Forge's.
     */
    public FMLPreInitializationEvent(String modid, File configDir) {
        this.modid = modid;
        this.configDir = configDir;
    }

    public Logger getModLog() { return LogManager.getLogger(modid); }

    public File getModConfigurationDirectory() { return configDir; }
}
