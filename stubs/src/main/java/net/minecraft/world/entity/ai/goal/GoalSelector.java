// Stand-in for Minecraft: GoalSelector: starts, ticks and stops goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    /** removeAllGoals matching the filter, stopping the running ones. */
    public void m_262460_(Predicate<Goal> filter) {
        goals.removeIf(w -> {
            if (!filter.test(w.goal)) return false;
            if (w.running) w.goal.m_8041_();
            return true;
        });
    }

    /** Stops goals that can't go on, starts those that can use their flags, ticks the running ones. */
    public void tick() {
        List<Wrapped> now = new ArrayList<>(goals);
        for (Wrapped w : now) {
            if (w.running && !w.goal.m_8045_()) {
                w.running = false;
                w.goal.m_8041_();
            }
        }
        now.sort((a, b) -> Integer.compare(a.priority, b.priority));
        for (Wrapped w : now) {
            if (w.running || !goals.contains(w) || !w.goal.m_8036_()) continue;
            boolean blocked = false;
            for (Wrapped other : now) {
                // Only priority decides here; Minecraft also keeps a running goal that cannot be
                // interrupted and skips flags that are disabled.
                if (other.running && other.priority <= w.priority
                        && !Collections.disjoint(other.goal.m_7684_(), w.goal.m_7684_())) blocked = true;
            }
            if (blocked) continue;
            for (Wrapped other : now) {
                if (other.running && !Collections.disjoint(other.goal.m_7684_(), w.goal.m_7684_())) {
                    other.running = false;
                    other.goal.m_8041_();
                }
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : now) {
            if (w.running) w.goal.m_8037_();
        }
    }

    public List<Goal> running() {
        return goals.stream().filter(w -> w.running).map(w -> w.goal).toList();
    }
}
