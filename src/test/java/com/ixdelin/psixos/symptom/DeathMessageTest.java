package com.ixdelin.psixos.symptom;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixdelin.psixos.mixin.DeathMessageMixin;

import host.Game;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The stand-in applies no mixins, so the hook is run here as the mixin would run it, at getDeathMessage's return. */
class DeathMessageTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() { game.stop(); }

    Component hooked(Component vanilla) throws Exception {
        DeathMessageMixin mixin = new DeathMessageMixin();
        Field mob = DeathMessageMixin.class.getDeclaredField("f_19277_");
        mob.setAccessible(true);
        mob.set(mixin, game.player());
        Method hook = DeathMessageMixin.class.getDeclaredMethod("psixos$distort", CallbackInfoReturnable.class);
        hook.setAccessible(true);
        CallbackInfoReturnable<Component> cir = new CallbackInfoReturnable<>("getDeathMessage", true, vanilla);
        hook.invoke(mixin, cir);
        return cir.getReturnValue();
    }

    @Test
    void theMixinIsListed_andReplacesAPlayersDeathMessageOnlyFrom20Up() throws Exception {
        var config = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/psixos.mixins.json")))
                .getAsJsonObject();
        assertTrue(config.getAsJsonArray("mixins").contains(new JsonPrimitive("DeathMessageMixin")));

        Component vanilla = game.player().m_21231_().m_19293_();
        game.command("/psixos sanity set 19");
        assertSame(vanilla, hooked(vanilla));
        game.command("/psixos sanity set 100");                   // rate 1: every draw passes
        assertNotEquals(vanilla.getString(), hooked(vanilla).getString());
    }
}
