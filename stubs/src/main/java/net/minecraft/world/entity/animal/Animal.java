// Stand-in for Minecraft: Animal: the farm animals psixos borrows (cow, pig, sheep, ...), one plain class for all.
package net.minecraft.world.entity.animal;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Concrete here, unlike Minecraft, where Animal is abstract and each farm animal has its own class
 * and goals.
 */
public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(6, new RandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6f));
    }

    /** entity.<type>.ambient */
    @Override protected SoundEvent m_7515_() {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity." + type.m_135815_() + ".ambient"));
    }
}
