package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.ixdelin.psixos.world.PsixosDimensions;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.RegistryObject;

/**
 * Continuous ambient layers that fade in as sanity drops - static, a whisper,
 * breathing - plus a hum inside the hospital and a single ring of tinnitus
 * the moment an arm is lost. Ticked from the client tick.
 */
public final class Ambience {

    /** Continuous layers, at most one of each, started when audible and stopped when silent. */
    private static Layer noise;
    private static Layer whisper;
    private static Layer breath;
    private static Layer hum;
    private static boolean wasArmless;

    /** Every layer still playing is told to stop. */
    public static void reset() {
        stop(noise);
        stop(whisper);
        stop(breath);
        stop(hum);
        // Nulling after stopping means a stopped instance is never reused; keep() builds a fresh
        // one the next time a target is audible.
        noise = whisper = breath = hum = null;
        wasArmless = false;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            reset();
            return;
        }
        noise = keep(mc, noise, PsixosSounds.STATIC, () -> ClientSanity.intensity(22f, 100f) * 0.55f);
        whisper = keep(mc, whisper, PsixosSounds.WHISPER, () -> ClientSanity.intensity(44f, 100f) * 0.32f);
        breath = keep(mc, breath, PsixosSounds.BREATH,
                () -> ClientSanity.stage().atLeast(Stage.PSYCHOSIS) ? 0.5f : 0f);
        // The layer keeps the supplier it was created with, which holds the value of here from
        // that tick. It is keep() on a later tick that stops the hum once here is false.
        boolean here = mc.f_91073_.m_46472_().equals(PsixosDimensions.HOSPITAL);
        hum = keep(mc, hum, PsixosSounds.HOSPITAL_HUM, () -> here ? 0.6f : 0f);
        tinnitus(mc);
    }

    /** One short high ring the instant you lose an arm; it is a single moment, not a loop. */
    private static void tinnitus(Minecraft mc) {
        boolean armless = ClientSanity.armless();
        // Rings only on the change from false to true. Staying armless never repeats it. Because
        // reset clears wasArmless, joining again while armless rings once more.
        if (armless && !wasArmless) {
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(PsixosSounds.TINNITUS.get(), 1.0f, 0.85f));
        }
        wasArmless = armless;
    }

    /** A layer is started once its target is audible and stopped when its target goes silent. */
    private static Layer keep(Minecraft mc, Layer layer, RegistryObject<SoundEvent> sound,
            Supplier<Float> target) {
        float want = target.get();
        // Below 0.01 counts as silent. The layer is stopped and dropped, so a target that rises
        // again starts a new instance from near zero.
        if (want < 0.01f) {
            stop(layer);
            return null;
        }
        if (layer == null) {
            layer = new Layer(sound.get(), target);
            mc.m_91106_().m_120367_(layer);
        }
        return layer;
    }

    private static void stop(Layer layer) {
        if (layer != null) layer.done();
    }

    /** One ambient loop whose volume chases a target. */
    private static final class Layer extends AbstractTickableSoundInstance implements PsixosSound {
        private final Supplier<Float> target;

        Layer(SoundEvent sound, Supplier<Float> target) {
            super(sound, SoundSource.AMBIENT, RandomSource.m_216327_());
            this.target = target;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Starts almost silent so that the chase in the tick method fades the layer in rather
            // than jumping to its target.
            this.f_119573_ = 0.001f;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            // Stops itself when there is no player, even if Ambience.reset has not run.
            if (Minecraft.m_91087_().f_91074_ == null) {
                m_119609_();
                return;
            }
            // The target is read again every tick, so the level keeps following sanity while the
            // layer lives. The small factor makes each change take many ticks.
            f_119573_ = Mth.m_14179_(0.015f, f_119573_, target.get());
        }

        void done() {
            m_119609_();
        }
    }

    private Ambience() {
    }
}
