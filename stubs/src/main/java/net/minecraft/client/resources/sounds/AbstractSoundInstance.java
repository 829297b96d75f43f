// Stand-in for Minecraft: AbstractSoundInstance, only what psixos uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound instance keeping its settings as fields. */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource f_119571_; // source
    protected final ResourceLocation f_119572_; // location
    protected float f_119573_ = 1f; // volume
    protected float f_119574_ = 1f; // pitch
    protected double f_119575_; // x
    protected double f_119576_; // y
    protected double f_119577_; // z
    protected boolean f_119578_; // looping
    protected int f_119579_; // delay
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR; // attenuation
    protected boolean f_119582_; // relative
    protected final RandomSource f_235066_; // random

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_235066_ = random;
    }

    @Override
    public ResourceLocation m_7904_() { return f_119572_; }

    /**
     * Minecraft's version also picks and keeps the concrete sound from this set; this stub only
     * looks the set up.
     */
    @Override
    public WeighedSoundEvents m_6775_(SoundManager manager) { return manager.m_120384_(f_119572_); }

    @Override
    public SoundSource m_8070_() { return f_119571_; }

    @Override
    public boolean m_7775_() { return f_119578_; }

    @Override
    public boolean m_7796_() { return f_119582_; }

    @Override
    public int m_7766_() { return f_119579_; }

    /**
     * Minecraft multiplies this and pitch by the chosen sound's sampled values; here the fields
     * come back unchanged.
     */
    @Override
    public float m_7769_() { return f_119573_; }

    @Override
    public float m_7783_() { return f_119574_; }

    @Override
    public double m_7772_() { return f_119575_; }

    @Override
    public double m_7780_() { return f_119576_; }

    @Override
    public double m_7778_() { return f_119577_; }

    @Override
    public SoundInstance.Attenuation m_7438_() { return f_119580_; }

    @Override
    public String toString() { return "SoundInstance[" + f_119572_ + "]"; }
}
