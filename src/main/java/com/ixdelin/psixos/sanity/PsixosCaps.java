package com.ixdelin.psixos.sanity;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/** The SanityData capability: how a player's record is found, and the provider that carries and saves it. */
public final class PsixosCaps {

    public static final Capability<SanityData> SANITY = CapabilityManager.get(new CapabilityToken<>() {});

    /** The player's record; empty when the capability isn't attached (or is invalidated, as on a dead entity). */
    public static LazyOptional<SanityData> of(Player player) {
        return player.getCapability(SANITY);
    }

    /** Holds one SanityData per player and saves it with the player through SanityData.save and load. */
    public static final class Provider implements ICapabilitySerializable<CompoundTag> {
        private final SanityData data = new SanityData();
        private final LazyOptional<SanityData> holder = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            return SANITY.orEmpty(cap, holder);
        }

        @Override
        public CompoundTag serializeNBT() {
            return data.save();
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            data.load(tag);
        }
    }

    private PsixosCaps() {}
}
