/*
 * On the first lookup above strength 0.35, builds a map from each block, item and entity sound
 * location in the registry to another, caches it, and answers instead from it. Step and fall
 * sounds form one pool and all others a second, and a mapping never crosses between pools. Each
 * pool is sorted and then shuffled with the same fixed seed, so building again from the same
 * registry gives the same table. forget drops the cache and the next lookup rebuilds it.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Swaps sound voices across the whole registry with one fixed table, so that
 * every shuffled sound consistently plays as another one.
 *
 * A fixed seed decides the table.
 */
public final class SoundShuffle {
    /**
     * Both pools seed their shuffle with this same value.
     */
    private static final long SEED = 1347635544L;

    /**
     * Null until the first build and after forget.
     */
    private static Map<ResourceLocation, ResourceLocation> swap;

    public static float strength() {
        return ClientSanity.intensity(70.0F, 94.0F);
    }

    public static void forget() {
        swap = null;
    }

    @Nullable
    public static ResourceLocation instead(ResourceLocation original) {
        // Below the threshold the table is not built, and the caller keeps the original location.
        if (strength() < 0.35F) {
            return null;
        }
        build();
        // Null for any location outside both pools, such as music, or in a pool of fewer than two.
        return swap.get(original);
    }

    private static void build() {
        if (swap != null) {
            return;
        }
        List<ResourceLocation> steps = new ArrayList<>();
        List<ResourceLocation> rest = new ArrayList<>();
        for (ResourceLocation key : BuiltInRegistries.f_256894_.m_6566_()) {
            if (!shuffleable(key)) {
                continue;
            }
            // Steps and falls are only swapped among themselves.
            (isStep(key) ? steps : rest).add(key);
        }
        // Sized up front for every key that will be mapped.
        Map<ResourceLocation, ResourceLocation> built = new HashMap<>(steps.size() + rest.size());
        mapWithin(steps, built);
        mapWithin(rest, built);
        swap = built;
    }

    private static boolean shuffleable(ResourceLocation key) {
        String path = key.m_135815_();
        if (path.startsWith("music") || path.startsWith("record") || path.startsWith("ui.")) {
            return false;
        }
        return path.startsWith("block.") || path.startsWith("item.") || path.startsWith("entity.");
    }

    private static boolean isStep(ResourceLocation key) {
        String path = key.m_135815_();
        return path.endsWith(".step") || path.endsWith(".fall");
    }

    private static void mapWithin(List<ResourceLocation> keys, Map<ResourceLocation, ResourceLocation> into) {
        // A pool of zero or one key is left unmapped.
        if (keys.size() < 2) {
            return;
        }
        // Sorting fixes the order before the seeded shuffle, so the result does not hang on
        // registry iteration order.
        keys.sort(ResourceLocation::compareTo);
        List<ResourceLocation> targets = new ArrayList<>(keys);
        shuffleWithoutFixedPoints(keys, targets);
        for (int i = 0; i < keys.size(); i++) {
            into.put(keys.get(i), targets.get(i));
        }
    }

    private static void shuffleWithoutFixedPoints(List<ResourceLocation> keys, List<ResourceLocation> targets) {
        Random random = new Random(SEED);
        // Fisher-Yates: from the last index down, each slot swaps with a random slot at or below
        // it.
        for (int i = targets.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            ResourceLocation swapped = targets.get(i);
            targets.set(i, targets.get(j));
            targets.set(j, swapped);
        }
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i).equals(keys.get(i))) {
                // Example: keys [a,b,c] with targets [a,c,b]; i=0 matches, swaps with index 1 and
                // gives [c,a,b]. At the last index the partner wraps to 0.
                int other = (i + 1) % targets.size();
                ResourceLocation swapped = targets.get(i);
                targets.set(i, targets.get(other));
                targets.set(other, swapped);
            }
        }
    }

    private SoundShuffle() {
    }
}
