/*
 * Declares every tunable number, switch and list of the mod as Forge config entries and builds
 * them into one spec when the class loads. The static block defines the entries section by section
 * through a single builder, and stores each returned handle in a final static field. Other code
 * reads the current value through get(). The event weights are generated from the
 * EventDirector.Act constants into a private EnumMap rather than declared one by one. The helper
 * methods at the end turn raw list and exponent settings into ready values: padded stage
 * thresholds, clamped stage floors and a bounded cut strength.
 */
package com.ixdelin.psixos;

import com.ixdelin.psixos.event.EventDirector;
import com.ixdelin.psixos.sanity.Stage;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Все настраиваемые числа мода. Код содержит только правила, значения - здесь.
 */
public final class PsixosConfig {

    /**
     * Assigned last in the static block by b.build(), so it contains every entry defined before
     * that call; reading it while the class is still initializing would see null.
     */
    public static final ForgeConfigSpec SPEC;

    // --- Прогрессия ---
    public static final ForgeConfigSpec.DoubleValue RATE_PER_MINUTE;
    public static final ForgeConfigSpec.DoubleValue DARK_MULTIPLIER;
    /**
     * Bounded 0 to 15, the range of Minecraft block light levels; with the default 7, levels 0 to
     * 6 count as dark if the reader compares with "below".
     */
    public static final ForgeConfigSpec.IntValue DARK_LIGHT_LEVEL;
    public static final ForgeConfigSpec.DoubleValue UNDERGROUND_MULTIPLIER;

    // --- Стадии ---
    public static final ForgeConfigSpec.ConfigValue<List<? extends Double>> STAGE_ENTRY;
    /**
     * Read only through stageFloor, which clamps the stage index into the list, so a list shorter
     * than five still yields a floor for every stage.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Double>> STAGE_FLOOR;
    /**
     * A plain point distance, 0 to 50, default 3: with the default entry of 45, dropping back from
     * the second stage needs the scale to fall about 3 points below 45.
     */
    public static final ForgeConfigSpec.DoubleValue STAGE_HYSTERESIS;

    // --- События ---
    public static final ForgeConfigSpec.DoubleValue EVENT_FREQUENCY;
    /**
     * Seconds between event rolls, at least 1, so the check interval can never be zero.
     */
    public static final ForgeConfigSpec.IntValue EVENT_CHECK_SECONDS;
    public static final ForgeConfigSpec.IntValue EVENT_QUIET_SECONDS;
    /**
     * Initialized at its declaration, which comes textually before the static block, so the map
     * already exists when the loop there fills it; static initializers run in source order.
     */
    private static final Map<EventDirector.Act, ForgeConfigSpec.IntValue> EVENT_WEIGHTS =
            new EnumMap<>(EventDirector.Act.class);

    /**
     * Zero is allowed by the range and leaves no forced gap between two squares.
     */
    public static final ForgeConfigSpec.IntValue SQUARE_GAP_SECONDS;
    public static final ForgeConfigSpec.IntValue RING_FIGURES;
    public static final ForgeConfigSpec.DoubleValue RING_RADIUS;

    // --- Сцены ---
    public static final ForgeConfigSpec.BooleanValue STAGE_SCENES;
    public static final ForgeConfigSpec.IntValue STAGE_SCENE_DELAY_SECONDS;
    public static final ForgeConfigSpec.BooleanValue SEVERANCE_ENABLED;
    /**
     * Any value 0 to 100 is accepted, independent of the stage thresholds.
     */
    public static final ForgeConfigSpec.DoubleValue SEVER_AT;

    // --- Фигуры рядом с игроком ---
    public static final ForgeConfigSpec.BooleanValue PHANTOMS_ENABLED;
    /**
     * Range 0 to 1 as a per-second probability, before the frequency setting scales it.
     */
    public static final ForgeConfigSpec.DoubleValue PHANTOM_CHANCE;
    public static final ForgeConfigSpec.IntValue PHANTOM_MAX;

