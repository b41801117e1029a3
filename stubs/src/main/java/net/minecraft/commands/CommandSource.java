// Stand-in of Minecraft's net.minecraft.commands.CommandSource, written from the mod's callers.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes: the console, a player... */
public interface CommandSource {

    void sendSystemMessage(Component message);
}
