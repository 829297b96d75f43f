/*
 * Runs server commands against a game with a client attached and checks the client state each
 * resulting packet leaves. That state covers a shader uniform, locked movement, a dismemberment
 * mask with blood drips, a false toast, a dimmed lightmap, a cow's head turned away and a sound
 * heard only by this client. The second test goes the other way: it reads the ScenePackets sent to
 * the player to find the kitten and stands beside it. It then checks on the server that hunters
 * appeared and that the swallowed player was lifted. play and sent both read the messages recorded
 * on the player's connection.
 */
package com.ixdelin.psixos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.client.fx.BlackSquare;
import com.ixdelin.psixos.client.fx.Dismemberment;
import com.ixdelin.psixos.client.fx.FalseToast;
import com.ixdelin.psixos.client.fx.Kitten;
import com.ixdelin.psixos.client.fx.PsixosSound;
import com.ixdelin.psixos.client.fx.SeveranceScene;
import com.ixdelin.psixos.client.fx.Trifles;
import com.ixdelin.psixos.client.particle.BloodDripParticle;
import com.ixdelin.psixos.entity.HollowEntity;
import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.ixdelin.psixos.net.ScenePacket;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each server packet reaches its client effect, and the client's two packets reach the server with the sender. */
class ClientPacketsTest {
    @TempDir Path dir;
    Game game;
    Minecraft mc;
    ServerLevel level;

    @BeforeEach void start() {
        game = Game.start(dir);
        mc = Ground.mc(game);
        level = Ground.enter(game);
    }

    @AfterEach void stop() { game.stop(); }

    @Test
    void overtakeSeveranceDismemberActsAndGhostSoundsTakeEffect() {
        game.command("/psixos overtake 40");
        game.tick(10);
        ShaderInstance shader = new ShaderInstance("rendertype_solid", "PsixosOvertake", "PsixosTime");
        shader.m_173363_();                               // ShaderInstanceMixin feeds it at apply()
        // The uniform is read after the shader was applied, so 1 here shows the overtake value
        // reached the client's shader.
        assertEquals(1f, shader.m_173348_("PsixosOvertake").getFloat(0));
        assertNotNull(shader.sampler("PsixosGrunge"));

        game.command("/psixos severance");
        game.tick(2);
        assertTrue(SeveranceScene.active());
        mc.f_91074_.f_108618_.f_108568_ = true;            // forward held: the scene locks it out
        game.tick(1);
        // The held key is overridden: one tick later the forward input reads zero.
        assertEquals(0f, mc.f_91074_.f_108618_.f_108567_);

        game.command("/psixos event headless");           // a headless animal: the mask reaches the client, it bleeds
        // The first animal in an 80 by 80 box around the origin is taken as the one the event
        // beheaded.
        Animal headless = level.m_45976_(Animal.class, new AABB(-40, 0, -40, 40, 100, 40)).get(0);
        boolean dripped = false;
        // Polls one tick at a time, up to 60 ticks, and stops at the first drip, so the test
        // doesn't depend on the exact tick a drip spawns.
        for (int i = 0; i < 60 && !dripped; i++) {
            game.tick(1);
            dripped = mc.particleEngine.particles().stream().anyMatch(BloodDripParticle.class::isInstance);
        }
        // The mask is read from the client's copy of the animal, so it must have crossed the
        // network.
        assertEquals(16, Dismemberment.maskOf((LivingEntity) Ground.here(game, headless)));
        assertTrue(dripped);

        game.command("/psixos event toast");
        game.command("/psixos event blackout");
        Animal cow = Ground.cow(level, 6.5, 0.5);
        cow.m_21557_(true);                                // standing still, it sends no turns of its own
        game.command("/psixos event turnaway");
        game.tick(10);
        assertTrue(mc.m_91300_().toasts().stream().anyMatch(FalseToast.class::isInstance));
        assertTrue(Trifles.dim() < 0.1f, "blackout");
        int dimmed = mc.f_91063_.m_109154_().pixels().m_84985_(15, 15);
        assertTrue((dimmed & 0xFF) < 26, "the lightmap dims (LightTextureMixin)");
        game.client().frame();
        game.client().frame();
        assertEquals(dimmed, mc.f_91063_.m_109154_().pixels().m_84985_(15, 15), "frames between ticks keep the tick's lightmap");
        float away = -90f;                                 // the player is at -x from the cow
        assertTrue(Math.abs(Mth.m_14177_(((LivingEntity) Ground.here(game, cow)).f_20885_ - away)) < 5f, "turned away");

        game.command("/psixos hollow");
        HollowEntity hollow = level.m_45976_(HollowEntity.class, new AABB(-40, 0, -40, 40, 100, 40)).get(0);
        // Sounds already logged are skipped, so only those played after the attack count.
        int played = mc.m_91106_().played().size();
        Actions.attack(game.player(), hollow);
        game.tick(1);
        assertTrue(mc.m_91106_().played().subList(played, mc.m_91106_().played().size()).stream()
                .anyMatch(PsixosSound.class::isInstance), "the hollow's cry, heard by this client only");
    }

    @Test
    void kittenLookedAtAndSquareSwallowingGoBackToTheServer() {
        ServerPlayer me = game.player();
        play("kitten");
        assertTrue(Kitten.active());
        // The last ScenePacket sent is the one play just waited for, and it carries the kitten's
        // position.
        ScenePacket kitten = sent(me, ScenePacket.class).get(sent(me, ScenePacket.class).size() - 1);
        me.m_6021_(kitten.x(), kitten.y(), kitten.z());    // walk up and stay beside it
        // 140 ticks beside the kitten give the client time to send LookedAtPacket; by then the
        // scene has ended on the client.
        game.tick(140);
        assertFalse(Kitten.active());
        List<PhantomSteveEntity> hunters = level.m_45976_(PhantomSteveEntity.class, me.m_20191_().m_82400_(20));
        assertTrue(hunters.stream().anyMatch(PhantomSteveEntity::isHunter), "LookedAtPacket found the kitten");

        play("black_square");
        assertTrue(BlackSquare.active());
        double home = me.m_20186_();
        for (int i = 0; i < 600 && !BlackSquare.swallowing(); i++) game.tick(1);   // it reaches one who stands still
        assertTrue(BlackSquare.swallowing());
        // Three ticks for SwallowedPacket to reach the server and for the player to be raised more
        // than 30 blocks above where they stood.
        game.tick(3);
        assertTrue(me.m_20186_() > home + 30, "SwallowedPacket: held up high");
    }

    /**
     * Plays a scene act. SharedScenes keeps its kitten and hunts in static maps that outlive a world, so one left
     * by an earlier world in this process is waited out first, as this world's time passes it.
     */
    void play(String act) {
        int scenes = sent(game.player(), ScenePacket.class).size();
        for (int i = 0; i < 80 && sent(game.player(), ScenePacket.class).size() == scenes; i++) {
            game.command("/psixos event " + act);
            // The first try waits one tick and later ones wait 50; with at most 80 tries, 1 + 79 ×
            // 50 = 3951 ticks can pass for a leftover scene to run out.
            game.tick(i == 0 ? 1 : 50);
        }
        // The loop stops as soon as the count changes, so exactly one new ScenePacket is expected.
        assertEquals(scenes + 1, sent(game.player(), ScenePacket.class).size());
        // One more tick lets the client handle the packet before the caller checks client state.
        game.tick(1);
    }

    static <T> List<T> sent(ServerPlayer player, Class<T> type) {
        // Keeps send order, so the last element is the newest packet of that type.
        return player.f_8906_.messages().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
