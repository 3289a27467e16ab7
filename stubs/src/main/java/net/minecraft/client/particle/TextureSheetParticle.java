// Stand-in for Minecraft's TextureSheetParticle: a particle drawn as one sprite of a given size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends Particle {
    /**
     * A fixed 0.1 here; Minecraft gives each particle a randomized quad size.
     */
    protected float quadSize = 0.1f;
    protected ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public void pickSprite(SpriteSet sprites) {
        sprite = sprites.get(random);
    }

    @Override
    public String toString() {
        return super.toString() + String.format(java.util.Locale.ROOT, " size %.3f sprite %s", quadSize, sprite);
    }
}
