package com.ixdelin.psixos.client;

import com.ixdelin.psixos.event.Field;

import host.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;

/** Where the client tests play: a lit stone field in the overworld, the player at (0.5, 64, 0.5) facing +z, no rolled acts. */
final class Ground {
    static ServerLevel enter(Game game) {
        ServerLevel level = Field.enter(game);
        Field.noRolls();                                        // no act of chance in the middle of a client test
        game.tick(1);
        return level;
    }

    static Animal cow(ServerLevel level, double x, double z) { return Field.cow(level, x, z); }

    /** The client's copy of a server entity. */
    static Entity here(Game game, Entity entity) { return mc(game).f_91073_.m_6815_(entity.m_19879_()); }

    static Minecraft mc(Game game) { return game.client().minecraft(); }

    private Ground() {}
}
