// Stand-in for Minecraft: RandomStrollGoal, only what psixos uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Now and then walks to a random spot up to ten blocks away. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean m_8036_() { return mob.m_217043_().m_188503_(120) == 0; }

    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override public void m_8056_() {
        double x = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 20.0;
        double z = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 20.0;
        mob.m_21573_().m_26519_(x, mob.m_20186_(), z, speed);
    }
}
