// Stand-in for Minecraft: SwordItem, only what psixos uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    /** attackDamage and attackSpeed are added to the player's base values (1 and 4) when held. */
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    /** getDamage: the attack damage bonus while held. */
    public float m_43299_() { return attackDamage; }

    /** The attack speed bonus while held. */
    public float attackSpeed() { return attackSpeed; }

    /** hurtEnemy: a hit wears the blade by one. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }
}
