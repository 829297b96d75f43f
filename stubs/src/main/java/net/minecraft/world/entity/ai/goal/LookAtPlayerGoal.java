// Stand-in for Minecraft: LookAtPlayerGoal, only what psixos uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAt;
    private final float range;
    private LivingEntity target;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float range) {
        this.mob = mob;
        this.lookAt = lookAt;
        this.range = range;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    /**
     * This stub searches every tick and keeps looking while anyone is near, unlike Minecraft,
     * which starts only by chance and stops after a random time.
     */
    @Override public boolean m_8036_() {
        target = null;
        double best = range * range;
        for (LivingEntity e : mob.m_9236_().m_45976_(lookAt, mob.m_20191_().m_82400_(range))) {
            if (e != mob && mob.m_20280_(e) < best) {
                best = mob.m_20280_(e);
                target = e;
            }
        }
        return target != null;
    }

    @Override public void m_8037_() { mob.m_21563_().m_24960_(target, 10f, 10f); }
}
