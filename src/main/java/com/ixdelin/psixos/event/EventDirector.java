package com.ixdelin.psixos.event;

import com.ixdelin.psixos.Glossary;
import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.PhantomManager;
import com.ixdelin.psixos.entity.Ring;
import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.RecollectionPacket;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.Stage;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Раздаёт психические события игроку. Раз в {@code EVENT_CHECK_SECONDS} секунд
 * бросаем шанс «что-то случилось» по текущей стадии. Что именно — выбираем взвешенно из
 * того, что разрешено текущей стадией, а сам {@link Act} лишь называет идею,
 * а не механику — на ветку её переводит этот класс.
 *
 * <p><b>Кто ловит тик.</b> В совместной игре тик берёт один — первый живой игрок мира,
 * а событие достаётся случайному из состава.
 *
 * <p>Отсюда же — все «отложенные» действия ({@link #later}): задержка и покадровая
 * анимация (как «шаги») не блокируют игру — идут по общему тику сервера.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class EventDirector {

    private static final Random RANDOM = new Random();
    /** Кулдаун «после любого события», в тиках игрока. */
    private static final Map<UUID, Integer> quiet = new HashMap<>();
    /** Отложенные действия. */
    private static final List<Delayed> scheduled = new ArrayList<>();
    /** Сами считаем тики сервера: у него тик общий, а не «игроковый», как {@code f_19797_}. */
    private static int clock;

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent pt) {
        // Server side only, once per tick at END.
        if (pt.phase != TickEvent.Phase.END || !(pt.player instanceof ServerPlayer player)) return;
        // Players failing these checks neither roll nor count down their cooldown.
        if (player.m_7500_() || player.m_5833_()) return;

        boolean shared = PsixosWorld.shared();
        // A null lead (nobody qualifies) never equals the player, so nothing is rolled.
        if (shared && !player.equals(lead(player))) return;

        UUID id = player.m_20148_();
        // The cooldown ticks down only on ticks this player catches. In shared play only the lead
        // has an entry.
        int cooling = quiet.getOrDefault(id, 0);
        if (cooling > 0) {
            quiet.put(id, cooling - 1);
            return;
        }
        // Checked only when f_19797_ is a multiple of the interval, e.g. 10 seconds gives every
        // 200 ticks. While the cooldown runs, ticks never reach this line.
        if (player.f_19797_ % (PsixosConfig.EVENT_CHECK_SECONDS.get() * 20) != 0) return;

        PsixosCaps.of(player).ifPresent(data -> {
            Act act = roll(data.stage());
            if (act == null) return;

            // Общее событие в раздельной игре бросает каждый, поэтому шанс делим на число игроков.
            if (!shared && act.everyone
                    && RANDOM.nextInt(PsixosWorld.crowd(player)) != 0) return;

            // The victim may be the lead themselves.
            ServerPlayer target = shared ? victim(player) : player;
            run(target, act);
            // The cooldown starts even if run found no conditions for the event. It is stored
            // under the lead's id, not the target's.
            quiet.put(id, quietTicks());
        });
    }

    /** «Тихо после любого события» — сколько ждать, в тиках. При частоте ниже 1
     *  пауза растягивается. */
    private static int quietTicks() {
        // Example: 30 s at frequency 0.5 gives 600 / 0.5 = 1200 ticks. A frequency above 1 leaves
        // the base pause unchanged.
        return Math.round(PsixosConfig.EVENT_QUIET_SECONDS.get() * 20
                / Math.min(1f, PsixosConfig.EVENT_FREQUENCY.get().floatValue()));
    }

    /**
     * Первый живой игрок мира, не зритель и не в творческом режиме: в совместной игре
     * бросает жребий только он.
     */
    @Nullable
    private static ServerPlayer lead(ServerPlayer player) {
        // The first qualifying player in list order wins. The filter must match victim's, or the
        // lead could be someone victim would never pick.
        for (ServerPlayer pl : player.m_284548_().m_6907_()) {
            if (!pl.m_5833_() && !pl.m_7500_() && pl.m_6084_()) return pl;
        }
        return null;
    }

    /** Кому именно достанется раздача в совместной игре — случайному живому игроку мира. */
    private static ServerPlayer victim(ServerPlayer lead) {
        List<ServerPlayer> awake = new ArrayList<>();
        for (ServerPlayer p : lead.m_284548_().m_6907_()) {
            if (!p.m_5833_() && !p.m_7500_() && p.m_6084_()) awake.add(p);
        }
        // The fallback keeps the return non-null even if nobody qualifies.
        return awake.isEmpty() ? lead : awake.get(RANDOM.nextInt(awake.size()));
    }

    // ═══ раздача ══════════════════════════════════════════════════════════

    /** Бросаем на событие с шансом по стадии и частоте из конфига. То, что прошло
     *  бросок, выбираем взвешенно из разрешённых стадией. */
    private static Act roll(Stage stage) {
        // Stage ordinals 0 and 1 share a flat 0.19; from ordinal 2 it is 0.055 + 0.065 × ordinal,
        // so 0.185, then 0.25 at 3 and 0.315 at 4, all scaled by EVENT_FREQUENCY. A product of 1
        // or more always passes the roll below.
        float chance = (stage.ordinal() <= 1 ? 0.19f : 0.055f + 0.065f * stage.ordinal())
                * PsixosConfig.EVENT_FREQUENCY.get().floatValue();
        if (RANDOM.nextFloat() > chance) return null;

        int total = 0;
        for (Act act : Act.values()) if (stage.atLeast(act.from())) total += act.weight();
        if (total == 0) return null;

        // Weighted pick over the same acts summed above, in the same enum order. With weights 4,
        // 7, 3 (total 14), hit 0–3 picks the first, 4–10 the second, 11–13 the third. An act with
        // weight 0 is never picked.
        int hit = RANDOM.nextInt(total);
        for (Act act : Act.values()) {
            if (!stage.atLeast(act.from())) continue;
            if ((hit -= act.weight()) < 0) return act;
        }
        return null;
    }

    /**
     * Переводит идею в событие. {@code false} — обычная причина отказа, а не ошибка:
     * событию не нашлось условий.
     */
    private static boolean run(ServerPlayer player, Act act) {
        return run(player, act, false);
    }

    /**
     * Only BLACK_SQUARE and STANDSTILL receive forced; the others ignore it. The switch expression
     * must cover every Act, so a new constant needs a case here.
     */
    private static boolean run(ServerPlayer player, Act act, boolean forced) {
        return switch (act) {
            case STEPS -> steps(player);
            case SIGNAGE -> Signage.raise(player);
            case GROWTH -> Growths.raise(player);
            case HEADLESS -> Headless.send(player);
            case WHISPER -> whisper(player);
            case ECHO -> Sights.echo(player);
            case HERD -> Sights.herd(player);
            case DOOR -> Sights.door(player);
            case DOWNPOUR -> Sights.downpour(player);
            case DOORS -> Sights.doors(player);
            case SHUFFLE -> shuffle(player);
            case KNOCKING -> Knocking.from(player);
            case DISAPPEARANCE -> Disappearance.take(player);
            case REARRANGE -> Rearrangement.apply(player);
            case FIGURE -> PhantomManager.spawnBehind(player);
            case RECOLLECTION -> recollection(player);
            // Counts as played only if at least one figure was summoned.
            case RING -> Ring.summon(player) > 0;
            case KITTEN -> SharedScenes.kitten(player);
            case BLACK_SQUARE -> SharedScenes.square(player, forced);
            case TURNAWAY -> toClient(player, ClientActPacket.Act.TURNAWAY);
            case BLACKOUT -> toClient(player, ClientActPacket.Act.BLACKOUT);
            case TOAST -> toClient(player, ClientActPacket.Act.TOAST);
            case STANDSTILL -> toClient(player, ClientActPacket.Act.STANDSTILL, forced);
        };
    }

    /** События, которые целиком играет клиент: пакет уходит всем свидетелям. */
    private static boolean toClient(ServerPlayer player, ClientActPacket.Act act) {
        return toClient(player, act, false);
    }

    private static boolean toClient(ServerPlayer player, ClientActPacket.Act act, boolean forced) {
        PsixosNetwork.toWitnesses(player, forced ? ClientActPacket.forced(act) : ClientActPacket.of(act));
        // Client-side events always report success; the server cannot know whether they had
        // conditions.
        return true;
    }

    // ═══ отложенность ═════════════════════════════════════════════════════

    /** Пять шагов позади, всё ближе: от 5 блоков за спиной до 1.4. */
    private static boolean steps(ServerPlayer player) {
        // The direction is fixed when the steps are scheduled, but each step reads the player's
        // position when it plays. The sounds follow the player yet keep the original "behind".
        double yaw = Math.toRadians(player.m_146908_());
        double rx = Math.sin(yaw), rz = -Math.cos(yaw);
        for (int i = 0; i < 5; i++) {
            // Distances 5.0, 4.1, 3.2, 2.3, 1.4 blocks, at delays 0, 8, 16, 24, 32 ticks.
            double k = 5.0 - i * 0.9;
            later(player, i * 8, p -> playStep(p, p.m_20185_() + rx * k, p.m_20189_() + rz * k));
        }
        return true;
    }

    private static void playStep(ServerPlayer player, double x, double z) {
        // Volume 0.6; pitch varies randomly between 0.92 and 1.06.
        PsixosNetwork.soundTo(player, PsixosSounds.STEPS_BEHIND.get(), SoundSource.PLAYERS,
                x, player.m_20186_(), z, 0.6f, 0.92f + player.m_9236_().f_46441_.m_188501_() * 0.14f);
    }

    /** Реплика в чат от несуществующего игрока, имя и фраза — из {@code Glossary}.
     *  Видят её все свидетели. */
    private static boolean whisper(ServerPlayer player) {
        Component line = Component.m_237113_("<" + Glossary.name(RANDOM) + "> "
                + Glossary.line(RANDOM));
        for (ServerPlayer listener : PsixosNetwork.witnesses(player)) listener.m_213846_(line);
        return true;
    }

    /** Два разных слота хотбара меняются содержимым; если оба пусты — события нет. */
    private static boolean shuffle(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        int size = Inventory.m_36059_();
        // b is never equal to a: the offset 1..size-1 wraps around, so with size 9 and a = 8,
        // offset 1 gives b = 0. This needs size ≥ 2, since nextInt(0) throws.
        int a = RANDOM.nextInt(size), b = (a + 1 + RANDOM.nextInt(size - 1)) % size;
        // Both stacks are read before either slot is written, so the swap uses the original
        // contents.
        ItemStack sa = inv.m_8020_(a), sb = inv.m_8020_(b);
        if (sa.m_41619_() && sb.m_41619_()) return false;
        inv.m_6836_(a, sb);
        inv.m_6836_(b, sa);
        player.f_36095_.m_38946_();
        return true;
    }

    /** Кадр-воспоминание у свидетелей, а через 58 тиков — фигура за спиной. */
    private static boolean recollection(ServerPlayer player) {
        PsixosNetwork.toWitnesses(player, new RecollectionPacket());
        // 58 ticks is about 2.9 seconds. The delay is tied to the player, so logging out cancels
        // the figure.
        later(player, 58, PhantomManager::spawnBehind);
        return true;
    }

    /** Действие через {@code ticks} тиков — на сервере, по общему сигналу. */
    public static void later(ServerPlayer player, int ticks, Consumer<ServerPlayer> action) {
        // The clock is incremented before the due check. A delay of 0 or 1 both fire at the next
        // server tick END.
        scheduled.add(new Delayed(player.m_20148_(), clock + ticks, action));
    }

    /**
     * То же, но без привязки к игроку: выполняется, даже если игрок уже вышел,
     * и {@link #forget} его не снимает.
     */
    public static void cleanup(int ticks, Runnable action) {
        // The wrapped action ignores the null player it receives.
        scheduled.add(new Delayed(null, clock + ticks, player -> action.run()));
    }

    /** Отложенные действия отсчитываем по собственному {@code clock}. */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent st) {
        if (st.phase != TickEvent.Phase.END) return;
        clock++;
        if (scheduled.isEmpty()) return;

        List<Delayed> due = null;
        Iterator<Delayed> it = scheduled.iterator();
        while (it.hasNext()) {
            Delayed d = it.next();
            // Entries stay queued until at ≤ clock; due ones are removed before any runs.
            if (d.at() > clock) continue;
            it.remove();
            if (due == null) due = new ArrayList<>();
            due.add(d);
        }
        // Выполняем уже после обхода: действие может поставить новое отложенное.
        if (due == null) return;
        for (Delayed d : due) {
            if (d.player() == null) {
                // Unbound entries run even with no players online.
                d.action().accept(null);
                continue;
            }
            // The player is looked up again by UUID rather than kept from scheduling time.
            ServerPlayer player = st.getServer().m_6846_().m_11259_(d.player());
            // A due entry whose player is gone is dropped, not retried.
            if (player == null || player.m_213877_()) continue;
            d.action().accept(player);
        }
    }

    // ═══ ручные «показать» ════════════════════════════════════════════════

    /** Событие в обход броска и стадии — для проверки. {@code false}, если условий
     *  для него нет. */
    public static boolean force(ServerPlayer player, Act act) {
        // Skips the roll, stage, cooldown and lead checks, and does not start a cooldown.
        boolean applied = run(player, act, true);
        LogUtils.getLogger().debug("[psixos] событие {}: {}", act,
                applied ? "сыграно" : "условий нет");
        return applied;
    }

    // ═══ выход ════════════════════════════════════════════════════════════

    /** На выходе забываем всё об игроке, а не только кулдаун. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity().m_20148_());
    }

    /**
     * Вся память о {@code player} разом: кулдаун, кольцо, сценарий стадий, общие сцены
     * и его отложенные действия.
     */
    public static void forget(UUID player) {
        quiet.remove(player);
        Ring.forget(player);

        StageScript.forget(player);
        SharedScenes.forget(player);

        // Unbound entries have a null player, which never equals a UUID, so cleanup actions
        // survive.
        scheduled.removeIf(d -> player.equals(d.player()));
    }

    /** Одна запись в расписании. {@code player == null} — не привязана к игроку
     *  ({@link #cleanup}); действию тогда передаётся {@code null}. */
    private record Delayed(UUID player, int at, Consumer<ServerPlayer> action) {}

    private EventDirector() {}

    /**
     * Словарь событий: с какой стадии разрешено, вес жребия и описание.
     * Механику каждого задаёт {@link #run}.
     */
    public enum Act {
        /**
         * Constant order sets the pick order in roll, not the odds; the odds come from the
         * weights.
         */
        STEPS(Stage.NONE, 4,
                "Шаги за спиной."),
        SIGNAGE(Stage.NONE, 7,
                "Пустые таблички вокруг, мигают и исчезают."),
        GROWTH(Stage.NONE, 3,
                "Вдали вырастает столб из странного блока."),
        TOAST(Stage.NONE, 2,
                "Ложная плашка-уведомление."),
        WHISPER(Stage.NONE, 3,
                "Реплика в чате от игрока, которого нет."),
        ECHO(Stage.NONE, 3,
                "Эхо последнего сломанного блока."),
        KITTEN(Stage.NONE, 6, true,
                "Котёнок-картинка; кто простоит рядом — за тем придут. Общий для всех."),
        HERD(Stage.NONE, 3,
                "Стадо подходит и смотрит."),
        DOOR(Stage.NONE, 3,
                "Дверь за спиной, за которой ничего нет."),
        DOWNPOUR(Stage.PRODROME, 2,
                "Ливень на несколько секунд."),
        TURNAWAY(Stage.PRODROME, 3,
                "Сцена «не оборачивайся»."),
        DOORS(Stage.PARANOID, 3,
                "Все двери рядом разом открываются."),
        BLACKOUT(Stage.FRAGMENTATION, 2,
                "Свет на мгновение гаснет."),
        HEADLESS(Stage.PRODROME, 3,
                "Безголовое животное медленно идёт к игроку."),
        SHUFFLE(Stage.PARANOID, 2,
                "Две вещи в хотбаре меняются местами."),
        KNOCKING(Stage.PARANOID, 3,
                "Стук из стены (нужна стена рядом)."),
        STANDSTILL(Stage.PARANOID, 3,
                "Мир на несколько секунд замирает."),
        FIGURE(Stage.FRAGMENTATION, 3,
                "Фигура за спиной."),
        BLACK_SQUARE(Stage.FRAGMENTATION, 1, true,
                "Чёрный квадрат, от которого не отвести глаз. Общий для всех."),
        RECOLLECTION(Stage.FRAGMENTATION, 2,
                "Воспоминание-кадр, после которого кто-то стоит сзади."),
        DISAPPEARANCE(Stage.FRAGMENTATION, 3,
                "Животное пропадает, стоит отвернуться."),
        REARRANGE(Stage.FRAGMENTATION, 2,
                "Поставленные игроком блоки сдвигаются на клетку."),
        RING(Stage.PSYCHOSIS, 2,
                "Кольцо фигур смыкается вокруг игрока.");

        /** С какой стадии событие разрешено. */
        final Stage from;
        /** Вес по умолчанию; живой вес спрашивает {@link #weight()}. */
        private final int weight;
        private final String description;

        /**
         * Событие общее для всех: в раздельной игре его бросок делится на число игроков.
         */
        final boolean everyone;

        /**
         * Events default to per-player, not shared.
         */
        Act(Stage from, int weight, String description) {
            this(from, weight, false, description);
        }

        Act(Stage from, int weight, boolean everyone, String description) {
            this.everyone = everyone;
            this.from = from;
            this.weight = weight;
            this.description = description;
        }

        /** С какой стадии событие разрешено. */
        public Stage from() {
            return from;
        }

        /** Вес из таблицы без переопределения; текущий — {@link #weight()}. */
        public int defaultWeight() {
            return weight;
        }

        /** Описание события. */
        public String description() {
            return description;
        }

        /** Текущий вес жребия из конфига. */
        int weight() {
            // Read from config on every call, so roll reads it twice per act.
            return PsixosConfig.eventWeight(this);
        }

    }
}
