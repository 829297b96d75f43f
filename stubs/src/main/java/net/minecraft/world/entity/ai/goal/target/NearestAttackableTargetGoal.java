// Stand-in for Minecraft: NearestAttackableTargetGoal, only what psixos uses.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Every so often picks the nearest entity of the class that passes the test and makes it the target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> type;
    private final int interval;
    private final boolean mustSee;
    private final Predicate<LivingEntity> test;

    /**
     * mustReach is ignored in this stub, unlike Minecraft, which can require that a path to the
     * target exists.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> test) {
        this.mob = mob;
        this.type = type;
        this.interval = interval;
        this.mustSee = mustSee;
        this.test = test;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        if (interval > 0 && mob.m_217043_().m_188503_(interval) != 0) return false;
        double range = mob.m_21133_(Attributes.f_22277_);
        T best = null;
        // The box grows by the full follow range up and down too, while Minecraft's search box
        // reaches only four blocks vertically.
        for (T e : mob.m_9236_().m_45976_(type, mob.m_20191_().m_82400_(range))) {
            if (e == mob || !e.m_142066_() || !mob.m_6779_(e) || (test != null && !test.test(e))) continue;
            if (mustSee && !mob.m_142582_(e)) continue;
            if (best == null || mob.m_20280_(e) < mob.m_20280_(best)) best = e;
        }
        if (best == null) return false;
        mob.m_6710_(best);
        return true;
    }

    @Override public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_6779_(target);
    }

    @Override public void m_8041_() { mob.m_6710_(null); }
}
