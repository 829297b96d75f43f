/*
 * Registers the admin-only "psixos" command tree and implements its handlers, which let an
 * operator inspect and change a player's sanity, switch between shared and individual sanity mode,
 * and force the mod's events, symptoms and apparitions on the player running the command. register
 * builds every branch at once and sends each branch to one private static handler. Handlers that
 * change sanity go through mutate, which recalculates the stage and syncs the client, and then
 * through report. Each handler returns 1 on success and 0 when the forced action could not happen.
 */
package com.ixdelin.psixos.command;

import com.ixdelin.psixos.entity.DoppelgangerEntity;
import com.ixdelin.psixos.entity.DoppelgangerManager;
import com.ixdelin.psixos.entity.HollowEntity;
import com.ixdelin.psixos.entity.LyingItemEntity;
import com.ixdelin.psixos.entity.PhantomManager;
import com.ixdelin.psixos.event.EventDirector;
import com.ixdelin.psixos.net.OvertakePacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.RecollectionPacket;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.symptom.ArmSeverance;
import com.ixdelin.psixos.world.HospitalBuilder;
import com.ixdelin.psixos.world.PsixosDimensions;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/** Команды управления рассудком (уровень 2). */
public final class SanityCommand {

    /**
     * Argument ranges are enforced by Brigadier before any handler runs: set takes 0 to 100, add
     * takes -100 to 100, cuts takes any integer from 0, and overtake ticks take 1 to 600, falling
     * back to 30 when the argument is omitted.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate with 2 applies to the root node, so it gates every subcommand
        // below it.
        dispatcher.register(Commands.m_82127_("psixos")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("sanity")
                        .then(Commands.m_82127_("get")
                                .executes(ctx -> report(ctx.getSource(), ctx.getSource().m_81375_())))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0f, 100f))
                                        .executes(ctx -> mutate(ctx.getSource(),
                                                data -> data.setValue(FloatArgumentType.getFloat(ctx, "value"))))))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(-100f, 100f))
                                        .executes(ctx -> mutate(ctx.getSource(),
                                                data -> data.add(FloatArgumentType.getFloat(ctx, "value"))))))
                        .then(Commands.m_82127_("cuts")
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(0))
                                        .executes(ctx -> mutate(ctx.getSource(),
                                                data -> data.setCuts(IntegerArgumentType.getInteger(ctx, "count")))))))
                .then(Commands.m_82127_("doppelganger")
                        .then(Commands.m_82127_("spawn")
                                .executes(ctx -> spawnDoppelganger(ctx.getSource())))
                        .then(Commands.m_82127_("remove")
                                .executes(ctx -> removeDoppelganger(ctx.getSource()))))
                .then(Commands.m_82127_("severance")
                        .executes(ctx -> forceSeverance(ctx.getSource())))
                .then(Commands.m_82127_("recollection")
                        .executes(ctx -> forceRecollection(ctx.getSource())))
                .then(events())
                .then(Commands.m_82127_("mode")
                        .executes(ctx -> reportMode(ctx.getSource()))
                        .then(Commands.m_82127_("shared")
                                .executes(ctx -> setMode(ctx.getSource(), true)))
                        .then(Commands.m_82127_("individual")
                                .executes(ctx -> setMode(ctx.getSource(), false))))
                .then(Commands.m_82127_("hospital")
                        .executes(ctx -> rebuildHospital(ctx.getSource())))
                .then(Commands.m_82127_("hollow")
                        .executes(ctx -> HollowEntity.spawn(ctx.getSource().m_81375_()) ? 1 : 0))
                .then(Commands.m_82127_("phantom")
                        .executes(ctx -> spawnPhantom(ctx.getSource())))
                .then(Commands.m_82127_("overtake")
                        .executes(ctx -> forceOvertake(ctx.getSource(), 30))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 600))
                                .executes(ctx -> forceOvertake(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "ticks"))))));
    }

    private static int setMode(CommandSourceStack source, boolean shared) {
        // Собираем рассудки всех игроков онлайн и передаём их при переключении режима.
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        // Sanity data is collected before the mode changes, so setShared receives every online
        // player's data; players without the capability are skipped, and the list is empty if
        // nobody is online.
        List<SanityData> minds = new ArrayList<>();
        for (ServerPlayer player : players) {
            PsixosCaps.of(player).ifPresent(minds::add);
        }
        PsixosWorld.setShared(shared, minds);
        // Touch and sync run only after setShared, so every client is sent the state as it stands
        // under the new mode.
        for (ServerPlayer player : players) {
            // Обновляем состояние и синхронизируем с клиентом.
            PsixosCaps.of(player).ifPresent(SanityData::touch);
            PsixosNetwork.sync(player);
        }
        return reportMode(source);
    }

    private static int reportMode(CommandSourceStack source) {
        // Reads the current mode back from PsixosWorld, so after setMode it confirms the value
        // that was actually stored; unlike the other handlers, it passes true as the second
        // argument.
        source.m_288197_(() -> Component.m_237113_(PsixosWorld.shared()
                ? "Режим: общий — один рассудок и одни события на всех"
                : "Режим: раздельный — у каждого свой рассудок и свои события"), true);
        // Always succeeds, because it only reports.
        return 1;
    }

    /** {@code /psixos event <имя>} — принудительно сыграть выбранное событие. */
    private static LiteralArgumentBuilder<CommandSourceStack> events() {
        // Builds one child per EventDirector.Act constant, so adding a constant adds a subcommand
        // with no further code.
        var root = Commands.m_82127_("event");
        for (EventDirector.Act act : EventDirector.Act.values()) {
            // Locale.ROOT keeps the lowercase name the same on any server locale; for example, a
            // constant named A_B becomes the word a_b.
            root.then(Commands.m_82127_(act.name().toLowerCase(Locale.ROOT))
                    .executes(ctx -> {
                        // The lambda captures this iteration's act, so each subcommand forces its
                        // own event.
                        boolean done = EventDirector.force(ctx.getSource().m_81375_(), act);
                        ctx.getSource().m_243053_(Component.m_237113_(done
                                ? act.name().toLowerCase(Locale.ROOT) + ": сыграно"
                                : act.name().toLowerCase(Locale.ROOT) + ": условий нет"));
                        return done ? 1 : 0;
                    }));
        }
        return root;
    }

