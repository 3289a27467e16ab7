/*
 * Keeps the list of active outbreaks and a time for the next random-start check, saved as one data
 * record in the overworld and shared by all dimensions. tick drives everything. On each second
 * boundary it ends expired outbreaks, may start a random one near a player, updates which zone
 * each player stands in, and on pulse ticks calls each outbreak's disease for players inside it.
 * Every start or end marks the data dirty and sends the full list to all online players. The at
 * lookups and multipliers let other code scale spread and carrier-spawn chances inside zones.
 */
package net.valreren.contagion.outbreak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.util.GameTime;

import org.jetbrains.annotations.Nullable;

/**
 * Lives in the overworld's SavedData so outbreaks survive restarts.
 *
 * <p>{@link #tick} does its work once per second: outbreaks expire, new ones can
 * start randomly, zone entry/exit is announced to players, and each active outbreak
 * gets a {@linkplain Disease#onOutbreakPulse pulse} for its disease.
 */
public final class OutbreakManager extends SavedData {

    private static final String NAME = "contagion_outbreaks";
    private static final SavedData.Factory<OutbreakManager> FACTORY =
            new SavedData.Factory<>(OutbreakManager::new, OutbreakManager::load);

    /** Ticks between outbreak pulses (30 s). */
    private static final int PULSE_INTERVAL_TICKS = 600;

    private final List<Outbreak> outbreaks = new ArrayList<>();
    private long nextRandomCheck;
    /** Outbreak each player is currently standing in, so we can announce transitions. */
    private final Map<UUID, UUID> playerZones = new HashMap<>();

    public static OutbreakManager get(ServerLevel anyLevel) {
        return get(anyLevel.getServer());
    }

    public static OutbreakManager get(MinecraftServer server) {
        // Data is always stored in the overworld, so whichever level is passed in, every caller
        // gets the same manager.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public List<Outbreak> outbreaks() {
        return Collections.unmodifiableList(outbreaks);
    }

    /** The outbreak of this disease covering the position, or null. */
    @Nullable
    public Outbreak at(ServerLevel level, BlockPos pos, Disease disease) {
        // If several outbreaks of the same disease overlap, the first one in list order is
        // returned.
        for (Outbreak outbreak : outbreaks) {
            if (outbreak.disease() == disease && outbreak.contains(level.dimension(), pos)) {
                return outbreak;
            }
        }
        return null;
    }

    /** Any outbreak covering the position. */
    @Nullable
    public Outbreak at(ServerLevel level, BlockPos pos) {
        for (Outbreak outbreak : outbreaks) {
            if (outbreak.contains(level.dimension(), pos)) {
                return outbreak;
            }
        }
        return null;
    }

    /** Multiplier applied to infection-spread rolls for a disease at a position. */
    public float infectionMultiplier(ServerLevel level, BlockPos pos, Disease disease) {
        // Only an outbreak of this same disease raises the chance. Anywhere else the result is 1,
        // which leaves a multiplied roll unchanged.
        return at(level, pos, disease) != null
                ? ContagionConfig.SERVER.outbreakInfectionMultiplier.get().floatValue() : 1f;
    }

    /** Multiplier applied to carrier-spawn rolls for a disease at a position. */
    public float carrierSpawnMultiplier(ServerLevel level, BlockPos pos, Disease disease) {
        return at(level, pos, disease) != null
                ? ContagionConfig.SERVER.outbreakCarrierBoost.get().floatValue() : 1f;
    }

    /** Starts an outbreak and announces it. */
    public Outbreak start(ServerLevel level, Disease disease, BlockPos center, int radius, long durationTicks) {
        long now = level.getGameTime();
        // A fresh random id gives each outbreak its own identity, which player zone tracking
        // compares against.
        Outbreak outbreak = new Outbreak(UUID.randomUUID(), disease, level.dimension(),
                center.immutable(), radius, now, now + durationTicks);
        outbreaks.add(outbreak);
        setDirty();

        Contagion.LOGGER.info("Outbreak of {} started at {} in {} (radius {})",
                disease.id(), center, level.dimension().location(), radius);

        if (ContagionConfig.SERVER.announceOutbreaks.get()) {
            Component message = Component.translatable("outbreak.contagion.started",
                    disease.displayName(), center.getX(), center.getZ())
                    .withStyle(ChatFormatting.GOLD);
            // Only players in the outbreak's own level get the message. The alarm plays for those
            // within three radii, since distance squared is compared against radius² × 9. For
            // radius 20 that is within 60 blocks.
            for (ServerPlayer player : level.players()) {
                player.sendSystemMessage(message);
                if (player.blockPosition().distSqr(center) < (double) radius * radius * 9.0) {
                    player.playNotifySound(ModSounds.OUTBREAK_ALARM.get(), SoundSource.AMBIENT, 0.8f, 1f);
                }
            }
        }
        // Clients always receive the full list again, not just the new entry.
        syncAll(level.getServer());
        return outbreak;
    }