    public static final ForgeConfigSpec.BooleanValue STALKER_ENABLED;
    public static final ForgeConfigSpec.IntValue STALKER_GAP_CALM_SECONDS;
    /**
     * The deep gap is a separate entry from the calm gap; the spec does not require it to be
     * smaller.
     */
    public static final ForgeConfigSpec.IntValue STALKER_GAP_DEEP_SECONDS;

    public static final ForgeConfigSpec.BooleanValue HOLLOW_ENABLED;
    public static final ForgeConfigSpec.DoubleValue HOLLOW_CHANCE;
    public static final ForgeConfigSpec.IntValue HOLLOW_MAX;

    public static final ForgeConfigSpec.BooleanValue DOPPEL_ENABLED;
    public static final ForgeConfigSpec.DoubleValue DOPPEL_SPAWN_AT;
    /**
     * The spec does not tie this to DOPPEL_SPAWN_AT; both accept any value 0 to 100, so keeping
     * the gap between them is left to whoever edits the file.
     */
    public static final ForgeConfigSpec.DoubleValue DOPPEL_DESPAWN_AT;
    public static final ForgeConfigSpec.IntValue DOPPEL_LIGHT_RADIUS;
    public static final ForgeConfigSpec.IntValue DOPPEL_SPAWN_DISTANCE;
    /**
     * Range 0 to 1; the builder text describes 1.0 as looking straight at the figure.
     */
    public static final ForgeConfigSpec.DoubleValue DOPPEL_GAZE_PRECISION;

    // --- Внутренний голос ---
    public static final ForgeConfigSpec.BooleanValue MONOLOGUE_ENABLED;
    public static final ForgeConfigSpec.IntValue MONOLOGUE_GAP_CALM_SECONDS;
    public static final ForgeConfigSpec.IntValue MONOLOGUE_GAP_DEEP_SECONDS;

    // --- Сон ---
    public static final ForgeConfigSpec.BooleanValue SLEEP_DISRUPTION;
    public static final ForgeConfigSpec.IntValue SLEEP_MAX_DENIALS;
    public static final ForgeConfigSpec.BooleanValue NIGHT_WORK;
    public static final ForgeConfigSpec.BooleanValue WAKE_GROWTHS;
    public static final ForgeConfigSpec.IntValue WAKE_GROWTHS_MIN;
    /**
     * Independent of WAKE_GROWTHS_MIN; both accept 0 to 64 and nothing enforces min not exceeding
     * max.
     */
    public static final ForgeConfigSpec.IntValue WAKE_GROWTHS_MAX;

    // --- Мир ---
    public static final ForgeConfigSpec.BooleanValue HERD_ENABLED;
    public static final ForgeConfigSpec.BooleanValue KNIFE_RETURN;
    public static final ForgeConfigSpec.DoubleValue BLEED_FROM;
    public static final ForgeConfigSpec.DoubleValue BLEED_CHANCE;

    // --- Таблетки ---
    public static final ForgeConfigSpec.IntValue PILL_CAPACITY;
    public static final ForgeConfigSpec.DoubleValue PILL_DROP;
    public static final ForgeConfigSpec.IntValue PILL_HIGH_TICKS;
    /**
     * Measured in ticks, like PILL_HIGH_TICKS: the default 420 at 20 ticks per second is 21
     * seconds.
     */
    public static final ForgeConfigSpec.IntValue PILL_COMEDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue OVERDOSE_AT;
    /**
     * Also in ticks: the default 2400 is 120 seconds, and the range 100 to 24000 spans 5 seconds
     * to 20 minutes.
     */
    public static final ForgeConfigSpec.IntValue OVERDOSE_WINDOW;
    public static final ForgeConfigSpec.DoubleValue OVERDOSE_SPIKE;

