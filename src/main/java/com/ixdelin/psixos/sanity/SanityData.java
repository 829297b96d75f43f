package com.ixdelin.psixos.sanity;

import com.ixdelin.psixos.PsixosConfig;

import java.util.Collection;

import net.minecraft.nbt.CompoundTag;

/**
 * A player's sanity state: value, floor, stage, one-shot flags, cuts, the arm, the pill chemistry
 * and the admission number. Pure data plus marking operations; never fires events.
 *
 * <p>In shared-sanity mode the value, the floor, the stage and the one-shot flags resolve to the
 * single shared mind through {@link #mind()}. Cuts, the arm, the pill chemistry and the admission
 * number stay personal either way.</p>
 */
public class SanityData {

    /** The shared mind while shared mode is on; otherwise this instance is the mind. */
    private SanityData mind() {
        // Re-reads the world switch on every call, so a change to shared mode takes effect at once
        // without rewriting any player record.
        SanityData shared = PsixosWorld.sharedMind();
        return shared != null ? shared : this;
    }

    /**
     * The personal value. In shared mode the accessors go to the shared mind instead, so this
     * value sits untouched until the mode is switched off.
     */
    private float value;
    /** Stage-floor memory: the lowest sanity relief may lower us to, raised as stages arm. */
    private float floor;
    private int cuts;
    private Stage stage = Stage.NONE;

    /** One-shot flags, one bit per key; the low bits belong to the stages. */
    private int scripted;

    /** Whether the player has left the hospital. */
    private boolean leftHospital;
    /**
     * load restores -1 when the tag has no "patient" key.
     */
    private int patient = -1;      // admission number; -1 = none
    private boolean armless;
    /** Ticks left in the pill high. */
    private int highTicks;
    /** Pills taken in the current window. */
    private int doses;
    /** Ticks until the dose window closes and the count starts over (0 = no open window). */
    private int doseWindow;

    /** One-shot key for the severance. */
    public static final int ONCE_SEVERANCE = 5;

    /** Set by anything a client would want to see (value, stage, flags). Flushed by the sync loop. */
    private boolean dirty = true;

    /**
     * In shared mode, value, floor and stage read the shared mind. cuts always reads this
     * instance.
     */
    public float value()     { return mind().value;         }
    public float floor()     { return mind().floor;         }
    public int cuts()        { return cuts;                 }
    public Stage stage()     { return mind().stage;         }

    // patient ledger
    public int patient() { return patient; }
    /**
     * Does not set dirty, so changing the number on its own triggers no sync.
     */
    public void setPatient(int number) { patient = number; }

    /** Forces a sync on the next loop even when no stored value changed. */
    public void touch() {
        dirty = true;
    }

    /** Seeds the shared mind from the players: averaged value, highest floor, all flags. */
    void seedFrom(Collection<SanityData> players) {
        float sum = 0f;
        // Throws away the mind's earlier state. The loop reads each player's raw fields rather
        // than mind(), so the shared data never feeds back into itself.
        value = 0f; floor = 0f; scripted = 0; stage = Stage.NONE;
        for (SanityData p : players) {
            sum += p.value;
            floor = Math.max(floor, p.floor);
            scripted |= p.scripted;
        }
        // Example: values 30 and 50 with floors 20 and 45 give an average of 40, which is lifted
        // to the floor of 45. An empty collection leaves 0.
        value = Math.max(floor, players.isEmpty() ? 0f : sum / players.size());
        // setShared calls this before switching shared on, so mind() still resolves to this
        // instance here.
        refreshStage();
        dirty = true;
    }

    public boolean leftHospital()        { return leftHospital;   }
    public void setLeftHospital(boolean v) { leftHospital = v;      }
    public boolean armless()             { return armless;        }
    /** Ticks left in the pill high. */
    public int highTicks() { return highTicks; }
    /** Pills taken in the live window. */
    public int doses() { return doses; }
    /**
     * Starts or extends the high, counts a dose and reopens the dose window. The longer high wins
     * if two overlap.
     */
    public void beginHigh(int ticks, int window) {
        // The longer high wins: 300 ticks left plus a new dose of 200 keeps 300. The window is
        // reset to the new length, not added to.
        highTicks = Math.max(highTicks, ticks);
        doses += 1;
        this.doseWindow = window;
        dirty = true;
    }

    /** Resets the dose count and closes the window. */
    public void clearDoses() {
        doses = 0;
        doseWindow = 0;
        dirty = true;
    }

    /** Once a tick, from the player loop: burn down the visible high, roll the window. */
    public void tickChemistry() {
        // Only the tick that reaches zero marks dirty. A plain countdown tick does not, which
        // avoids a sync every tick.
        if (highTicks > 0 && --highTicks == 0) dirty = true;     // soberness is worth saying
        if (doseWindow > 0 && --doseWindow == 0) doses = 0;
    }

    /**
     * Stage flags take bits 0 to 4 by ordinal, and ONCE_SEVERANCE (5) is the first key above them.
     * An int shift uses only the low five bits, so key 32 lands on bit 0.
     */
    public boolean markScripted(Stage stage) {
        return markOnce(stage.ordinal());
    }

