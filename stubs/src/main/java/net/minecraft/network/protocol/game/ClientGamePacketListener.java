// Stand-in for Minecraft: ClientGamePacketListener, only the packets the stand-in sends to a client.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    /** handleSoundEvent */
    void m_5765_(ClientboundSoundPacket packet);

    /** handleGameEvent */
    void m_7616_(ClientboundGameEventPacket packet);

    /** handleAddEntity */
    void m_6771_(ClientboundAddEntityPacket packet);

    /** handleRemoveEntities */
    void m_182633_(ClientboundRemoveEntitiesPacket packet);

    /** handleSetEntityData */
    void m_6455_(ClientboundSetEntityDataPacket packet);

    /** handleEntityEvent */
    void handleEntityEvent(ClientboundEntityEventPacket packet);
}