    // --- Порезы ---
    public static final ForgeConfigSpec.IntValue MAX_CUTS;
    public static final ForgeConfigSpec.DoubleValue KNIFE_DROP;
    public static final ForgeConfigSpec.DoubleValue KNIFE_DAMAGE;
    public static final ForgeConfigSpec.IntValue KNIFE_HOLD_TICKS;
    /**
     * Read by cutEfficiency as the base of a power, so its lower bound of 0.05 keeps the result
     * positive before the minimum is applied.
     */
    public static final ForgeConfigSpec.DoubleValue CUT_FALLOFF;
    public static final ForgeConfigSpec.DoubleValue CUT_EFFICIENCY_MIN;

    // --- Расчленение ---
    public static final ForgeConfigSpec.IntValue HEAD_HITS;
    public static final ForgeConfigSpec.DoubleValue LIMB_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LIMB_SANITY;
    public static final ForgeConfigSpec.DoubleValue BURST_CHANCE;
    public static final ForgeConfigSpec.DoubleValue EAT_SANITY;
    /**
     * The validator only checks that each element is a String; the defaults use namespace:path
     * entity ids, and nothing here checks that an id exists.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISMEMBERABLE;
    public static final ForgeConfigSpec.DoubleValue LEG_SLOWDOWN;
    public static final ForgeConfigSpec.DoubleValue ARM_WEAKENING;

    public static final ForgeConfigSpec.BooleanValue HOSPITAL_ENABLED;
    public static final ForgeConfigSpec.BooleanValue HOSPITAL_FREEZES_SANITY;

    /**
     * Only the starting value for a new world; the builder text says a command switches the mode
     * later.
     */
    public static final ForgeConfigSpec.BooleanValue DEFAULT_SHARED;

    /**
     * Значение по умолчанию для списка dismemberable: гуманоиды и четвероногие.
     */
    private static final List<String> DEFAULT_DISMEMBERABLE = List.of(
            "minecraft:player",
            "minecraft:zombie",
            "minecraft:husk",
            "minecraft:drowned",
            "minecraft:zombie_villager",
            "minecraft:zombified_piglin",
            "minecraft:skeleton",
            "minecraft:stray",
            "minecraft:wither_skeleton",
            "minecraft:villager",
            "minecraft:wandering_trader",
            "minecraft:witch",
            "minecraft:piglin",
            "minecraft:piglin_brute",
            "minecraft:enderman",
            "minecraft:pillager",
            "minecraft:vindicator",
            "minecraft:evoker",
            "minecraft:illusioner",
            "minecraft:cow",
            "minecraft:mooshroom",
            "minecraft:pig",
            "minecraft:sheep",
            "minecraft:goat",
            "minecraft:polar_bear",
            "minecraft:panda");

