/*
 * Registers /tinkersreload, which ignores its arguments, calls OverrideRegistry.reload() and then
 * sends the sender a chat line starting with a § formatting code. The reply follows the reload
 * call, so if reload throws, no message is sent.
 */
package com.evrilix.shiba.command;

import com.evrilix.shiba.override.OverrideRegistry;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

/**
 * 命令：/tinkersreload
 * 重新加载所有 config 并重新应用覆盖
 */
public class ReloadCommand extends CommandBase {
    @Override public String func_71517_b() { return "tinkersreload"; }
    @Override public String func_71518_a(ICommandSender sender) { return "/tinkersreload - Reload all configs and reapply overrides"; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        OverrideRegistry.reload();     // 重新应用材料/修饰符覆盖
        sender.func_145747_a(new TextComponentString("§a[Tinkers' Editor] All configs reloaded! (restart recommended for full effect)"));
    }
}
