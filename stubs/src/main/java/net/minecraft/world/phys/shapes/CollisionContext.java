// Stand-in for Minecraft: CollisionContext, only what psixos uses.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() { };

    /** empty: a context without an entity. */
    static CollisionContext m_82749_() { return EMPTY; }
}