    static {
        // Each push opens a nested section and each pop closes the latest one, so every define
        // between them lands under that path; pushes and pops must stay balanced or build() sees
        // the wrong nesting.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Как быстро сходит с ума игрок. Шкала идёт от 0 (норма) до 100 (острый психоз).")
                .push("progression");
        // Default 3.1 points per minute on a 0 to 100 scale; 0 is allowed and stops growth from
        // this rate.
        RATE_PER_MINUTE = b.comment(
                        "Пунктов шкалы в минуту при обычных условиях. 3.1 — примерно 40-60 минут",
                        "от нормы до четвёртой стадии. 0 — шкала сама не растёт.")
                .defineInRange("ratePerMinute", 3.1, 0.0, 100.0);
        DARK_MULTIPLIER = b.comment("Во сколько раз быстрее растёт в темноте.")
                .defineInRange("darkMultiplier", 2.4, 0.0, 10.0);
        DARK_LIGHT_LEVEL = b.comment("Освещённость, ниже которой считается темнотой (0-15).")
                .defineInRange("darkLightLevel", 7, 0, 15);
        UNDERGROUND_MULTIPLIER = b.comment("Во сколько раз быстрее растёт, когда над головой нет неба.")
                .defineInRange("undergroundMultiplier", 1.35, 0.0, 10.0);
        b.pop();

        b.comment("Стадии болезни: 1 — тревожность, 2 — паранойя, 3 — распад, 4 — психоз.")
                .push("stages");
        // The validator checks each element alone (a Double in 0 to 100); it checks neither the
        // count of four nor ascending order, and stageEntries copes with short lists by repeating
        // the last value.
        STAGE_ENTRY = b.comment("Пороги входа в стадии 1-4. Ровно 4 числа по возрастанию.")
                .defineList("entryThresholds", List.of(20.0, 45.0, 70.0, 90.0),
                        o -> o instanceof Double d && d >= 0 && d <= 100);
        // Defaults 0, 0, 18, 42, 68 are indexed by stage ordinal, so index 4 (the last) is the
        // floor after the fourth stage.
        STAGE_FLOOR = b.comment(
                        "Дно после достижения стадии 0-4: ниже него таблетки и нож уже не сбивают.",
                        "Ровно 5 чисел. Это и есть необратимость болезни.")
                .defineList("floors", List.of(0.0, 0.0, 18.0, 42.0, 68.0),
                        o -> o instanceof Double d && d >= 0 && d <= 100);
        STAGE_HYSTERESIS = b.comment("На сколько ниже порога надо упасть, чтобы стадия откатилась назад.")
                .defineInRange("hysteresis", 3.0, 0.0, 50.0);
        b.pop();

        b.comment("Случайные события: шаги, стук, котёнок, квадрат и прочее.")
                .push("events");

        // Lower bound 0.05 keeps the frequency positive, which matters wherever quiet time is
        // described as growing in proportion when frequency falls below 1.
        EVENT_FREQUENCY = b.comment(
                        "Общая частота событий и видений. 1.0 — первоначальный темп (событие примерно",
                        "раз в полминуты на поздних стадиях), 0.4 — в два с половиной раза реже.",
                        "Действует на события, фигуры, тени за спиной и полых.")
                .defineInRange("frequency", 0.4, 0.05, 2.0);
        EVENT_CHECK_SECONDS = b.comment("Раз во сколько секунд бросается кубик на событие.")
                .defineInRange("checkSeconds", 5, 1, 600);
        // Upper bound 3600 allows up to an hour of silence after an event.
        EVENT_QUIET_SECONDS = b.comment(
                        "Сколько секунд тишины после события, прежде чем возможно следующее.",
                        "При frequency ниже 1 тишина растёт пропорционально.")
                .defineInRange("quietSeconds", 16, 0, 3600);
        SQUARE_GAP_SECONDS = b.comment("Сколько секунд мир обязан прожить между двумя чёрными квадратами.")
                .defineInRange("squareGapSeconds", 300, 0, 36_000);
        RING_FIGURES = b.comment("Сколько фигур в кольце (событие ring и сцена четвёртой стадии).")
                .defineInRange("ringFigures", 14, 3, 64);
        RING_RADIUS = b.comment("Радиус кольца в блоках.")
                .defineInRange("ringRadius", 20.0, 6.0, 64.0);

        // Opens a weights subsection inside events, which is why two pops follow the loop.
        b.comment("Вес каждого события: насколько охотно оно выпадает среди доступных.",
                        "0 — событие выключено совсем. Стадия, с которой событие возможно, указана в",
                        "комментарии. Котёнок и квадрат видят все игроки в измерении.")
                .push("weights");
        // One entry per Act constant, so adding a constant to the enum adds a config key without
        // touching this class.
        for (EventDirector.Act act : EventDirector.Act.values()) {
            // Key is the constant name lowercased with Locale.ROOT so it does not depend on the
            // system locale, where for example a Turkish locale would change the letter i; range 0
            // to 100, default taken from the act itself.
            EVENT_WEIGHTS.put(act, b.comment(
                            "С " + stageName(act.from()) + ". " + act.description())
                    .defineInRange(act.name().toLowerCase(Locale.ROOT),
                            act.defaultWeight(), 0, 100));
        }
        // Closes weights; the next pop closes events, returning to the top level before scenes.
        b.pop();
        b.pop();

        b.comment("Обязательные сцены: по одной на каждую стадию, ровно один раз за игру.")
                .push("scenes");
        // When false the builder text says no stage scenes play; the delay and severance entries
        // are still defined and stored.
        STAGE_SCENES = b.comment("Играть сцены стадий (шаги и шёпот, стоп-кадр, фигура за спиной, кольцо).")
                .define("stageScenes", true);
        // Default 90 seconds after a stage is entered, 0 to 3600.
        STAGE_SCENE_DELAY_SECONDS = b.comment("Через сколько секунд после входа в стадию играется её сцена.")
                .defineInRange("stageSceneDelaySeconds", 90, 0, 3600);
        SEVERANCE_ENABLED = b.comment("Сцена, в которой игрок отпиливает себе руку. false — её не будет.")
                .define("severance", true);
        SEVER_AT = b.comment("На каком значении шкалы он это делает. Случается один раз за игру.")
                .defineInRange("severanceAt", 50.0, 0.0, 100.0);
        b.pop();

        // Opens apparitions, which holds four groups: phantoms, stalker, hollow and doppelganger.
        b.comment("Фигуры и существа, которые мерещатся игроку.")
                .push("apparitions");

        PHANTOMS_ENABLED = b.comment("Фигуры вдали, которые исчезают под взглядом (с третьей стадии).")
                .define("phantoms", true);
        // Default 0.055 per second at the top of the scale, before frequency scaling.
        PHANTOM_CHANCE = b.comment("Шанс появления фигуры раз в секунду на пике шкалы (до учёта frequency).")
                .defineInRange("phantomChance", 0.055, 0.0, 1.0);
        PHANTOM_MAX = b.comment("Сколько фигур одного игрока может стоять одновременно.")
                .defineInRange("phantomMax", 2, 0, 16);

        STALKER_ENABLED = b.comment(
                        "Кто-то за спиной: фигура, которая встаёт сзади и пропадает, если обернуться.")
                .define("stalker", true);
        STALKER_GAP_CALM_SECONDS = b.comment("Пауза между появлениями за спиной у здорового (до учёта frequency).")
                .defineInRange("stalkerGapCalmSeconds", 28, 1, 3600);
        STALKER_GAP_DEEP_SECONDS = b.comment("Пауза на пике шкалы (до учёта frequency).")
                .defineInRange("stalkerGapDeepSeconds", 6, 1, 3600);

        HOLLOW_ENABLED = b.comment(
                        "Полые: существа, у которых внутри не то животное, что снаружи.")
                .define("hollow", true);
        // Unlike PHANTOM_CHANCE, this chance is described per 10 seconds, not per second.
        HOLLOW_CHANCE = b.comment("Шанс появления полого раз в 10 секунд (до учёта frequency).")
                .defineInRange("hollowChance", 0.08, 0.0, 1.0);
        HOLLOW_MAX = b.comment("Сколько полых может бродить рядом одновременно.")
                .defineInRange("hollowMax", 2, 0, 16);

        DOPPEL_ENABLED = b.comment(
                        "Двойник: копия игрока, которая гасит свет и замирает под взглядом.")
                .define("doppelganger", true);
        // Default 90, the same as the fourth stage entry in the default thresholds.
        DOPPEL_SPAWN_AT = b.comment("Значение шкалы, при котором появляется двойник.")
                .defineInRange("doppelgangerSpawnAt", 90.0, 0.0, 100.0);
        DOPPEL_DESPAWN_AT = b.comment("Значение, при котором он уходит. Держать заметно ниже spawnAt.")
                .defineInRange("doppelgangerDespawnAt", 78.0, 0.0, 100.0);
        DOPPEL_LIGHT_RADIUS = b.comment("Радиус вокруг игрока, в котором двойник ищет свет, чтобы погасить.")
                .defineInRange("doppelgangerLightRadius", 10, 2, 32);
        DOPPEL_SPAWN_DISTANCE = b.comment("На каком расстоянии за спиной он появляется.")
                .defineInRange("doppelgangerSpawnDistance", 14, 4, 48);
        DOPPEL_GAZE_PRECISION = b.comment(
                        "Насколько точно надо на него смотреть, чтобы он замер (1.0 — строго в упор).")
                .defineInRange("doppelgangerGazePrecision", 0.9, 0.0, 1.0);
        b.pop();

        // Opens mind, which holds both the monologue and the sleep entries.
        b.comment("Мысли над хотбаром и сон.").push("mind");
        MONOLOGUE_ENABLED = b.comment("Мысли игрока строкой над хотбаром.").define("monologue", true);
        MONOLOGUE_GAP_CALM_SECONDS = b.comment("Пауза между мыслями у здорового.")
                .defineInRange("monologueGapCalmSeconds", 210, 5, 36_000);
        // Minimum 5 seconds for both gaps, so thoughts can never be spaced closer than that.
        MONOLOGUE_GAP_DEEP_SECONDS = b.comment("Пауза между мыслями на пике шкалы.")
                .defineInRange("monologueGapDeepSeconds", 55, 5, 36_000);

        SLEEP_DISRUPTION = b.comment(
                        "Бессонница: с первой стадии кровать отказывает несколько раз подряд.")
                .define("sleepDisruption", true);
        // Zero is allowed and means the bed never refuses.
        SLEEP_MAX_DENIALS = b.comment("Сколько раз подряд максимум откажет кровать (на поздних стадиях).")
                .defineInRange("sleepMaxDenials", 3, 0, 20);
        NIGHT_WORK = b.comment(
                        "Ночная работа: пока игрок спит, кто-то строит стену из его же блоков.")
                .define("nightWork", true);
        WAKE_GROWTHS = b.comment(
                        "Наросты, которые вырастают вокруг, пока игрок спал.")
                .define("wakeGrowths", true);
        WAKE_GROWTHS_MIN = b.comment("Сколько наростов у здорового.")
                .defineInRange("wakeGrowthsMin", 2, 0, 64);
        WAKE_GROWTHS_MAX = b.comment("Сколько наростов на пике шкалы.")
                .defineInRange("wakeGrowthsMax", 14, 0, 64);
        b.pop();

        b.comment("Мир вокруг больного.").push("world");
        HERD_ENABLED = b.comment(
                        "Животные сами подходят к игроку и смотрят на него (со второй половины шкалы).")
                .define("herd", true);
        KNIFE_RETURN = b.comment(
                        "Выброшенный нож тихо возвращается в инвентарь.")
                .define("knifeReturn", true);
        // Default 66 on the 0 to 100 scale, separate from the stage thresholds.
        BLEED_FROM = b.comment("С какого значения шкалы сломанные блоки начинают кровоточить.")
                .defineInRange("bleedingBlocksFrom", 66.0, 0.0, 100.0);
        BLEED_CHANCE = b.comment("Вероятность, что сломанный блок кровоточит, на пике шкалы.")
                .defineInRange("bleedingBlocksChance", 0.5, 0.0, 1.0);
        b.pop();

        // The pill section; its drop is limited by the stage floors from the stages section.
        b.comment("Таблетки: сбивают шкалу, но не ниже дна. Подряд — передоз.")
                .push("pills");
        PILL_CAPACITY = b.comment("Сколько таблеток в полной упаковке.")
                .defineInRange("packCapacity", 8, 1, 64);
        PILL_DROP = b.comment("На сколько пунктов одна таблетка сбивает шкалу.")
                .defineInRange("drop", 52.0, 0.0, 100.0);
        // 20 ticks a second: the default 260 ticks is 13 seconds, during which the builder text
        // says another pill cannot be taken.
        PILL_HIGH_TICKS = b.comment(
                        "Приход после таблетки, тиков (20 тиков = секунда). Пока он идёт, новую не съесть.")
                .defineInRange("highTicks", 260, 0, 24_000);
        PILL_COMEDOWN_TICKS = b.comment("Отходняк после прихода, тиков.")
                .defineInRange("comedownTicks", 420, 0, 24_000);
        // Minimum 2, so a single dose can never count as an overdose.
        OVERDOSE_AT = b.comment("Сколько доз подряд приводит к передозу.")
                .defineInRange("overdoseAt", 3, 2, 20);
        OVERDOSE_WINDOW = b.comment("За сколько тиков счётчик принятых доз обнуляется.")
                .defineInRange("overdoseWindow", 2400, 100, 24_000);
        OVERDOSE_SPIKE = b.comment("На сколько пунктов передоз подбрасывает шкалу вверх.")
                .defineInRange("overdoseSpike", 30.0, 0.0, 100.0);
        b.pop();

        // Opens selfharm; cutEfficiency combines CUT_FALLOFF and CUT_EFFICIENCY_MIN from this
        // section.
        b.comment("Нож и порезы.").push("selfharm");
        MAX_CUTS = b.comment("Сколько порезов помещается на теле.")
                .defineInRange("maxCuts", 40, 1, 128);
        KNIFE_DROP = b.comment("Сброс шкалы от пореза на чистом теле.")
                .defineInRange("knifeDrop", 46.0, 0.0, 100.0);
        KNIFE_DAMAGE = b.comment("Урон здоровью за один порез.")
                .defineInRange("knifeDamage", 4.0, 0.0, 40.0);
        KNIFE_HOLD_TICKS = b.comment(
                        "Сколько тиков держать ПКМ, пока нож тянется к телу.")
                .defineInRange("knifeHoldTicks", 30, 1, 200);
        // At the upper bound 1.0 the power stays 1, so every cut keeps full strength; smaller
        // values shrink each next cut.
        CUT_FALLOFF = b.comment(
                        "Во сколько раз слабее каждый следующий порез: первый сбрасывает много,",
                        "десятый почти ничего.")
                .defineInRange("cutFalloff", 0.72, 0.05, 1.0);
        CUT_EFFICIENCY_MIN = b.comment("Ниже этой доли сила пореза не опускается.")
                .defineInRange("cutEfficiencyMin", 0.02, 0.0, 1.0);
        b.pop();

        // Entries here are defined in a different order from their field declarations; only this
        // define order shapes the file, and each field gets its handle whatever the order.
        b.comment("Удары ножом по существам и игрокам.").push("dismemberment");
        EAT_SANITY = b.comment("Сколько пунктов шкалы прибавляет съеденная конечность.")
                .defineInRange("eatSanity", 9.0, 0.0, 60.0);
        BURST_CHANCE = b.comment(
                        "Шанс, что удар ножом разорвёт существо целиком, на куски.")
                .defineInRange("burstChance", 0.06, 0.0, 1.0);
        LIMB_SANITY = b.comment(
                        "Сколько пунктов шкалы прибавляет каждая отрезанная у существа конечность.")
                .defineInRange("limbSanity", 3.5, 0.0, 50.0);
        LIMB_CHANCE = b.comment(
                        "Шанс, что удар по конечности её отделит. Остальные удары только пускают кровь.")
                .defineInRange("limbChance", 0.3, 0.0, 1.0);
        // Uses DEFAULT_DISMEMBERABLE, which is declared above the static block and so is already
        // set when this line runs.
        DISMEMBERABLE = b.comment(
                        "Кого можно разбирать на части. Только гуманоиды и четвероногие:",
                        "у остальных моделей отделять нечего, им остаётся кровотечение.")
                .defineList("dismemberable", DEFAULT_DISMEMBERABLE, o -> o instanceof String);
        // At least 1, so one hit can end it when the value is 1.
        HEAD_HITS = b.comment(
                        "Сколько ударов ножом держится голова. На последнем существо умирает.")
                .defineInRange("headHits", 3, 1, 20);
        LEG_SLOWDOWN = b.comment("Доля скорости, которую отнимает каждая потерянная нога.")
                .defineInRange("legSlowdown", 0.34, 0.0, 1.0);
        ARM_WEAKENING = b.comment("Доля урона, которую отнимает каждая потерянная рука.")
                .defineInRange("armWeakening", 0.5, 0.0, 1.0);
        b.pop();

        // Opens hospital, whose two switches are defined independently.
        b.comment("Больница — стартовое измерение, выход через койку.").push("hospital");
        HOSPITAL_ENABLED = b.comment("Новые игроки просыпаются в больнице. false — сразу в обычном мире.")
                .define("enabled", true);
        HOSPITAL_FREEZES_SANITY = b.comment("В больнице шкала не растёт.")
                .define("freezesSanity", true);
        b.pop();

        b.comment("Совместная игра.").push("multiplayer");
        // Default false, one state per player.
        DEFAULT_SHARED = b.comment(
                        "Режим нового мира: true — общий рассудок и события на всех,",
                        "false — у каждого свой. Потом переключается командой /psixos mode.")
                .define("defaultShared", false);
        b.pop();

        // Must stay after the final pop so every section is closed and every entry is part of the
        // spec.
        SPEC = b.build();
    }

