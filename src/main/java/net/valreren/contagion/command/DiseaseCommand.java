/*
 * Builds the operator-only `/disease` command tree and routes each subcommand to a static handler.
 * Each handler reads its Brigadier arguments, resolves the disease id through
 * `ModDiseases.REGISTRY`, and hands the work to `DiseaseManager`, `CarrierManager` or
 * `OutbreakManager`. Handlers report through `sendSuccess` or `sendFailure` and return a count as
 * the command result. Lookup is shared: `disease(ctx)` turns the "disease" argument into a
 * `Disease` or throws `UNKNOWN_DISEASE`. The `STAGES` suggestions read that same argument, so a
 * stage can only follow a disease.
 */
package net.valreren.contagion.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.StageDefinition;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.util.GameTime;

/** {@code /disease} — operator inspection and control surface over the disease system. */
public final class DiseaseCommand {

    /**
     * Thrown by `disease(ctx)` when the id is well-formed but not in the registry.
     * `String.valueOf` turns the argument object into message text.
     */
    private static final DynamicCommandExceptionType UNKNOWN_DISEASE = new DynamicCommandExceptionType(
            id -> Component.translatable("command.contagion.unknown_disease", String.valueOf(id)));

    /**
     * Thrown by `give` when `Disease.stageIndex` returns a negative index for the typed stage
     * name.
     */
    private static final DynamicCommandExceptionType UNKNOWN_STAGE = new DynamicCommandExceptionType(
            id -> Component.translatable("command.contagion.unknown_stage", String.valueOf(id)));

    /**
     * Offers every registry key as a resource-location completion. `diseaseArgument` attaches it
     * to every "disease" node.
     */
    private static final SuggestionProvider<CommandSourceStack> DISEASES =
            (ctx, builder) -> SharedSuggestionProvider.suggestResource(ModDiseases.REGISTRY.keySet(), builder);

