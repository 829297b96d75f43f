// Stand-in for Minecraft: BlockEntityRenderDispatcher, only what psixos uses.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
