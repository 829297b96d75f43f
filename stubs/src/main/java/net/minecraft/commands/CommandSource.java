// Stand-in for Minecraft: CommandSource, only what psixos uses.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's replies go (a player's chat, the server console, a test's list). */
public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);
}
