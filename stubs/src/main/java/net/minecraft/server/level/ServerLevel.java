// Stand-in for Minecraft's ServerLevel: ticks the world and records sounds and particles sent to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<String> soundLog = new ArrayList<>();
    private final List<String> particleLog = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
        registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.BIOME); // exists before data packs bind its tags
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public void tick() {
        gameTime++;
        // Advances on every tick here, whereas Minecraft advances day time only while the
        // doDaylightCycle game rule is on.
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity instanceof ServerPlayer) continue;
            entity.fullTick();
            BlockPos feet = entity.blockPosition();
            // Only the block at the entity's feet is touched here, whereas Minecraft checks every
            // block its bounding box overlaps.
            getBlockState(feet).getBlock().entityInside(getBlockState(feet), this, feet, entity);
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) tickBlockEntity(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    /** Players tick on their own, as their connections do. */
    public void tickPlayer(ServerPlayer player) {
        player.fullTick();
        if (!player.isAlive()) return; // the dead do not move, so they touch no blocks
        BlockPos feet = player.blockPosition();
        getBlockState(feet).getBlock().entityInside(getBlockState(feet), this, feet, player);
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particleLog.add(String.format("%s x%d at %.1f %.1f %.1f", BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()), count, x, y, z));
        standin.ClientLink.particles(particle, x, y, z, count, dx, dy, dz, speed);
        // Counts every player in the level, whereas Minecraft counts only the players near enough
        // to be sent the particles.
        return players().size();
    }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only logs the sound, whereas Minecraft sends it to nearby players other than except.
        recordSound(except, sound, source, x, y, z, volume, pitch);
    }

    public void recordSound(@Nullable Player only, SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        soundLog.add(String.format("%s (%s) at %.1f %.1f %.1f volume %.1f pitch %.1f%s", sound.getLocation(), source.name().toLowerCase(),
                x, y, z, volume, pitch, only == null ? "" : " to " + only.getName().getString()));
    }

    /** What was played or sent since the last call: sounds, then particles. */
    public List<String> drainSounds() {
        List<String> out = List.copyOf(soundLog);
        soundLog.clear();
        return out;
    }

    public List<String> drainParticles() {
        List<String> out = List.copyOf(particleLog);
        particleLog.clear();
        return out;
    }
}
