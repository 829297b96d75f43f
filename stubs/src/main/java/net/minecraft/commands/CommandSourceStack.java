// Stand-in for Minecraft: CommandSourceStack, only what psixos uses.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final CommandSource output;
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permissionLevel;

    /** player may be null (a console or test source); permissionLevel 4 is an operator's. */
    public CommandSourceStack(CommandSource output, ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.output = output;
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public CommandSource getOutput() {
        return output;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Only a player can run this command here");
        return player;
    }

    /** getPlayer: null when the source is not a player. */
    public ServerPlayer m_230896_() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess; broadcastToAdmins is not followed here: only this source hears it. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        output.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        output.m_213846_(message);
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        output.m_213846_(message);
    }
}
