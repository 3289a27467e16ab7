package net.valreren.contagion.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Shared droplet particle for the transmission surges — cough droplets, rabid foam, blood, bile,
 * miasma.
 *
 * <p>{@code fades} droplets have their alpha recomputed every tick as
 * {@code (1 - age / lifetime) * 0.8}, independent of the configured starting alpha.
 */
public class DropletParticle extends TextureSheetParticle {
    private final boolean fades;

    protected DropletParticle(ClientLevel level, double x, double y, double z,
                              double xd, double yd, double zd, Settings settings, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        // The velocity is set again after the superclass constructor, so the particle moves with
        // exactly the velocity passed in.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.gravity = settings.gravity;
        this.friction = settings.friction;
        // The size varies between 0.75x and 1.25x. COUGH's 0.06 becomes 0.045 to 0.075.
        this.quadSize = settings.size * (0.75f + this.random.nextFloat() * 0.5f);
        // The lifetime runs from minLife to minLife+extraLife inclusive, so extraLife must not be
        // negative. COUGH lives 12 to 22 ticks.
        this.lifetime = settings.minLife + this.random.nextInt(settings.extraLife + 1);
        // Only falling fluids collide. MIASMA has negative gravity, so it rises and passes through
        // blocks.
        this.hasPhysics = settings.gravity > 0;
        this.alpha = settings.alpha;
        this.fades = settings.fades;
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.fades) {
            // For example, age 6 of a 12-tick life gives 0.4. The max call stops alpha going
            // negative once age passes the lifetime.
            this.alpha = Math.max(0, 1 - (float) this.age / this.lifetime) * 0.8f;
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed for the alpha values to take effect.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, Settings settings) {
        return (type, level, x, y, z, xd, yd, zd) ->
                new DropletParticle(level, x, y, z, xd, yd, zd, settings, sprites);
    }

    /** The shape of one fluid: how it falls, how large it is, how long it lives and whether it fades. */
    public record Settings(float gravity, float friction, float size, int minLife,
                           int extraLife, float alpha, boolean fades) {

        /**
         * The fields are in record order: gravity, friction, size, minLife, extraLife, alpha,
         * fades.
         */
        public static final Settings COUGH = new Settings(0.15f, 0.9f, 0.06f, 12, 10, 0.7f, true);
        public static final Settings FOAM = new Settings(0.5f, 0.85f, 0.05f, 18, 14, 0.95f, false);
        public static final Settings BLOOD = new Settings(0.9f, 0.9f, 0.05f, 20, 15, 1.0f, false);
        public static final Settings BILE = new Settings(0.8f, 0.9f, 0.07f, 18, 12, 0.95f, false);
        public static final Settings MIASMA = new Settings(-0.01f, 0.96f, 0.09f, 40, 30, 0.5f, true);
    }
}
