// Stand-in for Minecraft: AbstractTexture, only what psixos uses.
package net.minecraft.client.renderer.texture;

/** A texture reduced to the id it is bound by. */
public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    private int id = -1;

    public int m_117963_() { // getId
        if (id == -1) id = nextId++;
        return id;
    }

    @Override
    public void close() {
        id = -1;
    }
}
