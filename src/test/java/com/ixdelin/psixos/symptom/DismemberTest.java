/*
 * Tests limb severing by knife: which limb the look ray selects, what a cut does to victim and
 * attacker, how the client's stump mask is kept in sync, and how a severed limb reattaches. Setup
 * makes every hit sever (LIMB_CHANCE 1.0) and none burst (BURST_CHANCE 0.0). It also arms dev with
 * the knife and places the second player near it in the overworld. aim puts a target two blocks
 * ahead of dev and sets dev's view, so the chosen limb depends only on side offset, body yaw and
 * pitch. pieces, clientMask and sanity read the outcome back.
 */
package com.ixdelin.psixos.symptom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.client.fx.Dismemberment;
import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredLimbItem;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.world.PsixosDimensions;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DismemberTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer dev, other;
    /**
     * dev's spawn point, kept so aim and the tracking checks can place the other player relative
     * to it.
     */
    double x, y, z;

    @BeforeEach void start() {
        game = Game.start(dir);
        PsixosConfig.LIMB_CHANCE.set(1.0);
        PsixosConfig.BURST_CHANCE.set(0.0);
        dev = game.player();
        other = game.login("Other");
        // Out of the hospital, whose corridor would bring a wanderer back.
        dev.m_8999_(game.server().m_129783_(), x = 0.5, y = 64, z = 0.5, 0, 0);
        other.m_8999_(game.server().m_129783_(), 3, 64, 3, 0, 0);
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(PsixosItems.KNIFE.get()));
        game.tick(1);
    }

    @AfterEach void stop() { game.stop(); }   // each start reads the configs afresh

    /** The target two blocks ahead (+z), shifted to its left by side, facing bodyYaw; dev looks down by pitch. */
    <T extends LivingEntity> T aim(T target, double side, float bodyYaw, float pitch) {
        target.m_7678_(x - side, y, z + 2, bodyYaw, 0);
        target.f_20883_ = bodyYaw;
        // dev's yaw is reset to 0 on every call, so only pitch and the target's placement vary the
        // ray.
        dev.m_146922_(0);
        dev.m_146926_(pitch);
        return target;
    }

    List<SeveredLimbEntity> pieces() { return game.level().m_45976_(SeveredLimbEntity.class, dev.m_20191_().m_82400_(8)); }

    /**
     * Returns -1 when the client holds no living entity with this id, as when the target is out of
     * tracking range; otherwise the client copy's limb mask.
     */
    int clientMask(LivingEntity e) {
        return game.client().minecraft().f_91073_.m_6815_(e.m_19879_()) instanceof LivingEntity copy ? Dismemberment.maskOf(copy) : -1;
    }

    float sanity(ServerPlayer p) { return PsixosCaps.of(p).resolve().orElseThrow().value(); }

    @Test
    void aKnifeHitTakesTheAimedLimb_dropsItWeakensTheVictimPaysTheAttacker_andWatchersSeeTheStump() {
        float before = sanity(dev);
        // With a 0.2 side offset and 18 degrees of pitch, the ray meets the left front limb.
        assertTrue(Actions.attack(dev, aim(other, 0.2, 0, 18)));
        SeveredLimbEntity piece = pieces().get(0);
        assertEquals(Limb.LEFT_FRONT, piece.limb());
        assertEquals(SeveredLimbItem.KIND_ARM, piece.kind());
        assertEquals(other.m_20148_(), piece.owner());
        assertEquals(0.5, other.m_21133_(Attributes.f_22281_), 1e-6);   // one arm: half the damage
        // Each severed limb raises the attacker's sanity by 3.5.
        assertEquals(before + 3.5f, sanity(dev), 1e-4);

        game.tick(1);
        assertEquals(Limb.LEFT_FRONT, clientMask(other));
        other.m_6021_(x + 300, y, z);                                 // out of tracking range
        game.tick(2);
        // -1 shows the client dropped the entity once out of range, so the mask has to be sent
        // again when tracking resumes.
        assertEquals(-1, clientMask(other));
        other.m_6021_(x, y, z + 2);
        game.tick(2);
        assertEquals(Limb.LEFT_FRONT, clientMask(other));            // sent again on start-tracking
    }

    @Test
    void theHeadComesOffOnTheConfiguredHit_andABurstScattersEveryPiece() {
        // Straight ahead at pitch 0 the ray meets the head: the first two hits leave the victim
        // alive, the third kills, and the piece dropped is a head.
        aim(other, 0, 0, 0);
        Actions.attack(dev, other);
        Actions.attack(dev, other);
        assertFalse(other.m_21224_());
        Actions.attack(dev, other);
        assertTrue(other.m_21224_());
        assertEquals(SeveredLimbItem.KIND_HEAD, pieces().get(0).kind());

        // With BURST_CHANCE at 1.0, one hit removes the whole cow and scatters six pieces.
        PsixosConfig.BURST_CHANCE.set(1.0);
        LivingEntity cow = aim(EntityType.f_20557_.m_20615_(game.level()), 0, 0, 20);
        game.level().m_7967_(cow);
        Actions.attack(dev, cow);
        assertTrue(cow.m_213877_());
        assertEquals(6, pieces().size());
    }

    @Test
    void unlistedTypesOnlyBleed_andAnAttackerWithoutArmsIsBlocked() {
        // Chickens are not a listed type, so the hit lands but drops no piece.
        LivingEntity chicken = aim(EntityType.f_20555_.m_20615_(game.level()), 0, 0, 20);
        game.level().m_7967_(chicken);
        assertTrue(Actions.attack(dev, chicken));
        assertTrue(pieces().isEmpty());
        chicken.m_146870_();

        // Cutting other's left front arm leaves it one arm, which can still strike.
        Actions.attack(dev, aim(other, 0.2, 0, 18));
        assertTrue(Actions.attack(other, dev));                      // one arm still strikes
        // Taking the right front as well leaves no arms, so the next attack is refused and dev's
        // health is unchanged.
        Actions.attack(dev, aim(other, -0.2, 0, 18));
        float health = dev.m_21223_();
        assertFalse(Actions.attack(other, dev));
        assertEquals(health, dev.m_21223_());
    }

    @Test
    void aPlayersOwnLimbHeldInTheOffHandReattachesAfter80UnbrokenTicks_evenAfterAJourneyToAnotherDimension() {
        Actions.attack(dev, aim(other, 0.2, 0, 18));
        // other picks up its own limb, then travels to the hospital and back, to show the reattach
        // count does not depend on staying in one dimension.
        Actions.interact(other, pieces().get(0), InteractionHand.MAIN_HAND);
        other.m_8999_(game.server().m_129880_(PsixosDimensions.HOSPITAL), 0.5, 65, 0.5, 0, 0);
        other.m_8999_(game.server().m_129783_(), x, y, z + 2, 0, 0);
        ItemStack limb = other.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(PsixosItems.SEVERED_LIMB.get())).findFirst().orElseThrow();

        other.m_21008_(InteractionHand.OFF_HAND, limb);
        game.tick(40);
        other.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);   // let go: the count starts over
        game.tick(1);
        other.m_21008_(InteractionHand.OFF_HAND, limb);
        // After the reset the full 80 ticks are needed: at 79 attack damage is still half, and at
        // 80 it is restored, the off hand is empty and the client mask is 0.
        game.tick(79);
        assertEquals(0.5, other.m_21133_(Attributes.f_22281_), 1e-6);
        game.tick(1);
        assertEquals(1.0, other.m_21133_(Attributes.f_22281_), 1e-6);
        assertTrue(other.m_21206_().m_41619_());
        assertEquals(0, clientMask(other));
    }

    @Test
    void theLimbIsChosenFromWhereTheLookRayMeetsTheBody() {
        aim(other, 0.2, 0, 0);
        // Each case changes one input: the side offset picks left or right, pitch moves the hit
        // from head (0) to front (18) to hind (35), and turning the target 180 degrees mirrors the
        // side.
        assertEquals(Limb.HEAD, LimbTargeting.aimedAt(dev, other));
        aim(other, 0.2, 0, 18);
        assertEquals(Limb.LEFT_FRONT, LimbTargeting.aimedAt(dev, other));
        aim(other, -0.2, 0, 18);
        assertEquals(Limb.RIGHT_FRONT, LimbTargeting.aimedAt(dev, other));
        aim(other, 0.2, 0, 35);
        assertEquals(Limb.LEFT_HIND, LimbTargeting.aimedAt(dev, other));
        aim(other, 0.2, 180, 35);                                    // turned round: its left is the other side
        assertEquals(Limb.RIGHT_HIND, LimbTargeting.aimedAt(dev, other));
        // Turned 90 degrees away, the ray misses the body and no limb is chosen.
        dev.m_146922_(90);
        assertEquals(Limb.NONE, LimbTargeting.aimedAt(dev, other));

        // The cow is only positioned, never added to the level, for these targeting checks.
        LivingEntity cow = EntityType.f_20557_.m_20615_(game.level());
        aim(cow, 0.2, 180, 10);                                      // facing dev: the head
        assertEquals(Limb.HEAD, LimbTargeting.aimedAt(dev, cow));
        aim(cow, 0.2, 0, 30);                                        // its back to dev: a hind leg
        assertEquals(Limb.LEFT_HIND, LimbTargeting.aimedAt(dev, cow));
    }
}
