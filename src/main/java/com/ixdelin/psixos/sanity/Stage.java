package com.ixdelin.psixos.sanity;

/**
 * The five sequential breakdown stages, ordered by escalating severity so {@link #atLeast} reads
 * naturally: "is the player at FRAGMENTATION or worse."
 */
public enum Stage {
    NONE,
    PRODROME,
    PARANOID,
    FRAGMENTATION,
    PSYCHOSIS;

    private static final Stage[] BY_ID = values();

    /**
     * 4 with the five stages above. resolve indexes entries up to MAX - 1.
     */
    public static final int MAX = BY_ID.length - 1;

    /**
     * Clamps out-of-range ids: -3 gives NONE and 9 gives PSYCHOSIS.
     */
    public static Stage byId(int id) { return BY_ID[Math.max(0, Math.min(MAX, id))]; }

    /** True if this stage is at least as severe as {@code other}. */
    public boolean atLeast(Stage other) { return this.ordinal() >= other.ordinal(); }

    /**
     * Where relief brings a stage down to: the midpoint between the stage's own entry threshold and
     * the previous stage's, never below {@code floor}.
     */
    public static float reliefTarget(int stageOrdinal, float floor, float[] entries) {
        if (stageOrdinal <= 0 || entries.length == 0) return floor;
        int last = entries.length - 1;
        // Example: entries {20,40,60,80} at PARANOID (2) give top 40, bottom 20 and target 30.
        // PRODROME uses a bottom of 0, giving 10. Short arrays reuse the last entry.
        float top = entries[Math.min(last, stageOrdinal - 1)];
        float bottom = stageOrdinal >= 2 ? entries[Math.min(last, stageOrdinal - 2)] : 0f;
        return Math.max(floor, bottom + (top - bottom) * 0.5f);
    }

    /**
     * Where the stage should settle for the given {@code value}, given the entry points
     * {@code entries} (index 0 = PRODROME .. index 3 = PSYCHOSIS) and a {@code hysteresis} band.
     *
     * <p>Walking up promotes whenever the value has crossed the next threshold. Walking down only
     * demotes once the value has fallen more than the hysteresis below an entry — that gap is what
     * stops a player holding their sanity right on a breakpoint from ping-ponging between two
     * stages. Pure value-to-stage mapping: no flags, no floor, no effects.</p>
     */
    public static Stage resolve(Stage current, float value, float[] entries, float hysteresis) {
        Stage next = current;
        while (next.ordinal() < MAX && value >= entries[next.ordinal()]) next = byId(next.ordinal() + 1);
        // Example: with PARANOID entered at 40 and a hysteresis of 5, a value of 36 stays PARANOID
        // and 34.9 drops to PRODROME.
        while (next.ordinal() > 0 && value < entries[next.ordinal() - 1] - hysteresis) {
            next = byId(next.ordinal() - 1);
        }
        return next;
    }
}
