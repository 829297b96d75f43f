// Stand-in for Minecraft: Mob, only what psixos uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    /** goalSelector, targetSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl look = new LookControl(this);
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected SoundEvent m_7515_() { return null; } // getAmbientSound

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 16.0).m_22268_(Attributes.f_22281_, 2.0);
    }

    /** registerGoals */
    protected void m_8099_() {}

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return look; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    /** finalizeSpawn */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                   SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** doHurtTarget */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceSq) { return true; }
    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() { return false; }
    /** canBeLeashed */
    public boolean m_6573_(Player player) { return true; }

    @Override public void m_8107_() {
        if (noAi || m_9236_().f_46443_ || !m_6084_()) return;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        look.tick();
        checkDespawn();
    }

    /** Far from every player (128 blocks), a mob that may be removed when far away goes. */
    private void checkDespawn() {
        double nearest = Double.MAX_VALUE;
        for (Player p : m_9236_().m_6907_()) nearest = Math.min(nearest, m_20280_(p));
        // With no players in the level, nearest stays at Double.MAX_VALUE, so the mob is removed.
        // Minecraft keeps a mob when no player is found, and it also despawns mobs at random
        // between 32 and 128 blocks.
        if (nearest > 128.0 * 128.0 && m_6785_(nearest)) m_146870_();
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
    }
}
