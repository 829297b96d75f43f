// Stand-in for Minecraft: WalkAnimationState, only what psixos uses.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    /** setSpeed */
    public void m_267771_(float speed) { this.speed = speed; }

    /** update: ease toward the given speed. */
    public void m_267566_(float speed, float ease) { this.speed += (Math.min(speed, 1f) - this.speed) * ease; }

    /** speed */
    public float m_267731_() { return speed; }
}