    /** Ends one or all outbreaks. Returns how many were stopped. */
    public int stop(MinecraftServer server, @Nullable Disease disease) {
        // The matches are gathered into a separate list first, because end removes from outbreaks
        // while the loop runs.
        List<Outbreak> ended = outbreaks.stream()
                .filter(o -> disease == null || o.disease() == disease)
                .toList();
        ended.forEach(o -> end(server, o));
        return ended.size();
    }

    private void end(MinecraftServer server, Outbreak outbreak) {
        // Removal relies on record equality, which compares all seven components.
        outbreaks.remove(outbreak);
        setDirty();

        // If the outbreak's dimension is not loaded, the entry is still removed and synced but
        // nobody is told.
        ServerLevel level = server.getLevel(outbreak.dimension());
        if (level != null && ContagionConfig.SERVER.announceOutbreaks.get()) {
            Component message = Component.translatable("outbreak.contagion.ended",
                    outbreak.disease().displayName()).withStyle(ChatFormatting.GREEN);
            level.players().forEach(p -> p.sendSystemMessage(message));
        }
        syncAll(server);
    }

    /** Does its checks only once every 20 game ticks. */
    public void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Work runs only when absolute game time is a multiple of the tick rate, so each stage
        // below runs on the same boundary ticks.
        if (now % GameTime.TICKS_PER_SECOND != 0) {
            return;
        }

        // Expire finished outbreaks.
        for (Outbreak outbreak : new ArrayList<>(outbreaks)) {
            // The loop walks a copy because end removes entries from outbreaks.
            if (now >= outbreak.endTime()) {
                end(server, outbreak);
            }
        }

        maybeStartRandomOutbreak(server, now);
        updatePlayerZones(server);