    /**
     * Gives the Russian phrase that follows "С " in each event weight comment, so the text reads
     * as the stage from which the event can occur.
     */
    private static String stageName(Stage stage) {
        // A switch expression over an enum with no default compiles only if it covers every Stage
        // constant, so adding a stage forces a new phrase here.
        return switch (stage) {
            case NONE -> "самого начала";
            case PRODROME -> "первой стадии";
            case PARANOID -> "второй стадии";
            case FRAGMENTATION -> "третьей стадии";
            case PSYCHOSIS -> "четвёртой стадии";
        };
    }

    /** Вес события из конфига. */
    public static int eventWeight(EventDirector.Act act) {
        // Falls back to the act's built-in default if the map has no handle for that act.
        var value = EVENT_WEIGHTS.get(act);
        return value == null ? act.defaultWeight() : value.get();
    }

    /** Пороги входа в стадии массивом длины Stage.MAX; недостающие берутся из последнего значения. */
    public static float[] stageEntries() {
        // Reads the current list through the handle on each call, so edits to the config file are
        // picked up on the next call.
        List<? extends Double> values = STAGE_ENTRY.get();
        // The result always has Stage.MAX entries whatever the list length; extra list values
        // beyond that are ignored.
        float[] out = new float[Stage.MAX];
        for (int i = 0; i < out.length; i++) {
            // Index clamped to the last element: if Stage.MAX is 4 and the list is 20, 45, 70, the
            // indices are 0, 1, 2, 2 and the result is 20, 45, 70, 70. The list needs at least one
            // element; when empty the index is -1 and get throws IndexOutOfBoundsException.
            out[i] = values.get(Math.min(i, values.size() - 1)).floatValue();
        }
        return out;
    }

