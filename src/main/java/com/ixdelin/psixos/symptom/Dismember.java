package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredLimbItem;
import com.ixdelin.psixos.net.DismemberPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sound.PsixosSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Amputation by the blade. A cut through a limb takes it off; the piece drops as a
 * {@link SeveredLimbEntity} and the loss is recorded against the victim in {@link #SEVERED},
 * which drives attribute penalties and is mirrored to clients.
 *
 * A player holding their own severed limb in the off hand long enough reattaches it: the limb's
 * bit is cleared and the effects are reapplied.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Dismember {

    private Dismember() {}

    /** Attribute modifier ids, one for lost legs and one for lost arms. */
    private static final UUID LEG_LOSS = UUID.fromString("7c2b1e10-5f3a-4d21-9d18-3ac4f1b2e001");
    private static final UUID ARM_LOSS = UUID.fromString("7c2b1e10-5f3a-4d21-9d18-3ac4f1b2e002");

    /** Victim entity id to severed-limb bitmask. Server-authoritative; mirrored to clients. */
    private static final Map<Integer, Integer> SEVERED = new HashMap<>();

    /** Head strikes taken toward decapitation, per entity id. */
    private static final Map<Integer, Integer> HEAD_DAMAGE = new HashMap<>();

    /** Ticks a limb must be held to the stump before it reattaches. */
    private static final int REATTACH_TICKS = 80;

    /** Per player, ticks spent holding the limb up to the stump. */
    private static final Map<UUID, Integer> REATTACHING = new HashMap<>();

    /**
     * Only a server player gains sanity, by the configured LIMB_SANITY amount. It is called after
     * a burst or a severed limb but never after a head strike.
     */
    private static void charge(LivingEntity attacker) {
        if (attacker instanceof ServerPlayer player) {
            PsixosCaps.of(player).ifPresent(data -> data.add(PsixosConfig.LIMB_SANITY.get().floatValue()));
        }
    }

    /** The blade hit its target: bleed it, take a limb or the head, or burst it apart. */
    public static void onKnifeHit(LivingEntity attacker, LivingEntity target) {
        // All dismemberment state lives on the server, so a hit seen on any other level does
        // nothing.
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        // Not a configured type: it only bleeds.
        if (!dismemberable(target)) {
            spill(level, target, 6);
            return;
        }

        // Rarely, the whole body comes apart at once.
        if (level.f_46441_.m_188500_() < PsixosConfig.BURST_CHANCE.get()) {
            burst(level, target);
            charge(attacker);
            return;
        }

        int limb = LimbTargeting.aimedAt(attacker, target);
        // NONE means the traced strike missed the target's box: no blood, no state change.
        if (limb == Limb.NONE) return;

        // The head takes several hits before it comes off.
        if (limb == Limb.HEAD) {
            strikeHead(level, target);
            return;
        }

        // A missing entry means nothing is lost yet. Bits combine, so for example left front plus
        // left hind gone is 1 | 4 = 5.
        int limbs = SEVERED.getOrDefault(target.m_19879_(), 0);
        // Striking a limb that is already gone does nothing, not even bleeding, so the same limb
        // never drops twice.
        if ((limbs & limb) != 0) return; // already gone

        // LIMB_CHANCE is the share of hits that take the limb. A roll above it only bleeds.
        if (level.f_46441_.m_188500_() > PsixosConfig.LIMB_CHANCE.get()) {
            // No limb this time, only blood.
            spill(level, target, 5);
            return;
        }

        // sever stores the mask it is given rather than merging, so the earlier losses must be
        // carried in here.
        sever(level, target, limb, limbs | limb);
        charge(attacker);
    }

    /** Only entity types listed in the config can be taken apart. */
    private static boolean dismemberable(LivingEntity target) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        return PsixosConfig.DISMEMBERABLE.get().contains(id.toString());
    }

    /**
     * Each hit to the head bleeds; once the configured number of hits is reached the head comes
     * off and the target dies.
     */
    private static void strikeHead(ServerLevel level, LivingEntity target) {
        // The count survives between hits and is cleared only on decapitation or in forget.
        int hits = HEAD_DAMAGE.merge(target.m_19879_(), 1, Integer::sum);
        spill(level, target, 8);

        // With HEAD_HITS at 1 or below, the first strike takes the head.
        if (hits < PsixosConfig.HEAD_HITS.get()) return;

        // Piece kinds: 2 is the head, 1 an arm, 0 a leg. burst and sever use the same codes.
        drop(level, target, Limb.HEAD, SeveredLimbItem.KIND_HEAD);
        HEAD_DAMAGE.remove(target.m_19879_());
        level.m_6263_(null, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), PsixosSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 1.2f, 0.82f);
        // Death through the normal damage channel.
        target.m_21153_(0f);
        target.m_6667_(level.m_269111_().m_287172_());
    }

    /** Records a severed-limb mask for an entity, applies its effects and tells watchers. */
    public static void mark(ServerLevel level, LivingEntity target, int mask) {
        // This replaces any stored mask, so the caller passes the full set. The effects are
        // rebuilt from scratch, so a smaller mask also lifts penalties.
        SEVERED.put(target.m_19879_(), mask);
        applyEffects(target, mask);
        // Goes to the entity itself and to current trackers. Players who start tracking later get
        // the mask from onStartTracking.
        PsixosNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new DismemberPacket(target.m_19879_(), visibleMask(target)));
    }

    /**
     * Everything off at once: every limb and the head fly out in different directions, blood
     * pools around, and the body is gone.
     */
    private static void burst(ServerLevel level, LivingEntity target) {
        double cx = target.m_20185_();
        double cy = target.m_20186_() + target.m_20206_() * 0.5;
        double cz = target.m_20189_();

        for (int limb : Limb.EACH) {
            // isArm is always false for animals, so their front limbs fly off as legs (kind 0).
            byte kind = limb == Limb.HEAD ? SeveredLimbItem.KIND_HEAD
                    : Limb.isArm(limb, target) ? SeveredLimbItem.KIND_ARM : SeveredLimbItem.KIND_LEG;
            SeveredLimbEntity piece = PsixosEntities.SEVERED_LIMB.get().m_20615_(level);
            // A piece that cannot be created is skipped and the others still spawn.
            if (piece == null) continue;

            // Scatter the pieces off in different directions.
            piece.m_7678_(cx, cy, cz, level.f_46441_.m_188501_() * 360f, 0f);
            piece.describe(target, limb, kind);
            double theta = level.f_46441_.m_188500_() * Math.PI * 2;
            // With rolls r, horizontal force is 0.28 + 0.22r and the upward push is 0.34 + 0.2r.
            // For example, r = 0.5 gives 0.39 and 0.44.
            double force = 0.28 + level.f_46441_.m_188500_() * 0.22;
            piece.m_20334_(Math.cos(theta) * force, 0.34 + level.f_46441_.m_188500_() * 0.2, Math.sin(theta) * force);
            level.m_7967_(piece);
        }

        spill(level, target, 46);
        for (int i = 0; i < 5; i++) {
            // Five pools spaced 72 degrees apart on a circle of radius 1.3 around the body, at
            // foot height. Each pool takes 2 plus a random bonus.
            double theta = (Math.PI * 2 * i) / 5;
            BlockPos at = BlockPos.m_274561_(cx + Math.cos(theta) * 1.3, target.m_20186_(), cz + Math.sin(theta) * 1.3);
            if (level.m_8055_(at).m_247087_()) {
                PsixosBlocks.BLOOD.get().pour(level, at, 2 + level.f_46441_.m_188503_(3));
            }
        }
        level.m_6263_(null, cx, cy, cz, PsixosSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 1.4f, 0.72f);

        // State is cleared before the body goes, so the maps keep no entry for it.
        forget(target);
        if (target instanceof Player) {
            // Players die through the normal kill path rather than being removed.
            target.m_6074_();
        } else {
            target.m_146870_();
        }
    }

    /** The severed-limb mask that watchers are shown for an entity. */
    private static int visibleMask(LivingEntity target) {
        return SEVERED.getOrDefault(target.m_19879_(), 0);
    }

    /** Send a stump's state to anyone starting to track it. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        // Only a non-zero mask is sent. With no packet, a watcher is left with no severed limbs
        // shown.
        int mask = visibleMask(target);
        if (mask != 0) PsixosNetwork.sendToPlayer(watcher, new DismemberPacket(target.m_19879_(), mask));
    }

    /**
     * The mask must already include limb. The effects and the packet use the mask, and the dropped
     * piece uses the single limb.
     */
    private static void sever(ServerLevel level, LivingEntity target, int limb, int mask) {
        SEVERED.put(target.m_19879_(), mask);
        byte kind = Limb.isArm(limb, target) ? SeveredLimbItem.KIND_ARM : SeveredLimbItem.KIND_LEG;
        drop(level, target, limb, kind);

        level.m_6263_(null, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), PsixosSounds.FLESH_TEAR.get(), SoundSource.HOSTILE,
                1.1f, 0.94f + level.f_46441_.m_188501_() * 0.12f);

        applyEffects(target, mask);
        spill(level, target, 18);

        PsixosNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new DismemberPacket(target.m_19879_(), visibleMask(target)));
    }

    /** Rebuild the attribute penalties for the given severed-limb mask from scratch. */
    private static void applyEffects(LivingEntity target, int mask) {
        AttributeInstance speed = target.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // The old modifier is removed before a new one is added, so repeated calls never
            // stack.
            speed.m_22120_(LEG_LOSS);
            // Humanoids count only the hind pair as legs, and animals count all four. For example,
            // LEG_SLOWDOWN 0.2 with two of four legs gone gives -0.4, so speed falls to 60%. The
            // -0.95 floor keeps some movement until every leg is gone, and then -1.0 stops it.
            int legs = Limb.count(mask, Limb.fourLegged(target) ? Limb.ALL_LIMBS : Limb.HIND_PAIR);
            if (legs > 0) {
                double loss = Limb.legless(mask, target)
                        ? -1.0
                        : Math.max(-0.95, -PsixosConfig.LEG_SLOWDOWN.get() * legs);
                speed.m_22118_(new AttributeModifier(LEG_LOSS, "psixos_legs", loss,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        AttributeInstance damage = target.m_21051_(Attributes.f_22281_);
        if (damage != null) {
            damage.m_22120_(ARM_LOSS);
            // Animals never lose attack damage from missing limbs.
            int arms = Limb.fourLegged(target) ? 0 : Limb.count(mask, Limb.FRONT_PAIR);
            if (arms > 0) {
                // Losing one arm costs ARM_WEAKENING, uncapped. Losing both costs the whole value.
                double loss = Limb.armless(mask, target)
                        ? -1.0 // disarmed, not merely injured
                        : -PsixosConfig.ARM_WEAKENING.get() * arms;
                damage.m_22118_(new AttributeModifier(ARM_LOSS, "psixos_arms", loss,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    /** An attacker with no arms cannot land attacks. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        // Only attacks whose source is a living entity are checked. Armless needs both front limbs
        // gone, which never applies to animals.
        int mask = SEVERED.getOrDefault(attacker.m_19879_(), 0);
        if (mask != 0 && Limb.armless(mask, attacker)) event.setCanceled(true);
    }

    private static void drop(ServerLevel level, LivingEntity target, int limb, byte kind) {
        SeveredLimbEntity piece = PsixosEntities.SEVERED_LIMB.get().m_20615_(level);
        // If no piece is created the drop is silent, and the caller's state change still stands.
        if (piece == null) return;
        piece.m_7678_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), target.m_146908_(), 0f);
        piece.describe(target, limb, kind);
        // A small random sideways drift of up to ±0.11 and a fixed upward push of 0.14.
        piece.m_20334_(
                (level.f_46441_.m_188500_() - 0.5) * 0.22,
                0.14,
                (level.f_46441_.m_188500_() - 0.5) * 0.22);
        level.m_7967_(piece);
    }

    private static void spill(ServerLevel level, LivingEntity target, int amount) {
        level.m_8767_(ParticleTypes.f_123784_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                amount, 0.25, 0.3, 0.25, 0.02);

        // Blood pools underfoot, only where the block there can be replaced.
        BlockPos under = target.m_20183_();
        if (level.m_8055_(under).m_247087_()) {
            PsixosBlocks.BLOOD.get().pour(level, under, 2);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Death clears all three maps for this entity.
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // Any departure from a server level clears the stored state for the entity, not only death;
        // a player changing dimension stays the same entity and keeps it. The client's levels
        // leave the server's state alone.
        if (!(event.getEntity() instanceof LivingEntity living) || event.getLevel().f_46443_) return;
        if (!(living instanceof Player && living.m_146911_() == Entity.RemovalReason.CHANGED_DIMENSION)) forget(living);
    }

    /**
     * Reattachment, server-side. A player's own limb held in the off hand while the stump is
     * missing knits back after {@link #REATTACH_TICKS} ticks, and is consumed in doing so.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Reattaching needs a missing limb, a severed-limb item in the off hand naming one of the
        // missing bits, and an owner UUID equal to this player's.
        int mask = SEVERED.getOrDefault(player.m_19879_(), 0);
        ItemStack held = player.m_21206_();
        int limb = held.m_150930_(PsixosItems.SEVERED_LIMB.get()) ? SeveredLimbItem.limbOf(held) : Limb.NONE;
        boolean fits = mask != 0 && limb != Limb.NONE && (mask & limb) != 0
                && player.m_20148_().equals(SeveredLimbItem.ownerOf(held));

        // Any tick without a fit resets the progress, so the hold must be unbroken.
        if (!fits) {
            REATTACHING.remove(player.m_20148_());
            return;
        }

        // The count starts at 1. Reaching REATTACH_TICKS (80) knits the limb, which at 20 ticks a
        // second is four seconds of holding.
        int done = REATTACHING.merge(player.m_20148_(), 1, Integer::sum);
        ServerLevel level = player.m_284548_();

        if (done < REATTACH_TICKS) {
            // A little blood every sixth tick while the limb is knitting.
            if (done % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        2, 0.2, 0.3, 0.2, 0.01);
            }
            return;
        }

        REATTACHING.remove(player.m_20148_());
        // Exactly one item is consumed, before the state changes.
        held.m_41774_(1);
        // Resync the inventory after consuming the held limb.
        player.f_36095_.m_38946_();

        // Only the held limb's bit is cleared. For example, mask 3 with limb 1 leaves 2.
        int left = mask & ~limb;
        // An empty mask is removed rather than stored as zero.
        if (left == 0) SEVERED.remove(player.m_19879_());
        else SEVERED.put(player.m_19879_(), left);
        applyEffects(player, left);
        PsixosNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new DismemberPacket(player.m_19879_(), visibleMask(player)));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                PsixosSounds.FLESH_ATTACH.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.35, 0.4, 0.35, 0.05);
    }

    private static void forget(LivingEntity entity) {
        // SEVERED and HEAD_DAMAGE are keyed by entity id and REATTACHING by UUID, so both keys are
        // used.
        SEVERED.remove(entity.m_19879_());
        HEAD_DAMAGE.remove(entity.m_19879_());
        REATTACHING.remove(entity.m_20148_());
    }
}
