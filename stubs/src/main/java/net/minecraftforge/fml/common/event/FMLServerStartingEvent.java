// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.fml.common.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.command.ICommand;

public class FMLServerStartingEvent {
    /** The registered commands by name; the launcher's console runs them. */
    public final Map<String, ICommand> commands = new LinkedHashMap<>();

    public void registerServerCommand(ICommand command) {
        commands.put(command.func_71517_b(), command);
    }
}
