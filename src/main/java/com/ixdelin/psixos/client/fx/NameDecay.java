package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Item names decay at low sanity.
 *
 * <p>A name is either replaced by one of the {@code psixos.name.N} translations
 * or partly obfuscated, character run by character run. Client side only.</p>
 */
public final class NameDecay {
    /** Number of {@code psixos.name.N} replacement names. */
    private static final int WRONG_NAMES = 6;

    /**
     * Shared and reseeded on every call, so results depend only on the seed.
     */
    private static final Random SCRATCH = new Random();

    private NameDecay() {}

    /** 0 — no decay; 1 — full decay. */
    public static float strength() {
        return ClientSanity.intensity(64f, 100f);
    }

    /**
     * The name of {@code stack} as it appears at the current sanity.
     *
     * <p>Stable for a given item within the same second of game time.</p>
     */
    public static Component corrupt(ItemStack stack, Component original) {
        float decay = strength();
        if (decay < 0.02f) return original; // too weak to show

        // Only the item type and game second enter the seed, so all stacks of one item decay
        // alike, and the result changes every 20 ticks.
        long seed = stack.m_41720_().hashCode() * 31L + secondsBucket();
        // The replacement roll uses the seed times 104729. scramble reseeds with the plain seed,
        // so the two draw different sequences.
        SCRATCH.setSeed(seed * 104729L);

        // At most a 16% chance, at full strength.
        if (SCRATCH.nextFloat() < 0.16f * decay) {
            // Variant is 1 to WRONG_NAMES inclusive. The original style is carried over.
            int variant = 1 + SCRATCH.nextInt(WRONG_NAMES);
            return Component.m_237115_("psixos.name." + variant).m_130948_(original.m_7383_());
        }
        return scramble(original, decay, seed);
    }

    private static long secondsBucket() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() / 20;
    }

    /**
     * Keeps the original text and style, but marks characters (never spaces) as
     * {@code obfuscated} with a chance that grows with {@code strength}. Adjacent
     * characters in the same state are grouped into one part.
     */
    private static Component scramble(Component original, float strength, long seed) {
        String source = original.getString();
        // An empty name is returned as is.
        if (source.isEmpty()) return original;

        SCRATCH.setSeed(seed);
        // About 0.11 at the weakest visible strength, rising to 0.55 at full.
        float chance = 0.10f + 0.45f * strength;

        MutableComponent out = Component.m_237119_().m_130948_(original.m_7383_());
        StringBuilder run = new StringBuilder();
        boolean obfuscated = false;

        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Spaces take no random draw because of the short-circuit, so adding spaces shifts
            // which characters are hit.
            boolean corrupt = c != ' ' && SCRATCH.nextFloat() < chance;

            // A run is flushed only when the state flips, so each part holds one state.
            if (corrupt != obfuscated && run.length() > 0) {
                out.m_7220_(styled(run.toString(), obfuscated));
                run.setLength(0);
            }
            obfuscated = corrupt;
            run.append(c);
        }
        if (run.length() > 0) out.m_7220_(styled(run.toString(), obfuscated));
        return out;
    }

    private static Component styled(String text, boolean obfuscated) {
        MutableComponent part = Component.m_237113_(text);
        return obfuscated ? part.m_130940_(ChatFormatting.OBFUSCATED) : part;
    }
}
