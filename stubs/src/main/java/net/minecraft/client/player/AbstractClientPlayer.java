// Stand-in for Minecraft: AbstractClientPlayer, only what psixos uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * A player as the client sees it: skin, skin model and game mode from its tab-list entry
 * (the connection's PlayerInfo), or the defaults for its UUID.
 */
public abstract class AbstractClientPlayer extends Player {

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    protected PlayerInfo m_108558_() { // getPlayerInfo
        Minecraft mc = Minecraft.m_91087_();
        ClientPacketListener connection = mc == null ? null : mc.m_91403_();
        return connection == null ? null : connection.m_104949_(m_20148_());
    }

    public ResourceLocation m_108560_() { // getSkinTextureLocation
        PlayerInfo info = m_108558_();
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(m_20148_());
    }

    public String m_108564_() { // getModelName
        PlayerInfo info = m_108558_();
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(m_20148_());
    }

    @Override
    public boolean m_7500_() { // isCreative
        PlayerInfo info = m_108558_();
        return info != null && info.creative();
    }

    @Override
    public boolean m_5833_() { // isSpectator
        PlayerInfo info = m_108558_();
        return info != null && info.spectator();
    }
}
