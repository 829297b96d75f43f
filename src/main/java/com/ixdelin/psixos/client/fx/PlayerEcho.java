package com.ixdelin.psixos.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Ring buffer of the local player's head offset, pitch, swing and crouch
 * state, read back with a fixed delay of 15 ticks (~0.75s).
 */
public final class PlayerEcho {

    /**
     * DELAY + 1 must stay below SIZE, or the delayed entry would already be overwritten.
     */
    private static final int DELAY = 15;
    /** Ring buffer length; larger than the delay. */
    private static final int SIZE = 48;

    private static final float[] HEAD_OFFSET = new float[SIZE];
    private static final float[] PITCH = new float[SIZE];
    private static final float[] SWING = new float[SIZE];
    private static final boolean[] CROUCHING = new boolean[SIZE];

    /**
     * cursor is the next slot to write. filled counts valid entries, capped at SIZE.
     */
    private static int cursor;
    private static int filled;

    public static void reset() {
        cursor = 0;
        filled = 0;
    }

    public static void tick() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            reset();
            return;
        }

        HEAD_OFFSET[cursor] = player.f_20885_ - player.f_20883_;
        PITCH[cursor] = player.m_146909_();
        SWING[cursor] = player.f_20921_;
        CROUCHING[cursor] = player.m_6047_();

        // Wraps around, overwriting the oldest entry.
        cursor = (cursor + 1) % SIZE;
        if (filled < SIZE) {
            filled++;
        }
    }

    @Nullable
    public static Snapshot delayed() {
        // The entry before the delayed one is read too, so it must be filled as well.
        if (filled <= DELAY + 1) {
            // The first snapshot needs 17 ticks of recording.
            return null;
        }
        // cursor - 1 is the newest entry, so this is DELAY ticks older. With cursor 0:
        // floorMod(-16, 48) = 32, previous 31.
        int index = Math.floorMod(cursor - 1 - DELAY, SIZE);
        int previous = Math.floorMod(index - 1, SIZE);
        return new Snapshot(
                HEAD_OFFSET[index],
                PITCH[index],
                SWING[index],
                SWING[previous],
                CROUCHING[index]);
    }

    public record Snapshot(float headOffset, float pitch, float swing, float previousSwing, boolean crouching) {
    }

    private PlayerEcho() {
    }
}