    /** Сила пореза после cutsMade порезов: falloff в степени cutsMade, но не ниже минимума. */
    public static float cutEfficiency(int cutsMade) {
        // Both settings are read fresh on every call, so a changed config takes effect right away.
        float base = CUT_FALLOFF.get().floatValue();
        float min = CUT_EFFICIENCY_MIN.get().floatValue();
        // With falloff 0.72 and minimum 0.02: 0 cuts gives 1.0, 1 gives 0.72, 2 gives 0.5184, 10
        // gives about 0.0374, and 12 gives about 0.0194, which the max raises to 0.02.
        return Math.max(min, (float) Math.pow(base, cutsMade));
    }

    /** Дно шкалы для стадии; номер стадии зажимается в пределы списка. */
    public static float stageFloor(int stageOrdinal) {
        // Reads the current floors list on each call, the same way stageEntries reads the
        // thresholds.
        List<? extends Double> values = STAGE_FLOOR.get();
        // Clamped on both sides: with the five default floors, ordinal 7 becomes index 4 (68) and
        // -1 becomes 0 (0). An empty list gives index 0 and get throws.
        int index = Math.max(0, Math.min(stageOrdinal, values.size() - 1));
        return values.get(index).floatValue();
    }

    /**
     * Private so the class holds only static state and is never instantiated.
     */
    private PsixosConfig() {}
}