        // Pulses run only on ticks that are multiples of both the tick rate and 600.
        if (now % PULSE_INTERVAL_TICKS == 0 && ContagionConfig.SERVER.outbreakEvents.get()) {
            pulse(server);
        }
    }

    private void maybeStartRandomOutbreak(MinecraftServer server, long now) {
        ContagionConfig.Server config = ContagionConfig.SERVER;
        long interval = GameTime.minutesToTicks(config.outbreakCheckMinutes.get());
        // A value of 0 means no check has been scheduled. That is the case for a new manager, and
        // for saved data without next_check, because getLong then yields 0. A check set further
        // out than one interval, for example after the configured interval was shortened, is
        // pulled back to now plus the interval. No roll happens on the tick that re-anchors.
        if (nextRandomCheck == 0 || nextRandomCheck > now + interval) {
            // Re-anchor to "now" — covers the first run and a check scheduled further out than one interval.
            nextRandomCheck = now + interval;
            setDirty();
            return;
        }
        if (now < nextRandomCheck) {
            return;
        }
        // The next check is rescheduled before the enabled, cap and chance tests, so a refused
        // attempt still waits a full interval.
        nextRandomCheck = now + interval;
        setDirty();

        // The cap counts outbreaks in every dimension together.
        if (!config.outbreaksEnabled.get() || outbreaks.size() >= config.maxActiveOutbreaks.get()) {
            return;
        }
        RandomSource random = server.overworld().getRandom();
        if (random.nextDouble() >= config.outbreakStartChance.get()) {
            return;
        }

        // Anchor on a random non-spectator player.
        List<ServerPlayer> players = server.getPlayerList().getPlayers().stream()
                .filter(p -> !p.isSpectator())
                .toList();
        // Only enabled diseases that define a carrier are eligible to start randomly.
        List<Disease> candidates = ModDiseases.REGISTRY.stream()
                .filter(config::isDiseaseEnabled)
                .filter(d -> d.tuning().carrier().isPresent())
                .toList();
        if (players.isEmpty() || candidates.isEmpty()) {
            return;
        }

        ServerPlayer anchor = players.get(random.nextInt(players.size()));
        ServerLevel level = anchor.serverLevel();
        // Taking the smaller bound plus the absolute gap tolerates min and max being swapped in
        // the config. With 16 and 48 the radius is 16 + nextInt(33), so from 16 to 48.
        int minRadius = Math.min(config.outbreakMinRadius.get(), config.outbreakMaxRadius.get());
        int radius = minRadius + random.nextInt(
                Math.abs(config.outbreakMaxRadius.get() - config.outbreakMinRadius.get()) + 1);

        double angle = random.nextDouble() * Math.PI * 2;
        // The centre lies 0.6 to 1.4 radii from the anchor player in a random direction, so the
        // player may start just inside or just outside the zone. Radius 20 gives 12 to 28 blocks.
        double distance = radius * (0.6 + random.nextDouble() * 0.8);
        int x = anchor.getBlockX() + (int) (Math.cos(angle) * distance);
        int z = anchor.getBlockZ() + (int) (Math.sin(angle) * distance);
        // Y comes from the surface heightmap at that column. It does not affect containment, but
        // it sets the position stored with the outbreak.
        BlockPos center = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);

        // Duration uses the same swapped-bounds handling as the radius.
        int minMinutes = Math.min(config.outbreakMinMinutes.get(), config.outbreakMaxMinutes.get());
        int minutes = minMinutes + random.nextInt(
                Math.abs(config.outbreakMaxMinutes.get() - config.outbreakMinMinutes.get()) + 1);

        start(level, candidates.get(random.nextInt(candidates.size())),
                center, radius, GameTime.minutesToTicks(minutes));
    }

    private void updatePlayerZones(MinecraftServer server) {
        boolean announce = ContagionConfig.SERVER.announceOutbreaks.get();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // When zones overlap, the player is counted in the first listed one. Moving directly
            // from one zone into another counts as a change and announces entry to the new zone.
            Outbreak zone = at(player.serverLevel(), player.blockPosition());
            UUID current = zone == null ? null : zone.id();
            // No message is sent while a player stays in the same zone or stays outside all zones.
            if (Objects.equals(current, playerZones.get(player.getUUID()))) {
                continue;
            }
            // The map is updated even when announcements are off, so turning them on later does
            // not replay old transitions. The map is never saved, so after a restart a player
            // standing in a zone is told again that they entered it.
            if (current == null) {
                playerZones.remove(player.getUUID());
            } else {
                playerZones.put(player.getUUID(), current);
            }
            if (!announce) {
                continue;
            }
            if (zone != null) {
                // The true flag shows these as action-bar text rather than chat.
                player.displayClientMessage(Component.translatable("outbreak.contagion.entered",
                        zone.disease().displayName()).withStyle(ChatFormatting.RED), true);
            } else {
                player.displayClientMessage(Component.translatable("outbreak.contagion.left")
                        .withStyle(ChatFormatting.GRAY), true);
            }
        }
    }

    private void pulse(MinecraftServer server) {
        // The loop iterates over a copy so that changes to the list made during disease callbacks
        // cannot disturb it.
        for (Outbreak outbreak : new ArrayList<>(outbreaks)) {
            ServerLevel level = server.getLevel(outbreak.dimension());
            if (level == null) {
                continue;
            }
            for (ServerPlayer player : level.players()) {
                // A player inside overlapping outbreaks gets one pulse from each of them.
                if (player.isSpectator() || !outbreak.contains(level.dimension(), player.blockPosition())) {
                    continue;
                }
                outbreak.disease().onOutbreakPulse(level, outbreak, player);
            }
        }
    }

    /** Sends the full active-outbreak list to one player. */
    public void syncTo(ServerPlayer player) {
        ModNetwork.sendOutbreaks(player, outbreaks);
    }

    public void syncAll(MinecraftServer server) {
        server.getPlayerList().getPlayers().forEach(this::syncTo);
    }

    /** Drops zone-tracking for a player so the next zone change is announced again. */
    public void forgetPlayer(UUID player) {
        playerZones.remove(player);
    }

    // --- persistence ------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Outbreak outbreak : outbreaks) {
            // Only entries that encode successfully are added to the list.
            Outbreak.CODEC.encodeStart(NbtOps.INSTANCE, outbreak).result()
                    .ifPresent(list::add);
        }
        tag.put("outbreaks", list);
        tag.putLong("next_check", nextRandomCheck);
        return tag;
    }

    private static OutbreakManager load(CompoundTag tag, HolderLookup.Provider registries) {
        OutbreakManager manager = new OutbreakManager();
        ListTag list = tag.getList("outbreaks", Tag.TAG_COMPOUND);
        for (Tag entry : list) {
            // An entry that cannot be parsed is logged and skipped, so one bad record does not
            // lose the rest.
            Outbreak.CODEC.parse(NbtOps.INSTANCE, entry)
                    .resultOrPartial(error -> Contagion.LOGGER.warn("Dropping unreadable outbreak: {}", error))
                    .ifPresent(manager.outbreaks::add);
        }
        // A missing key reads as 0, which the next random check treats as unscheduled.
        manager.nextRandomCheck = tag.getLong("next_check");
        return manager;
    }
}