    /** Sets the one-shot flag for the key; false if it was already set. Group-scoped in shared mode. */
    public boolean markOnce(int bit) {
        SanityData m = mind();
        int mask = 1 << bit;
        // Returns false on a repeat, so callers can gate one-time effects on the result.
        if ((m.scripted & mask) != 0) return false;
        m.scripted |= mask;
        m.dirty = true;
        return true;
    }

    /** Gives the arm back if it is missing. */
    public void restoreArm() {
        if (!armless) return;
        armless = false;
        dirty = true;
    }

    /** Idempotent: severs an arm only if none is already gone. */
    public void severArm() {
        if (armless) return;
        armless = true;
        dirty = true;
    }

    public boolean isDirty()    { return dirty; }
    public void clearDirty()    { dirty = false; }

    /** Sets the value, clamped; marks the capability dirty only on an actual change. */
    public void setValue(float v) {
        SanityData m = mind();
        // Clamps to 0..100 before comparing, so asking for 120 while at 100 changes nothing and
        // leaves the data clean.
        float clamped = Math.max(0f, Math.min(100f, v));
        if (clamped != m.value) { m.value = clamped; m.dirty = true; }
    }

    /** Adds (negative = subtract) to the value, clamped; marks the capability dirty on change. */
    public void add(float delta) {
        // Goes through value() and setValue(), so in shared mode the delta lands on the shared
        // mind.
        setValue(value() + delta);
    }

    /**
     * Lowers the value to no lower than the current stage floor — stage-written floors stick.
     * Returns the amount of relief actually applied.
     */
    public float reduceToFloor(float amount) {
        float before = value();
        // Example: value 60, floor 45, amount 30 sets 45 and returns 15. If the value is already
        // below the floor, it is lifted to the floor and the return is negative.
        setValue(Math.max(floor(), before - amount));
        return before - value();
    }

    public void setCuts(int n) {
        // Clamps to 0..MAX_CUTS, so addCut at the cap does nothing and does not mark dirty.
        int clamped = Math.max(0, Math.min(PsixosConfig.MAX_CUTS.get(), n));
        if (clamped != cuts) { cuts = clamped; dirty = true; }
    }
    public void addCut() {
        setCuts(cuts + 1);
    }

    /** Updates `stage` from the current value, with hysteresis; raises the stage floor on the way up. */
    public void refreshStage() {
        SanityData m = mind();
        // The stage is resolved from the mind's own stage and value, so with hysteresis the result
        // depends on the stage it starts from.
        Stage next = Stage.resolve(m.stage, m.value, PsixosConfig.stageEntries(), PsixosConfig.STAGE_HYSTERESIS.get().floatValue());
        if (next != m.stage) { m.stage = next; m.dirty = true; }

        // Climbing a stage raises how far relief is allowed to take us; the floor never drops.
        float newFloor = PsixosConfig.stageFloor(m.stage.ordinal());
        // The floor only rises. A demotion through hysteresis keeps the higher stage's floor.
        if (newFloor > m.floor) { m.floor = newFloor; m.dirty = true; }
    }

    // NBT

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Writes this instance's raw fields, never mind(). A player's record keeps its personal
        // values in shared mode, and the shared mind is saved through PsixosWorld.
        tag.m_128350_("value", value);
        tag.m_128350_("floor", floor);
        tag.m_128405_("cuts", cuts);
        tag.m_128405_("stage", stage.ordinal());
        tag.m_128379_("leftHospital", leftHospital);
        tag.m_128379_("armless", armless);
        tag.m_128405_("highTicks", highTicks);
        tag.m_128405_("doses", doses);
        tag.m_128405_("doseWindow", doseWindow);
        tag.m_128405_("scripted", scripted);
        tag.m_128405_("patient", patient);
        return tag;
    }

    public void load(CompoundTag tag) {
        value = tag.m_128457_("value");
        floor = tag.m_128457_("floor");
        cuts = tag.m_128451_("cuts");
        // An out-of-range stored id is clamped to NONE or PSYCHOSIS by byId.
        stage = Stage.byId(tag.m_128451_("stage"));
        leftHospital = tag.m_128471_("leftHospital");
        armless = tag.m_128471_("armless");
        highTicks = tag.m_128451_("highTicks");
        doses = tag.m_128451_("doses");
        doseWindow = tag.m_128451_("doseWindow");
        scripted = tag.m_128451_("scripted");
        patient = tag.m_128441_("patient") ? tag.m_128451_("patient") : -1;
        // A freshly loaded record is always dirty, so it reaches the client on the next sync.
        dirty = true;
    }

    /** Overwrites every field in place, keeping this instance's identity. */
    public void copyFrom(SanityData other) {
        // Copies raw fields, not mind(), so the shared mind is left alone. Used on clone to move
        // the record onto the new entity's capability.
        value = other.value;
        floor = other.floor;
        cuts = other.cuts;
        stage = other.stage;
        leftHospital = other.leftHospital;
        armless = other.armless;
        scripted = other.scripted;
        highTicks = other.highTicks;
        doses = other.doses;
        doseWindow = other.doseWindow;
        patient = other.patient;
        dirty = true;
    }
}
