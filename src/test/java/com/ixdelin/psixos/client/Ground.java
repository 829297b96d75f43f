package com.ixdelin.psixos.client;

import host.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Blocks;

/** Where the client tests play: a lit stone field in the overworld, the player at (0.5, 64, 0.5) facing +z. */
final class Ground {
    static ServerLevel enter(Game game) {
        ServerLevel level = game.server().m_129783_();
        for (int x = -40; x <= 40; x++) for (int z = -40; z <= 40; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_(), 2);
        level.setLight(15);
        level.setSkyVisible(true);
        game.player().m_8999_(level, 0.5, 64, 0.5, 0f, 0f);
        game.tick(1);
        return level;
    }

    static Animal cow(ServerLevel level, double x, double z) {
        Animal cow = EntityType.f_20557_.m_20615_(level);
        cow.m_7678_(x, 64, z, 0f, 0f);
        level.m_7967_(cow);
        return cow;
    }

    /** The client's copy of a server entity. */
    static Entity here(Game game, Entity entity) { return mc(game).f_91073_.m_6815_(entity.m_19879_()); }

    static Minecraft mc(Game game) { return game.client().minecraft(); }

    private Ground() {}
}
