/*
 * Tests the screen effects through the blend that FxRenderer keeps in its static STATE field,
 * which blend() reads by reflection after ticking the game. One test raises sanity and follows the
 * values from the blend into the live PsychosisChain post chain, checks that every pass of a
 * freshly loaded psychosis chain declares each name in UNIFORMS, and checks a shader's
 * PsixosOvertake uniform. The other shortens the pill timings through PsixosConfig, uses a pill
 * pack twice and reads the blend in the high, the comedown and the bad trip. stop() puts the three
 * changed config values back to their defaults so no later test sees the short timings.
 */
package com.ixdelin.psixos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.client.fx.FxState;
import com.ixdelin.psixos.item.PillPackItem;
import com.ixdelin.psixos.item.PsixosItems;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The blend of every layer, the psychosis post chain, the pill's high, comedown and bad trip, the world overtake. */
class ScreenEffectsTest {
    /**
     * The uniform names that each pass of the psychosis post chain must declare; each is checked
     * by looking it up in the pass's shader and expecting a non-null result.
     */
    static final List<String> UNIFORMS = List.of("TimeSeconds", "Breathe", "Roll", "Warp", "Chroma", "Ghost", "Smear",
            "Vignette", "Pulse", "Desat", "Grain", "Rainbow");

    @TempDir Path dir;
    Game game;

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() {
        game.stop();
        for (var v : List.of(PsixosConfig.PILL_HIGH_TICKS, PsixosConfig.PILL_COMEDOWN_TICKS, PsixosConfig.OVERDOSE_AT)) v.set(v.getDefault());
    }

    /** The blend the last frame drew from (FxRenderer's own, kept from frame to frame). */
    static FxState blend() { return (FxState) field(com.ixdelin.psixos.client.fx.FxRenderer.class, "STATE"); }

    /**
     * Reads a static field by reflection, which is why get is passed null; setAccessible lets it
     * read a private field, and any reflective failure becomes an IllegalStateException so callers
     * need no throws clause.
     */
    static Object field(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void deepSanityDrivesThePostChain_whoseProgramDeclaresEveryUniformTheChainSets() throws Exception {
        game.tick(5);
        // With no sanity set yet, the blend starts out idle.
        assertTrue(blend().isIdle());

        game.command("/psixos sanity set 95");
        game.tick(60);
        FxState deep = blend();
        assertTrue(deep.breathe > 1f && deep.warp > 0.5f && deep.desat > 0.3f, "the blend follows the eased value");
        // The chain loads (a failed load would only log and switch the effect off) and takes the blend's values
        // through PostChainAccessor, which Mixin applied to PostChain; it runs each frame.
        assertEquals(Set.of(), game.client().frameFailures());
        PostChain live = (PostChain) field(com.ixdelin.psixos.client.fx.PsychosisChain.class, "chain");
        // The first pass of the live chain must hold the blend's warp value, to within 1e-6, as
        // its Warp uniform.
        assertEquals(deep.warp, live.passes().get(0).m_110074_().m_108960_("Warp").getFloat(0), 1e-6);
        assertTrue(live.passes().get(0).processed() > 0);
        Minecraft mc = Ground.mc(game);
        // A second chain is loaded from psychosis.json only to inspect what its passes declare;
        // try-with-resources closes it afterwards.
        try (PostChain chain = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(),
                new ResourceLocation("psixos", "shaders/post/psychosis.json"))) {
            assertTrue(chain.passes().size() > 0);
            for (PostPass pass : chain.passes()) for (String u : UNIFORMS) assertNotNull(pass.m_110074_().m_108960_(u), u);
        }

        ShaderInstance shader = new ShaderInstance("rendertype_solid", "PsixosOvertake", "PsixosTime");
        shader.m_173363_();                                // ShaderInstanceMixin feeds it: at PSYCHOSIS the overtake's tier is in
        assertTrue(shader.m_173348_("PsixosOvertake").getFloat(0) > 0.9f);
    }

    @Test
    void pillHighThenComedown_andAnOverdoseBadTrip() {
        // The high lasts 20 ticks, the comedown 60, and a second dose counts as an overdose.
        PsixosConfig.PILL_HIGH_TICKS.set(20);
        PsixosConfig.PILL_COMEDOWN_TICKS.set(60);
        PsixosConfig.OVERDOSE_AT.set(2);
        ItemStack pack = new ItemStack(PsixosItems.PILL_PACK.get());
        // Eight pills leave enough for the two uses below.
        PillPackItem.setPills(pack, 8);
        game.player().m_21008_(InteractionHand.MAIN_HAND, pack);
        Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        game.tick(31 + 5);
        FxState high = blend();
        assertTrue(high.rainbow > 0.5f && high.desat < 0f, "bright and oversaturated");

        game.tick(25);
        FxState down = blend();
        // Sixty-one ticks after the first use, the rainbow must be exactly zero.
        assertEquals(0f, down.rainbow);
        assertTrue(down.desat > 0.3f && down.grain > 0.2f, "grey and grainy");

        game.tick(60);
        // This second use comes 121 ticks after the first, and with OVERDOSE_AT at 2 it must start
        // the bad trip.
        Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        game.tick(31 + 20);
        FxState bad = blend();
        assertTrue(bad.warp > 0.5f && bad.ghost > 0.3f && bad.pulse > 0.3f, "the second dose in the window: a bad trip");
    }
}
