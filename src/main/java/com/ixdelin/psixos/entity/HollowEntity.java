/*
 * Spawns silent wandering mobs in a ring around players and makes each one cry out and drop a limb
 * when it takes damage. The static player-tick handler runs on the server every 200 ticks, rolls a
 * scaled chance and then calls spawn. Spawn gives up if the area already holds HOLLOW_MAX of them
 * or no footing is found. On damage, one random index picks both the voice and the mob whose limb
 * is shed, so BORROWED and VOICES are parallel arrays.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.net.GhostSoundPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.symptom.Limb;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * A silent wanderer that, when hurt, cries out in a voice borrowed from
 * another mob and sheds one of that mob's limbs. Spawned now and then
 * around players.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public class HollowEntity extends PathfinderMob {

    /**
     * Entry i here pairs with entry i of VOICES. The index is drawn from BORROWED.length and also
     * used on VOICES, so both arrays must keep the same length and order.
     */
    private static final EntityType<?>[] BORROWED = {
            EntityType.f_20557_, EntityType.f_20510_, EntityType.f_20520_,
            EntityType.f_20555_, EntityType.f_20457_, EntityType.f_20499_,
    };

    private static final SoundEvent[] VOICES = {
            SoundEvents.f_11832_, SoundEvents.f_12235_, SoundEvents.f_12343_,
            SoundEvents.f_11753_, SoundEvents.f_11978_, SoundEvents.f_12621_,
    };

    /**
     * Ticks between spawn rolls for each player, which is ten seconds at 20 ticks per second.
     */
    private static final int CHECK = 200;
    /**
     * Inner and outer radius, in blocks, of the ring that findFooting picks spawn points from.
     */
    private static final double SPAWN_NEAR = 18.0;
    private static final double SPAWN_FAR = 40.0;

    public HollowEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.20)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence in the goal selector, so the water-avoiding stroll wins
        // over the plain stroll at priority 3.
        this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.85));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 0.7));
    }

    /** Each hit picks one borrowed mob to cry with and shed a limb of. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The parent handles the damage first. Cry and shed run only when it reports the hit
        // landed, and only on the server, because both cast the level to ServerLevel.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().f_46443_) {
            // One roll serves both calls, so a creature that sounds like mob i always sheds a limb
            // of mob i.
            var borrowed = f_19796_.m_188503_(BORROWED.length);
            cry(source, borrowed);
            shed(borrowed);
            // Here hurt is already true, so this gives the same result as the final return.
            return true;
        }
        return hurt;
    }

    /**
     * A player attacker alone hears the cry; any other source plays it in
     * the world.
     */
    private void cry(DamageSource source, int borrowed) {
        ServerLevel level = (ServerLevel) this.m_9236_();
        // The pitch is 0.52 plus a random share of 0.18.
        float pitch = 0.52f + f_19796_.m_188501_() * 0.18f;
        // The packet goes only to the attacking player, so others nearby hear nothing. That
        // version is placed 0.8 blocks higher than the world sound.
        if (source.m_7639_() instanceof ServerPlayer player) {
            PsixosNetwork.sendToPlayer(player, new GhostSoundPacket(
                    VOICES[borrowed].m_11660_(),
                    this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    1.2f, pitch));
        } else {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    VOICES[borrowed], this.m_5720_(), 1.2f, pitch);
        }
    }

    /** Drops a severed limb modelled on the borrowed mob. */
    private void shed(int borrowed) {
        ServerLevel level = (ServerLevel) this.m_9236_();
        // A throwaway instance of the borrowed type, never added to the world and used only as the
        // model passed to describe. If it is missing or not a LivingEntity, nothing is shed.
        Entity body = BORROWED[borrowed].m_20615_(level);
        if (!(body instanceof LivingEntity original)) {
            return;
        }
        SeveredLimbEntity limb = PsixosEntities.SEVERED_LIMB.get().m_20615_(level);
        // If the limb entity cannot be created, the hit still counts and the cry has already
        // played.
        if (limb == null) {
            return;
        }
        limb.m_7678_(this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), this.m_146908_(), 0.0f);
        limb.describe(original,
                Limb.EACH[f_19796_.m_188503_(Limb.EACH.length)],
                (byte) 0);
        limb.m_20334_((f_19796_.m_188500_() - 0.5) * 0.24, 0.18, (f_19796_.m_188500_() - 0.5) * 0.24);
        level.m_7967_(limb);
    }

    // Silent otherwise.
    @Nullable protected SoundEvent m_7515_() { return null; }
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % CHECK != 0 || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!PsixosConfig.HOLLOW_ENABLED.get()) {
            return;
        }
        // Configured chance, scaled by event frequency and divided by the crowd.
        if (player.m_9236_().f_46441_.m_188501_()
                > PsixosConfig.HOLLOW_CHANCE.get().floatValue()
                        * PsixosConfig.EVENT_FREQUENCY.get().floatValue() / PsixosWorld.crowd(player)) {
            return;
        }
        spawn(player);
    }

    public static boolean spawn(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Counts hollows within 60 blocks of the player's box. This reaches past SPAWN_FAR, so
        // hollows near any new spawn point are included in the count.
        AABB area = player.m_20191_().m_82400_(60.0);
        if (level.m_45976_(HollowEntity.class, area).size() >= PsixosConfig.HOLLOW_MAX.get()) {
            return false;
        }
        BlockPos at = findFooting(player, level);
        if (at == null) {
            return false;
        }
        HollowEntity hollow = PsixosEntities.HOLLOW.get().m_20615_(level);
        if (hollow == null) {
            return false;
        }
        hollow.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0.0f);
        hollow.m_6518_(level, level.m_6436_(at), MobSpawnType.NATURAL, null, null);
        level.m_7967_(hollow);
        return true;
    }

    @Nullable
    private static BlockPos findFooting(ServerPlayer player, ServerLevel level) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Tries up to 12 random points in the ring. Each point scans 14 heights, from 5 above to 8
        // below the player's block y, top down, so the highest spot that can be stood on wins.
        for (int attempt = 0; attempt < 12; attempt++) {
            double theta = level.f_46441_.m_188500_() * Math.PI * 2;
            double away = SPAWN_NEAR + level.f_46441_.m_188500_() * (SPAWN_FAR - SPAWN_NEAR);
            int x = (int) (player.m_20185_() + Math.cos(theta) * away);
            int z = (int) (player.m_20189_() + Math.sin(theta) * away);
            for (int dy = 5; dy >= -8; dy--) {
                cursor.m_122178_(x, player.m_146904_() + dy, z);
                // Positions in unloaded chunks are skipped rather than spawned on.
                if (!level.m_46749_(cursor)) {
                    continue;
                }
                boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
                // Needs a solid block below, and the cursor block and the one above it must both
                // pass the same check, leaving two blocks of height for the mob.
                boolean room = level.m_8055_(cursor).m_247087_()
                        && level.m_8055_(cursor.m_7494_()).m_247087_();
                if (solid && room) {
                    return cursor.m_7949_();
                }
            }
        }
        // Reached only after all 12 points fail. Spawn then returns false and nothing is created.
        return null;
    }
}
