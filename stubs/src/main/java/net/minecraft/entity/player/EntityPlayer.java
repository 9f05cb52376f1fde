// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;

/** Chat sent to the player is printed and kept in chat. */
public class EntityPlayer extends Entity implements ICommandSender {
    public final List<String> chat = new ArrayList<>();

    @Override
    public void func_145747_a(ITextComponent component) {
        chat.add(component.func_150260_c());
        System.out.println("[CHAT] " + component.func_150260_c());
    }
}
