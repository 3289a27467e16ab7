// Stand-in for Minecraft's ClientLevel: the client's copy of a level: its player, copies of server entities, and particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final Level serverLevel;
    private final List<LocalPlayer> players = new ArrayList<>();
    /** Server entity id to {server entity, client copy}. */
    private final Map<Integer, Entity[]> copies = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<String> spawned = new ArrayList<>();

    /** The client side of the given server level. */
    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
        gameTime = serverLevel.getGameTime();
        dayTime = serverLevel.getDayTime();
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public List<LocalPlayer> players() {
        return players;
    }

    public void addPlayer(LocalPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    /** The client copy of a server entity, made when first asked for; null for a kind the client cannot make. */
    @Nullable
    public Entity copyOf(Entity serverEntity) {
        Entity[] pair = copies.get(serverEntity.getId());
        if (pair == null) {
            Entity copy = serverEntity.getType().create(this);
            if (copy == null) return null;
            pair = new Entity[] {serverEntity, copy};
            copies.put(serverEntity.getId(), pair);
            follow(serverEntity, copy);
            addFreshEntity(copy);
        }
        return pair[1];
    }

    /** Makes a particle through the provider registered for its type, if any, and records it. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        @SuppressWarnings("unchecked")
        ParticleProvider<ParticleOptions> provider = RegisterParticleProvidersEvent.provider((ParticleType<ParticleOptions>) options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, this, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        spawned.add(BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType())
                + (particle != null ? " " + particle : String.format(Locale.ROOT, " %.2f %.2f %.2f (no provider)", x, y, z)));
    }

    /** Particles sent by the server: {@code count} spread around the point by the offsets, or with count 0 one moving along them. */
    public void addParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) {
            addParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            addParticle(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
    }

    /** Particles made since the last call. */
    public List<String> drainParticles() {
        List<String> out = List.copyOf(spawned);
        spawned.clear();
        return out;
    }

    /** The blocks as the server sent them. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    /** One client tick: the server's time, block ambience near the player, the copies following their entities, and the particles ageing. */
    public void tick() {
        gameTime = serverLevel.getGameTime();
        dayTime = serverLevel.getDayTime();
        for (LocalPlayer player : players) {
            serverLevel.placedBlocks().forEach((pos, state) -> {
                if (pos.distSqr(player.blockPosition()) <= 32 * 32) state.getBlock().animateTick(state, this, pos, random);
            });
        }
        copies.values().removeIf(pair -> {
            if (pair[0].isRemoved()) removeEntity(pair[1]);
            else follow(pair[0], pair[1]);
            return pair[0].isRemoved();
        });
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    private static void follow(Entity from, Entity to) {
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setInvisible(from.isInvisible());
        to.tickCount = from.tickCount;
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.setHealth(a.getHealth());
            b.hurtTime = a.hurtTime;
        }
    }
}
