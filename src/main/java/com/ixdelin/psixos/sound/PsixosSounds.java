/*
 * Registers the mod's sound events under the "psixos" namespace through a deferred register. Each
 * constant hands the register a supplier while the class initializes. Calling register(modBus)
 * attaches the register to the mod event bus, and the suppliers run when the sound registry fires.
 * A constant's get() holds a sound only after that has happened.
 */
package com.ixdelin.psixos.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registered sound events. Registered on the mod event bus. */
public final class PsixosSounds {

    /**
     * Static fields initialize in text order, so this must stay above the constants; otherwise
     * make would call register on a null field.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "psixos");

    public static final RegistryObject<SoundEvent> SCREAM       = make("scream");
    public static final RegistryObject<SoundEvent> STATIC       = make("static");
    public static final RegistryObject<SoundEvent> WHISPER      = make("whisper");
    public static final RegistryObject<SoundEvent> BREATH       = make("breath");
    public static final RegistryObject<SoundEvent> KNOCK        = make("knock");
    public static final RegistryObject<SoundEvent> PILL_SWALLOW = make("pill_swallow");
    public static final RegistryObject<SoundEvent> PILL_RATTLE  = make("pill_rattle");
    public static final RegistryObject<SoundEvent> KNIFE_CUT    = make("knife_cut");
    public static final RegistryObject<SoundEvent> BONE_SAW     = make("bone_saw");
    public static final RegistryObject<SoundEvent> FLESH_ATTACH = make("flesh_attach");
    public static final RegistryObject<SoundEvent> FLESH_TEAR   = make("flesh_tear");
    public static final RegistryObject<SoundEvent> TINNITUS     = make("tinnitus");
    public static final RegistryObject<SoundEvent> STEPS_BEHIND = make("steps_behind");
    public static final RegistryObject<SoundEvent> HOSPITAL_HUM = make("hospital_hum");
    public static final RegistryObject<SoundEvent> SQUARE_NEAR  = make("square_near");
    public static final RegistryObject<SoundEvent> CAT_CALL     = make("cat_call");
    public static final RegistryObject<SoundEvent> GUI_CRACK    = make("gui_crack");
    public static final RegistryObject<SoundEvent> GUI_CRASH    = make("gui_crash");

    /**
     * The name serves as both the registry entry name and the path of the sound's
     * ResourceLocation, so "knock" becomes psixos:knock.
     */
    private static RegistryObject<SoundEvent> make(String name) {
        // The lambda is stored rather than run; the SoundEvent is built only when the registry
        // event fires.
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("psixos", name)));
    }

    /**
     * Must be called before the sound registry event fires, or none of these entries get
     * registered.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }

    private PsixosSounds() {}
}
