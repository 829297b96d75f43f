// Stand-in for Forge: NetworkDirection, only what psixos uses.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT, PLAY_TO_SERVER
}
