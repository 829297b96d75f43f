/*
 * Item that holds a patient number in its stack tag: forPatient writes the number, patient reads
 * it back, and using the item on the client opens the discharge screen with that number, while the
 * stack itself is handed back unchanged.
 */
package com.ixdelin.psixos.item;

import com.ixdelin.psixos.client.screen.DischargeScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * A discharge paper stamped with a patient number. Using it opens the discharge screen on the
 * client.
 */
public class DischargePaperItem extends Item {

    private static final String PATIENT = "Patient";

    public DischargePaperItem() {
        super(new Properties().m_41487_(1));
    }

    public static ItemStack forPatient(int patient) {
        ItemStack stack = new ItemStack(PsixosItems.DISCHARGE_PAPER.get());
        // Negative numbers are clamped, so forPatient(-3) stores 0, the same value an untagged
        // stack reads.
        stack.m_41784_().m_128405_(PATIENT, Math.max(0, patient));
        return stack;
    }

    public static int patient(ItemStack stack) {
        // A stack with no tag reads 0, as does a tag without the key.
        return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(PATIENT);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the client-side call opens the screen; DistExecutor keeps the screen code from
        // running on a dedicated server, and the number is read first so the lambda carries a
        // plain int.
        if (level.f_46443_) {
            int patient = patient(stack);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DischargeScreen.open(patient));
        }

        // Reading it does not use it up.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
