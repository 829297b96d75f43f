// Stand-in for Minecraft: LivingEntity, only what psixos uses.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final CombatTracker combat = new CombatTracker(this);
    private final Map<InteractionHand, ItemStack> hands = new HashMap<>();
    private float health;
    /** dead */
    protected boolean f_20890_;
    /** deathTime */
    public int f_20919_;
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    /** oAttackAnim, attackAnim */
    public float f_20920_, f_20921_;
    /** swinging */
    public boolean f_20911_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    @Override protected void m_8097_() {}

    // ---- health, damage, death ----

    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0f, Math.min(value, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }
    public CombatTracker m_21231_() { return combat; }

    /**
     * hurt: refused while invulnerable (unless the source bypasses that or is a creative player), dead, or when
     * LivingAttackEvent is cancelled.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_21224_()) return false;
        boolean creative = source.m_7639_() instanceof net.minecraft.world.entity.player.Player p && p.m_7500_();
        if (m_20147_() && !source.bypassesInvulnerability() && !creative) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // The amount comes straight off health. Minecraft's hurt also applies armor, enchantment
        // protection, absorption, knockback and the short invulnerability window after a hit.
        combat.record(source, amount);
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (f_20890_ || m_213877_()) return;
        // Death here only sets the dead flag and zero health. Minecraft's die also drops loot,
        // credits the killer and broadcasts the death to clients.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        health = 0f;
    }

    @Override public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    // ---- attributes and effects ----

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.defaultValue() : instance.m_22135_();
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Any earlier instance of the same effect is simply replaced, and the result is always
        // true. Minecraft merges with an existing effect, keeping the stronger or longer one, and
        // can refuse effects the entity cannot receive.
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    // ---- hands and item use ----

    public ItemStack m_21120_(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.f_41583_); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_21190_(InteractionHand hand) {}
    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20921_ = 0f;
    }

    /** startUsingItem: the hand's item ticks until its use duration runs out. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        f_20935_ = stack;
        f_20936_ = stack.m_41779_();
        usedHand = hand;
    }
    public boolean m_6117_() { return !f_20935_.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }
    public int m_21212_() { return f_20936_; }
    public void m_5810_() {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    /** releaseUsingItem: the player lets go early. */
    public void m_21253_() {
        if (!m_6117_()) return;
        f_20935_.m_41674_(m_9236_(), this, f_20936_);
        m_5810_();
    }

    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != f_20935_) {
            m_5810_();
            return;
        }
        if (--f_20936_ <= 0 && !m_9236_().f_46443_) m_8095_();
    }

    /** completeUsingItem: the item finishes its use; the hand gets what it returns. */
    protected void m_8095_() {
        if (!m_6117_()) return;
        ItemStack result = f_20935_.m_41671_(m_9236_(), this);
        m_21008_(usedHand, result);
        m_5810_();
    }

    /** handleEntityEvent on the client: 9 is the server's word that this entity's item use completed. */
    public void handleEntityEvent(byte event) {
        if (event == 9) m_8095_();
    }

    /** eat: the food's effects by their chances, and one of the stack is used up. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        net.minecraft.world.food.FoodProperties food = stack.m_41720_().m_41473_();
        if (food != null && !level.f_46443_) {
            for (Map.Entry<MobEffectInstance, Float> e : food.m_38749_()) {
                if (level.f_46441_.m_188501_() < e.getValue()) m_7292_(e.getKey());
            }
        }
        stack.m_41774_(1);
        return stack;
    }

    // ---- sight ----

    /** hasLineOfSight: no solid block between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        double length = Math.sqrt(from.m_82557_(to));
        if (length > 128.0) return false;
        // Sight is tested by sampling every quarter block and skipping the blocks that hold either
        // eye. Minecraft ray-casts against block collision shapes instead.
        for (double d = 0; d < length; d += 0.25) {
            Vec3 at = from.m_165921_(to, d / length);
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(BlockPos.m_274446_(from)) || pos.equals(BlockPos.m_274446_(to))) continue;
            BlockState state = m_9236_().m_8055_(pos);
            if (!state.m_60795_() && state.m_60804_(m_9236_(), pos)) return false;
        }
        return true;
    }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) { return true; }
    /** canBeSeenAsEnemy */
    public boolean m_142066_() { return !m_20147_() && m_6084_(); }

    // ---- sounds ----

    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    // ---- ticking ----

    @Override public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20920_ = f_20921_;
        if (f_20911_ && (f_20921_ += 1f / 6f) >= 1f) {
            f_20911_ = false;
            f_20921_ = 0f;
        }
        updateUsingItem();
        // Effects only count down and are dropped when they run out. Their ticks do nothing here,
        // so poison or hunger have no effect, unlike Minecraft.
        effects.values().removeIf(e -> !e.tickDown());
        m_8107_();
        // The body is discarded after 20 ticks of death. Minecraft removes it with the KILLED
        // reason and sends the death-animation event to clients first.
        if (m_21224_() && !(this instanceof net.minecraft.world.entity.player.Player) && ++f_20919_ >= 20) m_146870_();
    }

    /** aiStep */
    public void m_8107_() {}

    /** Body and head yaw when last mirrored; like position, they reach the copy only when the server's change. */
    private float[] lastMirroredTurn;

    @Override public void mirrorFrom(Entity from) {
        super.mirrorFrom(from);
        if (!(from instanceof LivingEntity l)) return;
        health = l.health;
        f_20890_ = l.f_20890_;
        f_20919_ = l.f_20919_;
        if (lastMirroredTurn == null || l.f_20883_ != lastMirroredTurn[0] || l.f_20885_ != lastMirroredTurn[1]) {
            f_20883_ = l.f_20883_;
            f_20884_ = l.f_20884_;
            f_20885_ = l.f_20885_;
            f_20886_ = l.f_20886_;
        }
        lastMirroredTurn = new float[] {l.f_20883_, l.f_20885_};
        f_20920_ = l.f_20920_;
        f_20921_ = l.f_20921_;
        f_20911_ = l.f_20911_;
        f_267362_.m_267771_(l.f_267362_.m_267731_());
        for (InteractionHand hand : InteractionHand.values()) {
            if (!ItemStack.m_41728_(m_21120_(hand), l.m_21120_(hand))) m_21008_(hand, l.m_21120_(hand).m_41777_());
        }
        f_20935_ = l.m_6117_() ? m_21120_(l.usedHand) : ItemStack.f_41583_;
        f_20936_ = l.f_20936_;
        usedHand = l.usedHand;
        effects.clear();
        effects.putAll(l.effects);
    }

    // ---- saving ----

    @Override public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128365_("Attributes", attributes.save());
    }

    @Override public void m_7378_(CompoundTag tag) {
        attributes.load(tag.m_128469_("Attributes"));
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
