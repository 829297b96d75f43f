package com.ixdelin.psixos.item;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.SyncedRules;
import com.ixdelin.psixos.client.fx.KnifeDraw;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.ixdelin.psixos.symptom.Dismember;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The knife.
 *
 * <p>Held and released, it cuts the player: relief on the sanity meter, paid for with health,
 * durability and a sound. Used as a weapon it hits like a sword, and the target may be
 * dismembered afterwards.
 */
public class KnifeItem extends SwordItem {

    /**
     * selfCut() looks this key up in the level's registry on every cut, so a matching damage type
     * has to be registered under psixos:self_cut.
     */
    public static final ResourceKey<DamageType> SELF_CUT = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("psixos", "self_cut"));

    public KnifeItem() {
        super(Tiers.IRON, -1, -1.8F, new Properties().m_41503_(320));
    }

    /** Hold-to-cut: the item never swings, it is held still and then snaps. */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** One tick longer than the hold. */
    @Override
    public int m_8105_(ItemStack stack) {
        return SyncedRules.knifeHoldTicks() + 1;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Client: finish the draw effect.
     *
     * <p>Server: the cut itself — sanity relief, self-damage, durability and sound.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The client only finishes its effect; relief, damage, durability and sound happen on the
        // server alone.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> KnifeDraw::cutDone);
            return stack;
        }

        if (!(entity instanceof ServerPlayer player)) {
            return stack;
        }

        PsixosCaps.of(player).ifPresent(data -> {
            // Efficiency is read from the cut count before addCut(), so each cut is rated by the
            // cuts before it. With a drop of 10 and efficiency 0.5 the relief is 5.
            float efficiency = PsixosConfig.cutEfficiency(data.cuts());
            float relief = PsixosConfig.KNIFE_DROP.get().floatValue() * efficiency;
            data.reduceToFloor(relief);
            data.addCut();
            // The stage is refreshed after the value changes and before the sync, so the client
            // gets both together.
            data.refreshStage();
            PsixosNetwork.sync(player);
        });

        // The cost of the cut.
        player.m_6469_(selfCut(level), PsixosConfig.KNIFE_DAMAGE.get().floatValue());
        stack.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
        level.m_5594_(null, player.m_20183_(), PsixosSounds.KNIFE_CUT.get(), SoundSource.PLAYERS, 0.9F, 1.0F);
        return stack;
    }

    /**
     * A normal sword hit; afterwards, on the server, {@link Dismember#onKnifeHit} decides what
     * happens to the target.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The normal hit runs first; dismemberment is considered on the server whatever the hit
        // returned.
        boolean hit = super.m_7579_(stack, target, attacker);
        if (!target.m_9236_().f_46443_) {
            Dismember.onKnifeHit(attacker, target);
        }
        return hit;
    }

    private static DamageSource selfCut(Level level) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SELF_CUT));
    }
}