    /** Completes the stage ids of the disease given in the "disease" argument. */
    private static final SuggestionProvider<CommandSourceStack> STAGES = (ctx, builder) -> {
        // The "stage" node sits under the "disease" node, so the id has already been parsed by the
        // time stage completion runs.
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "disease");
        Disease disease = ModDiseases.REGISTRY.get(id);
        // An id that parses but is not registered gives an empty suggestion list rather than an
        // error, so typing still works.
        return disease == null
                ? builder.buildFuture()
                : SharedSuggestionProvider.suggest(disease.stages().stream().map(StageDefinition::id), builder);
    };

    /**
     * Holds only static members, so it is never instantiated.
     */
    private DiseaseCommand() {
    }

    /**
     * The permission-level-2 check sits on the root literal and therefore gates every subcommand.
     * Bare `status` targets the sender via `getPlayerOrException`, which fails when the source is
     * not a player. Under `outbreak`, the literals "list" and "stop" sit beside a disease
     * argument. Brigadier prefers a matching literal, so those words are never read as disease
     * ids. Omitted values default to radius 64 and 30 minutes. For example, `outbreak <id> 128`
     * runs with radius 128 and 30 minutes. Radius is limited to 8–2048 and minutes to 1–100000.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("disease")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("list")
                        .executes(DiseaseCommand::list))

                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> status(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))

                .then(Commands.literal("give")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(diseaseArgument()
                                        .executes(ctx -> give(ctx, null))
                                        .then(Commands.argument("stage", StringArgumentType.word())
                                                .suggests(STAGES)
                                                .executes(ctx -> give(ctx, StringArgumentType.getString(ctx, "stage")))))))

                .then(Commands.literal("cure")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(diseaseArgument()
                                        .executes(DiseaseCommand::cure))))

                .then(Commands.literal("vaccine")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(diseaseArgument()
                                        .executes(DiseaseCommand::vaccine))))

                .then(Commands.literal("clear")
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(DiseaseCommand::clear)))

                .then(Commands.literal("diagnose")
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(DiseaseCommand::diagnose)))

                .then(Commands.literal("infect")
                        .then(Commands.argument("creatures", EntityArgument.entities())
                                .then(diseaseArgument()
                                        .executes(ctx -> infectCreatures(ctx, false))
                                        .then(Commands.literal("symptomatic")
                                                .executes(ctx -> infectCreatures(ctx, true))))))

                .then(Commands.literal("outbreak")
                        .then(Commands.literal("list")
                                .executes(DiseaseCommand::listOutbreaks))
                        .then(Commands.literal("stop")
                                .executes(ctx -> stopOutbreaks(ctx, null))
                                .then(diseaseArgument()
                                        .executes(ctx -> stopOutbreaks(ctx, disease(ctx)))))
                        .then(diseaseArgument()
                                .executes(ctx -> startOutbreak(ctx, 64, 30))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(8, 2048))
                                        .executes(ctx -> startOutbreak(ctx,
                                                IntegerArgumentType.getInteger(ctx, "radius"), 30))
                                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 100_000))
                                                .executes(ctx -> startOutbreak(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                        IntegerArgumentType.getInteger(ctx, "minutes"))))))));
    }

    /**
     * Builds a new node on each call, because every branch needs its own child node. The name is
     * always "disease", which is what `disease(ctx)` and `STAGES` look up.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> diseaseArgument() {
        return Commands.argument("disease", ResourceLocationArgument.id()).suggests(DISEASES);
    }

    /**
     * `ResourceLocationArgument` has already checked the id's syntax; this only checks that the id
     * is registered.
     */
    private static Disease disease(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "disease");
        Disease disease = ModDiseases.REGISTRY.get(id);
        if (disease == null) {
            throw UNKNOWN_DISEASE.create(id);
        }
        return disease;
    }

    /**
     * Sends a header, then one line per registered disease. Each line shows the name in the
     * disease's color, the id in gray and the severity in its color. A red marker is added when
     * the server config disables that disease.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(
                () -> Component.translatable("command.contagion.list.header").withStyle(ChatFormatting.YELLOW),
                false);
        for (Disease disease : ModDiseases.REGISTRY) {
            MutableComponent line = Component.literal(" - ")
                    .append(disease.displayName().copy().withStyle(style -> style.withColor(disease.color())))
                    .append(Component.literal(" (" + disease.id() + ") ").withStyle(ChatFormatting.GRAY))
                    .append(disease.tuning().severity().displayName().copy()
                            .withStyle(style -> style.withColor(disease.tuning().severity().color())));
            if (!ContagionConfig.SERVER.isDiseaseEnabled(disease)) {
                line.append(Component.translatable("command.contagion.list.disabled")
                        .withStyle(ChatFormatting.RED));
            }
            // `false` sends the line only to the caller and does not broadcast it to other
            // operators.
            source.sendSuccess(() -> line, false);
        }
        // The result counts every registered disease, disabled ones included.
        return ModDiseases.REGISTRY.size();
    }

    /**
     * Lists active diseases with stage, approximate time left and survival bonus, then
     * vaccinations and immunities with their expiry. The survival bonus is shown as a rounded
     * percentage, so 0.25 appears as 25.
     */
    private static int status(CommandSourceStack source, ServerPlayer player) {
        PlayerHealthRecord record = DiseaseManager.record(player);
        // Vaccination and immunity values are absolute game times, so the current tick of the
        // player's level is needed to turn them into durations.
        long now = player.level().getGameTime();
        source.sendSuccess(() -> Component.translatable("command.contagion.status.header", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);

        // The healthy line only concerns active diseases. Vaccinations and immunities are still
        // listed below it.
        if (!record.hasActiveDiseases()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.status.healthy")
                    .withStyle(ChatFormatting.GREEN), false);
        }
        for (DiseaseInstance instance : record.activeDiseases()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.status.disease",
                    instance.disease().displayName(),
                    instance.disease().stageName(instance.stage()),
                    GameTime.approximate(instance.ticksRemaining()),
                    Math.round(instance.survivalBonus() * 100.0F)), false);
        }
        for (var entry : record.vaccinations().entrySet()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.status.vaccinated",
                    entry.getKey().displayName(), timeLeft(entry.getValue(), now)), false);
        }
        for (var entry : record.immunities().entrySet()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.status.immune",
                    entry.getKey().displayName(), timeLeft(entry.getValue(), now)), false);
        }
        // The result is the number of active diseases, so a healthy player yields 0.
        return record.activeDiseases().size();
    }

    /**
     * `until` is an absolute game time. For example, until 30000 and now 6000 passes 24000 ticks
     * to `GameTime.inGameDays`.
     */
    private static Component timeLeft(long until, long now) {
        // FOREVER marks an entry that never expires. It is checked before subtracting so a
        // permanent entry reads as permanent instead of an enormous day count.
        return until == PlayerHealthRecord.FOREVER
                ? Component.translatable("time.contagion.permanent")
                : GameTime.inGameDays(until - now);
    }

    /**
     * With no stage argument, `stage` is null and index 0, the first stage, is used. The stage is
     * checked before any player is touched, so an unknown stage changes nobody.
     */
    private static int give(CommandContext<CommandSourceStack> ctx, String stage) throws CommandSyntaxException {
        Disease disease = disease(ctx);
        int stageIndex = 0;
        if (stage != null) {
            stageIndex = disease.stageIndex(stage);
            if (stageIndex < 0) {
                throw UNKNOWN_STAGE.create(stage);
            }
        }
        Collection<ServerPlayer> players =
                EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer player : players) {
            // Clears any existing case of this disease first, so the new infection is applied to a
            // player with no current case of it. The infection uses the `BITE` route with the flag
            // set to false.
            DiseaseManager.cure(player, disease, DiseaseManager.CureReason.COMMAND);
            DiseaseManager.infectAtStage(player, disease, TransmissionRoute.BITE,
                    false, stageIndex);
        }
        // `true` broadcasts the message to other operators. The reported number is the count of
        // targeted players, not a count of confirmed infections.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.give",
                disease.displayName(), players.size()), true);
        // Returns the number of targeted players as the command result.
        return players.size();
    }

    /**
     * Only players who are currently infected are cured and sent a private message; the rest are
     * skipped silently.
     */
    private static int cure(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Disease disease = disease(ctx);
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        int cured = 0;
        for (ServerPlayer player : players) {
            if (DiseaseManager.record(player).isInfected(disease)) {
                DiseaseManager.cure(player, disease, DiseaseManager.CureReason.COMMAND);
                player.sendSystemMessage(Component.translatable("message.contagion.cured", disease.displayName())
                        .withStyle(ChatFormatting.GREEN));
                cured++;
            }
        }
        // `cured` changes inside the loop, so it is copied to a final local before the lambda
        // captures it.
        int count = cured;
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.cure",
                disease.displayName(), count), true);
        return cured;
    }

    /**
     * A disease whose tuning has no vaccine fails with result 0 before the player argument is even
     * read.
     */
    private static int vaccine(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Disease disease = disease(ctx);
        if (disease.tuning().vaccine().isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.contagion.no_vaccine",
                    disease.displayName()));
            return 0;
        }
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer player : players) {
            DiseaseManager.vaccinate(player, disease);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.vaccine",
                disease.displayName(), players.size()), true);
        return players.size();
    }

    /**
     * Wipes each player's record with `clearAll` and then calls `DiseaseManager.clearAll`, in that
     * order, for every target.
     */
    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer player : players) {
            DiseaseManager.record(player).clearAll();
            DiseaseManager.clearAll(player);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.clear", players.size()), true);
        return players.size();
    }

    private static int diagnose(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        // Runs `DiseaseManager.diagnose` on each target. The result is the number of targets.
        players.forEach(DiseaseManager::diagnose);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.diagnose", players.size()), true);
        return players.size();
    }

    /**
     * Only `Mob` entities are affected; every other selected entity is skipped without a message.
     * The "symptomatic" literal selects true.
     */
    private static int infectCreatures(CommandContext<CommandSourceStack> ctx, boolean symptomatic)
            throws CommandSyntaxException {
        Disease disease = disease(ctx);
        int infected = 0;
        for (Entity entity : EntityArgument.getEntities(ctx, "creatures")) {
            if (entity instanceof Mob mob) {
                // Clears the mob's current carrier state before infecting. Only infections where
                // `CarrierManager.infect` returns true are counted.
                CarrierManager.cure(mob);
                if (CarrierManager.infect(mob, disease, symptomatic)) {
                    infected++;
                }
            }
        }
        // `infected` is mutable, so a final copy is made for the message lambda.
        int count = infected;
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.infect",
                disease.displayName(), count), true);
        return infected;
    }

    private static int startOutbreak(CommandContext<CommandSourceStack> ctx, int radius, int minutes)
            throws CommandSyntaxException {
        Disease disease = disease(ctx);
        CommandSourceStack source = ctx.getSource();
        // The origin is the block containing the sender's position. For example, (10.7, 64.2,
        // -3.5) becomes block (10, 64, -4).
        BlockPos origin = BlockPos.containing(source.getPosition());
        // The outbreak is started in the sender's level. Its duration is the minutes argument
        // converted to ticks by `GameTime.minutesToTicks`.
        OutbreakManager.get(source.getLevel())
                .start(source.getLevel(), disease, origin, radius, GameTime.minutesToTicks(minutes));
        source.sendSuccess(() -> Component.translatable("command.contagion.outbreak.started",
                disease.displayName(), radius, minutes), true);
        // Always returns 1, because exactly one outbreak start is requested.
        return 1;
    }

    /**
     * `disease` is null when `stop` is given no disease argument. The manager's `stop` receives
     * that null and returns how many outbreaks it ended.
     */
    private static int stopOutbreaks(CommandContext<CommandSourceStack> ctx, Disease disease) {
        int stopped = OutbreakManager.get(ctx.getSource().getServer())
                .stop(ctx.getSource().getServer(), disease);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.contagion.outbreak.stopped", stopped), true);
        return stopped;
    }

    /**
     * Lists every outbreak the server-wide manager holds, showing the center's X and Z, the
     * radius, the dimension id and the approximate remaining time.
     */
    private static int listOutbreaks(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        OutbreakManager outbreaks =
                OutbreakManager.get(source.getServer());
        // Remaining time is measured against the overworld's game time, whatever dimension an
        // outbreak is in.
        long now = source.getServer().overworld().getGameTime();
        // When there are no outbreaks, only the "none" line is sent and the loop below sends
        // nothing.
        if (outbreaks.outbreaks().isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.outbreak.none"), false);
        }
        for (var outbreak : outbreaks.outbreaks()) {
            source.sendSuccess(() -> Component.translatable("command.contagion.outbreak.entry",
                    outbreak.disease().displayName(),
                    outbreak.center().getX(), outbreak.center().getZ(),
                    outbreak.radius(),
                    outbreak.dimension().location().toString(),
                    GameTime.approximate(outbreak.remaining(now))), false);
        }
        // Returns the number of listed outbreaks, so an empty list gives 0.
        return outbreaks.outbreaks().size();
    }
}
