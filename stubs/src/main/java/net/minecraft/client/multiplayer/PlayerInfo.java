// Stand-in for Minecraft: PlayerInfo, only what psixos uses.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** What the client knows of a player in the tab list: profile, skin, skin model and game mode. */
public class PlayerInfo {
    private final GameProfile profile;
    private ResourceLocation skin;
    private String modelName;
    private boolean creative;
    private boolean spectator;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        this.skin = DefaultPlayerSkin.m_118627_(profile.getId());
        this.modelName = DefaultPlayerSkin.m_118629_(profile.getId());
    }

    public GameProfile m_105312_() { return profile; } // getProfile

    public ResourceLocation m_105337_() { return skin; } // getSkinLocation

    public String m_105336_() { return modelName; } // getModelName

    public void setSkin(ResourceLocation skin, String modelName) {
        this.skin = skin;
        this.modelName = modelName;
    }

    public boolean creative() { return creative; }

    public boolean spectator() { return spectator; }

    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }
}
