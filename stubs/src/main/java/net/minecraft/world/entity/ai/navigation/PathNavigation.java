// Stand-in for Minecraft: PathNavigation: a straight walk toward the target, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo a spot */
    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        this.speed = speed;
        // The call always succeeds here, while Minecraft returns false when no path can be made.
        return true;
    }

    /** moveTo an entity */
    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }

    /** stop */
    public void m_26573_() { target = null; }

    /** isDone */
    public boolean m_26571_() { return target == null; }

    /** One step of movement-speed attribute times the speed modifier, straight at the target. */
    public void tick() {
        if (target == null) return;
        Vec3 from = mob.m_20182_();
        Vec3 toTarget = target.m_82546_(from);
        double left = toTarget.m_82553_();
        double step = mob.m_21133_(Attributes.f_22279_) * speed;
        if (left <= Math.max(step, 0.1)) {
            mob.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            target = null;
            return;
        }
        Vec3 next = from.m_82549_(toTarget.m_82490_(step / left));
        // The mob is placed at the next spot directly, while Minecraft drives it through the mob's
        // move control.
        mob.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        float yaw = (float) (Mth.m_14136_(toTarget.f_82481_, toTarget.f_82479_) * (180.0 / Math.PI)) - 90f;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_267362_.m_267771_((float) step);
    }
}
