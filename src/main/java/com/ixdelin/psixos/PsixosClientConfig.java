/*
 * Declares the client-side config spec, building every value once in the static block under two
 * sections: brain for the icon settings and menu for the title screen. The static value handles
 * are read by client code after Forge loads the file. BRAIN_CUSTOM, BRAIN_X and BRAIN_Y hold a
 * freely placed position alongside the preset BRAIN_POSITION.
 */
package com.ixdelin.psixos;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Настройки клиента: иконка мозга и главное меню.
 */
public final class PsixosClientConfig {

    /**
     * This is assigned last in the static block, after every value is defined, because build fixes
     * the set of keys the spec knows.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue BRAIN_VISIBLE;
    public static final ForgeConfigSpec.BooleanValue BRAIN_NUMBER;
    public static final ForgeConfigSpec.EnumValue<BrainPosition> BRAIN_POSITION;
    public static final ForgeConfigSpec.DoubleValue BRAIN_SCALE;

    /** Свои координаты иконки, если их задали перетаскиванием в меню. */
    public static final ForgeConfigSpec.BooleanValue BRAIN_CUSTOM;
    public static final ForgeConfigSpec.IntValue BRAIN_X;
    public static final ForgeConfigSpec.IntValue BRAIN_Y;

    public static final ForgeConfigSpec.BooleanValue TITLE_GLITCH;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Keys defined between this push and the matching pop land under the brain section, for
        // example brain.scale.
        b.push("brain");
        BRAIN_VISIBLE = b.comment("Показывать иконку мозга.")
                .define("visible", true);
        BRAIN_NUMBER = b.comment("Показывать число под иконкой. 100 — норма, 0 — дно.")
                .define("number", false);
        BRAIN_POSITION = b.comment(
                        "Позиция иконки по умолчанию:",
                        "HOTBAR_RIGHT — справа от хотбара, HOTBAR_LEFT — слева от хотбара,",
                        "TOP_LEFT, TOP_CENTER, TOP_RIGHT — у верхнего края,",
                        "BOTTOM_LEFT, BOTTOM_RIGHT — в нижних углах.",
                        "Сюда же иконка возвращается кнопкой «Сброс» в меню настройки.")
                .defineEnum("position", BrainPosition.HOTBAR_RIGHT);
        BRAIN_SCALE = b.comment("Размер иконки: 1.0 — обычный, 0.5 — вдвое меньше, 2.0 — вдвое больше.")
                .defineInRange("scale", 1.0, 0.25, 4.0);
        BRAIN_CUSTOM = b.comment(
                        "true — иконка стоит там, куда её перетащили в меню (x и y ниже).",
                        "false — стоит в позиции position. Ставится само при перетаскивании.")
                .define("custom", false);
        // Both offsets default to 104 and -52 and are limited to -4000 through 4000.
        BRAIN_X = b.comment("Своя позиция: смещение по горизонтали от центра экрана.")
                .defineInRange("x", 104, -4000, 4000);
        BRAIN_Y = b.comment("Своя позиция: смещение по вертикали от низа экрана. Меньше — выше.")
                .defineInRange("y", -52, -4000, 4000);
        b.pop();

        b.push("menu");
        TITLE_GLITCH = b.comment(
                        "Сбои главного меню: иногда оно на несколько секунд становится",
                        "движущейся фактурой. false — обычное меню без сбоев.")
                .define("titleGlitch", true);
        // The pop must pair with the push above; otherwise any later section would nest inside
        // menu.
        b.pop();

        SPEC = b.build();
    }

    /**
     * defineEnum stores the constant name, so renaming a constant makes saved values invalid.
     */
    public enum BrainPosition {
        HOTBAR_RIGHT,
        HOTBAR_LEFT,
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    private PsixosClientConfig() {}
}
