package com.ixdelin.psixos;

import net.minecraftforge.fml.util.thread.EffectiveSide;

/**
 * Серверные правила, которые видит и клиент: время удержания ножа в тиках и
 * вместимость упаковки таблеток.
 *
 * Пока значения не получены, берутся значения из конфига.
 */
public final class SyncedRules {

    /**
     * -1 means nothing has been received yet; accept with 0 or less also counts as unset.
     */
    private static int knifeHoldTicks = -1;
    private static int packCapacity = -1;

    private SyncedRules() {}

    public static void accept(int knifeTicks, int pills) {
        knifeHoldTicks = knifeTicks;
        packCapacity = pills;
    }

    public static void reset() {
        knifeHoldTicks = -1;
        packCapacity = -1;
    }

    public static int knifeHoldTicks() {
        // The server side always reads the config; the client prefers a received positive value.
        return onClient() && knifeHoldTicks > 0 ? knifeHoldTicks : PsixosConfig.KNIFE_HOLD_TICKS.get();
    }

    public static int packCapacity() {
        return onClient() && packCapacity > 0 ? packCapacity : PsixosConfig.PILL_CAPACITY.get();
    }

    /** Присланные значения действуют только на клиентской стороне. */
    private static boolean onClient() {
        return EffectiveSide.get().isClient();
    }
}
