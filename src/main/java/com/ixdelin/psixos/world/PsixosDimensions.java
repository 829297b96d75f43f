/*
 * Holds the registry key for the psixos:hospital dimension, which the shown event handlers compare
 * against a player's current level and use to fetch that level from the server.
 */
package com.ixdelin.psixos.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Ключи кастомных измерений.
 */
public final class PsixosDimensions {

    /** Больница — палаты пациентов. */
    public static final ResourceKey<Level> HOSPITAL = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("psixos", "hospital"));

    private PsixosDimensions() {
    }
}
