// Stand-in for Minecraft's Particle: a client-only moving point with a lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected float gravity;
    protected float friction = 0.98f;
    protected boolean hasPhysics = true;
    protected int age;
    /**
     * A fixed 20 ticks here; Minecraft's Particle constructor picks a random lifetime instead.
     */
    protected int lifetime = 20;
    protected float alpha = 1;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        // The velocity is kept as given here; Minecraft's seven-argument Particle constructor adds
        // random spread to it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** Ages, falls by its gravity, moves (stopping on solid blocks when it has physics) and slows by its friction. */
    public void tick() {
        if (age++ >= lifetime) {
            removed = true;
            return;
        }
        yd -= 0.04 * gravity;
        double ny = y + yd;
        if (hasPhysics && level.getBlockState(BlockPos.containing(x, ny, z)).isSolid()) {
            ny = Math.floor(ny) + 1;
            yd = 0;
            xd *= 0.7;
            zd *= 0.7;
        }
        x += xd;
        y = ny;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    public boolean isAlive() {
        return !removed;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f age %d/%d alpha %.2f", x, y, z, age, lifetime, alpha);
    }
}
