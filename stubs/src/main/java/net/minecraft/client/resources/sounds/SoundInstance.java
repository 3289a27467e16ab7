// Stand-in for Minecraft's SoundInstance: one sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /**
     * Only NONE exists here; Minecraft also has LINEAR.
     */
    enum Attenuation { NONE }
}
