package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.Glossary;
import com.ixdelin.psixos.sanity.PsixosCaps;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks {@link CombatTracker#getDeathMessage} to replace a player's
 * death message with Glossary text once sanity reaches 20. The chance
 * and severity of the replacement scale with the sanity value.
 */
@Mixin(CombatTracker.class)
public class DeathMessageMixin {

    @Shadow
    @Final
    private LivingEntity f_19277_;

    /**
     * Reseeded on every call, so every draw in psixos$instead follows from the player's seed.
     */
    private static final Random PSIXOS$SCRATCH = new Random();
    /**
     * Number of times the Glossary line is repeated in the most severe message.
     */
    private static final int PSIXOS$OVERFLOW = 24;

    @Inject(method = "getDeathMessage", at = @At("RETURN"), cancellable = true)
    private void psixos$distort(CallbackInfoReturnable<Component> cir) {
        // Only players carry sanity data; deaths of other entities keep the vanilla message.
        if (!(f_19277_ instanceof Player p)) return;
        PsixosCaps.of(p).ifPresent(cap -> {
            float sv = cap.value();
            if (sv < 20f) return;

            // Seed by player UUID and entity id so the same player
            // gets a deterministic distortion.
            PSIXOS$SCRATCH.setSeed(p.m_20148_().hashCode() ^ (p.m_19879_() * 31L));
            // Linear ramp: sv 20 gives 0, 60 gives 0.5, 100 and above give 1.
            float rate = Math.min(1f, (sv - 20f) / 80f);
            // With a fixed seed this first draw is fixed per player, so a player's message starts
            // being replaced once rate passes that draw.
            if (PSIXOS$SCRATCH.nextFloat() > rate) return;

            cir.setReturnValue(psixos$instead(p, rate));
        });
    }

    private Component psixos$instead(Player p, float rate) {
        // Above 0.82, that is sv above 85.6, half of the draws give the repeated line.
        if (rate > 0.82f && PSIXOS$SCRATCH.nextFloat() < 0.5f) {
            // One Glossary line repeated over and over
            return Component.m_237113_((Glossary.line(PSIXOS$SCRATCH) + " ").repeat(PSIXOS$OVERFLOW));
        }
        if (rate > 0.5f) {
            // From rate 0.5 (sv 60) a single Glossary line replaces the message.
            return Component.m_237113_(Glossary.line(PSIXOS$SCRATCH));
        }
        // One of four translated replacement death messages
        return Component.m_237110_("psixos.death." + (1 + PSIXOS$SCRATCH.nextInt(4)), p.m_7755_());
    }
}
