// Stand-in for Minecraft: LookControl: turns the mob's head (and gaze) toward what it is told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double x, y, z;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    /** setLookAt an entity's eyes */
    public void m_24960_(Entity entity, float yawSpeed, float pitchSpeed) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    /** setLookAt a point */
    public void m_24946_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        looking = true;
    }

    public void tick() {
        if (!looking) return;
        looking = false;
        double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        mob.f_20885_ = yaw;
        mob.m_146926_(pitch);
    }
}
