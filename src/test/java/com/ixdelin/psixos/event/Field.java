package com.ixdelin.psixos.event;

import com.ixdelin.psixos.PsixosConfig;

import host.Game;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Test ground shared by the world event tests: a stone field in the overworld and what the player was sent. */
public final class Field {
    /** The player at (0.5, 64, 0.5) facing +z on the overworld's flat stone (up to y 63), lit, under the sky. */
    public static ServerLevel enter(Game game) {
        forgetScenes();
        ServerLevel level = game.server().m_129783_();
        game.player().m_8999_(level, 0.5, 64, 0.5, 0f, 0f);
        level.setLight(15);
        level.setSkyVisible(true);
        return level;
    }

    /** The player turns (on the client, which tells the server, as a movement packet would). */
    public static void look(Game game, float yaw, float pitch) {
        for (var e : List.of(game.player(), game.client().minecraft().f_91074_)) {
            e.m_146922_(yaw);
            e.m_146926_(pitch);
        }
    }

    public static void put(ServerLevel level, int x, int y, int z, BlockState state) { level.m_7731_(new BlockPos(x, y, z), state, 2); }

    public static Animal cow(ServerLevel level, double x, double z) {
        Animal cow = EntityType.f_20557_.m_20615_(level);
        cow.m_7678_(x, 64, z, 0f, 0f);
        level.m_7967_(cow);
        return cow;
    }

    /** The mod's messages of this type sent to the player so far. */
    public static <T> List<T> sent(ServerPlayer player, Class<T> type) {
        return player.f_8906_.messages().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static List<ClientboundSoundPacket> sounds(ServerPlayer player, SoundEvent sound) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSoundPacket s && s.sound().value() == sound)
                .map(ClientboundSoundPacket.class::cast).toList();
    }

    public static <T extends Entity> List<T> around(ServerLevel level, Class<T> type) {
        return level.m_45976_(type, new AABB(-200, -64, -200, 200, 320, 200));
    }

    public static int count(ServerLevel level, Block block) {
        int n = 0;
        for (BlockState s : level.blocks().values()) if (s.m_60713_(block)) n++;
        return n;
    }

    /** Sets a common config value by its path in the file, e.g. "events.weights.ring"; the next Game.start reloads the file. */
    @SuppressWarnings("unchecked")
    public static <T> void config(String path, T value) {
        PsixosConfig.SPEC.getValues().stream().filter(v -> String.join(".", v.getPath()).equals(path)).findFirst()
                .map(v -> (net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T>) v).orElseThrow().set(value);
    }

    /** No act can come of the periodic roll (a forced one still plays). */
    public static void noRolls() {
        for (EventDirector.Act act : EventDirector.Act.values()) config("events.weights." + act.name().toLowerCase(), 0);
    }

    /**
     * SharedScenes keeps its kittens, hunts and last squares in static maps that outlive a world; a new process
     * (the game started anew) begins without them, and so does each test world here.
     */
    static void forgetScenes() {
        for (String name : List.of("kittens", "hunted", "lastSquare")) {
            try {
                java.lang.reflect.Field map = SharedScenes.class.getDeclaredField(name);
                map.setAccessible(true);
                ((java.util.Map<?, ?>) map.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Field() {}
}
