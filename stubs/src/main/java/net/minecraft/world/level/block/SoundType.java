// Stand-in for Minecraft: SoundType, only what psixos uses.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = of("stone");
    /** SLIME_BLOCK: the wet sound of blood and growths. */
    public static final SoundType f_56750_ = of("slime_block");
    // Not named by psixos; used by the stand-in's vanilla blocks.
    public static final SoundType WOOD = of("wood");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    /**
     * Minecraft's METAL plays at pitch 1.5, but the of helper gives every type here volume 1.0 and
     * pitch 1.0.
     */
    public static final SoundType METAL = of("metal");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound,
                     SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        // Each event is a new SoundEvent built from the name, whereas Minecraft's SoundType uses
        // the registered SoundEvents constants.
        return new SoundType(1.0F, 1.0F, event(name, "break"), event(name, "step"), event(name, "place"),
                event(name, "hit"), event(name, "fall"));
    }

    private static SoundEvent event(String name, String what) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + what));
    }

    /** getVolume */
    public float m_56773_() { return volume; }
    /** getPitch */
    public float m_56774_() { return pitch; }
    /** getBreakSound */
    public SoundEvent m_56775_() { return breakSound; }
    /** getStepSound */
    public SoundEvent m_56776_() { return stepSound; }
    /** getPlaceSound */
    public SoundEvent m_56777_() { return placeSound; }
    /** getHitSound */
    public SoundEvent m_56778_() { return hitSound; }
    /** getFallSound */
    public SoundEvent m_56779_() { return fallSound; }
}
