/*
 * Collects the mod's blocks in one deferred register under the "psixos" namespace: the flowing
 * blood block and a plain growth block, each built lazily from a supplier. Calling register with
 * the mod event bus attaches the register so the suppliers run when the block registry fires, and
 * only after that do the RegistryObject fields resolve.
 */
package com.ixdelin.psixos.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PsixosBlocks {

    /**
     * The namespace here has to match the "psixos" modid the event subscribers use, or the
     * registered ids land under a different namespace.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "psixos");

    /** Psixos blood — thin, walk-through, breaks instantly; flows and dries up. */
    public static final RegistryObject<BloodBlock> BLOOD = BLOCKS.register("blood",
            () -> new BloodBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_).m_60910_().m_60955_().m_60966_().m_280170_().m_222994_()
                    .m_60918_(SoundType.f_56750_).m_278166_(PushReaction.DESTROY)));

    /** Growth block. */
    public static final RegistryObject<Block> GROWTH = BLOCKS.register("growth",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_).m_60966_().m_222994_().m_60918_(SoundType.f_56750_)));

    /**
     * Call once with the mod bus before the block registry event fires; otherwise BLOOD.get() and
     * GROWTH.get() never get a value.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }

    /**
     * Private constructor keeps this a holder of static fields only.
     */
    private PsixosBlocks() {}
}
