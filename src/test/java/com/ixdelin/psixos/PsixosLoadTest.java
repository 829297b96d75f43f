/*
 * Starts a game in a temporary directory and checks that what the mod registers can be found
 * afterwards. It looks up registry entries by id, the two config files in order, the sanity
 * capability on a player, the network channel and the reply of the sanity command. The game is
 * stopped in a finally block, so a failed check still shuts it down.
 */
package com.ixdelin.psixos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.sanity.PsixosCaps;

import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading the mod: every registry entry, the configs, the capability, the channel and the command. */
class PsixosLoadTest {
    @TempDir Path dir;

    @Test
    void everythingTheModRegistersResolves() {
        Game game = Game.start(dir);
        try {
            for (String item : List.of("discharge_paper", "pill_pack", "pill", "knife", "severed_arm", "severed_limb")) {
                assertNotNull(ForgeRegistries.ITEMS.getValue(id(item)), item);
            }
            for (String block : List.of("blood", "growth")) assertNotNull(ForgeRegistries.BLOCKS.getValue(id(block)), block);
            for (String type : List.of("doppelganger", "severed_arm", "lying_item", "severed_limb", "phantom", "hollow")) {
                assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id(type)), type);
            }
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "pig")));
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(id("scream")));
            assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(id("blood_drip")));
            assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(id("pill_pack_refill")));
            assertNotNull(ForgeRegistries.byKey(Registries.f_279569_).getValue(id("main")));
            assertNotNull(ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(id("add_pill")));
            // List equality is ordered: the common config file must come before the client one,
            // with no other files.
            assertEquals(List.of("psixos-common.toml", "psixos-client.toml"),
                    ModConfig.all().stream().map(ModConfig::getFileName).toList());
            assertTrue(PsixosCaps.SANITY.isRegistered());
            // Registration alone isn't enough: the capability must also be present on the started
            // player.
            assertTrue(PsixosCaps.of(game.player()).isPresent());
            assertNotNull(NetworkRegistry.channel(id("main")));
            // A fresh player reports zeros everywhere and stage NONE; only the first output line
            // is compared.
            assertEquals("Sanity 0.0, stage NONE, floor 0.0, cuts 0", game.command("/psixos sanity get").get(0));
        } finally {
            game.stop();
        }
    }

    /**
     * Every id the test builds is in the psixos namespace.
     */
    private static ResourceLocation id(String path) { return new ResourceLocation("psixos", path); }
}