    /** Перестроить больницу заново и перенести игрока в его палату. */
    private static int rebuildHospital(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        MinecraftServer server = source.m_81377_();
        ServerLevel hospital = server.m_129880_(PsixosDimensions.HOSPITAL);
        // Stops with an error message and result 0 when the hospital dimension's level is not
        // available.
        if (hospital == null) {
            source.m_81352_(Component.m_237113_("Измерение больницы не загружено"));
            return 0;
        }
        // Убираем лежащие предметы в области больницы перед перестройкой.
        for (LyingItemEntity lying : hospital.m_45976_(LyingItemEntity.class,
                new AABB(-256, 0, -256, 256, 256, 256))) {
            lying.m_146870_();
        }
        HospitalBuilder.build(hospital);

        // A player without sanity data is treated as patient 0, which picks that patient's ward.
        int patient = PsixosCaps.of(player).map(SanityData::patient).orElse(0);
        int ward = HospitalBuilder.wardX(patient);
        // The ward is prepared and the belongings are placed before teleporting, so the player
        // arrives in a ward that is already set up.
        HospitalBuilder.prepareWard(hospital, ward);
        HospitalBuilder.giveBelongings(hospital, player, patient);
        BlockPos spawn = HospitalBuilder.playerSpawn(ward);
        // Half a block is added to the first and third spawn coordinates, while the second is used
        // as is.
        player.m_8999_(hospital, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 180f, 0f);

        source.m_288197_(() -> Component.m_237113_("Больница отстроена заново"), false);
        return 1;
    }

    private static int forceRecollection(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Sends the packet without checking any condition, so this handler always returns 1.
        PsixosNetwork.sendToPlayer(player, new RecollectionPacket());
        source.m_288197_(() -> Component.m_237115_("commands.psixos.recollection"), false);
        return 1;
    }

    /** Заспавнить фантома для игрока. */
    private static int spawnPhantom(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // PhantomManager decides whether there is room; the result picks both the feedback key and
        // the return value.
        boolean placed = PhantomManager.spawn(player);
        source.m_288197_(() -> Component.m_237115_(placed
                ? "commands.psixos.phantom.spawned" : "commands.psixos.phantom.no_room"), false);
        return placed ? 1 : 0;
    }

    /** Отправить игроку овертейк напрямую на заданное число тиков. */
    private static int forceOvertake(CommandSourceStack source, int ticks) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The tick count goes straight into the packet; the range of 1 to 600, or the default of
        // 30, comes from register.
        PsixosNetwork.sendToPlayer(player, new OvertakePacket(ticks));
        source.m_288197_(() -> Component.m_237110_("commands.psixos.overtake", ticks), false);
        return 1;
    }

    private static int forceSeverance(CommandSourceStack source) throws CommandSyntaxException {
        // ArmSeverance.force decides whether severance can start now; false gives the unavailable
        // message and result 0.
        boolean started = ArmSeverance.force(source.m_81375_());
        source.m_288197_(() -> Component.m_237115_(started
                ? "commands.psixos.severance.started" : "commands.psixos.severance.unavailable"), false);
        return started ? 1 : 0;
    }

    private static int spawnDoppelganger(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // When PhantomManager or DoppelgangerManager has no room, the handler reports no_room and
        // returns 0 rather than failing the command.
        boolean placed = DoppelgangerManager.spawn(player);
        source.m_288197_(() -> Component.m_237115_(placed
                ? "commands.psixos.doppelganger.spawned" : "commands.psixos.doppelganger.no_room"), false);
        return placed ? 1 : 0;
    }

    private static int removeDoppelganger(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // find returns null when this player has no doppelganger; in that case nothing is
        // dissolved and the "none" message is sent.
        DoppelgangerEntity found = DoppelgangerManager.find(player);
        if (found != null) {
            DoppelgangerManager.dissolve(found);
        }
        boolean removed = found != null;
        source.m_288197_(() -> Component.m_237115_(removed
                ? "commands.psixos.doppelganger.removed" : "commands.psixos.doppelganger.none"), false);
        return removed ? 1 : 0;
    }

    private static int mutate(CommandSourceStack source, Consumer<SanityData> mutation)
            throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // If the player has no sanity data, the mutation is skipped silently, but report still
        // runs and returns 1.
        PsixosCaps.of(player).ifPresent(data -> {
            mutation.accept(data);
            // The stage is recalculated after the value changes and before the sync, so the client
            // never receives a new value paired with the old stage.
            data.refreshStage();
            PsixosNetwork.sync(player);
        });
        return report(source, player);
    }

    private static int report(CommandSourceStack source, ServerPlayer player) {
        // Value and floor are formatted to one decimal, so a value of 12.34 shows as 12.3; the
        // stage is shown by its enum name, and cuts are shown as the raw integer.
        PsixosCaps.of(player).ifPresent(data -> source.m_288197_(() -> Component.m_237110_(
                "commands.psixos.sanity.get",
                String.format("%.1f", data.value()),
                data.stage().name(), String.format("%.1f", data.floor()), data.cuts()), false));
        // Returns 1 even when there was no data and nothing was printed.
        return 1;
    }

    /**
     * The private constructor prevents instances, because every member is static.
     */
    private SanityCommand() {
    }
}
